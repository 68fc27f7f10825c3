package t3.utils.bson.adapters;

import java.util.Collection;
import java.util.Iterator;

/**
 * The items of a container value, in order, with their count. A list gives its elements, a map its entries.
 */
public class SequenceValue implements Iterable<Object> {

    private final Collection<?> items;

    public SequenceValue(Collection<?> items) {
        // The collection is wrapped, not copied, so later changes to it show through.
        this.items = items;
    }

    public int getSize() {
        return items.size();
    }

    @Override
    public Iterator<Object> iterator() {
        // The unchecked cast only widens the element type.
        return (Iterator<Object>) items.iterator();
    }
}
