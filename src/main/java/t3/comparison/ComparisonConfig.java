/*
 * Holds the settings of one source-to-target comparison and moves them to and from plain maps and
 * XStream XML. Three chained constructors build a config, each calling the shorter one first and
 * then overwriting the extra settings it takes. toMap() writes a version-2 map that fromMapV2()
 * reads back, which is also how copy() works, while fromMap() reads the older layout and uses
 * defaults for the field lists and numeric settings unless VERSION is 1. The three field lists are
 * final and the setters change them only in place, so references handed out by the getters follow
 * later edits.
 */
package t3.comparison;

import com.google.common.collect.Sets;
import com.thoughtworks.xstream.XStream;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.utils.collections.MapUtils;
import t3.utils.text.StringEscapers;

/**
 * Stores user-specified comparison parameters.
 * Field names are kept short because registerConverters() looks them up by name.
 */
public class ComparisonConfig {

    // format version written by toMap()
    private static final int FORMAT_VERSION = 2;

    // match fields used when matching on _id
    public static final FieldSpecList ID_MATCH_FIELDS;

    static {
        // The shared _id match list holds one spec for "_id" with MatchType.N_A.
        // getEffectiveMatchFields() returns this very object, while fromMap() copies it.
        ID_MATCH_FIELDS = new FieldSpecList();
        ID_MATCH_FIELDS.addField( new FieldSpec("_id", MatchType.N_A) );
    }

    // default batch size
    public static final int DEFAULT_BATCH_SIZE = 1000;
    // default float comparison tolerance
    public static final double DEFAULT_FLOAT_TOLERANCE = 0.000001;

    // source collection
    private final CollectionConfig sourceConfig;
    // target collection
    private final CollectionConfig targetConfig;
    // match documents on _id
    private boolean matchOnId;
    // match fields
    private final FieldSpecList matchFieldSpecs;
    // compare mode
    private CompareMode compareMode;
    // comparison fields
    private final FieldSpecList comparisonFieldSpecs;
    // ignored fields
    private final FieldSpecList ignoredFieldSpecs;
    // batch size
    private int batchSize;
    // numbers equal
    private boolean numbersEqual;
    // compare floats with tolerance
    private boolean compareFloatsWithTolerance;
    // float comparison tolerance
    private double floatComparisonTolerance;
    // treat null as missing
    private boolean treatNullAsMissing;

    /**
     * The batch size starts at DEFAULT_BATCH_SIZE (1000) and null-as-missing starts on. Numeric equality and float
     * tolerance start off, with the tolerance at 0.0 rather than DEFAULT_FLOAT_TOLERANCE. A null list becomes an empty
     * one, so the list fields are never null.
     */
    public ComparisonConfig(CollectionConfig sourceCollectionConfig, CollectionConfig targetCollectionConfig,
            boolean matchOnId, FieldSpecList matchFields, CompareMode compareMode,
            FieldSpecList comparisonFields,
            FieldSpecList ignoredFields) {
        this.sourceConfig = sourceCollectionConfig;
        this.targetConfig = targetCollectionConfig;
        this.matchOnId = matchOnId;
        // The given list object is kept as is, not copied, so the caller and this config share it
        // and the in-place setters change it for both.
        this.matchFieldSpecs = (matchFields == null) ? new FieldSpecList() : matchFields;
        this.compareMode = compareMode;
        this.comparisonFieldSpecs = (comparisonFields == null) ? new FieldSpecList() : comparisonFields;
        this.ignoredFieldSpecs = (ignoredFields == null) ? new FieldSpecList() : ignoredFields;
        this.batchSize = DEFAULT_BATCH_SIZE;
        this.numbersEqual = false;
        this.treatNullAsMissing = true;
    }

    /**
     * Runs the seven-argument constructor first, then replaces its batch size and numeric
     * settings; treatNullAsMissing stays true.
     */
    public ComparisonConfig(CollectionConfig sourceCollectionConfig, CollectionConfig targetCollectionConfig,
            boolean matchOnId, FieldSpecList matchFields, CompareMode compareMode,
            FieldSpecList comparisonFields,
            FieldSpecList ignoredFields, int batchSize, boolean numbersEqual, boolean compareFloatsWithTolerance,
            double floatComparisonTolerance) {
        this(sourceCollectionConfig, targetCollectionConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields);
        this.batchSize = batchSize;
        this.numbersEqual = numbersEqual;
        this.compareFloatsWithTolerance = compareFloatsWithTolerance;
        this.floatComparisonTolerance = floatComparisonTolerance;
    }

