package t3.comparison;

import com.thoughtworks.xstream.XStream;

import java.util.HashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Describes a single field to be used as match field or comparison field.
 */
public class FieldSpec {
    // format version; field names FORMAT_VERSION and matchType are looked up by name in registerConverters()
    public static final int FORMAT_VERSION = 1;

    public String fieldName = "";
    // how the field name is matched
    public MatchType matchType = MatchType.ABSOLUTE_PATH;

    /**
     * Neither argument is checked. A null name makes hashCode() and equals() throw.
     */
    public FieldSpec(String fieldName, MatchType matchType) {
        this.fieldName = fieldName;
        this.matchType = matchType;
    }

    public FieldSpec(FieldSpec fieldSpec) {
        this.fieldName = fieldSpec.fieldName;
        this.matchType = fieldSpec.matchType;
    }

    /**
     * Hashing the enum's string form agrees with equals(), which compares the same name and match
     * type.
     */
    @Override
    public int hashCode() {
        return 31 * fieldName.hashCode() + matchType.toString().hashCode();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) return false;
        if (!(that instanceof FieldSpec)) return false;
        FieldSpec thatFieldSpec = (FieldSpec) that;
        return this.fieldName.equals(thatFieldSpec.fieldName) && this.matchType.equals(thatFieldSpec.matchType);
    }

    /**
     * The match type is stored by enum name, which fromMap() reads back with valueOf. Renaming a
     * constant breaks stored maps.
     */
    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("VERSION", FORMAT_VERSION);
        map.put("fieldName", fieldName);
        map.put("matchType", matchType.name());

        return map;
    }

    /**
     * Only version 1 is understood. Any other version yields null, and an unknown match type name
     * throws IllegalArgumentException.
     */
    public static FieldSpec fromMap(Map map) {
        int version = (int) map.get("VERSION");

        if (version == FORMAT_VERSION) {
            String fieldName = (String) map.get("fieldName");
            MatchType matchType = MatchType.valueOf((String) map.get("matchType"));

            return new FieldSpec(fieldName, matchType);
        }

        return null;
    }

    /**
     * This reuses the alias "dM" for FORMAT_VERSION, which ComparisonConfig also uses for its own FORMAT_VERSION, but on a
     * different class.
     */
    public static void registerConverters(XStream xStream) {
        try {
            xStream.aliasField("dM", FieldSpec.class, FieldSpec.class.getDeclaredField("FORMAT_VERSION").getName());
            xStream.aliasField("ex", FieldSpec.class, FieldSpec.class.getDeclaredField("matchType").getName());
        } catch (NoSuchFieldException e) {
            Logger.error(e, "Field not found");
        }
    }

}
