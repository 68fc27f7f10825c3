package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the argument list inside the parentheses of an argument group.
 */
public class ArgsListContext extends ParserRuleContext {
    /**
     * invokingState is the parser state that entered this rule; -1 marks the root.
     */
    public ArgsListContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
