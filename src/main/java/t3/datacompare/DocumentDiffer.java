package t3.datacompare;

import java.util.ArrayList;
import java.util.List;

import app.utils.document.ComparedDocument;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import app.utils.document.ResultStatus;
import t3.comparison.CompareMode;
import t3.comparison.ComparisonConfig;
import t3.comparison.FieldSpec;
import t3.comparison.FieldSpecList;
import t3.comparison.MatchType;

/**
 * Compares two document trees field by field, at the same paths. Each field that the compare mode and its field
 * list let take part is marked: DIFFERING on both sides when the values differ, SOURCE_ONLY or TARGET_ONLY where
 * only one side holds it. Both roots get IDENTICAL or DIFFERING.
 */
public class DocumentDiffer {

    private final ComparisonConfig config;
    /**
     * Set by each diff call, so one instance must not diff two pairs at the same time.
     */
    private FieldSpecList fields;

    public DocumentDiffer(ComparisonConfig config) {
        this.config = config;
    }

    /**
     * @param fields the comparison fields for the SPECIFIC_FIELDS mode, the ignored fields for ALL_FIELDS_EXCEPT
     * @return whether the documents are identical
     */
    public boolean diff(ComparedDocument source, ComparedDocument target, FieldSpecList fields) {
        this.fields = fields;
        boolean identical = compare(source, target);
        ResultStatus status = identical ? ResultStatus.IDENTICAL : ResultStatus.DIFFERING;
        source.setResultStatus(status);
        target.setResultStatus(status);
        return identical;
    }

    /**
     * Walks into containers of the same type on both sides, and into a container with fields that one side only
     * holds; anything else is compared as one value.
     */
    private boolean compare(DocumentField source, DocumentField target) {
        // At most one side is null: the roots are both given, and each walked name exists on at
        // least one side.
        DocumentField present = source != null ? source : target;
        // With both sides present, containers of the same type are walked. With one side only, a
        // non-empty container is walked so that each field below is marked; anything else is
        // marked as a whole.
        boolean walk = source != null && target != null
                ? !source.isScalar() && source.getFieldType() == target.getFieldType()
                : !present.getChildren().isEmpty();
        if (walk) {
            List<String> names = new ArrayList<>();
            for (DocumentField field : (List<DocumentField>) present.getChildren())
                names.add(field.getName());
            // Names held only by the target are appended after the source's names.
            if (present == source && target != null) {
                for (DocumentField field : (List<DocumentField>) target.getChildren()) {
                    if (!names.contains(field.getName()))
                        names.add(field.getName());
                }
            }
            boolean identical = true;
            for (String name : names) {
                // &= does not short-circuit, so the walk goes on and every differing field is
                // marked.
                identical &= compare(source == null ? null : source.getChild(name), target == null ? null : target.getChild(name));
            }
            return identical;
        }
        // A field outside the compare mode's set counts as identical and stays unmarked.
        if (!isCompared(present))
            return true;
        if (source == null || target == null) {
            // With treat-null-as-missing on, a null held by one side only counts as equal to the
            // field being absent.
            if (config.isTreatNullAsMissing() && present.getFieldType() == FieldType.NULL)
                return true;
            mark(present, source != null ? ResultStatus.SOURCE_ONLY : ResultStatus.TARGET_ONLY);
            return false;
        }
        if (valuesEqual(source, target))
            return true;
        mark(source, ResultStatus.DIFFERING);
        mark(target, ResultStatus.DIFFERING);
        return false;
    }

    private boolean isCompared(DocumentField field) {
        CompareMode mode = config.getCompareMode();
        if (mode != CompareMode.SPECIFIC_FIELDS && mode != CompareMode.ALL_FIELDS_EXCEPT)
            return true;
        // SPECIFIC_FIELDS compares the matching fields; ALL_FIELDS_EXCEPT compares all the others.
        return matches(field) == (mode == CompareMode.SPECIFIC_FIELDS);
    }

    /**
     * A spec takes in the field at its path and the fields below it; an ANY_OCCURRENCE spec each field of its name
     * and the fields below.
     */
    private boolean matches(DocumentField field) {
        List<String> path = field.getPathList();
        String pathString = String.join(".", path);
        for (FieldSpec fieldSpec : fields) {
            // The prefix test needs the dot: spec "a" takes "a" and "a.b" but not "ab".
            // ANY_OCCURRENCE checks each path segment, so "x" takes "a.x.b".
            if (fieldSpec.matchType == MatchType.ANY_OCCURRENCE ? path.contains(fieldSpec.fieldName)
                    : pathString.equals(fieldSpec.fieldName) || pathString.startsWith(fieldSpec.fieldName + "."))
                return true;
        }
        return false;
    }

    /**
     * Numbers of different types are equal by value when numbers-equal is on; with float tolerance on, numbers of
     * which one is a double are equal within the tolerance.
     */
    private boolean valuesEqual(DocumentField source, DocumentField target) {
        // A container is never equal here, e.g. an array facing an embedded document.
        if (!source.isScalar() || !target.isScalar())
            return false;
        Object a = source.getValue();
        Object b = target.getValue();
        // Numbers of the same class also enter, so the tolerance applies to two doubles.
        if (a instanceof Number && b instanceof Number && (config.isNumbersEqual() || a.getClass() == b.getClass())) {
            double x = ((Number) a).doubleValue();
            double y = ((Number) b).doubleValue();
            if (config.isCompareFloatsWithTolerance() && (a instanceof Double || b instanceof Double))
                return Math.abs(x - y) <= config.getFloatComparisonTolerance();
            // Only numbers of different classes compare by double value, e.g. Integer 1 and Long 1
            // when numbers-equal is on. Numbers of the same class fall through to valueEquals.
            if (a.getClass() != b.getClass())
                return x == y;
        }
        return source.valueEquals(target);
    }

    private static void mark(DocumentField field, ResultStatus status) {
        for (DocumentField descendant : (List<DocumentField>) field.getDescendants())
            descendant.setComparison(status);
    }
}
