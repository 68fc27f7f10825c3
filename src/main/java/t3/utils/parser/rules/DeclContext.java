/*
 * Node for rule index 40 with a token of type 102, a BodyContext and a StepContext as direct
 * children. It is constructed from a parent and an invoking state and sends ParseListener walkers
 * to enterDecl and exitDecl, and ParseVisitor visitors to visitDecl. Any other visitor gets
 * default child traversal.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclContext extends ParserRuleContext {
    public TerminalNode getKeywordToken() {
        return getToken(102, 0);
    }

    public BodyContext getBody() {
        return getRuleContext(BodyContext.class, 0);
    }

    public StepContext getStep() {
        // Each getter looks only at direct children and returns null when its part is absent, so
        // callers need to check the result before using it.
        return getRuleContext(StepContext.class, 0);
    }

    public DeclContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 40;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterDecl(this);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitDecl(this);
        }
    }

    @Override
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitDecl(this);
        }
        return visitor.visitChildren(this);
    }
}
