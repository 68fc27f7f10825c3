/*
 * Writes a sequence of entries as a Ruby hash literal with one entry per line. Each entry goes
 * back through the inherited value serialization, where the formatter registers a separate encoder
 * for Map.Entry items.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;

class DocumentEncoder extends app.utils.codegen.ContainerWriter {
    final RubyValueFormatter context;
    
    public DocumentEncoder(final RubyValueFormatter context, final ValueWriter defaultEncoder, final TypeInfo typeInfo) {
        super(context, defaultEncoder, typeInfo);
        this.context = context;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final SequenceValue seq = this.adaptContainer(obj);
        this.append(buffer, "{");
        // An empty document skips the block and both line breaks, so it comes out as {}.
        if (seq.getSize() > 0) {
            this.openBlock();
            this.context.newLine(buffer);
        }
        int i = 0;
        for (final Object item : seq) {
            this.serializeValue(item, buffer, options);
            // The counter is raised before the comparison, so commas separate entries but none
            // follows the last one. Two entries give two lines, with a comma only after the first.
            if (++i < seq.getSize()) {
                this.append(buffer, ",");
                this.context.newLine(buffer);
            }
        }
        if (seq.getSize() > 0) {
            this.closeBlock();
            this.context.newLine(buffer);
        }
        this.append(buffer, "}");
    }
}