    /**
     * Builds through the eleven-argument constructor and then sets treatNullAsMissing, the only
     * setting that one leaves at its default.
     */
    public ComparisonConfig(CollectionConfig sourceCollectionConfig, CollectionConfig targetCollectionConfig,
            boolean matchOnId, FieldSpecList matchFields, CompareMode compareMode,
            FieldSpecList comparisonFields,
            FieldSpecList ignoredFields, int batchSize, boolean numbersEqual, boolean compareFloatsWithTolerance,
            double floatComparisonTolerance, boolean treatNullAsMissing) {
        this(sourceCollectionConfig, targetCollectionConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields,
                batchSize, numbersEqual, compareFloatsWithTolerance, floatComparisonTolerance);
        this.treatNullAsMissing = treatNullAsMissing;
    }

    /**
     * Round-trips this config through toMap() and fromMapV2(), so the copy holds exactly what
     * those two methods write and read, with its lists rebuilt from the map form. A new setting
     * must be added to both methods or copies will drop it.
     */
    public ComparisonConfig copy() {
        return fromMapV2(this.toMap());
    }

    /**
     * Reads the older map layout. Only the three required keys must be present, and the UUIDs are
     * passed on to CollectionConfig.fromMap for the source and target. matchOnId, compareMode and
     * treatNullAsMissing are read for every version.
     */
    public static ComparisonConfig fromMap(Map map, UUID sourceCollectionUuid, UUID targetCollectionUuid) throws IllegalStateException {
        Set<String> requiredKeys = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig");

        Set<String> missingFields = MapUtils.missingKeys(requiredKeys, map);
        if (!missingFields.isEmpty())
            throw new IllegalStateException("Comparison config has missing fields: " + missingFields);

        // VERSION must be stored as an Integer, since the cast unboxes it.
        int version = (int) map.get("VERSION");
        FieldSpecList matchFields = null;
        FieldSpecList comparisonFields = null;
        FieldSpecList ignoredFields = null;
        String batchSizeStr = null;
        String numbersEqualStr = null;
        String compareFloatsWithToleranceStr = null;
        String floatComparisonToleranceStr = null;
        // Starts true, as in the constructors, and changes only if the map holds a non-null value
        // for treatNullAsMissing.
        boolean treatNullAsMissing = true;

        if (version == 1) {
            List list;

            // Whatever fromMapList returns here, a null list is replaced with a default further
            // down.
            list = (List) map.get("matchFields");
            matchFields = FieldSpecList.fromMapList(list);

            list = (List) map.get("comparisonFields");
            comparisonFields = FieldSpecList.fromMapList(list);

            list = (List) map.get("ignoredFields");
            ignoredFields = FieldSpecList.fromMapList(list);

            // Version 1 keeps these four settings as strings, which are parsed below; a value of
            // another type fails the cast.
            batchSizeStr = (String) map.get("batchSize");
            numbersEqualStr = (String) map.get("numbersEqual");
            compareFloatsWithToleranceStr = (String) map.get("compareFloatsWithTolerance");
            floatComparisonToleranceStr = (String) map.get("floatComparisonTolerance");
        }

        // The default is a fresh copy of ID_MATCH_FIELDS, so later edits to this config's match fields never
        // reach the shared static list.
        if (matchFields == null)
            matchFields = new FieldSpecList(ID_MATCH_FIELDS);

        // Lists absent from the map become empty lists.
        if (comparisonFields == null)
            comparisonFields = new FieldSpecList();

        if (ignoredFields == null)
            ignoredFields = new FieldSpecList();

        int batchSize;

        // A missing or unparsable batch size falls back to DEFAULT_BATCH_SIZE. For example, "abc" gives 1000.
        if (batchSizeStr == null) {
            batchSize = DEFAULT_BATCH_SIZE;
        } else {
            try {
                // For example "250" gives 250, while an out-of-range "3000000000" also throws
                // NumberFormatException and gives 1000.
                batchSize = Integer.parseInt(batchSizeStr);
            } catch (NumberFormatException e) {
                batchSize = DEFAULT_BATCH_SIZE;
            }
        }

        boolean numbersEqualBool;

        // Only the exact string "true" turns the setting on; "TRUE", "yes" or a missing key leave
        // it false.
        if (numbersEqualStr == null) {
            numbersEqualBool = false;
        } else {
            numbersEqualBool = numbersEqualStr.equals("true");
        }

        boolean compareFloatsWithToleranceBool;

        if (compareFloatsWithToleranceStr == null) {
            compareFloatsWithToleranceBool = false;
        } else {
            compareFloatsWithToleranceBool = compareFloatsWithToleranceStr.equals("true");
        }

        double floatComparisonTolerance;

        // A missing or unparsable tolerance becomes DEFAULT_FLOAT_TOLERANCE (0.000001), unlike the
        // seven-argument constructor, which leaves it at 0.0.
        if (floatComparisonToleranceStr == null) {
            floatComparisonTolerance = DEFAULT_FLOAT_TOLERANCE;
        } else {
            try {
                floatComparisonTolerance = Double.parseDouble(floatComparisonToleranceStr);
            } catch (NumberFormatException e) {
                floatComparisonTolerance = DEFAULT_FLOAT_TOLERANCE;
            }
        }

        // The value must be a Boolean, as toMap() writes it, not the string form used for
        // numbersEqual.
        if(map.get("treatNullAsMissing") != null) {
            treatNullAsMissing = (Boolean) map.get("treatNullAsMissing");
        }

        // matchOnId defaults to true when the key is absent, so a map without it matches on _id.
        // The twelve-argument constructor is used so every setting read above is applied.
        return new ComparisonConfig(
                CollectionConfig.fromMap( (Map) map.get("sourceCollectionConfig"), sourceCollectionUuid),
                CollectionConfig.fromMap( (Map) map.get("targetCollectionConfig"), targetCollectionUuid),
                (map.containsKey("matchOnId") ? (boolean) map.get("matchOnId") : true),
                matchFields,
                CompareMode.fromString((String) map.get("compareMode")),
                comparisonFields,
                ignoredFields,
                batchSize,
                numbersEqualBool,
                compareFloatsWithToleranceBool,
                floatComparisonTolerance,
                treatNullAsMissing
        );
    }

