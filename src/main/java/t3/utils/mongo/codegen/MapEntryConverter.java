/*
 * Writes a map entry as the two arguments key, value, the shape that DocumentConverter places
 * inside an .append( ... ) call.
 */
package t3.utils.mongo.codegen;

import java.util.Map;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class MapEntryConverter extends SerializingWriter {
	final JavaValueFormatter formatter;

	public MapEntryConverter(JavaValueFormatter formatter, ValueWriter writer) {
		super(formatter, writer);
		this.formatter = formatter;
	}

	@Override
	public void write(Object value, StringBuilder str, EncodeOptions options) {
		@SuppressWarnings("rawtypes")
		Map.Entry entry = (Map.Entry) value;

		// The key is cast to String, so a non-String key fails; the value is serialized
		// recursively through the registered converters.
		append(str, formatter.quoteString((String)entry.getKey()));
		append(str, ", ");
		serializeValue(entry.getValue(), str, options);
	}

}
