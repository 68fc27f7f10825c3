/*
 * ExprContext alternative that wraps a single OperandRuleContext. It is built by copying an
 * existing ExprContext and reaches the expression-statement callbacks of ParseListener and
 * ParseVisitor. Otherwise it lets the visitor walk its children.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExprStatementContext extends ExprContext {
    public OperandRuleContext getOperand() {
        return getRuleContext(OperandRuleContext.class, 0);
    }

    public ExprStatementContext(ExprContext ctx) {
        copyFromContext(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterExprStatement(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitExprStatement(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitExprStatement(this);
        }
        // For a visitor outside ParseVisitor, the operand subtree is still visited through this
        // fallback.
        return visitor.visitChildren(this);
    }
}
