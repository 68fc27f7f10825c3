package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the target of an assignment.
 */
public class TargetContext extends ParserRuleContext {
    /**
     * parent is only set here; the parser adds this node to its children.
     */
    public TargetContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
