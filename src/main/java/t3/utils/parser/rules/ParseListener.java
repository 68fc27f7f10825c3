/*
 * Declares thirteen enter and exit pairs, one pair per context kind. ParseTreeListener adds four
 * generic callbacks, so an implementation supplies thirty methods in all. For each node, the
 * walker calls enterEveryRule before the kind's enter method, and calls the kind's exit method
 * before exitEveryRule.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener for the rule contexts of this package; ParseTreeWalker calls the pair of the context kind it
 * enters and leaves.
 */
public interface ParseListener extends ParseTreeListener {
    /**
     * The enter method runs before any child of the node is walked, and the exit method runs after
     * all of them. Tokens reach visitTerminal instead of these methods.
     */
    void enterArgList(ArgListContext ctx);

    void exitArgList(ArgListContext ctx);

    void enterArgs(ArgsContext ctx);

    void exitArgs(ArgsContext ctx);

    void enterArrayExpr(ArrayExprContext ctx);

    void exitArrayExpr(ArrayExprContext ctx);

    void enterAssign(AssignContext ctx);

    void exitAssign(AssignContext ctx);

    void enterCall(CallContext ctx);

    void exitCall(CallContext ctx);

    void enterDecl(DeclContext ctx);

    void exitDecl(DeclContext ctx);

    void enterExprStatement(ExprStatementContext ctx);

    void exitExprStatement(ExprStatementContext ctx);

    void enterListItem(ListItemContext ctx);

    void exitListItem(ListItemContext ctx);

    void enterNegate(NegateContext ctx);

    void exitNegate(NegateContext ctx);

    void enterNot(NotContext ctx);

    void exitNot(NotContext ctx);

    void enterParenExpr(ParenExprContext ctx);

    void exitParenExpr(ParenExprContext ctx);

    void enterStatement(StatementContext ctx);

    void exitStatement(StatementContext ctx);

    void enterTerminalRule(TerminalRuleContext ctx);

    void exitTerminalRule(TerminalRuleContext ctx);
}
