/*
 * Builds a parse tree by hand from this package's rule contexts, creating each labeled alternative
 * from a generic context the way the generated parser does. It then checks that ParseTreeWalker's
 * enter and exit calls, a proxy visitor, the typed getters and a plain AbstractParseTreeVisitor
 * all see the same structure. The listener and visitor are dynamic proxies that record method
 * names, so a context dispatching to the wrong method shows up in the order strings. build fills
 * the fields that the assertions then inspect.
 */
package t3.utils.parser.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.junit.jupiter.api.Test;

/**
 * Builds a tree the way the runtime does (labeled alternatives copied from their generic context) and
 * walks and visits it.
 */
class RuleContextsTest {
    /**
     * Pre-order of the contexts that report a name; Arguments, Body, InnerRule, Target, Step, Key
     * and the other plain contexts in the tree add none.
     */
    private static final String ORDER = "Statement Call Not ParenExpr TerminalRule Negate ArrayExpr ExprStatement"
            + " Assign ArgList Decl ListItem Args";

    private static <C extends ParserRuleContext> C rule(ParserRuleContext parent, C child) {
        // addChild only links the child into the list; its parent comes from the constructor
        // argument.
        parent.addChild(child);
        return child;
    }

    private static TerminalNode tok(ParserRuleContext parent, int type, String text) {
        // The token type is what typed getters look a token up by; the addChild overload for
        // terminals also sets their parent.
        return parent.addChild(new TerminalNodeImpl(new CommonToken(type, text)));
    }

    private StatementContext stmt;
    private CallContext call;
    private ArgumentsContext arguments;
    private NotContext not;
    private ParenExprContext paren;
    private TerminalRuleContext terminal;
    private NegateContext negate;
    private ArrayExprContext array;
    private ExprStatementContext exprStatement;
    private BodyContext body;
    private AssignContext assign;
    private ArgListContext argList;
    private DeclContext decl;
    private ListItemContext listItem;
    private ArgsContext args;

    private StatementContext build() {
        // -1 is the invoking state of a root context.
        stmt = new StatementContext(null, -1);
        tok(stmt, 110, "s");
        call = rule(stmt, new CallContext(stmt, 1));
        tok(call, 79, "f");
        tok(call, 7, "(");
        arguments = rule(call, new ArgumentsContext(call, 2));
        // The generic ExprContext carries parent and invoking state; the labeled NotContext copies
        // them, which is why not.getParent() is arguments below.
        not = rule(arguments, new NotContext(new ExprContext(arguments, 3)));
        tok(not, 19, "!");
        paren = rule(not, new ParenExprContext(new ExprContext(not, 4)));
        InnerRuleContext inner = rule(paren, new InnerRuleContext(paren, 5));
        terminal = rule(inner, new TerminalRuleContext(inner, 6));
        tok(terminal, 12, "x");
        negate = rule(arguments, new NegateContext(new OperatorContext(arguments, 7)));
        tok(negate, 17, "-");
        array = rule(negate, new ArrayExprContext(new ExprContext(negate, 8)));
        exprStatement = rule(array, new ExprStatementContext(new ExprContext(array, 9)));
        // Children built inline are reached only through their parent's getters.
        tok(rule(exprStatement, new OperandRuleContext(exprStatement, 10)), 12, "z");
        tok(array, 95, "]");
        tok(call, 8, ")");
        body = rule(stmt, new BodyContext(stmt, 11));
        assign = rule(body, new AssignContext(new OuterContext(body, 12)));
        tok(rule(assign, new TargetContext(assign, 13)), 12, "y");
        tok(assign, 116, "=");
        argList = rule(assign, new ArgListContext(new ExprContext(assign, 14)));
        tok(argList, 15, "<");
        tok(argList, 16, ">");
        tok(assign, 91, ";");
        decl = rule(body, new DeclContext(body, 15));
        tok(decl, 102, "var");
        rule(decl, new StepContext(decl, 16));
        listItem = rule(body, new ListItemContext(body, 17));
        tok(listItem, 78, "+");
        tok(rule(listItem, new OperandContext(listItem, 18)), 12, "w");
        tok(listItem, 115, ".");
        args = rule(body, new ArgsContext(body, 19));
        tok(rule(args, new KeyContext(args, 20)), 12, "k");
        tok(args, 7, "(");
        tok(rule(args, new ArgsListContext(args, 21)), 12, "a");
        tok(args, 8, ")");
        return stmt;
    }

