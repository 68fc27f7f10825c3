/*
 * Normalises two reference types into a collection name, an optional database name and an id, then
 * writes generated Java that builds the matching Document. Any other value is logged and writes
 * nothing.
 */
package t3.utils.mongo.codegen;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.pmw.tinylog.Logger;

import t3.utils.EncodeOptions;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.SerializingWriter;

/**
 * Emits a DBRef or BsonDbPointer as a Document holding $ref, $id and $db fields.
 */
class DbRefWriter extends SerializingWriter {
	
	public DbRefWriter(JavaValueFormatter generator, ValueWriter valueWriter) {
		super(generator, valueWriter);
		this.generator = generator;
	}

	@Override
	public void write(Object value, StringBuilder builder, EncodeOptions options) {

		String collName = null;
		String dbName = null;
		Object id = null;
		
		if (value instanceof DBRef) {
			DBRef dbRef = (DBRef)value;
			collName = dbRef.getCollectionName();
			id = dbRef.getId();
			dbName = dbRef.getDatabaseName();
		} else if (value instanceof BsonDbPointer) {
			BsonDbPointer bsonDbPointer = (BsonDbPointer)value;
			String fqns = bsonDbPointer.getNamespace();
			// The namespace splits at its first dot only: "shop.orders.archive" gives database
			// shop and collection orders.archive, and without a dot dbName stays null.
			if (fqns.contains(".")) {
				dbName = fqns.substring(0, fqns.indexOf('.'));
				collName = fqns.substring(fqns.indexOf('.') + 1);
			} else {
				collName = fqns;
			}
			id = bsonDbPointer.getId();
		} else {
			Logger.warn("Invalid DBRef serialization: " + value);
			return;
		}

		this.generator.addImport("org.bson.Document");
		
		openBlock();
		
		this.append(builder, "new Document()");
		
		this.openBlock();
			this.generator.newLine(builder);
			this.append(builder, ".append(\"$ref\", " + this.generator.quoteString(collName) + ")");
			
			this.generator.newLine(builder);
			this.append(builder, ".append(\"$id\", ");
	
			// The id goes through the shared value writer, so whichever writer handles its type
			// renders it before the parenthesis is closed.
			serializeValue(id, builder, options);
			this.append(builder, ")");

			// $db is written only when a database name is known, which a dotless pointer namespace
			// never supplies.
			if (dbName != null) {
				this.generator.newLine(builder);
				this.append(builder, ".append(\"$db\", " + this.generator.quoteString(dbName) + ")");
			}
		this.closeBlock();
		
		closeBlock();
	}

	final JavaValueFormatter generator;
}
