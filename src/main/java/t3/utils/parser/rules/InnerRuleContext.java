package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the rule wrapped by a parenthesized expression.
 */
public class InnerRuleContext extends ParserRuleContext {
    /**
     * invokingState records the parser state from which this rule was entered.
     */
    public InnerRuleContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
