/*
 * ExprContext alternative made of a token of type 19 and one operand expression, copied from an
 * existing ExprContext. Walkers that implement ParseListener or ParseVisitor reach the not
 * callbacks, while other visitors visit the children.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NotContext extends ExprContext {

    public ExprContext getOperand() {
        // Although this node is itself an ExprContext, only its child nodes are searched, never
        // the node itself.
        return getRuleContext(ExprContext.class, 0);
    }

    public TerminalNode getBangToken() {
        // Returns null when no direct child has token type 19.
        return getToken(19, 0);
    }

    public NotContext(ExprContext ctx) {
        this.copyFromContext(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterNot(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitNot(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitNot(this);
        }
        return visitor.visitChildren(this);
    }
}
