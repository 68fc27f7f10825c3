/*
 * Writes a Decimal128 through its double value, passing the resulting text to DoubleQuoter. Any
 * other object is written by its toString.
 */
package t3.utils.bson.writer;

import org.bson.types.Decimal128;

import t3.utils.EncodeOptions;

class Decimal128Writer2 extends AbstractWriter {
    private DoubleQuoter quoter = new DoubleQuoter();

    public Decimal128Writer2() {
        super();
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        if (obj instanceof Decimal128) {
            Decimal128 decimal = (Decimal128) obj;
            // String.valueOf yields forms such as "1.5", "Infinity" or "NaN", all of which go
            // through quoteIfNonFinite.
            String s = String.valueOf(decimal.doubleValue());
            append(buffer, quoter.quoteIfNonFinite(s));
        } else {
            append(buffer, obj.toString());
        }

    }

}
