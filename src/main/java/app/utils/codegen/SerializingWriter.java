/*
 * Base writer that holds the owning generator and a ValueWriter. serializeValue hands nested
 * values to that serializer. The indent helpers change indentation on the writer state returned by
 * getState().
 */
package app.utils.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;
import t3.utils.bson.writer.ValueWriter;

public abstract class SerializingWriter extends AbstractWriter {

    private ValueWriter serializer;

    final BaseCodeGenerator owner;

    public SerializingWriter(BaseCodeGenerator owner, ValueWriter serializer) {
        this.owner = owner;
        this.serializer = serializer;
    }

    protected void serializeValue(Object value, StringBuilder buffer, EncodeOptions options) {
        this.serializer.write(value, buffer, options);
    }

    protected void increaseIndent() {
        getState().increaseIndent();
    }

    protected void decreaseIndent() {
        getState().decreaseIndent();
    }

}
