/*
 * Writes a Long as a Python Int64(...) call and adds the bson.int64 import. The value is cast
 * directly, so any other type throws a ClassCastException.
 */
package t3.utils.f.python;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PyInt64Serializer extends AbstractWriter
{
    final PythonSerializer formatter;

    PyInt64Serializer(final PythonSerializer formatter) {
        super();
        this.formatter = formatter;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final Long n = (Long)obj;
        this.formatter.addImport("bson.int64.Int64");
        this.append(buffer, "Int64(" + n.toString() + ")");
    }
}
