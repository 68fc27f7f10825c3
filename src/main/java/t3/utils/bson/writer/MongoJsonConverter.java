/*
 * An Encoder that writes a value with the default writer registry. It returns the text, the
 * warnings and the start and end offsets of the registry state together in a WriteResult.
 */
package t3.utils.bson.writer;

import java.util.ArrayList;

import t3.utils.Encoder;
import t3.utils.EncodeOptions;
import t3.utils.WriteResult;

public class MongoJsonConverter implements Encoder {

    public MongoJsonConverter() {
    }

    @Override
    public WriteResult convert(Object source) {
        // The one-argument form behaves exactly like the two-argument form called with NONE
        // options.
        return convert(source, EncodeOptions.NONE);
    }

    @Override
    public WriteResult convert(Object source, EncodeOptions options) {
        StringBuilder buffer = new StringBuilder();
        ValueWriter registry = WriterFactory.defaultRegistry();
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