    /**
     * This reads maps written by toMap(). Every key in requiredKeys must be present, or an
     * IllegalStateException lists the missing ones.
     */
    public static ComparisonConfig fromMapV2(Map map) throws IllegalStateException {
        // All thirteen keys are required, but VERSION is checked only for presence, not for its
        // value.
        Set<String> requiredKeys = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig", "matchOnId", "matchFields",
                "compareMode", "comparisonFields", "ignoredFields", "batchSize", "numbersEqual", "compareFloatsWithTolerance", "floatComparisonTolerance", "treatNullAsMissing");

        Set<String> missingFields = MapUtils.missingKeys(requiredKeys, map);
        if (!missingFields.isEmpty())
            throw new IllegalStateException("Comparison config has missing fields: " + missingFields);

        List list;

        list = (List) map.get("matchFields");
        FieldSpecList matchFields = FieldSpecList.fromMapList(list);

        list = (List) map.get("comparisonFields");
        FieldSpecList comparisonFields = FieldSpecList.fromMapList(list);

        list = (List) map.get("ignoredFields");
        FieldSpecList ignoredFields = FieldSpecList.fromMapList(list);

        String batchSizeStr = (String) map.get("batchSize");
        // numbersEqual and compareFloatsWithTolerance are compared with the string "true",
        // matching how toMap() writes them, so only that exact string turns them on.
        boolean numbersEqualBool = map.get("numbersEqual").equals("true");
        boolean compareFloatsWithToleranceBool = map.get("compareFloatsWithTolerance").equals("true");
        String floatComparisonToleranceStr = (String) map.get("floatComparisonTolerance");
        // matchOnId and treatNullAsMissing are stored as Booleans and are cast back directly.
        boolean treatNullAsMissing = (boolean) map.get("treatNullAsMissing");

        int batchSize;

        // An unparsable batch size falls back to DEFAULT_BATCH_SIZE (1000) rather than failing the load.
        try {
            // Overflowing input such as "3000000000" also lands in the catch, since parseInt
            // throws NumberFormatException for it.
            batchSize = Integer.parseInt(batchSizeStr);
        } catch (NumberFormatException e) {
            batchSize = DEFAULT_BATCH_SIZE;
        }

        double floatComparisonTolerance;

