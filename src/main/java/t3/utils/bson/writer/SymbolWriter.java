/*
 * Writes a value as prefix + escaped toString + suffix, recording the whole text as one marked
 * range.
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

class SymbolWriter extends AbstractWriter {

    private String prefix;
    private String suffix;

    /**
     * Lets a format supply its own wrapper; the no-argument form uses Symbol(" and ").
     */
    public SymbolWriter(final String prefix, final String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public SymbolWriter() {
        prefix = "Symbol(\"";
        suffix = "\")";
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        // The mark covers the prefix and suffix as well as the escaped text.
        beginMarker();
        append(builder, prefix);
        append(builder, StringEscapers.stringEscaper.escape(value.toString()));
        append(builder, suffix);
        endMarker();
    }
}
