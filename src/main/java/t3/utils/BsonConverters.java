package t3.utils;

import org.bson.BsonDocument;
import org.bson.BsonDocumentReader;
import org.bson.Document;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.DocumentCodec;

import com.mongodb.client.model.Collation;

/**
 * Conversions between the driver's BSON types and the {@link Document} values the writers print.
 */
public final class BsonConverters {

	private BsonConverters() {
	}

	/**
	 * The document form of a BSON document, with Java values (Integer, String, nested Document...).
	 */
	public static Document bsonToDocument(BsonDocument bsonDocument) {
		// A new codec is used per call, with the default decoder context. Nested BSON documents
		// come back as nested Document values.
		return new DocumentCodec().decode(new BsonDocumentReader(bsonDocument), DecoderContext.builder().build());
	}

	/**
	 * The collation as the server reads it: only the set options, with strength as a number and the enum options in
	 * their lower-case names ("upper", "non-ignorable", "punct").
	 */
	public static Document collationToDocument(Collation collation) {
		// Going through the collation's own BSON form means options that were never set do not
		// appear.
		return bsonToDocument(collation.asDocument());
	}
}
