/*
 * Writes a MongoDB reference, given as a DBRef or a BsonDbPointer, as a Python DBRef(...) call and
 * adds the bson.dbref import to the shared formatter. Both inputs are reduced to a collection, an
 * id and an optional database. The id is written by the inherited value serialization, and the
 * formatter's line count then decides whether the later parts start on new lines.
 */
package t3.utils.f.python;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;

class PyDBRefSerializer extends app.utils.codegen.SerializingWriter {
    final PythonSerializer formatter;

    public PyDBRefSerializer(final PythonSerializer formatter, final ValueWriter defaultEncoder) {
        super(formatter, defaultEncoder);
        this.formatter = formatter;
    }
    
    @Override
    public void write(final Object obj, final StringBuilder buffer, final EncodeOptions options) {
        String collection = null;
        String database = null;
        Object id = null;
        if (obj instanceof DBRef) {
            final DBRef dbRef = (DBRef)obj;
            collection = dbRef.getCollectionName();
            id = dbRef.getId();
            database = dbRef.getDatabaseName();
        }
        else {
            // Any other type is logged as a warning and nothing is appended to the buffer.
            if (!(obj instanceof BsonDbPointer)) {
                Logger.warn("Invalid DBRef serialization: " + obj);
                return;
            }
            final BsonDbPointer dbPointer = (BsonDbPointer)obj;
            final String nameSpace = dbPointer.getNamespace();
            // The namespace splits at its first dot: "shop.orders.archive" gives database "shop"
            // and collection "orders.archive". A namespace without a dot is all collection, so no
            // database argument is written.
            if (nameSpace.contains(".")) {
                database = nameSpace.substring(0, nameSpace.indexOf('.'));
                collection = nameSpace.substring(nameSpace.indexOf('.') + 1);
            }
            else {
                collection = nameSpace;
            }
            id = dbPointer.getId();
        }
        this.formatter.addImport("bson.dbref.DBRef");
        this.append(buffer, "DBRef(");
        this.openBlock();
        this.append(buffer, this.formatter.quoteString(collection) + ", ");
        // The line number is taken before the id is written. If the id spills over several lines,
        // the database argument and the closing parenthesis each start a fresh line.
        final int start = this.formatter.getLineNumber();
        // When hasElements reports true for the id, the id starts on its own line after the
        // collection argument.
        if (this.formatter.hasElements(id)) {
            this.formatter.newLine(buffer);
        }
        this.serializeValue(id, buffer, options);
        if (database != null) {
            this.append(buffer, ", ");
            if (this.formatter.getLineNumber() > start) {
                this.formatter.newLine(buffer);
            }
            this.append(buffer, this.formatter.quoteString(database));
        }
        this.closeBlock();
        if (this.formatter.getLineNumber() > start) {
            this.formatter.newLine(buffer);
        }
        this.append(buffer, ")");
    }
}
