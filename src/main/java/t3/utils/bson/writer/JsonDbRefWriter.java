/*
 * Writes a DBRef or BsonDbPointer as { "$ref" : collection, "$id" : id }, adding "$db" only when a
 * database name is known. Each part is written through the registry with the caller's options.
 */
package t3.utils.bson.writer;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;

class JsonDbRefWriter extends NestedWriter {
	JsonDbRefWriter(ValueWriter registry) {
		super(registry);
	}

	@Override
	public void write(Object value, StringBuilder buf, EncodeOptions options) {
		String collectionName = null;
		String databaseName = null;
		Object id = null;
		if(value instanceof DBRef) {
			DBRef ref = (DBRef) value;
			collectionName = ref.getCollectionName();
			id = ref.getId();
			databaseName = ref.getDatabaseName();
		} else if(value instanceof BsonDbPointer) {
			BsonDbPointer pointer = (BsonDbPointer) value;
			String namespace = pointer.getNamespace();
			// namespace is "database.collection" when a database is given
			if(namespace.contains(".")) {
				databaseName = namespace.substring(0, namespace.indexOf('.'));
				collectionName = namespace.substring(namespace.indexOf('.') + 1);
			} else {
				collectionName = namespace;
			}
			id = pointer.getId();
		} else {
			// Other types only log a warning and leave buf untouched.
			Logger.warn("Invalid DBRef serialization: " + value);
			return;
		}
		
		append(buf, "{ \"$ref\" : ");
		registry.write(collectionName, buf, options);
		append(buf, ", \"$id\" : ");
		registry.write(id, buf, options);
		if(null != databaseName) {
			append(buf, ", \"$db\" : ");
			registry.write(databaseName, buf, options);
		}
		append(buf, " }");
	}

}
