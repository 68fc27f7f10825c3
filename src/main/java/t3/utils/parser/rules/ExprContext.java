package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Base for labeled alternatives of the expression rule; it has no listener or visitor hooks of its own.
 */
public class ExprContext extends ParserRuleContext {
    /**
     * The parent links this node upward; the parser adds it as a child.
     */
    public ExprContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * Lets labeled alternatives start empty and then fill in through copyFromContext.
     */
    public ExprContext() {
    }

    /**
     * Takes over the parent, invoking state, tokens and children of the context this alternative
     * replaces.
     */
    public void copyFromContext(ExprContext ctx) {
        super.copyFrom(ctx);
    }
}
