/*
 * Lists the kinds of field value, each with an optional display description and an optional value
 * string, and converts between them and strings, maps and numeric type ids. fromString matches
 * descriptions and fromValue matches value strings; both scan values() in declaration order, so
 * the first constant that matches wins. Two static blocks build a description-sorted array of
 * selectable types and a sorted list of every non-null value string.
 */
package app.utils.document;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.utils.MapSerializable;
import t3.utils.gui.widgets.combo.items.model.Describable;

public enum FieldType implements MapSerializable, Describable {

  NULL("Null", "null"), OBJECT_ID("ObjectId", "ObjectId"),
  DBREF("Reference", "DBRef"), OBJECT("Object"), ARRAY("Array"),
  STRING("String"), NUMBER("Double"), NUMBER_INT("Int32", "NumberInt"),
  NUMBER_LONG("Int64", "NumberLong"), NUMBER_DECIMAL("Decimal128", "NumberDecimal"), BOOLEAN("Bool"),
  DATE("Date", "Date"), TIMESTAMP("Timestamp", "Timestamp"), CODE("Code"),
  CODE_WITH_SCOPE("Code (with scope)"), REGEX("RegEx"),
  BINARY("Binary", "BinData"), HEXADECIMAL("HexaDecimal", "HexData"), SYMBOL("Symbol", "Symbol"),
  MIN_KEY("Min key", "MinKey"), MAX_KEY("Max key", "MaxKey"),
  MIN_KEY_BRACE("MinKey()", "MinKey()"), MAX_KEY_BRACE("MaxKey()", "MaxKey()"),
  UNDEFINED("Undefined", "undefined"),
  ISODATE("ISO Date", "ISODate"), LUUID("LUUID", "LUUID"), CSUUID("CSUUID", "CSUUID"), JUUID("JUUID", "JUUID"), PYUUID("PYUUID", "PYUUID"), UUID("UUID", "UUID"), NAN("nan", "nan"), INFINITY("infinity", "infinity"), PLUS_INFINITY("+infinity", "+infinity"), MINUS_INFINITY("-infinity", "-infinity"), FUNCTION("function", "function"), CODEWSCOPE("CodeWScope", "CodeWScope"), TRUE("true", "true"), FALSE("false", "false"),
  
  UNKNOWN("Unknown"),
  MIXED("Mixed"), DOCUMENT("Document"),
  COLLECTION("Collection"), TIMESERIES_COLLECTION("CollectionTimeseries"),
  CLUSTERED_COLLECTION("CollectionClustered"), 
  /**
   * ARRAY_DOCUMENT and ALL_TEXT_FIELDS use the no-argument constructor. With a null description,
   * toString gives "(unknown)" and fromString can never return them.
   */
  MULTIPLE("..."), ARRAY_DOCUMENT,
  ALL_TEXT_FIELDS;
  private static FieldType[] selectableTypes = new FieldType[]{STRING, ARRAY, BINARY,
    BOOLEAN, CODE, CODE_WITH_SCOPE, DATE, DBREF, NULL,
    NUMBER, NUMBER_INT, NUMBER_LONG, NUMBER_DECIMAL, OBJECT, OBJECT_ID, REGEX, SYMBOL,
    TIMESTAMP, MIN_KEY, MAX_KEY, UNDEFINED};

  static {
    // Static initializers run in textual order, so the array already exists here. The sort works
    // on it in place, and getSelectableTypes hands out that same array.
    Arrays.sort(selectableTypes, Comparator.comparing(FieldType::getDescription));
  }
  private static List<String> fieldTypes;

  static {
    fieldTypes = new ArrayList<>();
    for (FieldType type : values()) {
      // Constants without a value string are left out of the list, which is then sorted
      // alphabetically.
      if (null != type.value) {
        fieldTypes.add(type.value);
      }
    }
    Collections.sort(fieldTypes);
  }

  private final String description;

  private final String value;

  FieldType(String description) {
    this.description = description;
    this.value = null;
  }

  FieldType(String description, String value) {
    this.description = description;
    this.value = value;
  }

  FieldType() {
    this.description = null;
    this.value = null;
  }

  /**
   * Exact, case-sensitive match on the description. For example, "Int32" gives NUMBER_INT, while
   * "int32", null and "" all give UNKNOWN.
   */
  public static FieldType fromString(String desc) {
    if (Strings.isNullOrEmpty(desc)) {
      return UNKNOWN;
    } else {
      for (FieldType ft : values()) {
        if (desc.equals(ft.description)) {
          return ft; // found it
        }
      }
      return UNKNOWN;
    }

  }

  /**
   * Unlike fromString, this returns null rather than UNKNOWN for an empty or unmatched value.
   */
  public static FieldType fromValue(String val) {
    if (Strings.isNullOrEmpty(val)) {
      return null;
    } else {
      for (FieldType ft : values()) {
        if (val.equals(ft.value)) {
          return ft; // found it
        }
      }
      return null;
    }

  }

  public static List<String> fieldTypes() {
    return fieldTypes;
  }

  /**
   * Returns the constant's name, since toString is overridden to return the description.
   */
  public String toEnumString() {
    return super.toString();
  }

  @Override
  public String toString() {
    return description != null ? description : "(unknown)";
  }

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * Returns the value corresponding to this constant.
   */
  public String getValue() {
    return value;
  }

  public int getMongoTypeId() {
    // Each listed constant returns its fixed id, MIN_KEY returns -1, and every constant not listed
    // returns 0.
    switch (this) {
      case NULL:
        return 10;
      case OBJECT_ID:
        return 7;
      case DBREF:
        return 12;
      case OBJECT:
        return 3;
      case ARRAY:
        return 4;
      case STRING:
        return 2;
      case NUMBER:
        return 1;
      case NUMBER_INT:
        return 16;
      case NUMBER_LONG:
        return 18;
      case NUMBER_DECIMAL:
        return 19;
      case BOOLEAN:
        return 8;
      case DATE:
        return 9;
      case TIMESTAMP:
        return 17;
      case CODE:
        return 13;
      case CODE_WITH_SCOPE:
        return 15;
      case REGEX:
        return 11;
      case BINARY:
        return 5;
      case SYMBOL:
        return 14;
      case MIN_KEY:
        return -1;
      case MAX_KEY:
        return 127;
      case UNDEFINED:
        return 6;
      default:
        return 0;
    }
  }

  /**
   * Returns the first constant in declaration order whose id matches. An id of 0 therefore returns
   * HEXADECIMAL, the first constant that falls to the default case.
   */
  public static FieldType fromMongoTypeId(int typeId) {
    for (FieldType t : FieldType.values()) {
      if (typeId == t.getMongoTypeId()) {
        return t;
      }
    }
    return UNKNOWN;
  }

  public static FieldType[] getSelectableTypes() {
    return selectableTypes;
  }

  public static boolean isInPlaceEditable(FieldType type) {
    // Switching on a null type throws NullPointerException.
    return switch (type) {
      case OBJECT_ID, DBREF, STRING, NUMBER, NUMBER_INT, NUMBER_LONG, NUMBER_DECIMAL, BOOLEAN, DATE, TIMESTAMP, CODE, CODE_WITH_SCOPE, REGEX, BINARY, SYMBOL -> true;
      default -> false;
    };
  }

  @Override
  public Map toMap() {
    // Stores name(), not the description, under "value"; for example, NUMBER_INT gives
    // "NUMBER_INT", with "type" set to "bsonFieldType".
    Map doc = new HashMap();
    doc.put("type", "bsonFieldType");
    doc.put("value", this.name());
    return doc;
  }

}
