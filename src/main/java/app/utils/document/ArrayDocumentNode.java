package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Document node wrapping a single root object. All descendants of the root
 * object are assigned this node as their root.
 */
public class ArrayDocumentNode extends ComparedDocument {

  /**
   * super.setDocument is called explicitly because this class ignores setDocument. The type is set
   * before indexing begins.
   */
  public ArrayDocumentNode(ObjectNode root) {
    this.type = FieldType.ARRAY_DOCUMENT;
    super.setDocument(root);
    indexDescendants(root);
  }

  /**
   * Ignoring later calls keeps the root object fixed after construction.
   */
  @Override
  public void setDocument(DocumentField parent) {
    // Do nothing!
  }

  @Override
  public boolean compareDocuments(DocumentField document, DocumentField refStore) {
    // Do nothing!
    return false;
  }

  @Override
  public boolean compareWith(DocumentField compared) {
    // Do nothing!
    return false;
  }

  @Override
  public boolean loadFrom(String datafile) {
    // Do nothing!
    return false;
  }

  /**
   * Expects the value to be a list with the root object first.
   */
  public ObjectNode getRootObject() {
    return (ObjectNode) ((ArrayList) value).get(0);
  }

  /**
   * Breadth-first walk that sets this node as the root of every descendant. The root object itself
   * is not given a root here.
   */
  private void indexDescendants(ObjectNode document) {
    // Queue with fields to be indexed
    List queue = new ArrayList();
    // Start with children of given node
    List children = document.getFields();
    for (Object child : children) {
      queue.add(child);
    }
    // Start indexing all children
    while (!queue.isEmpty()) {
      DocumentField field = (DocumentField) queue.remove(0);
      field.rootDocument = this;
      // If node has children then add them in the queue as well
      if (field instanceof ObjectNode) {
        children = ((ObjectNode) field).getFields();
        for (Object child : children) {
          queue.add(child);
        }
      } else if (field instanceof ArrayNode) {
        children = ((ArrayNode) field).getChildren();
        for (Object child : children) {
          queue.add(child);
        }
      }
    }
  }

}
