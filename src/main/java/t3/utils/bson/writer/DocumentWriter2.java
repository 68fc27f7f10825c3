/*
 * Writes an ArrayNode as a one-line brace document: first an optional name or path header, then
 * each child written through the registry, separated by ", ".
 */
package t3.utils.bson.writer;

import t3.utils.EncodeOptions;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentField;

class DocumentWriter2 extends NestedWriter {
	DocumentWriter2(ValueWriter registry) {
		super(registry);
	}

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		ArrayNode document = (ArrayNode) value;

		// Full-path and value-only options are switched to NONE, so only this node's header uses
		// them.
		if(EncodeOptions.FIELD_WITH_FULL_PATHNAME == options) {
			registry.write(document.getPathString(), buf, EncodeOptions.NONE);
			append(buf, " : ");
			options = EncodeOptions.NONE;
		} else if(EncodeOptions.FIELD_VALUE_ONLY == options) {
			options = EncodeOptions.NONE;
		} else if(!document.isInArray()) {
			registry.write(document.getName(), buf, options);
			append(buf, " : ");
		}
		append(buf, "{ ");

		int count = 0;
		for(DocumentField element : document.getChildren()) {
			if(count > 0) {
				append(buf, ", ");
			}
			registry.write(element, buf, options);
			count++;
		}

		// With no children the output is "{  }", with two spaces between the braces.
		append(buf, " }");
	}

}
