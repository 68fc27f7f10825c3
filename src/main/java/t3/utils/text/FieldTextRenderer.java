package t3.utils.text;

import app.utils.document.DocumentField;

/**
 * Renders a field as the text that searches look in: "name : value" for a scalar field, the name for a document
 * or array.
 */
public class FieldTextRenderer {

	public String render(DocumentField field) {
		if (!field.isScalar()) {
			// String.valueOf turns a null name into the text "null" instead of failing.
			return String.valueOf(field.getName());
		}
		// The value part is whatever the field's own toString gives.
		return field.getName() + " : " + field;
	}
}
