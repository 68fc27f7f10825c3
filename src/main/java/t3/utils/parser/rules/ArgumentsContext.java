package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the arguments between the parentheses of a call.
 */
public class ArgumentsContext extends ParserRuleContext {
    /**
     * parent is only set here; the parser adds this node to its children.
     */
    public ArgumentsContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
