/*
 * Writes a sequence as a Ruby array literal with one element per line. Each element goes back
 * through the inherited value serialization, so nested values use their own registered encoders.
 */
package t3.utils.f.ruby;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;

class ArrayEncoder extends app.utils.codegen.ContainerWriter {
    final RubyValueFormatter context;
    
    public ArrayEncoder(final RubyValueFormatter context, final ValueWriter defaultEncoder, final TypeInfo typeInfo) {
        super(context, defaultEncoder, typeInfo);
        this.context = context;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        final SequenceValue seq = this.adaptContainer(obj);
        this.append(buffer, "[");
        // An empty sequence skips the block and both line breaks, so it comes out as [].
        if (seq.getSize() > 0) {
            this.openBlock();
            this.context.newLine(buffer);
        }
        int i = 0;
        for (final Object item : seq) {
            this.serializeValue(item, buffer, options);
            // The counter is raised before the comparison, so a comma and a line break follow
            // every element except the last. Three items give a, b and c on three lines.
            if (++i < seq.getSize()) {
                this.append(buffer, ",");
                this.context.newLine(buffer);
            }
        }
        // The block is closed before the final line break, which mirrors the opening before the
        // first element.
        if (seq.getSize() > 0) {
            this.closeBlock();
            this.context.newLine(buffer);
        }
        this.append(buffer, "]");
    }
}
