/*
 * ExprContext alternative holding any number of nested expressions, followed by a token of type
 * 95. It is created from an existing ExprContext and dispatches to the array-expression callbacks
 * of ParseListener and ParseVisitor. Other visitors fall back to visiting the children.
 */
package t3.utils.parser.rules;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArrayExprContext extends ExprContext {
    public List getExprs() {
        return getRuleContexts(ExprContext.class);
    }

    public ExprContext getExpr(int i) {
        // Index i counts only ExprContext children and skips tokens, so a negative or out-of-range
        // i yields null rather than an exception.
        return getRuleContext(ExprContext.class, i);
    }

    public TerminalNode getCloseBracket() {
        return getToken(95, 0);
    }

    public ArrayExprContext(ExprContext ctx) {
        copyFromContext(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterArrayExpr(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitArrayExpr(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitArrayExpr(this);
        }
        return visitor.visitChildren(this);
    }
}
