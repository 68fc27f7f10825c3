/*
 * Parse-tree node for rule index 36 that combines a token of type 79, a CalleeContext, tokens of
 * types 7 and 8, and an ArgumentsContext. The parser builds it with its parent and invoking state.
 * Walkers reach enterCall, exitCall and visitCall when they implement ParseListener or
 * ParseVisitor, and other visitors traverse its children.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallContext extends ParserRuleContext {
    public TerminalNode getIdentifier() {
        // Index 0 picks the first token of type 79 among direct children only; tokens inside the
        // CalleeContext or ArgumentsContext are not searched.
        return getToken(79, 0);
    }

    public CalleeContext getCallee() {
        return getRuleContext(CalleeContext.class, 0);
    }

    public TerminalNode getOpenParen() {
        return getToken(7, 0);
    }

    public TerminalNode getCloseParen() {
        return getToken(8, 0);
    }

    public ArgumentsContext getArguments() {
        return getRuleContext(ArgumentsContext.class, 0);
    }

    public CallContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 36;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterCall(this);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitCall(this);
        }
    }

    @Override
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitCall(this);
        }
        return visitor.visitChildren(this);
    }
}
