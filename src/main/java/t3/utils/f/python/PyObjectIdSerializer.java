/*
 * Writes an ObjectId as a Python ObjectId("...") call built from its hexadecimal text, quoted by
 * the formatter, and adds the bson.objectid import. A value of any other type makes the cast
 * throw.
 */
package t3.utils.f.python;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PyObjectIdSerializer extends AbstractWriter {
    final PythonSerializer formatter;

    PyObjectIdSerializer(final PythonSerializer formatter) {
        super();
        this.formatter = formatter;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final ObjectId id = (ObjectId)obj;
        this.formatter.addImport("bson.objectid.ObjectId");
        this.append(buffer, "ObjectId(" + this.formatter.quoteString(id.toHexString()) + ")");
    }
}
