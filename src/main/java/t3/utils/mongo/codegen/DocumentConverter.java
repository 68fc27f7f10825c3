/*
 * Renders a BSON Document as new Document() followed by one .append(...) call per item, each on
 * its own line. The container is adapted into a sequence, and each item is passed back to the
 * shared serializer to produce the call arguments.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

class DocumentConverter extends ContainerWriter {
	final JavaValueFormatter formatter;

	public DocumentConverter(JavaValueFormatter formatter, ValueWriter writer, TypeInfo type) {
		super(formatter, writer, type);
		this.formatter = formatter;
	}
	
	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		SequenceValue list = adaptContainer(value);
		formatter.addImport("org.bson.Document");
		
		// An empty document gets no indent change and is written as just new Document() on the
		// current line.
		boolean indent = (list.getSize() > 0);
		if(indent) {
			increaseIndent();
		}
		
		append(str, "new Document()");

		if(indent) {
			increaseIndent();
		}
		
		for(Object item : list) {
			formatter.newLine(str);
			append(str, ".append(");
			int lineNumber = formatter.getLineNumber();
			serializeValue(item, str, options);
			// If the item spanned several lines, the closing parenthesis goes on its own line;
			// single-line items close inline.
			if(formatter.getLineNumber() > lineNumber) {
				formatter.newLine(str);
			}
			append(str, ")");
		}
		
		// Both indent levels pushed earlier are popped, restoring the caller's depth.
		if(indent) {
			decreaseIndent();
			decreaseIndent();
		}
	}
	

}
