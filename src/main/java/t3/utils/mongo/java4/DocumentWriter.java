/*
 * Writes a document-like container as new Document() followed by one chained .append(...) per
 * entry, each on its own line. Entries come from adapting the value to a sequence and are
 * serialized through the shared value writer, and an empty document is just new Document().
 */
package t3.utils.mongo.java4;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

class DocumentWriter extends ContainerWriter {
	
	public DocumentWriter(JavaValueConverter generator, ValueWriter valueWriter, TypeInfo typeInfo) {
		super(generator, valueWriter, typeInfo);
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		SequenceValue seq = this.adaptContainer(value);
		this.generator.addImport("org.bson.Document");
		if(seq.getSize() > 0) {
			this.openBlock();
		}
		this.append(builder, "new Document()");
		if(seq.getSize() > 0) {
			this.openBlock();
		}
		for(Object item : seq) {
			this.generator.newLine(builder);
			
			this.append(builder, ".append(");

			// When the serialized entry ran over several lines, the closing parenthesis moves to a
			// fresh line instead of trailing the last nested value.
			int startLineNumber = this.generator.getLineNumber();
			this.serializeValue(item, builder, options);

			if(this.generator.getLineNumber() > startLineNumber) {
				this.generator.newLine(builder);	
			}
			
			this.append(builder, ")");
		}
		if(seq.getSize() > 0) {
			this.closeBlock();
			this.closeBlock();
		}
	}

	final JavaValueConverter generator;
}
