package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Rule context for the key of an argument group.
 */
public class KeyContext extends ParserRuleContext {
    /**
     * parent is the enclosing rule's context; the parser links it as child.
     */
    public KeyContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
}
