package t3.comparison;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An ordered list of field specs: match fields, comparison fields or ignored fields.
 */
public class FieldSpecList implements Iterable<FieldSpec> {

    private final List<FieldSpec> fieldSpecs = new ArrayList<>();

    public FieldSpecList() {
    }

    /**
     * A copy holding copies of the given specs.
     */
    public FieldSpecList(FieldSpecList fieldSpecs) {
        // Each spec goes through FieldSpec's copy constructor, so the two lists hold distinct spec
        // objects.
        for (FieldSpec fieldSpec : fieldSpecs)
            addField(new FieldSpec(fieldSpec));
    }

    public void addField(FieldSpec fieldSpec) {
        fieldSpecs.add(fieldSpec);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public FieldSpec getField(int index) {
        return fieldSpecs.get(index);
    }

    public int size() {
        return fieldSpecs.size();
    }

    public void clear() {
        fieldSpecs.clear();
    }

    @Override
    public Iterator<FieldSpec> iterator() {
        return fieldSpecs.iterator();
    }

    /**
     * Reads the maps that toMapList() wrote. Specs that FieldSpec.fromMap cannot read are left out.
     *
     * @return the list, or null when the list is null
     */
    public static FieldSpecList fromMapList(List list) {
        // A null list stays null rather than becoming empty, so callers can tell that the list is
        // absent.
        if (list == null)
            return null;

        FieldSpecList fieldSpecList = new FieldSpecList();

        for (Object map : list) {
            // Each element must be a Map. Any other element throws ClassCastException and ends the
            // whole read.
            FieldSpec fieldSpec = FieldSpec.fromMap((Map) map);

            if (fieldSpec != null)
                fieldSpecList.addField(fieldSpec);
        }

        return fieldSpecList;
    }

    public List toMapList() {
        List list = new ArrayList();

        for (FieldSpec fieldSpec : fieldSpecs)
            list.add(fieldSpec.toMap());

        return list;
    }
}
