package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the operand of a list item.
 */
public class OperandContext extends ParserRuleContext {
    /**
     * invokingState is the calling parser state; parent is the enclosing context.
     */
    public OperandContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
