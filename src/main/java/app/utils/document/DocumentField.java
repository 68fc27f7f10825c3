/*
 * Holds one node of a field tree: a name, a FieldType and a value of any class, plus an upward
 * link to the parent field and a link to the enclosing ComparedDocument. Paths are built by
 * walking parentNode upward until a ComparedDocument or the top is reached, so a path is relative
 * to its document. Paths are resolved by walking down from this field, using ObjectNode.getField
 * and the getChild of ArrayNode at each step. Per-class attributes live in a map that is created
 * on first write, and findAttributeInAncestors searches it up the parent chain. Text search
 * renders the field with FieldTextRenderer and matches the query against that text, and
 * registerConverters sets the XStream names used when the class is serialized.
 */
package app.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.ByteLiterals;
import t3.utils.FieldVisitor;
import t3.utils.converter.ValueConverter;
import t3.utils.text.FieldTextRenderer;

/**
 * A node in a field tree holding a name, type and value, with links to its parent field (parentNode) and
 * to its root ComparedDocument (rootDocument). Subclasses supply children and lookup by name; this base
 * class has none.
 */
public class DocumentField {
  // Field names below are looked up by name in registerConverters.
  public static final String DOLLAR = "$";

  /**
   * Keyed by the Class passed in. It stays null until setAttribute or getOrCreateAttribute first
   * runs, and the readers treat null as an empty map.
   */
  private Map<Class, Object> attributesByClass = null;
  protected FieldType type;
  protected String name;
  protected Object value;
  /**
   * Set from outside this class; ArrayDocumentNode.indexDescendants writes itself here for every
   * field below its root object. When it is null, getRoot, getRootName, getRootPath and evaluate
   * all return null.
   */
  protected ComparedDocument rootDocument = null;
  /**
   * Null for a top field. The path methods stop climbing at null or at the first ComparedDocument
   * they meet.
   */
  protected DocumentField parentNode = null;

  /**
   * True if field is hidden.
   */
  protected boolean fieldHidden = false;

  /**
   * True if field is expanded.
   */
  protected boolean fieldExpanded = false;

  /**
   * Field customized name.
   */
  protected String customLabel = "";

  /**
   * Only read through getSchema; nothing in this class assigns it.
   */
  protected ObjectNode fieldSchema = null;

  /**
   * Comparison of this field.
   */
  private ResultStatus comparisonStatus = ResultStatus.IDENTICAL;

  /**
   * Converter to use.
   */
  private ValueConverter valueConverter;

  private boolean fieldRequired;

  /**
   * The original field this field stands for.
   */
  private DocumentField originalField;

  /**
   * Stores type, name and value in a map.
   */
  public Map toMap() {
    // A LinkedHashMap keeps the keys in the order type, name, value. The type is stored as its
    // description so fromMap can turn it back with FieldType.fromString; ARRAY_DOCUMENT has a null
    // description, so it comes back as UNKNOWN.
    Map doc = new LinkedHashMap();
    doc.put("type", type.getDescription());
    doc.put("name", name);
    doc.put("value", value);
    return doc;
  }

  /**
   * Rebuilds only the name, type and value. Parent, root, attributes and flags start at their
   * defaults, and a missing or unrecognised type becomes UNKNOWN.
   */
  public static DocumentField fromMap(Map doc) {
    FieldType type = FieldType.fromString((String) doc.get("type"));
    String name = (String) doc.get("name");
    Object value = doc.get("value");
    return new DocumentField(name, type, value);
  }

  /**
   * Ctor.
   *
   * @param name the name
   */
  public DocumentField(String name, FieldType type) {
    this.name = name;
    this.type = type;
  }

  public DocumentField(String name, FieldType type, Object value) {
    this(name, type);
    this.value = value;
  }

  /**
   * Only the upward link is set; nothing here adds the new field to the parent's children.
   */
  public DocumentField(DocumentField parent, String name, FieldType type) {
    this.parentNode = parent;
    this.name = name;
    this.type = type;
  }

  public DocumentField(
      DocumentField parent, String name, FieldType type, Object value) {
    this.parentNode = parent;
    this.name = name;
    this.type = type;
    this.value = value;
  }

  public void setParent(DocumentField parent) {
    this.parentNode = parent;
  }

