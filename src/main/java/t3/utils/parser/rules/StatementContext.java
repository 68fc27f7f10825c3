/*
 * Node for rule index 38 that holds a token of type 110 and a BodyContext. It is constructed from
 * a parent and an invoking state and sends ParseListener walkers to enterStatement and
 * exitStatement, and ParseVisitor visitors to visitStatement. Other visitors get the default child
 * traversal.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class StatementContext extends ParserRuleContext {

    public TerminalNode getNameToken() {
        // Takes the first type-110 token among direct children. Tokens inside the BodyContext are
        // not searched, and the method returns null when none is present.
        return getToken(110, 0);
    }

    public BodyContext getBody() {
        return getRuleContext(BodyContext.class, 0);
    }

    public StatementContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 38;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterStatement(this);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitStatement(this);
        }
    }

    @Override
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitStatement(this);
        }
        return visitor.visitChildren(this);
    }
}
