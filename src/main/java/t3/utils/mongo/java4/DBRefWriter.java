/*
 * Generates Java source for a database reference as an `org.bson.Document` with `$ref`, `$id` and
 * optional `$db` fields. Both `DBRef` and the older `BsonDbPointer` are first reduced to a
 * collection, an id and a database name. The id is then written through the shared value
 * serializer, so it can be any type the converter supports.
 */
package t3.utils.mongo.java4;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

class DBRefWriter extends SerializingWriter {

	final JavaValueConverter converter;
	
	public DBRefWriter(JavaValueConverter converter, ValueWriter writer) {
		super(converter, writer);
		this.converter = converter;
	}

	@Override
	public void write(Object value, StringBuilder sw, EncodeOptions opts) {

		String collection;
		Object id;
		// `db` stays null when the source carries no database name, and then no `$db` field is
		// written.
		String db = null;

		if (value instanceof DBRef) {

			DBRef ref = (DBRef) value;

			collection = ref.getCollectionName();
			id = ref.getId();
			
			db = ref.getDatabaseName();

		} else if (value instanceof BsonDbPointer) {

			BsonDbPointer ref = (BsonDbPointer) value;

			String ns = ref.getNamespace();

			// The namespace is split at its first dot. For example, "shop.orders.archive" gives db
			// "shop" and collection "orders.archive", while "orders" alone leaves db null.
			if (ns.contains(".")) {
				db = ns.substring(0, ns.indexOf('.'));
				collection = ns.substring(ns.indexOf('.') + 1);
			} else {
				collection = ns;
			}

			id = ref.getId();

		} else {
			// Any other type is logged and nothing is appended, so the output then has no value at
			// this position.
			Logger.warn("Invalid DBRef serialization: " + value);
			return;
		}

		converter.addImport("org.bson.Document");
		
		// The `openBlock`/`closeBlock` calls are nested and must stay paired, or the indentation
		// of the text that follows goes wrong.
		openBlock();

		append(sw, "new Document()");
		
		openBlock();
		
		converter.newLine(sw);
		append(sw, ".append(\"$ref\", " + converter.quote(collection) + ")");
		converter.newLine(sw);
		append(sw, ".append(\"$id\", ");
		// The id is written through the registered writers, so an `ObjectId` id comes out as `new
		// ObjectId("...")` inside the append call.
		serializeValue(id, sw, opts);
		append(sw, ")");

		if (db != null) {
			converter.newLine(sw);
			append(sw, ".append(\"$db\", " + converter.quote(db) + ")");
		}

		closeBlock();
		
		closeBlock();
		
	}

}