  public Optional getOptionalAttribute(Class c) {
    // Empty both when no attribute has been stored yet and when this class has no entry.
    return Optional.ofNullable(
        this.attributesByClass != null ? attributesByClass.get(c) : null);
  }

  /**
   * The search starts with this field itself, then moves to each parent in turn, so the nearest
   * holder wins. For example, if both the parent and the grandparent hold a value, the parent's
   * value is returned.
   */
  public Optional findAttributeInAncestors(Class c) {
    DocumentField parentField = this;
    Optional attribute;
    while (parentField != null) {
      attribute = parentField.getOptionalAttribute(c);
      if (attribute.isPresent()) {
        return attribute;
      }
      parentField = parentField.getParent();
    }
    return Optional.empty();
  }

  public Object getOrCreateAttribute(Class c, Supplier s) {
    ensureAttributeMap();
    // ConcurrentHashMap.computeIfAbsent calls the supplier only while the key is absent. A
    // supplier that returns null stores nothing, and null is returned.
    return attributesByClass.computeIfAbsent(c, k -> s.get());
  }

  public void setAttribute(Class c, Object value) {
    ensureAttributeMap();
    attributesByClass.put(c, value);
  }

  /**
   * Synchronized so that two threads arriving together do not each create a map, which would lose
   * the entries put into the first one.
   */
  private synchronized void ensureAttributeMap() {
    if (attributesByClass == null) {
      attributesByClass = new ConcurrentHashMap<>();
    }
  }

  public FieldType getFieldType() {
    return type;
  }

  public void setFieldType(FieldType type) {
    this.type = type;
  }

  public Object getValue() {
    return value;
  }

