/*
 * An Encoder that serializes a value with the relaxed writer registry. It collects the output
 * text, warnings and start and end offsets from that registry into a WriteResult.
 */
package t3.utils.bson.writer;

import java.util.ArrayList;

import t3.utils.Encoder;
import t3.utils.EncodeOptions;
import t3.utils.WriteResult;

public class RelaxedJsonConverter implements Encoder {

    public RelaxedJsonConverter() {
    }

    @Override
    public WriteResult convert(Object source) {
        // Delegates to the two-argument form with NONE, so both forms share one path.
        return convert(source, EncodeOptions.NONE);
    }

    @Override
    public WriteResult convert(Object source, EncodeOptions options) {
        StringBuilder buffer = new StringBuilder();
        ValueWriter registry = WriterFactory.relaxedRegistry();
        registry.write(source, buffer, options);
        ArrayList warnings = registry.getState().getWarnings();

        WriteResult result = new WriteResult();
        result.text = buffer.toString();
        result.warnings = warnings;
        result.startOffset = registry.getState().getStartOffset();
        result.endOffset = registry.getState().getEndOffset();

        return result;
    }

}
