/*
 * Base writer for arrays and documents. It keeps the owning generator and the type adapter that
 * subclasses use, through adaptContainer, to see a container object as a SequenceValue.
 */
package app.utils.codegen;

import t3.utils.bson.adapters.SequenceValue;
import t3.utils.bson.adapters.TypeInfo;
import t3.utils.bson.writer.ValueWriter;

/**
 * A base class for generating containers, such as arrays and documents.
 *
 */
public abstract class ContainerWriter extends SerializingWriter {

    private TypeInfo containerAdapter;

    final BaseCodeGenerator owner;

    public ContainerWriter(BaseCodeGenerator owner, ValueWriter serializer, TypeInfo containerAdapter) {
        super(owner, serializer);
        this.owner = owner;

        // A missing adapter fails here at construction rather than as a null dereference on the
        // first adaptContainer call.
        if (containerAdapter == null) {
            throw new RuntimeException("no container adapter exists for " + getClass());
        }
        this.containerAdapter = containerAdapter;
    }

    protected SequenceValue adaptContainer(Object container) {
        return containerAdapter.adapt(container);
    }

}
