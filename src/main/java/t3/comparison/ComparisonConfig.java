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
    private static final int jO = 2;

    // match fields used when matching on _id
    public static final FieldSpecList jP;

    static {
        jP = new FieldSpecList();
        jP.addField( new FieldSpec("_id", MatchType.N_A) );
    }

    // default batch size
    public static final int jQ = 1000;
    // default float comparison tolerance
    public static final double jR = 0.000001;

    // source collection
    private final CollectionConfig jS;
    // target collection
    private final CollectionConfig jT;
    // match documents on _id
    private boolean jU;
    // match fields
    private final FieldSpecList jV;
    // compare mode
    private CompareMode jW;
    // comparison fields
    private final FieldSpecList jX;
    // ignored fields
    private final FieldSpecList jY;
    // batch size
    private int jZ;
    // numbers equal
    private boolean ka;
    // compare floats with tolerance
    private boolean kb;
    // float comparison tolerance
    private double kc;
    // treat null as missing
    private boolean kd;

    /**
     * The batch size starts at jQ (1000) and null-as-missing starts on. Numeric equality and float
     * tolerance start off, with the tolerance at 0.0 rather than jR. A null list becomes an empty
     * one, so the list fields are never null.
     */
    public ComparisonConfig(CollectionConfig sourceCollectionConfig, CollectionConfig targetCollectionConfig,
            boolean matchOnId, FieldSpecList matchFields, CompareMode compareMode,
            FieldSpecList comparisonFields,
            FieldSpecList ignoredFields) {
        this.jS = sourceCollectionConfig;
        this.jT = targetCollectionConfig;
        this.jU = matchOnId;
        // The setters clear and refill these final lists in place, so a list passed in here is
        // shared with the caller.
        this.jV = (matchFields == null) ? new FieldSpecList() : matchFields;
        this.jW = compareMode;
        this.jX = (comparisonFields == null) ? new FieldSpecList() : comparisonFields;
        this.jY = (ignoredFields == null) ? new FieldSpecList() : ignoredFields;
        this.jZ = jQ;
        this.ka = false;
        this.kd = true;
    }

    public ComparisonConfig(CollectionConfig sourceCollectionConfig, CollectionConfig targetCollectionConfig,
            boolean matchOnId, FieldSpecList matchFields, CompareMode compareMode,
            FieldSpecList comparisonFields,
            FieldSpecList ignoredFields, int batchSize, boolean numbersEqual, boolean compareFloatsWithTolerance,
            double floatComparisonTolerance) {
        this(sourceCollectionConfig, targetCollectionConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields);
        this.jZ = batchSize;
        this.ka = numbersEqual;
        this.kb = compareFloatsWithTolerance;
        this.kc = floatComparisonTolerance;
    }

    public ComparisonConfig(CollectionConfig sourceCollectionConfig, CollectionConfig targetCollectionConfig,
            boolean matchOnId, FieldSpecList matchFields, CompareMode compareMode,
            FieldSpecList comparisonFields,
            FieldSpecList ignoredFields, int batchSize, boolean numbersEqual, boolean compareFloatsWithTolerance,
            double floatComparisonTolerance, boolean treatNullAsMissing) {
        // The tolerance flag and its value are passed through unchanged, and nothing checks that
        // the tolerance is positive.
        this(sourceCollectionConfig, targetCollectionConfig, matchOnId, matchFields, compareMode, comparisonFields, ignoredFields,
                batchSize, numbersEqual, compareFloatsWithTolerance, floatComparisonTolerance);
        this.kd = treatNullAsMissing;
    }

    /**
     * The copy goes through toMap() and fromMapV2(), so it shares no field lists with this
     * instance. Any field that toMap() does not write is lost in the copy.
     */
    public ComparisonConfig copy() {
        return fromMapV2(this.toMap());
    }

    /**
     * This reads maps that carry sourceCollectionConfig and targetCollectionConfig by UUID. Field
     * lists and the scalar settings are read only when VERSION is 1. For any other version, every
     * optional setting takes its default.
     */
    public static ComparisonConfig fromMap(Map map, UUID sourceCollectionUuid, UUID targetCollectionUuid) throws IllegalStateException {
        Set<String> s1 = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig");

        Set<String> missingFields = MapUtils.missingKeys(s1, map);
        if (!missingFields.isEmpty())
            throw new IllegalStateException("Comparison config has missing fields: " + missingFields);

        // VERSION must be stored as an Integer, or the unboxing cast throws ClassCastException.
        int versionStr = (int) map.get("VERSION");
        FieldSpecList matchFields = null;
        FieldSpecList comparisonFields = null;
        FieldSpecList ignoredFields = null;
        String batchSizeStr = null;
        String numbersEqualStr = null;
        String compareFloatsWithToleranceStr = null;
        String floatComparisonToleranceStr = null;
        boolean treatNullAsMissing = true;

        if (versionStr == 1) {
            List list;

            list = (List) map.get("matchFields");
            matchFields = FieldSpecList.fromMapList(list);

            list = (List) map.get("comparisonFields");
            comparisonFields = FieldSpecList.fromMapList(list);

            list = (List) map.get("ignoredFields");
            ignoredFields = FieldSpecList.fromMapList(list);

            batchSizeStr = (String) map.get("batchSize");
            numbersEqualStr = (String) map.get("numbersEqual");
            compareFloatsWithToleranceStr = (String) map.get("compareFloatsWithTolerance");
            floatComparisonToleranceStr = (String) map.get("floatComparisonTolerance");
        }

        // The default is a fresh copy of jP, so later edits to this config's match fields never
        // reach the shared static list.
        if (matchFields == null)
            matchFields = new FieldSpecList(jP);

        if (comparisonFields == null)
            comparisonFields = new FieldSpecList();

        if (ignoredFields == null)
            ignoredFields = new FieldSpecList();

        int batchSize;

        // A missing or unparsable batch size falls back to jQ. For example, "abc" gives 1000.
        if (batchSizeStr == null) {
            batchSize = jQ;
        } else {
            try {
                batchSize = Integer.parseInt(batchSizeStr);
            } catch (NumberFormatException e) {
                batchSize = jQ;
            }
        }

        boolean numbersEqualBool;

        if (numbersEqualStr == null) {
            numbersEqualBool = false;
        } else {
            // Only the exact lowercase string "true" turns the flag on, so "TRUE" and "yes" both
            // read as false.
            numbersEqualBool = numbersEqualStr.equals("true");
        }

        boolean compareFloatsWithToleranceBool;

        if (compareFloatsWithToleranceStr == null) {
            compareFloatsWithToleranceBool = false;
        } else {
            compareFloatsWithToleranceBool = compareFloatsWithToleranceStr.equals("true");
        }

        double floatComparisonTolerance;

        if (floatComparisonToleranceStr == null) {
            floatComparisonTolerance = jR;
        } else {
            try {
                floatComparisonTolerance = Double.parseDouble(floatComparisonToleranceStr);
            } catch (NumberFormatException e) {
                floatComparisonTolerance = jR;
            }
        }

        // This key is read for every version and must hold a Boolean if present. When it is
        // absent, the default of true set above stays.
        if(map.get("treatNullAsMissing") != null) {
            treatNullAsMissing = (Boolean) map.get("treatNullAsMissing");
        }

        ComparisonConfig comparisonConfig = new ComparisonConfig(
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

        return comparisonConfig;
    }

    /**
     * This reads maps written by toMap(). Every key in s1 must be present, or an
     * IllegalStateException lists the missing ones.
     */
    public static ComparisonConfig fromMapV2(Map map) throws IllegalStateException {
        Set<String> s1 = Sets.newHashSet("VERSION", "sourceCollectionConfig", "targetCollectionConfig", "matchOnId", "matchFields",
                "compareMode", "comparisonFields", "ignoredFields", "batchSize", "numbersEqual", "compareFloatsWithTolerance", "floatComparisonTolerance", "treatNullAsMissing");

        Set<String> missingFields = MapUtils.missingKeys(s1, map);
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
        // These flags must be the strings "true" or "false", as toMap() writes them. Any other
        // value reads as false.
        boolean numbersEqualBool = map.get("numbersEqual").equals("true");
        boolean compareFloatsWithToleranceBool = map.get("compareFloatsWithTolerance").equals("true");
        String floatComparisonToleranceStr = (String) map.get("floatComparisonTolerance");
        // Unlike the string settings, this one is stored as a Boolean, so the cast fails on the
        // string "true".
        boolean treatNullAsMissing = (boolean) map.get("treatNullAsMissing");

        int batchSize;

        // An unparsable batch size falls back to jQ (1000) rather than failing the load.
        try {
            batchSize = Integer.parseInt(batchSizeStr);
        } catch (NumberFormatException e) {
            batchSize = jQ;
        }

        double floatComparisonTolerance;

        try {
            floatComparisonTolerance = Double.parseDouble(floatComparisonToleranceStr);
        } catch (NumberFormatException e) {
            floatComparisonTolerance = jR;
        }

        ComparisonConfig comparisonConfig = new ComparisonConfig(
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

        return comparisonConfig;
    }

    /**
     * The result is the format fromMapV2() expects. The numbers and two of the flags are written
     * as strings, while matchOnId and treatNullAsMissing stay Booleans. LinkedHashMap keeps keys
     * in the order written.
     */
    public Map toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // The version is always jO (2). fromMap() reads settings only for version 1, so these maps
        // have to be loaded with fromMapV2().
        map.put("VERSION", jO);
        map.put("sourceCollectionConfig", jS.toMap());
        map.put("targetCollectionConfig", jT.toMap());

        map.put("matchOnId", jU);
        map.put("matchFields", jV.toMapList());

        map.put("compareMode", jW.toString());
        map.put("comparisonFields", jX.toMapList());
        map.put("ignoredFields", jY.toMapList());

        map.put("batchSize", jZ + "");
        map.put("numbersEqual", ka ? "true" : "false");
        map.put("compareFloatsWithTolerance", kb ? "true" : "false");
        map.put("floatComparisonTolerance", kc + "");

        map.put("treatNullAsMissing", kd);

        return map;
    }

    public CollectionConfig getSourceConfig() {
        return jS;
    }

    public CollectionConfig getTargetConfig() {
        return jT;
    }

    public boolean isMatchOnId() {
        return jU;
    }

    public void setMatchOnId(boolean b) {
        jU = b;
    }

    /**
     * When matching on _id this returns the shared static jP instead of jV, so callers must not
     * modify the result. The stored match fields are kept for when matching on _id is turned off.
     */
    public FieldSpecList getEffectiveMatchFields() {
        if (jU)
            return jP;

        return jV;
    }

    public FieldSpecList getMatchFields() {
        return jV;
    }

    /**
     * The result is comma-separated escaped names of the effective match fields. With matching on
     * _id it is the escaped form of "_id".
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
     * The stored list is cleared first and then refilled from the argument, so it keeps its
     * identity.
     */
    public void setMatchFields(FieldSpecList fieldSpecs) {
        jV.clear();

        for (FieldSpec fieldSpec : fieldSpecs)
            jV.addField(fieldSpec);
    }

    public CompareMode getCompareMode() {
        return jW;
    }

    public void setCompareMode(CompareMode compareMode) {
        this.jW = compareMode;
    }

    public FieldSpecList getComparisonFields() {
        return jX;
    }

    /**
     * Any mode other than ALL_FIELDS and SPECIFIC_FIELDS lists the ignored fields. For example,
     * specific fields a and b, where b is any-occurrence, give "a, b (any)".
     */
    public String getComparisonFieldsText() {
        if (getCompareMode() == CompareMode.ALL_FIELDS) {
            return "All Fields";
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;

        if (jW == CompareMode.SPECIFIC_FIELDS) {
            for (FieldSpec fieldSpec : jX) {
                if (! first)
                    sb.append(", ");

                sb.append(StringEscapers.FIELD_NAME_ESCAPER.escape(fieldSpec.fieldName));

                if (fieldSpec.ku == MatchType.ANY_OCCURRENCE) {
                    sb.append(" (any)");
                }

                first = false;
            }
        } else {
            sb.append("All fields, except: ");

            for (FieldSpec fieldSpec : jY) {
                if (! first)
                    sb.append(", ");

                sb.append(StringEscapers.FIELD_NAME_ESCAPER.escape(fieldSpec.fieldName));

                if (fieldSpec.ku == MatchType.ANY_OCCURRENCE) {
                    sb.append(" (any)");
                }

                first = false;
            }
        }

        return sb.toString();
    }

    public void setComparisonFields(FieldSpecList fieldSpecs) {
        jX.clear();

        for (FieldSpec fieldSpec : fieldSpecs)
            jX.addField(fieldSpec);
    }

    public FieldSpecList getIgnoredFields() {
        return jY;
    }

    public void setIgnoredFields(FieldSpecList fieldSpecs) {
        jY.clear();

        for (FieldSpec fieldSpec : fieldSpecs)
            jY.addField(fieldSpec);
    }

    public int getBatchSize() {
        return jZ;
    }

    public void setBatchSize(int batchSize) {
        this.jZ = batchSize;
    }

    public boolean isNumbersEqual() {
        return ka;
    }

    public void setNumbersEqual(boolean numbersEqual) {
        this.ka = numbersEqual;
    }

    public boolean isCompareFloatsWithTolerance() {
        return kb;
    }

    public void setCompareFloatsWithTolerance(boolean compareFloatsWithTolerance) {
        this.kb = compareFloatsWithTolerance;
    }

    public double getFloatComparisonTolerance() {
        return kc;
    }

    public void setFloatComparisonTolerance(double floatComparisonTolerance) {
        this.kc = floatComparisonTolerance;
    }

    public void setTreatNullAsMissing(boolean treatNullAsMissing) {
        this.kd = treatNullAsMissing;
    }

    public boolean isTreatNullAsMissing() {
        return kd;
    }

    /**
     * Every configuration is reported valid.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * The equality check covers the source, target, compare mode, the three field lists in order,
     * the batch size and the numeric flag. Configs that differ only in matchOnId, float tolerance
     * or null handling compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComparisonConfig that = (ComparisonConfig) o;

        if (! Objects.equals(jS, that.jS))
            return false;

        if (! Objects.equals(jT, that.jT))
            return false;

        if (jW != that.jW)
            return false;

        // The list fields are never null after construction, so in practice the size and element
        // checks run.
        if (jV == null) {
            return that.jV == null;
        } else {
            if (that.jV == null)
                return false;

            if (jV.size() != that.jV.size())
                return false;

            for (int i = 0; i < jV.size(); i++) {
                if (! jV.getField(i).equals(that.jV.getField(i)))
                    return false;
            }
        }

        if (jX == null) {
            return that.jX == null;
        } else {
            if (that.jX == null)
                return false;

            if (jX.size() != that.jX.size())
                return false;

            for (int i = 0; i < jX.size(); i++) {
                if (! jX.getField(i).equals(that.jX.getField(i)))
                    return false;
            }
        }

        if (jY == null) {
            return that.jY == null;
        } else {
            if (that.jY == null)
                return false;

            if (jY.size() != that.jY.size())
                return false;

            for (int i = 0; i < jY.size(); i++) {
                if (! jY.getField(i).equals(that.jY.getField(i)))
                    return false;
            }
        }

        if (jZ != that.jZ)
            return false;

        if (ka != that.ka)
            return false;

        return true;
    }

    /**
     * This hashes the same fields that equals() compares, in list order, so the two stay
     * consistent. Adding a field to one requires adding it to the other.
     */
    @Override
    public int hashCode() {
        int hash = jS != null ? jS.hashCode() : 0;
        hash = 31 * hash + (jT != null ? jT.hashCode() : 0);
        hash = 31 * hash + (jW != null ? jW.hashCode() : 0);

        for (FieldSpec fieldSpec : jV)
            hash = 31 * hash + (fieldSpec != null ? fieldSpec.hashCode() : 0);

        for (FieldSpec fieldSpec : jX)
            hash = 31 * hash + (fieldSpec != null ? fieldSpec.hashCode() : 0);

        for (FieldSpec fieldSpec : jY)
            hash = 31 * hash + (fieldSpec != null ? fieldSpec.hashCode() : 0);

        hash = 31 * hash + jZ;
        hash = 31 * hash + (ka ? 1 : 0);

        return hash;
    }

    @Override
    public String toString() {
        return "ComparisonConfigData{" +
                "sourceCollectionConfig=" + jS +
                ", targetCollectionConfig=" + jT +
                '}';
    }

    // maps each field to its short XML alias
    public static void registerConverters(XStream xStream) {
        // Each alias looks up its field by its declared name. Renaming a field makes
        // getDeclaredField throw, and the aliases after it are then never registered, since the
        // error is only logged.
        try {
            // jO through jR are static, and XStream does not serialize static fields.
            xStream.aliasField("dM", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jO").getName());
            xStream.aliasField("dN", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jP").getName());
            xStream.aliasField("dO", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jQ").getName());
            xStream.aliasField("dP", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jR").getName());
            xStream.aliasField("dQ", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jS").getName());
            xStream.aliasField("dR", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jT").getName());
            xStream.aliasField("dS", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jU").getName());
            xStream.aliasField("dT", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jV").getName());
            xStream.aliasField("dU", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jW").getName());
            xStream.aliasField("dV", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jX").getName());
            xStream.aliasField("dW", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jY").getName());
            xStream.aliasField("dX", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("jZ").getName());
            xStream.aliasField("dY", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("ka").getName());
            xStream.aliasField("dZ", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("kb").getName());
            xStream.aliasField("ea", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("kc").getName());
            xStream.aliasField("eb", ComparisonConfig.class, ComparisonConfig.class.getDeclaredField("kd").getName());
        } catch (NoSuchFieldException e) {
            Logger.error(e, "Field not found");
        }
    }

}
