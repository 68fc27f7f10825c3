/*
 * OperatorContext alternative that pairs a token of type 17 with one operand expression. It is
 * copied from an existing OperatorContext and hands ParseListener and ParseVisitor implementations
 * the negate callbacks. Otherwise it falls back to child traversal.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NegateContext extends OperatorContext {

    public ExprContext getOperand() {
        // Returns the first direct ExprContext child, or null when there is none.
        return getRuleContext(ExprContext.class, 0);
    }

    public TerminalNode getNegateToken() {
        return getToken(17, 0);
    }

    public NegateContext(OperatorContext ctx) {
        copyFromContext(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterNegate(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitNegate(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitNegate(this);
        }
        return visitor.visitChildren(this);
    }
}
