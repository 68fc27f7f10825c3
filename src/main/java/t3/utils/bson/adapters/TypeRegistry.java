package t3.utils.bson.adapters;

import java.util.Collection;
import java.util.Map;

/**
 * Finds the {@link TypeInfo} of a container class.
 */
public final class TypeRegistry {

    private static final TypeInfo COLLECTION = container -> new SequenceValue((Collection<?>) container);
    /**
     * A map yields its Map.Entry objects, not just its values.
     */
    private static final TypeInfo MAP = container -> new SequenceValue(((Map<?, ?>) container).entrySet());

    private TypeRegistry() {
    }

    /**
     * @return the type info of a collection class (its elements) or a map class (its entries), null for any
     *         other class
     */
    public static TypeInfo lookup(Class type) {
        // Collection is tested first, so a class that is both a collection and a map is walked as
        // a collection. A null class throws NullPointerException.
        if (Collection.class.isAssignableFrom(type)) {
            return COLLECTION;
        } else if (Map.class.isAssignableFrom(type)) {
            return MAP;
        }
        return null;
    }
}