    @Test
    void walkerAndVisitorReportEachContextInOrderAndGettersReturnTheChildren() {
        build();
        List<String> entered = new ArrayList<>();
        List<String> exited = new ArrayList<>();
        ParseListener listener = (ParseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ParseListener.class }, (p, m, a) -> {
                    String name = m.getName();
                    // enterEveryRule and exitEveryRule run for every context, so they are left out
                    // to keep just the rule-specific names.
                    if (name.startsWith("enter") && !name.equals("enterEveryRule")) {
                        entered.add(name.substring(5));
                    } else if (name.startsWith("exit") && !name.equals("exitEveryRule")) {
                        exited.add(name.substring(4));
                    }
                    // Every listener method returns void, so null is the only answer the proxy
                    // needs.
                    return null;
                });
        // The walker enters and exits every context below stmt in one depth-first pass.
        ParseTreeWalker.DEFAULT.walk(listener, stmt);
        assertEquals(ORDER, String.join(" ", entered));
        // Exit order is post-order: each context comes after all of its children.
        assertEquals("TerminalRule ParenExpr Not ExprStatement ArrayExpr Negate Call ArgList Assign Decl ListItem Args"
                + " Statement", String.join(" ", exited));

        List<String> visited = new ArrayList<>();
        ParseVisitor<?> visitor = (ParseVisitor<?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ParseVisitor.class }, (p, m, a) -> {
                    String name = m.getName();
                    // The type check skips visitTerminal and visitErrorNode, whose argument is not
                    // a rule context.
                    if (name.startsWith("visit") && a[0] instanceof ParserRuleContext) {
                        // Contexts whose accept reaches visitChildren are walked but add no name.
                        if (!name.equals("visitChildren")) {
                            visited.add(name.substring(5));
                        }
                        ParseTree node = (ParseTree) a[0];
                        // A proxy has no default descent, so it visits the children itself.
                        for (int i = 0; i < node.getChildCount(); i++) {
                            node.getChild(i).accept((ParseVisitor<?>) p);
                        }
                    }
                    return null;
                });
        stmt.accept(visitor);
        assertEquals(ORDER, String.join(" ", visited));

        assertEquals("s", stmt.getNameToken().getText());
        assertSame(body, stmt.getBody());
        // TerminalNodeImpl.toString gives the token text, so the parentheses can be joined without
        // getText.
        assertEquals("f()", call.getIdentifier().getText() + call.getOpenParen() + call.getCloseParen());
        assertSame(arguments, call.getArguments());
        // No child of the callee's type exists, so the getter returns null.
        assertNull(call.getCallee());
        assertSame(arguments, not.getParent());
        assertEquals("!", not.getBangToken().getText());
        assertSame(paren, not.getOperand());
        // getInner returns the plain InnerRuleContext, whose first child is the terminal rule.
        assertSame(terminal, paren.getInner().getChild(0));
        assertEquals("x", terminal.getToken12().getText());
        assertEquals("-", negate.getNegateToken().getText());
        assertSame(array, negate.getOperand());
        assertEquals(List.of(exprStatement), array.getExprs());
        assertSame(exprStatement, array.getExpr(0));
        // An index past the single expression gives null, not an exception.
        assertNull(array.getExpr(1));
        assertEquals("]", array.getCloseBracket().getText());
        assertEquals("z", exprStatement.getOperand().getText());
        assertEquals("y", assign.getTarget().getText());
        assertEquals("=;", assign.getEqualsToken().getText() + assign.getSemicolon());
        assertSame(argList, assign.getValue());
        assertEquals("<>", argList.getOpenToken().getText() + argList.getCloseToken());
        assertEquals(List.of(), argList.getExprs());
        assertEquals("var", decl.getKeywordToken().getText());
        // The step is the context right after the var token.
        assertSame(decl.getChild(1), decl.getStep());
        assertNull(decl.getBody());
        assertEquals("+w.", listItem.getOperatorToken().getText() + listItem.getOperand().getText()
                + listItem.getEndToken());
        assertEquals("k(a)", args.getKey().getText() + args.getOpenParen() + args.getArgs().getText()
                + args.getCloseParen());
    }

    @Test
    void otherVisitorsVisitTheChildren() {
        // Not a ParseVisitor. The expected string shows every context reaching visitChildren,
        // which joins each token's text in document order.
        String text = (String) build().accept(new AbstractParseTreeVisitor<String>() {
            @Override
            public String visitTerminal(TerminalNode node) {
                return node.getText();
            }

            @Override
            protected String defaultResult() {
                // An empty start lets aggregateResult simply concatenate.
                return "";
            }

            @Override
            protected String aggregateResult(String aggregate, String nextResult) {
                return aggregate + nextResult;
            }
        });
        assertEquals("sf(!x-z])y=<>;var+w.k(a)", text);
    }
}
