package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the operand wrapped by an expression statement.
 */
public class OperandRuleContext extends ParserRuleContext {
    /**
     * The parser creates this on entering the rule and links it under parent.
     */
    public OperandRuleContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
