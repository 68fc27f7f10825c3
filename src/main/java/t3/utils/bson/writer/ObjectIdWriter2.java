/*
 * Writes an ObjectId as ObjectId("…") holding the id's hex text from toString. The cast requires
 * an ObjectId argument.
 */
package t3.utils.bson.writer;

import org.bson.types.ObjectId;

import t3.utils.EncodeOptions;

public class ObjectIdWriter2 extends AbstractWriter {

    @Override
    public void write(Object obj, StringBuilder buffer, EncodeOptions options) {
        ObjectId oid = (ObjectId) obj;

        append(buffer, "ObjectId(\"");
        append(buffer, oid.toString());
        append(buffer, "\")");
    }

}
