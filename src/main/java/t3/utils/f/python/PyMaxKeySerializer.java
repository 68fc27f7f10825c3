/*
 * Writes the fixed Python text MaxKey() for any value, ignoring the value and its options, and
 * adds the bson.max_key import to the formatter.
 */
package t3.utils.f.python;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class PyMaxKeySerializer extends AbstractWriter
{
    final PythonSerializer formatter;

    PyMaxKeySerializer(final PythonSerializer formatter) {
        super();
        this.formatter = formatter;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        this.formatter.addImport("bson.max_key.MaxKey");
        this.append(buffer, "MaxKey()");
    }
}
