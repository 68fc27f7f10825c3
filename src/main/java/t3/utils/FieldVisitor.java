package t3.utils;

import app.utils.document.DocumentField;

/**
 * Visits a field of a document tree.
 */
public interface FieldVisitor {
	Object visit(DocumentField field);
}
