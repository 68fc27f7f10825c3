package t3.utils.bson;

import t3.utils.bson.writer.WriterFactory;

/**
 * Writes a document id as one-line shell text, e.g. ObjectId("...") or "abc".
 */
public class IdFormatter {

    /**
     * The formatter holds no state, so one instance can be shared.
     */
    public String format(Object id) {
        return WriterFactory.extendedRegistry().serialize(id);
    }
}
