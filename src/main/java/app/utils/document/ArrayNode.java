package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * An embedded document field: its children are the document's fields. The writers print it with braces.
 */
public class ArrayNode extends DocumentField {

  /**
   * This list is the tree itself: getChildren returns it uncopied, so a change made through it
   * changes the document.
   */
  protected List<DocumentField> children = new ArrayList<>();

  public ArrayNode(DocumentField parent, String name) {
    super(parent, name, FieldType.OBJECT);
  }

  @Override
  public List<DocumentField> getChildren() {
    return children;
  }

  /**
   * Returns the child of the given name, null if there is none.
   */
  @Override
  public DocumentField getChild(String name) {
    // A linear scan by exact name; if two children share a name, the first one wins.
    for (DocumentField child : children) {
      if (child.getName().equals(name)) {
        return child;
      }
    }
    return null;
  }
}
