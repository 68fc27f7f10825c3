/*
 * Parse-tree node for one alternative of the ExprContext rule, holding nested expressions between
 * tokens of types 15 and 16. Listeners and visitors that implement ParseListener or ParseVisitor
 * get the arg-list callbacks, and any other visitor just walks the children.
 */
package t3.utils.parser.rules;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgListContext extends ExprContext {
    public List getExprs() {
        // Children come back in source order, and the list is empty, not null, when there are
        // none.
        return getRuleContexts(ExprContext.class);
    }

    public ExprContext getExpr(int i) {
        return getRuleContext(ExprContext.class, i);
    }

    public TerminalNode getOpenToken() {
        // Returns null when no direct child token has type 15.
        return getToken(15, 0);
    }

    public TerminalNode getCloseToken() {
        return getToken(16, 0);
    }

    public ArgListContext(ExprContext ctx) {
        copyFromContext(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterArgList(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitArgList(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitArgList(this);
        }
        return visitor.visitChildren(this);
    }
}
