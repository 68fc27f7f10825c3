/*
 * Writes an ObjectNode as a bracketed list, one element per line inside an indented block, and
 * passes each element back to the registry so it gets its own writer.
 */
package t3.utils.bson.writer;

import java.util.List;

import t3.utils.EncodeOptions;
import app.utils.document.DocumentField;
import app.utils.document.ObjectNode;

class ArrayWriter extends NestedWriter {
	ArrayWriter(ValueWriter registry) {
		super(registry);
	}

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		ObjectNode array = (ObjectNode) value;

		// Full-path and value-only options are reset to NONE, so they shape only this node's
		// header and the elements receive NONE.
		if(EncodeOptions.FIELD_WITH_FULL_PATHNAME == options) {
			registry.write(array.getPathString(), buf, EncodeOptions.NONE);
			append(buf, " : ");
			options = EncodeOptions.NONE;
		} else if(EncodeOptions.FIELD_VALUE_ONLY == options) {
			options = EncodeOptions.NONE;
		} else if(!array.isInArray()) {
			registry.write(array.getName(), buf, options);
			append(buf, " : ");
		}
		append(buf, "[");
		writeNewline(buf);

		openBlock();
		int count = 0;
		for(DocumentField element : (List<DocumentField>) array.getFields()) {
			// A comma and newline come before every element except the first, so an empty list
			// still writes the opening and closing bracket lines.
			if(count > 0) {
				append(buf, ",");
				writeNewline(buf);
			}
			writeSpacing(buf);
			registry.write(element, buf, options);
			count++;
		}

		writeNewline(buf);
		closeBlock();
		writeSpacing(buf);
		append(buf, "]");
	}

}
