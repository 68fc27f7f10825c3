/*
 * Writes one document entry as a quoted key, a comma and a serialized value, such as `"a", 1`.
 * This fits the argument list of an append call.
 */
package t3.utils.mongo.java4;

import java.util.Map;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class MapEntryWriter extends SerializingWriter {

	final JavaValueConverter converter;
	
	public MapEntryWriter(JavaValueConverter converter, ValueWriter writer) {
		super(converter, writer);
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {

		// The cast is unchecked, so a key that is not a `String` fails with `ClassCastException`
		// when it reaches `quote`.
		Map.Entry<String, Object> e = (Map.Entry<String, Object>)value;
		
		append(sw, converter.quote(e.getKey()));
		
		append(sw, ", ");
		
		// The value goes back through the registered writers, so nested documents and arrays
		// expand in place.
		serializeValue(e.getValue(), sw, opts);
		
	}

}
