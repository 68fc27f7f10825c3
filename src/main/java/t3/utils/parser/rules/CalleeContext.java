package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the called expression of a call.
 */
public class CalleeContext extends ParserRuleContext {
    /**
     * The parser creates this when it enters the rule, with the calling state.
     */
    public CalleeContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
