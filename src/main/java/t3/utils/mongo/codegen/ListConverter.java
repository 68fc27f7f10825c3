/*
 * Renders a sequence as Arrays.asList(...) with one element per line, each element passed back to
 * the shared serializer. An empty sequence is written as Arrays.asList() with no line breaks and
 * no indent change.
 */
package t3.utils.mongo.codegen;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import app.utils.codegen.ContainerWriter;

class ListConverter extends ContainerWriter {
	final JavaValueFormatter formatter;

	public ListConverter(JavaValueFormatter formatter, ValueWriter writer, TypeInfo type) {
		super(formatter, writer, type);
		this.formatter = formatter;
	}
	
	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		SequenceValue list = adaptContainer(value);
		formatter.addImport("java.util.Arrays");
		
		boolean indent = (list.getSize() > 0);
		if(indent) {
			increaseIndent();
		}
		
		append(str, "Arrays.asList(");

		if(indent) {
			increaseIndent();
			formatter.newLine(str);
		}

		int i = 0;
		for(Object item : list) {
			serializeValue(item, str, options);
			// A comma and a line break follow every element except the last, so three items yield
			// two commas.
			if(++i < list.getSize()) {
				append(str, ",");
				formatter.newLine(str);
			}
		}

		// The inner level is dropped before the closing parenthesis, so it lines up one level
		// shallower than the elements.
		if(indent) {
			decreaseIndent();
			formatter.newLine(str);
		}
		append(str, ")");
		
		if(indent) {
			decreaseIndent();
		}
	}

}
