/*
 * OuterContext alternative made of a TargetContext, a token of type 116, a value expression and a
 * token of type 91. It is built from an existing OuterContext and hands ParseListener and
 * ParseVisitor implementations the assign callbacks. Other visitors just visit its children.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignContext extends OuterContext {
    public TerminalNode getEqualsToken() {
        return getToken(116, 0);
    }

    public TerminalNode getSemicolon() {
        return getToken(91, 0);
    }

    public ExprContext getValue() {
        return getRuleContext(ExprContext.class, 0);
    }

    public TargetContext getTarget() {
        return getRuleContext(TargetContext.class, 0);
    }

    public AssignContext(OuterContext ctx) {
        copyFromContext(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterAssign(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitAssign(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitAssign(this);
        }
        // Reached when the visitor is not a ParseVisitor; the result is whatever that visitor's
        // visitChildren aggregates over this node's children.
        return visitor.visitChildren(this);
    }
}
