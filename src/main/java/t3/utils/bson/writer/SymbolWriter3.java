/*
 * Writes a value's toString, escaped by stringEscaper, between a prefix and a suffix inside begin
 * and end markers. The defaults are Symbol(" and ").
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import t3.utils.text.StringEscapers;

class SymbolWriter3 extends AbstractWriter {

    private String prefix;
    private String suffix;

    /**
     * Custom wrappings are possible; for example, a prefix and suffix of a single double quote
     * each write a plain quoted string.
     */
    public SymbolWriter3(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public SymbolWriter3() {
        // defaults
        prefix = "Symbol(\"";
        suffix = "\")";
    }

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        beginMarker();
        append(buffer, prefix);
        append(buffer, StringEscapers.stringEscaper.escape(obj.toString()));
        append(buffer, suffix);
        endMarker();
    }

}
