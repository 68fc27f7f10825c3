package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the body of a declaration or statement.
 */
public class BodyContext extends ParserRuleContext {
    /**
     * parent is the enclosing rule's context; invokingState is the calling parser state.
     */
    public BodyContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