        try {
            // For example, toMap() writes the default tolerance as "1.0E-6", which parses back to
            // 0.000001; an unparsable string becomes DEFAULT_FLOAT_TOLERANCE.
            floatComparisonTolerance = Double.parseDouble(floatComparisonToleranceStr);
        } catch (NumberFormatException e) {
            floatComparisonTolerance = DEFAULT_FLOAT_TOLERANCE;
        }

        return new ComparisonConfig(
                CollectionConfig.fromMapV2( (Map) map.get("sourceCollectionConfig")),
                CollectionConfig.fromMapV2( (Map) map.get("targetCollectionConfig")),
                (boolean) map.get("matchOnId"),
                matchFields,
                CompareMode.fromString((String) map.get("compareMode")),
                comparisonFields,
                ignoredFields,
                batchSize,
                numbersEqualBool,
                compareFloatsWithToleranceBool,
                floatComparisonTolerance,
                treatNullAsMissing
        );
    }

    /**
     * Builds a LinkedHashMap, so keys come out in the order written. The batch size, tolerance and
     * two of the flags are written as strings, while matchOnId and treatNullAsMissing stay
     * Booleans and the lists go through toMapList(); fromMapV2() expects exactly these types.
     */
    public Map toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // The version is always FORMAT_VERSION (2). fromMap() reads settings only for version 1, so these maps
        // have to be loaded with fromMapV2().
        map.put("VERSION", FORMAT_VERSION);
        // The source and target configs and compareMode are dereferenced, so a null in any of them
        // throws NullPointerException; the constructors do not reject null for them.
        map.put("sourceCollectionConfig", sourceConfig.toMap());
        map.put("targetCollectionConfig", targetConfig.toMap());

        map.put("matchOnId", matchOnId);
        map.put("matchFields", matchFieldSpecs.toMapList());

        map.put("compareMode", compareMode.toString());
        map.put("comparisonFields", comparisonFieldSpecs.toMapList());
        map.put("ignoredFields", ignoredFieldSpecs.toMapList());

        // batchSize + "" gives for example "1000", and a tolerance of 0.000001 is written as
        // "1.0E-6", as Double.toString prints it.
        map.put("batchSize", batchSize + "");
        map.put("numbersEqual", numbersEqual ? "true" : "false");
        map.put("compareFloatsWithTolerance", compareFloatsWithTolerance ? "true" : "false");
        map.put("floatComparisonTolerance", floatComparisonTolerance + "");

        map.put("treatNullAsMissing", treatNullAsMissing);

        return map;
    }

    public CollectionConfig getSourceConfig() {
        return sourceConfig;
    }

    public CollectionConfig getTargetConfig() {
        return targetConfig;
    }

    public boolean isMatchOnId() {
        return matchOnId;
    }

    public void setMatchOnId(boolean b) {
        matchOnId = b;
    }

    /**
     * When matching on _id this returns the shared static ID_MATCH_FIELDS instead of matchFieldSpecs, so callers must not
     * modify the result. The stored match fields are kept for when matching on _id is turned off.
     */
    public FieldSpecList getEffectiveMatchFields() {
        if (matchOnId)
            return ID_MATCH_FIELDS;

        return matchFieldSpecs;
    }

    /**
     * Returns the stored list even while matching on _id; getEffectiveMatchFields() gives the
     * fields actually in force.
     */
    public FieldSpecList getMatchFields() {
        return matchFieldSpecs;
    }

    /**
     * Joins the effective match fields, each passed through FIELD_NAME_ESCAPER, with ", " between
     * them, and the first flag keeps a separator off the front. With matchOnId set, the text is
     * the escaped form of "_id"; an empty list gives "".
     */
    public String getMatchFieldsText() {
        StringBuilder sb = new StringBuilder();

        boolean first = true;

        for (FieldSpec fieldSpec : getEffectiveMatchFields()) {
            if (! first)
                sb.append(", ");

            sb.append(StringEscapers.FIELD_NAME_ESCAPER.escape(fieldSpec.fieldName));
            first = false;
        }

        return sb.toString();
    }

    /**
     * Copies the elements into the existing final list instead of replacing it, so references from
     * getMatchFields() see the new contents and the argument itself is not kept.
     */
    public void setMatchFields(FieldSpecList fieldSpecs) {
        matchFieldSpecs.clear();

        for (FieldSpec fieldSpec : fieldSpecs)
            matchFieldSpecs.addField(fieldSpec);
    }

    public CompareMode getCompareMode() {
        return compareMode;
    }

    public void setCompareMode(CompareMode compareMode) {
        this.compareMode = compareMode;
    }

    public FieldSpecList getComparisonFields() {
        return comparisonFieldSpecs;
    }

    /**
     * ALL_FIELDS gives the fixed text "All Fields". SPECIFIC_FIELDS lists the comparison fields,
     * and every other mode, null included, lists the ignored fields after "All fields, except: ".
     * Each name is escaped and marked " (any)" when its match type is ANY_OCCURRENCE; for example,
     * specific fields a (absolute path) and b (any) give "a, b (any)" when neither name needs
     * escaping.
     */
    public String getComparisonFieldsText() {
        if (getCompareMode() == CompareMode.ALL_FIELDS) {
            return "All Fields";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;

        if (compareMode == CompareMode.SPECIFIC_FIELDS) {
            for (FieldSpec fieldSpec : comparisonFieldSpecs) {
                if (! first)
                    sb.append(", ");

                sb.append(StringEscapers.FIELD_NAME_ESCAPER.escape(fieldSpec.fieldName));

                if (fieldSpec.matchType == MatchType.ANY_OCCURRENCE) {
                    sb.append(" (any)");
                }

                first = false;
            }
        } else {
            // With no ignored fields the text ends right after "except: ".
            sb.append("All fields, except: ");

            for (FieldSpec fieldSpec : ignoredFieldSpecs) {
                if (! first)
                    sb.append(", ");

                sb.append(StringEscapers.FIELD_NAME_ESCAPER.escape(fieldSpec.fieldName));

                if (fieldSpec.matchType == MatchType.ANY_OCCURRENCE) {
                    sb.append(" (any)");
                }

                first = false;
            }
        }

        return sb.toString();
    }

    /**
     * Like setMatchFields, this refills the existing list rather than replacing it.
     */
    public void setComparisonFields(FieldSpecList fieldSpecs) {
        comparisonFieldSpecs.clear();

        for (FieldSpec fieldSpec : fieldSpecs)
            comparisonFieldSpecs.addField(fieldSpec);
    }

    public FieldSpecList getIgnoredFields() {
        return ignoredFieldSpecs;
    }

    /**
     * Like setMatchFields, this refills the existing list rather than replacing it.
     */
    public void setIgnoredFields(FieldSpecList fieldSpecs) {
        ignoredFieldSpecs.clear();

        for (FieldSpec fieldSpec : fieldSpecs)
            ignoredFieldSpecs.addField(fieldSpec);
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * No range check is made, so any int, zero or negative included, is stored.
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public boolean isNumbersEqual() {
        return numbersEqual;
    }

    public void setNumbersEqual(boolean numbersEqual) {
        this.numbersEqual = numbersEqual;
    }

    public boolean isCompareFloatsWithTolerance() {
        return compareFloatsWithTolerance;
    }

    public void setCompareFloatsWithTolerance(boolean compareFloatsWithTolerance) {
        this.compareFloatsWithTolerance = compareFloatsWithTolerance;
    }

    public double getFloatComparisonTolerance() {
        return floatComparisonTolerance;
    }

    public void setFloatComparisonTolerance(double floatComparisonTolerance) {
        this.floatComparisonTolerance = floatComparisonTolerance;
    }

    public void setTreatNullAsMissing(boolean treatNullAsMissing) {
        this.treatNullAsMissing = treatNullAsMissing;
    }

    public boolean isTreatNullAsMissing() {
        return treatNullAsMissing;
    }

    /**
     * Returns true for every config; nothing is checked.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Two configs are equal when the source and target configs, the compare mode, the three field
     * lists element by element in order, the batch size and numbersEqual agree. matchOnId, the
     * float settings and treatNullAsMissing are not compared, so configs that differ only in those
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparisonConfig that = (ComparisonConfig) o;

        if (! Objects.equals(sourceConfig, that.sourceConfig))
            return false;

        if (! Objects.equals(targetConfig, that.targetConfig))
            return false;

        if (compareMode != that.compareMode)
            return false;

        // The list fields are never null after construction, so for configs built by these
        // constructors only the non-null branches run.
        if (matchFieldSpecs == null) {
            return that.matchFieldSpecs == null;
        } else {
            if (that.matchFieldSpecs == null)
                return false;

            if (matchFieldSpecs.size() != that.matchFieldSpecs.size())
                return false;

            // FieldSpec.equals compares field name and match type, and the lists are compared by
            // position, so [a, b] and [b, a] are not equal.
            for (int i = 0; i < matchFieldSpecs.size(); i++) {
                if (! matchFieldSpecs.getField(i).equals(that.matchFieldSpecs.getField(i)))
                    return false;
            }
        }

        if (comparisonFieldSpecs == null) {
            return that.comparisonFieldSpecs == null;
        } else {
            if (that.comparisonFieldSpecs == null)
                return false;

            if (comparisonFieldSpecs.size() != that.comparisonFieldSpecs.size())
                return false;

            for (int i = 0; i < comparisonFieldSpecs.size(); i++) {
                if (! comparisonFieldSpecs.getField(i).equals(that.comparisonFieldSpecs.getField(i)))
                    return false;
            }
        }

        if (ignoredFieldSpecs == null) {
            return that.ignoredFieldSpecs == null;
        } else {
            if (that.ignoredFieldSpecs == null)
                return false;

            if (ignoredFieldSpecs.size() != that.ignoredFieldSpecs.size())
                return false;

            for (int i = 0; i < ignoredFieldSpecs.size(); i++) {
                if (! ignoredFieldSpecs.getField(i).equals(that.ignoredFieldSpecs.getField(i)))
                    return false;
            }
        }

        if (batchSize != that.batchSize)
            return false;

        if (numbersEqual != that.numbersEqual)
            return false;

        return true;
    }

    /**
     * Folds the same settings that equals() compares, multiplying by 31 at each step, so equal
     * configs get equal hashes. Each list element adds one step, so changing the order changes the
     * hash.
     */
    @Override
    public int hashCode() {
        int hash = sourceConfig != null ? sourceConfig.hashCode() : 0;
        hash = 31 * hash + (targetConfig != null ? targetConfig.hashCode() : 0);
        hash = 31 * hash + (compareMode != null ? compareMode.hashCode() : 0);

        for (FieldSpec fieldSpec : matchFieldSpecs)
            hash = 31 * hash + (fieldSpec != null ? fieldSpec.hashCode() : 0);

        for (FieldSpec fieldSpec : comparisonFieldSpecs)
            hash = 31 * hash + (fieldSpec != null ? fieldSpec.hashCode() : 0);

        for (FieldSpec fieldSpec : ignoredFieldSpecs)
            hash = 31 * hash + (fieldSpec != null ? fieldSpec.hashCode() : 0);

        hash = 31 * hash + batchSize;
        hash = 31 * hash + (numbersEqual ? 1 : 0);

        return hash;
    }

    /**
     * Shows only the two collection configs, under the label "ComparisonConfigData".
     */
    @Override
    public String toString() {
        return "ComparisonConfigData{" +
                "sourceCollectionConfig=" + sourceConfig +
                ", targetCollectionConfig=" + targetConfig +
                '}';
    }

    // maps each field to its short XML alias
    public static void registerConverters(XStream xStream) {
        // Each getDeclaredField(...).getName() returns the name it was given, so the call only
        // makes a renamed field fail with NoSuchFieldException. The catch logs it, and every alias
        // after the failing one is skipped.
        try {
            // FORMAT_VERSION through DEFAULT_FLOAT_TOLERANCE are static, and XStream does not serialize static fields.
            xStream.aliasField("dM", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("FORMAT_VERSION").getName());
            xStream.aliasField("dN", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("ID_MATCH_FIELDS").getName());
            xStream.aliasField("dO", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("DEFAULT_BATCH_SIZE").getName());
            xStream.aliasField("dP", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("DEFAULT_FLOAT_TOLERANCE").getName());
            xStream.aliasField("dQ", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("sourceConfig").getName());
            xStream.aliasField("dR", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("targetConfig").getName());
            xStream.aliasField("dS", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("matchOnId").getName());
            xStream.aliasField("dT", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("matchFieldSpecs").getName());
            xStream.aliasField("dU", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("compareMode").getName());
            xStream.aliasField("dV", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("comparisonFieldSpecs").getName());
            xStream.aliasField("dW", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("ignoredFieldSpecs").getName());
            xStream.aliasField("dX", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("batchSize").getName());
            xStream.aliasField("dY", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("numbersEqual").getName());
            xStream.aliasField("dZ", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("compareFloatsWithTolerance").getName());
            xStream.aliasField("ea", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("floatComparisonTolerance").getName());
            xStream.aliasField("eb", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("treatNullAsMissing").getName());
        } catch (NoSuchFieldException e) {
            Logger.error(e, "Field not found");
        }
    }

}
