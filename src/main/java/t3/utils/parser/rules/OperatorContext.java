package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Base for labeled alternatives of the operator rule; it has no listener or visitor hooks of its own.
 */
public class OperatorContext extends ParserRuleContext {
    /**
     * The parent links this node upward; the parser adds it as a child.
     */
    public OperatorContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * Lets labeled alternatives start empty and then fill in through copyFromContext.
     */
    public OperatorContext() {
    }

    /**
     * Takes over the parent, invoking state, tokens and children of the context this alternative
     * replaces.
     */
    public void copyFromContext(OperatorContext ctx) {
        super.copyFrom(ctx);
    }
}
