package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single ArrayNode owner, which may be replaced.
 */
public class FieldHolder {
  private ArrayNode owner;

  public FieldHolder(ArrayNode owner) {
    this.owner = owner;
  }

  public ArrayNode getOwner() {
    return owner;
  }

  public void setOwner(ArrayNode owner) {
    this.owner = owner;
  }

  /**
   * Returns a List with owner as the only element in the list.
   */
  public List getOwnerList() {
    // A new list on every call. A null owner gives a list containing null.
    ArrayList list = new ArrayList();
    list.add(owner);
    return list;
  }

}
