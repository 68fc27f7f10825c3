package t3.utils.parser.rules;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor for the rule contexts of this package; each context hands itself to the method of its kind.
 *
 * @param <T> the result type of the visit
 */
public interface ParseVisitor<T> extends ParseTreeVisitor<T> {
    /**
     * Children are visited only when the implementation calls visit or visitChildren; the value
     * returned is the result of the visit.
     */
    T visitArgList(ArgListContext ctx);

    T visitArgs(ArgsContext ctx);

    T visitArrayExpr(ArrayExprContext ctx);

    T visitAssign(AssignContext ctx);

    T visitCall(CallContext ctx);

    T visitDecl(DeclContext ctx);

    T visitExprStatement(ExprStatementContext ctx);

    T visitListItem(ListItemContext ctx);

    T visitNegate(NegateContext ctx);

    T visitNot(NotContext ctx);

    T visitParenExpr(ParenExprContext ctx);

    T visitStatement(StatementContext ctx);

    T visitTerminalRule(TerminalRuleContext ctx);
}
