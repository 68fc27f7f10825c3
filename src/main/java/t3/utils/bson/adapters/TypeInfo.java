package t3.utils.bson.adapters;

/**
 * Describes how a container type is walked: it adapts a value of the type to the sequence of its items.
 */
public interface TypeInfo {

    /**
     * The container must be of the class the info was looked up for, or the cast in the info
     * fails.
     */
    SequenceValue adapt(Object container);
}
