package app.utils.document;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.FieldVisitor;
import t3.utils.bson.DocumentParser;

/**
 * The root of a field tree: a document whose fields are the top-level fields. Paths of the fields below start
 * under it. It knows where it came from, the path of its base field and its counterpart in a comparison.
 */
public class ComparedDocument extends ObjectNode {

  private String sourceName;
  private String sourcePath;
  private String basePath;
  private ComparedDocument counterpart;

  public ComparedDocument() {
    super(null, "");
    // Replaces the ARRAY type that the ObjectNode constructor set, so the root reports itself as a
    // document.
    this.type = FieldType.DOCUMENT;
  }

  /**
   * A document with no fields, as a placeholder.
   *
   * @param sourceName what the document stands for, e.g. "'5' not present"
   * @param basePath the path of its base field, e.g. "_id"
   */
  public ComparedDocument(String sourceName, String basePath) {
    this();
    this.sourceName = sourceName;
    this.basePath = basePath;
  }

  /**
   * Sets the document shown. The value becomes a list holding the document. The fields of an embedded document
   * become the fields of this one; any other field becomes the single field. Every field below gets this as its
   * root.
   */
  public void setDocument(DocumentField document) {
    // The value becomes a one-element list holding the given field, whatever its kind.
    ArrayList list = new ArrayList();
    list.add(document);
    value = list;
    // Clearing first makes a second call replace the earlier fields instead of adding to them.
    fields.clear();
    if (document instanceof ArrayNode) {
      for (DocumentField field : ((ArrayNode) document).getChildren()) {
        // Moved children are re-parented to this root. The single field in the else branch keeps
        // its own parent.
        field.setParent(this);
        fields.add(field);
      }
    } else {
      fields.add(document);
    }
    // This runs after the fields are in place, so each field that getDescendants returns, moved
    // ones included, gets this as its root.
    for (DocumentField field : (List<DocumentField>) getDescendants()) {
      field.rootDocument = this;
    }
  }

  /**
   * Shows the document and compares it with the reference.
   *
   * @return true if all fields are identical
   */
  public boolean compareDocuments(DocumentField document, DocumentField refStore) {
    setDocument(document);
    return compareWith(refStore);
  }

  /**
   * Marks each leaf IDENTICAL, DIFFERING or SOURCE_ONLY by the field at the same path of the compared tree.
   *
   * @return true if all leaves are identical
   */
  public boolean compareWith(DocumentField compared) {
    boolean identical = true;
    for (DocumentField leaf : (List<DocumentField>) getLeaves()) {
      // A leaf whose path the compared tree lacks is SOURCE_ONLY. Fields that only the compared
      // tree holds are never visited, so nothing here becomes TARGET_ONLY.
      DocumentField other = compared.resolvePathString(leaf.getPathString());
      ResultStatus status = other == null ? ResultStatus.SOURCE_ONLY
          : leaf.valueEquals(other) ? ResultStatus.IDENTICAL : ResultStatus.DIFFERING;
      leaf.setComparison(status);
      // There is no early exit: every leaf gets a status even after the first difference.
      identical &= status == ResultStatus.IDENTICAL;
    }
    return identical;
  }

  /**
   * Reads the document from a JSON file.
   *
   * @return false if the file cannot be read or parsed
   */
  public boolean loadFrom(String datafile) {
    try {
      File file = new File(datafile);
      // The whole file is read as UTF-8. Bad JSON makes Document.parse throw a RuntimeException,
      // and a missing file an IOException; both end in false.
      Document document = Document.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
      setDocument(DocumentParser.toFieldTree(document));
      // Name and path are set only after parsing succeeds, so a failed load keeps the earlier
      // ones.
      sourceName = file.getName();
      sourcePath = file.getPath();
      return true;
    } catch (IOException | RuntimeException e) {
      Logger.warn(e, "Unable to load document from " + datafile);
      return false;
    }
  }

  public Object getSourceName() {
    return sourceName;
  }

  public Object getSourcePath() {
    return sourcePath;
  }

  public String getBasePath() {
    return basePath;
  }

  public Object applyVisitor(FieldVisitor visitor) {
    return visitor.visit(this);
  }

  public ComparedDocument getCounterpart() {
    return counterpart;
  }

  public void setCounterpart(ComparedDocument counterpart) {
    this.counterpart = counterpart;
  }

  /**
   * The id text labels the document.
   */
  public void setIdText(String idText) {
    setLabel(idText);
  }

  public ResultStatus getResultStatus() {
    return getComparison();
  }

  public void setResultStatus(ResultStatus status) {
    setComparison(status);
  }
}
