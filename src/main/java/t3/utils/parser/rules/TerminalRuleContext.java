/*
 * Node for rule index 18 whose only accessor reads a token of type 12. It is built with a parent
 * and an invoking state and routes ParseListener walkers to enterTerminalRule and
 * exitTerminalRule, and ParseVisitor visitors to visitTerminalRule. Any other visitor falls back
 * to visiting children.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TerminalRuleContext extends ParserRuleContext {
    public TerminalNode getToken12() {
        // Returns null when no direct child carries token type 12.
        return getToken(12, 0);
    }

    public TerminalRuleContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 18;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterTerminalRule(this);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitTerminalRule(this);
        }
    }

    @Override
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitTerminalRule(this);
        }
        // The result is whatever the visitor's own visitChildren returns, usually its aggregate
        // over this node's children.
        return visitor.visitChildren(this);
    }
}
