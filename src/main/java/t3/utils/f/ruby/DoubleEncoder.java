/*
 * Writes a Double as a Ruby number. NaN and the two infinities become Float::NAN, Float::INFINITY
 * and -Float::INFINITY, because Java's text for them is not a Ruby value.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

class DoubleEncoder extends AbstractWriter {
    final RubyValueFormatter context;
    
    DoubleEncoder( final RubyValueFormatter context) {
        super();
        this.context = context;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final Double d = (Double)obj;
        if (d.isNaN()) {
            this.append(buffer, "Float::NAN");
        }
        else if (d.isInfinite()) {
            this.append(buffer, (d > 0.0) ? "Float::INFINITY" : "-Float::INFINITY");
        }
        else {
            // Finite values use Java's own text, so 1.5 gives 1.5.
            this.append(buffer, d.toString());
        }
    }
}
