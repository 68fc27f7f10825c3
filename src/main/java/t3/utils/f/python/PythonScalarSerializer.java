/*
 * Writes scalar values as Python source text: booleans as True or False, doubles as text or
 * float(...), symbols as quoted strings, Decimal128 as a constructor call from its string with the
 * import recorded, and integers as decimal text. Every other value, null included, falls to the
 * last branch and becomes None.
 */
package t3.utils.f.python;

import org.bson.types.Decimal128;
import org.bson.types.Symbol;

import t3.utils.EncodeOptions;

/**
 * Writes the plain values: numbers, booleans, None, symbols as strings and Decimal128.
 */
class PythonScalarSerializer extends t3.utils.bson.writer.AbstractWriter {
    final PythonSerializer serializer;

    PythonScalarSerializer(PythonSerializer serializer) {
        this.serializer = serializer;
    }

    @Override
    public void write(Object value, StringBuilder writer, EncodeOptions options) {
        if (value instanceof Boolean) {
            append(writer, (Boolean) value ? "True" : "False");
        } else if (value instanceof Double) {
            final Double d = (Double) value;
            // Python has no literal for NaN or infinity, so these become float calls. A finite
            // value uses Double.toString: 1.5 gives 1.5 and 1e20 gives 1.0E20, which Python also
            // reads.
            append(writer, d.isNaN() ? "float(\"nan\")" : d.isInfinite() ? (d > 0 ? "float(\"inf\")" : "float(\"-inf\")") : d.toString());
        } else if (value instanceof Symbol) {
            append(writer, serializer.quoteString(((Symbol) value).getSymbol()));
        } else if (value instanceof Decimal128) {
            serializer.addImport("bson.decimal128.Decimal128");
            append(writer, "Decimal128(" + serializer.quoteString(value.toString()) + ")");
        } else if (value instanceof Integer) {
            append(writer, value.toString());
        } else {
            append(writer, "None");
        }
    }
}