  public Object accept(FieldVisitor v) {
    return v.visit(this);
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public DocumentField getParent() {
    return parentNode;
  }

  /**
   * Returns the topmost ancestor.
   */
  public DocumentField getTopmost() {
    // Returns this when there is no parent. Unlike the path methods, it does not stop at a
    // ComparedDocument, so it climbs to the very top.
    DocumentField field = this;
    while (field != null && field.getParent() != null) {
      field = field.getParent();
    }
    return field;
  }

  public boolean isResolvable() {
    return false;
  }

  public boolean isDescendantOf(DocumentField ancestor) {
    // Starts at the parent, so a field is never its own descendant. Matching uses identity (==),
    // not equals.
    DocumentField field = parentNode;
    while (field != null) {
      if (field == ancestor) {
        return true;
      }
      field = field.parentNode;
    }
    return false;
  }

  public int getDepth() {
    // Base defaults: depth 0, and no child under any name. A path that runs through a field that
    // is neither an ObjectNode nor an ArrayNode therefore resolves to null.
    return 0;
  }

  public DocumentField getChild(String name) {
    return null;
  }

  /**
   * Returns a collection containing all other fields except itself in same
   * parent object.
   */
  public Collection getSiblings() {
    // Needs a parent; on a top field parentNode is null and this throws NullPointerException. The
    // field itself is left out by identity, not by equals.
    Collection siblings = new ArrayList<>();
    for (DocumentField field : (List<DocumentField>) parentNode.getChildren()) {
      if (field instanceof DocumentField && field != this) {
        siblings.add(field);
      }
    }
    return siblings;
  }

  public boolean isHidden() {
    return fieldHidden;
  }

  public void setHidden(boolean hidden) {
    this.fieldHidden = hidden;
  }

  public boolean isExpanded() {
    return fieldExpanded;
  }

  public void setExpanded(boolean expanded) {
    this.fieldExpanded = expanded;
  }

  public String getLabel() {
    return customLabel;
  }

  public void setLabel(String label) {
    this.customLabel = label;
  }

  public ComparedDocument getRoot() {
    return rootDocument;
  }

  public Object getRootName() {
    if (rootDocument != null) {
      return rootDocument.getSourceName();
    }
    return null;
  }

  public Object getRootPath() {
    if (rootDocument != null) {
      return rootDocument.getSourcePath();
    }
    return null;
  }

  public Object evaluate(FieldVisitor v) {
    // Sends the visitor to the root document rather than to this field.
    return rootDocument != null ? rootDocument.applyVisitor(v) : null;
  }

  /**
   * Returns the dotted path of this field, starting below the nearest
   * enclosing ComparedDocument.
   */
  public String getPathString() {
    // Prepends each ancestor's name with a dot. For example, field city under address under a
    // ComparedDocument gives "address.city"; the document's own name is never included.
    StringBuilder fullName = new StringBuilder(name);
    DocumentField f = parentNode;
    while (f != null && !(f instanceof ComparedDocument)) {
      fullName.insert(0, '.');
      fullName.insert(0, f.name);
      f = f.parentNode;
    }
    return fullName.toString();
  }

  public List getPathList() {
    // Same upward walk as getPathString, but it collects the names in a list, so a name that
    // contains a dot stays a single element.
    ArrayList list = new ArrayList();
    list.add(name);
    DocumentField f = parentNode;
    while (f != null && !(f instanceof ComparedDocument)) {
      list.add(0, f.name);
      f = f.parentNode;
    }
    return list;
  }

  /**
   * Returns a list containing all field objects along the path from the top
   * document field to this one.
   */
  public List getPathNodes() {
    ArrayList list = new ArrayList();
    list.add(this);
    DocumentField f = parentNode;
    while (f != null && !(f instanceof ComparedDocument)) {
      list.add(0, f);
      f = f.parentNode;
    }
    return list;
  }

  public boolean isInDocument() {
    // Decided by the parent's FieldType value, not by its Java class; isInArray below checks the
    // same way for ARRAY.
    return parentNode != null && parentNode.getFieldType() == FieldType.DOCUMENT;
  }

  /**
   * Returns if the field path equals the base path of its root.
   *
   * @return boolean
   */
  public boolean isAtRootPath() {
    // True only when a root exists and this field's dotted path equals the root's base path
    // exactly.
    String path = getPathString();
    if (getRoot() == null) {
      return false;
    } else {
      return path.equals(getRoot().getBasePath());
    }
  }

  public boolean isInArray() {
    return parentNode != null && parentNode.getFieldType() == FieldType.ARRAY;
  }

  public ObjectNode getSchema() {
    return fieldSchema;
  }

  public ResultStatus getComparison() {
    return comparisonStatus;
  }

  public void setComparison(ResultStatus comparison) {
    this.comparisonStatus = comparison;
  }

  public ValueConverter getConverter() {
    return valueConverter;
  }

  public void setConverter(ValueConverter converter) {
    this.valueConverter = converter;
  }

  /**
   * Writes the same comparisonStatus that setComparison writes.
   */
  public void setMatchMode(ResultStatus comparison) {
    this.comparisonStatus = comparison;
  }

  public DocumentField getOriginal() {
    return originalField;
  }

  public void setOriginal(DocumentField original) {
    this.originalField = original;
  }

  public boolean isRequired() {
    return fieldRequired;
  }

  public void setRequired(boolean required) {
    this.fieldRequired = required;
  }

  /**
   * Resolves the given path nodes starting at this field, matching names and
   * types.
   */
  public DocumentField resolvePath(List path, int startPos) {
    // The path holds DocumentField objects, not strings. Each one is matched by name and must also
    // have the same FieldType.
    return resolvePathRange(path, startPos, path.size());
  }

  /**
   * A null path, or a startPos at or past endPos, returns this unchanged; endPos is capped at the
   * list size. Example: path [a:OBJECT, b:STRING] from 0 looks up field a, checks it is OBJECT,
   * then looks up b inside it and checks it is STRING. Any miss or type mismatch returns null.
   */
  public DocumentField resolvePathRange(List path, int startPos, int endPos) {
    if (path == null) {
      return this;
    }
    DocumentField holder = this;
    endPos = Math.min(path.size(), endPos);
    for (int i = startPos; i < endPos; i++) {
      DocumentField f = (DocumentField) path.get(i);
      if (holder instanceof ArrayNode) {
        holder = holder.getChild(f.name);
      } else if (holder instanceof ObjectNode) {
        holder = ((ObjectNode) holder).getField(f.name);
      } else {
        holder = null;
      }
      if (holder == null || holder.getFieldType() != f.type) {
        return null;
      }

    }
    return holder;
  }

  /**
   * Returns the field holder of the path. If any element of the path is array,
   * then name holds its index.
   */
  public DocumentField resolvePathSegments(List pathSegments) {
    // An empty list returns this. Segments equal to "$" are skipped, so "items.$.name" resolves
    // the same way as "items.name". Under an ArrayNode the segment string itself is passed to
    // getChild, for example "0".
    if (pathSegments.isEmpty()) {
      return this;
    }
    DocumentField holder = this;
    for (int i = 0; i < pathSegments.size(); i++) {
      String f = (String) pathSegments.get(i);
      // Ignore the $ operator.
      if (!f.equals(DOLLAR)) {
        if (holder instanceof ArrayNode) {
          holder = holder.getChild(f);
        } else if (holder instanceof ObjectNode) {
          holder = ((ObjectNode) holder).getField(f);
        } else {
          holder = null;
        }
        if (holder == null) {
          return null;
        }
      }
    }
    return holder;
  }

  public DocumentField resolvePathString(String dottedPath) {
    if (dottedPath == null) {
      return null;
    }
    // Splits on a literal dot, so a name that itself contains a dot cannot be reached with this
    // method.
    List path = Arrays.asList(dottedPath.split("\\."));
    return resolvePathSegments(path);
  }

  public Object getValueAt(String dottedPath) {
    if (dottedPath == null) {
      return null;
    }
    List path = Arrays.asList(dottedPath.split("\\."));
    DocumentField field = resolvePathSegments(path);
    // Null comes back both when the path does not resolve and when the field's value is null;
    // callers cannot tell these apart.
    return field == null ? null : field.getValue();
  }

  /**
   * Returns the topmost ancestor sharing this field's one-side-only comparison
   * status. Returns null if this field has no such status.
   */
  public DocumentField getOneSideRoot() {
    // Applies only when the status is in ONE_SIDE_ONLY. It climbs while the parent's status equals
    // this field's own status and stops at the first parent that differs or at the top. The result
    // is the highest field of a run of fields that share the same status.
    if (comparisonStatus != null && ResultStatus.ONE_SIDE_ONLY.contains(comparisonStatus)) {
      DocumentField p = this;
      while (p.parentNode != null && comparisonStatus.equals(p.parentNode.comparisonStatus)) {
        p = p.parentNode;
      }
      return p;
    } else {
      return null;
    }
  }

  /**
   * This compares the values with special logic for regex patterns and byte
   * arrays.
   *
   * @param other the other
   * @return boolean
   */
  public boolean valueEquals(DocumentField other) {
    // Pattern does not override equals, so two patterns count as equal when their flags and source
    // text match. Byte arrays are compared by content. Any other value uses Objects.equals, so two
    // null values count as equal.
    if (other == null) {
      return false;
    } else if (value instanceof Pattern) {
      if (other.value instanceof Pattern) {
        Pattern p1 = (Pattern) value, p2 = (Pattern) other.value;
        return p1.flags() == p2.flags() && p1.pattern().equals(p2.pattern());
      } else {
        return false;
      }
    } else if (value instanceof byte[]) {
      if (other.value instanceof byte[]) {
        return Arrays.equals((byte[]) value, (byte[]) other.value);
      } else {
        return false;
      }
    } else {
      return Objects.equals(value, other.value);
    }
  }

  /**
   * Returns true if the value is either null (non-existing) or an empty string
   * or an empty array or collection.
   *
   * @return true, if is empty
   */
  public boolean isEmpty() {
    // Only Object arrays are checked for length. A primitive array such as an empty byte[] is not
    // an Object[], so it falls through to false.
    if (value == null) {
      return true;
    } else if (value instanceof String) {
      return ((String) value).isEmpty();
    } else if (value instanceof Object[]) {
      return ((Object[]) value).length == 0;
    } else if (value instanceof Collection) {
      return ((Collection) value).isEmpty();
    } else {
      return false;
    }
  }

  public final boolean hasContent() {
    return !isEmpty();
  }

  @Override
  public String toString() {
    if (value == null) {
      return "null";
    } else {
      return value.toString();
    }
  }

  /**
   * Returns the child fields; none by default.
   */
  public List getChildren() {
    // Returns a new list on each call, so changes to it do not reach the field.
    return Lists.newArrayList();
  }

  public List getDescendants() {
    return Lists.newArrayList(new FieldTreeTraverser(this).preOrderTraversal(this));
  }

  public List getLeaves() {
    List leaves = new ArrayList<>();
    // Recurses into the children of every non-scalar field and collects scalar fields. A
    // non-scalar with no children adds nothing; for example, an empty OBJECT has no leaves.
    if (!isScalar()) {
      for (DocumentField child : (List<DocumentField>) getChildren()) {
        leaves.addAll(child.getLeaves());
      }
    } else {
      leaves.add(this);
    }
    return leaves;
  }

  public boolean isSelfRoot() {
    return this.getRoot() == this;
  }

  public boolean isScalar() {
    // Every type other than DOCUMENT, ARRAY and OBJECT counts as scalar, including COLLECTION,
    // MIXED and UNKNOWN. Throws if the type is null.
    return !this.getFieldType().equals(FieldType.DOCUMENT) && !this.getFieldType().equals(FieldType.ARRAY) && !this.getFieldType().equals(FieldType.OBJECT);
  }

  private String toFilterText(boolean caseSensitive) {
    String filterText = new FieldTextRenderer().render(this);
    if (!caseSensitive) {
      // Locale.ROOT keeps lowercasing the same whatever the default locale is. matchWith
      // lowercases the query the same way, so both sides always share one case.
      filterText = filterText.toLowerCase(Locale.ROOT);
    }
    return filterText;
  }

  public Object matchWith(String path, boolean caseSensitive, TextMatcher function) {
    String pathPrefix = path;
    if (!caseSensitive) {
      pathPrefix = pathPrefix.toLowerCase(Locale.ROOT);
    }
    // The matcher gets the query first and the rendered field text second, and whatever it returns
    // is passed back unchanged.
    return function.apply(pathPrefix, toFilterText(caseSensitive));
  }

  public boolean containsText(String path, boolean caseSensitive) {
    try {
      // Any exception from rendering or matching, including a bad cast of the result, gives false.
      return (Boolean) matchWith(path, caseSensitive, (String p, String f) -> f
          .contains(p));
    } catch (Exception e) {
      return false;
    }
  }

  public List findMatches(String path, boolean caseSensitive) {
    List matches = new ArrayList();
    // A blank query returns an empty list before any rendering is done. After that, any exception
    // also gives an empty list.
    if (StringUtils.isBlank(path)) {
      return matches;
    }
    try {
      return (List) matchWith(path, caseSensitive, (String p, String f) -> ByteLiterals
          .findOccurrences(f, p));
    } catch (Exception e) {
      return matches;
    }
  }

  public List findRegexMatches(String path, boolean caseSensitive) {
    List matches = new ArrayList();
    if (StringUtils.isBlank(path)) {
      return matches;
    }
    Pattern p;
    if (caseSensitive) {
      // Pattern.compile runs outside the try, so an invalid regular expression throws
      // PatternSyntaxException to the caller. Case is handled by the CASE_INSENSITIVE flag, so the
      // text is not lowercased.
      p = Pattern.compile(path, Pattern.UNICODE_CHARACTER_CLASS);
    } else {
      p = Pattern
          .compile(path, Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE);
    }
    final FieldTextRenderer vis = new FieldTextRenderer();
    try {
      // Each match is stored as a Pair of start and end offsets, with the end exclusive, into the
      // rendered text. If an exception is thrown part-way, the matches already found are still
      // returned.
      Matcher matcher = p.matcher(vis.render(this));
      while (matcher.find()) {
        matches.add(new Pair(matcher.start(), matcher.end()));
      }
    } catch (Exception e) {
    }
    return matches;
  }

  /**
   * Returns a shallow copy of the field without children, parent, etc.
   */
  public DocumentField shallowCopy() {
    // The value is shared by reference, so a mutable value such as a byte[] is the same object in
    // both fields.
    DocumentField shallow = new DocumentField(name, type);
    shallow.value = this.value;
    return shallow;
  }

  /**
   * Sets the class alias and, for each of twelve declared fields, three alias element names, so
   * data written under any of those names maps back to the same field. The alias strings are fixed
   * serialized names; changing them changes which data can be read.
   */
  public static void registerConverters(XStream xstream) {
    // Aliases for serialized class and field names.
    xstream.alias(
        "t3.utils.document.h", DocumentField.class);
    // Fields are looked up with getDeclaredField, so renaming one throws NoSuchFieldException.
    // That first failure is logged and every alias after it is skipped.
    try {
      xstream.aliasField(
          "bgh", DocumentField.class,
          DocumentField.class.getDeclaredField("DOLLAR")
              .getName());
      xstream.aliasField(
          "bgi", DocumentField.class,
          DocumentField.class.getDeclaredField("attributesByClass")
              .getName());
      xstream.aliasField(
          "bgj", DocumentField.class,
          DocumentField.class.getDeclaredField("rootDocument")
              .getName());
      xstream.aliasField(
          "bgk", DocumentField.class,
          DocumentField.class.getDeclaredField("parentNode")
              .getName());
      xstream.aliasField(
          "bgl", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldHidden")
              .getName());
      xstream.aliasField(
          "wB", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldExpanded").getName());
      xstream.aliasField(
          "bgm", DocumentField.class,
          DocumentField.class.getDeclaredField("customLabel").getName());
      xstream.aliasField(
          "bgn", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldSchema")
              .getName());
      xstream.aliasField(
          "bgo", DocumentField.class,
          DocumentField.class.getDeclaredField("comparisonStatus")
              .getName());
      xstream.aliasField(
          "bgp", DocumentField.class,
          DocumentField.class.getDeclaredField("valueConverter")
              .getName());
      xstream.aliasField(
          "bgq", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldRequired")
              .getName());
      xstream.aliasField(
          "bgr", DocumentField.class,
          DocumentField.class.getDeclaredField("originalField")
              .getName());
      xstream.aliasField(
          "bhj", DocumentField.class,
          DocumentField.class.getDeclaredField("DOLLAR")
              .getName());
      xstream.aliasField(
          "bhk", DocumentField.class,
          DocumentField.class.getDeclaredField("attributesByClass")
              .getName());
      xstream.aliasField(
          "bhl", DocumentField.class,
          DocumentField.class.getDeclaredField("rootDocument")
              .getName());
      xstream.aliasField(
          "bhm", DocumentField.class,
          DocumentField.class.getDeclaredField("parentNode")
              .getName());
      xstream.aliasField(
          "bhn", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldHidden")
              .getName());
      xstream.aliasField(
          "wQ", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldExpanded").getName());
      xstream.aliasField(
          "bho", DocumentField.class,
          DocumentField.class.getDeclaredField("customLabel").getName());
      xstream.aliasField(
          "bhp", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldSchema")
              .getName());
      xstream.aliasField(
          "bhq", DocumentField.class,
          DocumentField.class.getDeclaredField("comparisonStatus")
              .getName());
      xstream.aliasField(
          "bhr", DocumentField.class,
          DocumentField.class.getDeclaredField("valueConverter")
              .getName());
      xstream.aliasField(
          "bhs", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldRequired")
              .getName());
      xstream.aliasField(
          "bht", DocumentField.class,
          DocumentField.class.getDeclaredField("originalField")
              .getName());
      xstream.aliasField(
          "bhL", DocumentField.class,
          DocumentField.class.getDeclaredField("DOLLAR")
              .getName());
      xstream.aliasField(
          "bhM", DocumentField.class,
          DocumentField.class.getDeclaredField("attributesByClass")
              .getName());
      xstream.aliasField(
          "bhN", DocumentField.class,
          DocumentField.class.getDeclaredField("rootDocument")
              .getName());
      xstream.aliasField(
          "bhO", DocumentField.class,
          DocumentField.class.getDeclaredField("parentNode")
              .getName());
      xstream.aliasField(
          "bhP", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldHidden")
              .getName());
      xstream.aliasField(
          "wR", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldExpanded").getName());
      xstream.aliasField(
          "bhQ", DocumentField.class,
          DocumentField.class.getDeclaredField("customLabel").getName());
      xstream.aliasField(
          "bhR", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldSchema")
              .getName());
      xstream.aliasField(
          "bhS", DocumentField.class,
          DocumentField.class.getDeclaredField("comparisonStatus")
              .getName());
      xstream.aliasField(
          "bhT", DocumentField.class,
          DocumentField.class.getDeclaredField("valueConverter")
              .getName());
      xstream.aliasField(
          "bhU", DocumentField.class,
          DocumentField.class.getDeclaredField("fieldRequired")
              .getName());
      xstream.aliasField(
          "bhV", DocumentField.class,
          DocumentField.class.getDeclaredField("originalField")
              .getName());
    } catch (NoSuchFieldException ex) {
      Logger.error(ex, "Field not found");
    }
  }
}
