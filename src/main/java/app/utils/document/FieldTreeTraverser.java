package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a field tree through each field's children.
 */
public class FieldTreeTraverser {

  private final DocumentField root;

  public FieldTreeTraverser(DocumentField root) {
    this.root = root;
  }

  /**
   * Returns the given field and all fields below it, each field before its children.
   */
  public Iterable<DocumentField> preOrderTraversal(DocumentField field) {
    // The walk is collected eagerly into a list, so tree changes made afterwards do not show in
    // it. Recursion goes as deep as the tree.
    List<DocumentField> fields = new ArrayList<>();
    collect(field, fields);
    return fields;
  }

  private void collect(DocumentField field, List<DocumentField> fields) {
    fields.add(field);
    for (DocumentField child : (List<DocumentField>) field.getChildren()) {
      collect(child, fields);
    }
  }
}
