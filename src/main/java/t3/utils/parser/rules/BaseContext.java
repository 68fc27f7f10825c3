/*
 * Plain node for rule index 66; copyFromContext lets one context take over another's tree position
 * through ParserRuleContext.copyFrom.
 */
package t3.utils.parser.rules;

import org.antlr.v4.runtime.ParserRuleContext;

public class BaseContext extends ParserRuleContext {
    public BaseContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return 66;
    }

    public BaseContext() {
    }

    public void copyFromContext(BaseContext ctx) {
        super.copyFrom(ctx);
    }
}
