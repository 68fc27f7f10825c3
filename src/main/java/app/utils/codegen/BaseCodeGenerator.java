/*
 * Base for code generators that keep their output state in an IndentingWriter. hasElements asks
 * the type adapter registered for the value's class for its size. The import, trailer, newline and
 * line-number calls cast getState() to IndentingWriter, so any other state type throws
 * ClassCastException.
 */
package app.utils.codegen;

import t3.utils.bson.adapters.TypeInfo;
import t3.utils.bson.adapters.TypeRegistry;
import t3.utils.bson.writer.WriterRegistry;

public abstract class BaseCodeGenerator extends WriterRegistry {

    public boolean hasElements(Object element) {
        TypeInfo typeInfo = TypeRegistry.lookup(element.getClass());
        // A class with no registered adapter counts as having no elements.
        return typeInfo != null && typeInfo.adapt(element).getSize() > 0;
    }

    public void addImport(String name) {
        ((IndentingWriter)getState()).addImport(name);
    }

    public void addSecondaryImport(String name) {
        ((IndentingWriter)getState()).addSecondaryImport(name);
    }

    public void addTrailer(String value) {
        ((IndentingWriter)getState()).addTrailer(value);
    }

    public void newLine(StringBuilder buffer) {
        ((IndentingWriter)getState()).newLine(buffer);
    }

    public int getLineNumber() {
        return ((IndentingWriter)getState()).getLineNumber();
    }

}
