package t3.utils.f.ruby;

import java.util.Date;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.AbstractWriter;

/**
 * Emits a Time parsed from the ISO-8601 text of the date, offset included.
 */
class DateEncoder extends AbstractWriter {
    final RubyValueFormatter context;

    DateEncoder(final RubyValueFormatter context) {
        super();
        this.context = context;
    }

    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        // The require is needed because Time.iso8601 comes from Ruby's time library.
        context.addImport("time");
        // DATE_FORMAT must produce text that Time.iso8601 accepts.
        this.append(buffer, "Time.iso8601(" + RubyValueFormatter.toRubyString(RubyValueFormatter.DATE_FORMAT.format((Date) obj)) + ")");
    }
}
