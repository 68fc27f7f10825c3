/*
 * Writes an ObjectId as a Ruby BSON::ObjectId.from_string call on its hexadecimal text, escaped
 * into a Ruby string literal, and adds the bson require to the shared imports.
 */
package t3.utils.f.ruby;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class ObjectIdEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    ObjectIdEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final ObjectId objectId = (ObjectId) obj;
        context.addImport("bson");
        this.append(buffer, String.format("BSON::ObjectId.from_string(%s)",
                RubyValueFormatter.toRubyString(objectId.toHexString())));
    }
}
