package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the step of a declaration.
 */
public class StepContext extends ParserRuleContext {
    /**
     * invokingState is the parser state that entered this rule; -1 marks the root.
     */
    public StepContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
