/*
 * An Encoder that runs the legacy writer registry, strict or not as chosen at construction, over a
 * value. It packs the produced text, the collected warnings and the start and end offsets into a
 * WriteResult.
 */
package t3.utils.bson.writer;

import java.util.ArrayList;

import t3.utils.Encoder;
import t3.utils.EncodeOptions;
import t3.utils.WriteResult;

public class ConfigurableJsonConverter implements Encoder {

    private boolean strict;

    public ConfigurableJsonConverter(boolean strict) {
        this.strict = strict;
    }

    @Override
    public WriteResult convert(Object source) {
        return convert(source, EncodeOptions.NONE);
    }

    @Override
    public WriteResult convert(Object source, EncodeOptions options) {
        StringBuilder buffer = new StringBuilder();
        // The registry is fetched on every call, and the warnings and offsets below are read from
        // this same registry's state after the write.
        ValueWriter registry = WriterFactory.legacyRegistry(strict);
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
