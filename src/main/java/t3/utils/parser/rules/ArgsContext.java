/*
 * Parse-tree node for rule index 67 that groups a KeyContext, an ArgsListContext and tokens of
 * types 7 and 8 under one parent. Unlike the ExprContext alternatives, it is built directly from a
 * parent and an invoking state. Walkers reach it through enterArgs, exitArgs and visitArgs.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgsContext extends ParserRuleContext {
    public KeyContext getKey() {
        return getRuleContext(KeyContext.class, 0);
    }

    public TerminalNode getOpenParen() {
        return getToken(7, 0);
    }

    public TerminalNode getCloseParen() {
        return getToken(8, 0);
    }

    public ArgsListContext getArgs() {
        // Returns the first ArgsListContext child, or null if the parse produced none.
        return getRuleContext(ArgsListContext.class, 0);
    }

    public ArgsContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        // This index picks the rule's entry in the parser's rule-name table, which tree printing
        // uses to label the node.
        return 67;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterArgs(this);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitArgs(this);
        }
    }

    @Override
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitArgs(this);
        }
        return visitor.visitChildren(this);
    }
}
