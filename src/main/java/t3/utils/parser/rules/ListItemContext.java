/*
 * Node for rule index 22, built from a token of type 78, an OperandContext and a token of type
 * 115. It is created with a parent and an invoking state and exposes list-item callbacks for
 * ParseListener and ParseVisitor implementations. Other walkers get only the default child visit.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListItemContext extends ParserRuleContext {
    public TerminalNode getOperatorToken() {
        return getToken(78, 0);
    }

    public OperandContext getOperand() {
        return getRuleContext(OperandContext.class, 0);
    }

    public TerminalNode getEndToken() {
        return getToken(115, 0);
    }

    public ListItemContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 22;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        // A ParseTreeWalker calls this before the children and calls exitRule after them;
        // listeners that are not a ParseListener receive neither call.
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).enterListItem(this);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ParseListener) {
            ((ParseListener) listener).exitListItem(this);
        }
    }

    @Override
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof ParseVisitor) {
            return ((ParseVisitor) visitor).visitListItem(this);
        }
        return visitor.visitChildren(this);
    }
}
