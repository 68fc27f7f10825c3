/*
 * Renders one map entry as a PHP array element `'key' => value`. The key is quoted by
 * PhpSerializer.quoteString, and the value goes to serializeValue, which hands it to the delegate
 * given at construction.
 */
package app.utils.php;

import java.util.Map;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class PhpMapEntrySerializer extends SerializingWriter {

    final PhpSerializer generator;

    /**
     * Parent constructor.
     *
     * @param generator the PHP generator
     * @param delegate the writer for entry values
     */
    public PhpMapEntrySerializer(PhpSerializer generator, ValueWriter delegate) {
        super(generator, delegate);

        this.generator = generator;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        final Map.Entry entry = (Map.Entry) value;

        // The key must be a String; any other key type throws ClassCastException here.
        final String key = (String) entry.getKey();
        append(writer, PhpSerializer.quoteString(key));

        append(writer, " => ");
        serializeValue(entry.getValue(), writer, options);
    }
}
