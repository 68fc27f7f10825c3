/*
 * Writes a Map.Entry as one Ruby hash pair, with the key as a Ruby string literal followed by =>.
 * The key must be a String or the cast fails, and the value is written with the caller's options
 * unchanged.
 */
package t3.utils.f.ruby;

import java.util.Map;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

/**
 * Writes one hash entry as "key" => value; the value goes through the default encoder.
 */
class MapEntryEncoder extends app.utils.codegen.SerializingWriter {
    final RubyValueFormatter context;

    public MapEntryEncoder(final RubyValueFormatter context, final ValueWriter defaultEncoder) {
        super(context, defaultEncoder);
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final Map.Entry entry = (Map.Entry) obj;
        this.append(buffer, RubyValueFormatter.toRubyString((String) entry.getKey()) + " => ");
        this.serializeValue(entry.getValue(), buffer, options);
    }
}
