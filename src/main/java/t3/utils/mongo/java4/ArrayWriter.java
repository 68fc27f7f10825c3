/*
 * Writes a list-like container as an Arrays.asList(...) call, adapting the value to a sequence and
 * serializing each element through the shared value writer. Non-empty lists put their elements on
 * separate indented lines, while an empty one stays as Arrays.asList() on a single line.
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

class ArrayWriter extends ContainerWriter {
	
	public ArrayWriter(JavaValueConverter generator, ValueWriter valueWriter, TypeInfo listInfo) {
		super(generator, valueWriter, listInfo);
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		SequenceValue seq = this.adaptContainer(value);
		
		this.generator.addImport("java.util.Arrays");
		if(seq.getSize() > 0) {
			this.openBlock();
		}
		this.append(builder, "Arrays.asList(");
		if(seq.getSize() > 0) {
			this.openBlock();
			this.generator.newLine(builder);
		}
		int ix = 0;
		for(Object item : seq) {
			this.serializeValue(item, builder, options);
			++ix;
			// The counter keeps a comma off the last item: with three items, commas and line
			// breaks follow items 1 and 2 only.
			if(ix < seq.getSize()) {
				this.append(builder, ",");
				this.generator.newLine(builder);
			}
		}
		if(seq.getSize() > 0) {
			this.closeBlock();
			this.generator.newLine(builder);
		}
		this.append(builder, ")");
		if(seq.getSize() > 0) {
			this.closeBlock();
		}
	}

	final JavaValueConverter generator;

}
