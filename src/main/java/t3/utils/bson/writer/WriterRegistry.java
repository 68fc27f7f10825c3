package t3.utils.bson.writer;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import t3.utils.EncodeOptions;
import t3.utils.bson.codec.config.CodecConfig;

/**
 * Registry of writers necessary to employ a sequence of strategies for writing
 * values into a string. It is needed because each value recursively needs to
 * find a writer to perform the casting.
 *
 */
public class WriterRegistry extends AbstractWriter {

    /**
     * The null key maps to the null writer; superclass and interface hits are cached here too.
     */
    private Map<Class, ValueWriter> writersByClass;

    public WriterRegistry() {
        writersByClass = new HashMap<>(10);
        writersByClass.put(null, new NullWriter(this));
    }

    /**
     * The null writer, stored outside register, shares the registry's state too.
     */
    @Override
    public void setState(final CodecConfig state) {
        super.setState(state);
        writersByClass.get(null).setState(state);
    }

    /**
     * Registers a given class with a specified value writer to use when this
     * class is encountered.
     *
     * @param clazz
     *            the {@code Class} to register a value writer for
     * @param writer
     *            the {@code ValueWriter} to use for a particular {@code Class}
     */
    public void register(final Class clazz, final ValueWriter writer) {
        // The registry's state is handed to each writer so the whole tree shares one set of
        // counters.
        writer.setState(getState());
        writersByClass.put(clazz, writer);
    }

    @Override
    public void write(final Object value, final StringBuilder builder, final EncodeOptions options) {
        final ValueWriter writer = findWriter(value);
        if (writer == null) {
            // A value with no writer is written as a quoted placeholder naming its class instead
            // of failing.
            append(builder, "\"(cannot serialize type " + value.getClass() + ")\"");
            return;
        }
        writer.write(value, builder, options);

    }

    private ValueWriter findWriter(final Object o) {
        // A null value reaches the null key on the first lookup and returns before any superclass
        // step.
        Class currentClass = o != null ? o.getClass() : null;
        do {
            final ValueWriter writer = writersByClass.get(currentClass);
            if (writer != null) {
                // A superclass hit is re-stored under that superclass, not under the value's own
                // class.
                if (o != null && currentClass != o.getClass()) {
                    writersByClass.put(currentClass, writer);
                }
                return writer;
            }
            // The walk stops before Object, so a writer registered for Object is never found here.
            currentClass = currentClass.getSuperclass();
        } while (currentClass != Object.class);

        for (Entry<Class, ValueWriter> entry : writersByClass.entrySet()) {
            final Class clz = entry.getKey();
            if (clz != null) {
                if (clz.isInterface() && clz.isInstance(o)) {
                    final ValueWriter writer = entry.getValue();
                    // currentClass is Object here, so an interface match is cached under Object.
                    writersByClass.put(currentClass, writer);
                    return writer;
                }
            }
        }
        return null;
    }
}
