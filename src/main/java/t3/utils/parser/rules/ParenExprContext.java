/*
 * ExprContext alternative that only wraps an InnerRuleContext child and exposes no token getters.
 * It is created from an existing ExprContext and directs ParseListener and ParseVisitor
 * implementations to the paren-expression callbacks. Other visitors walk into the inner child.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ParenExprContext extends ExprContext {
    public InnerRuleContext getInner() {
        // Returns null if no InnerRuleContext child exists.
        return getRuleContext(InnerRuleContext.class, 0);
    }

    public ParenExprContext(ExprContext ctx) {
        copyFromContext(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterParenExpr(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitParenExpr(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitParenExpr(this);
        }
        return visitor.visitChildren(this);
    }
}
