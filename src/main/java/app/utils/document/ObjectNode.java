package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * An array field: its elements are fields named by their index. The writers print it with brackets.
 */
public class ObjectNode extends DocumentField {

  /**
   * Kept in insertion order. ComparedDocument fills it with the top-level fields.
   */
  protected List<DocumentField> fields = new ArrayList<>();

  public ObjectNode(DocumentField parent, String name) {
    super(parent, name, FieldType.ARRAY);
  }

  public List getFields() {
    return fields;
  }

  /**
   * Returns the element or field of the given name, null if there is none.
   */
  public DocumentField getField(String name) {
    // Returns the first exact name match. The same list backs both getFields and getChildren.
    for (DocumentField field : fields) {
      if (field.getName().equals(name)) {
        return field;
      }
    }
    return null;
  }

  @Override
  public List<DocumentField> getChildren() {
    return fields;
  }

  @Override
  public DocumentField getChild(String name) {
    return getField(name);
  }
}
