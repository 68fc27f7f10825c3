/*
 * Turns JSON text and parsed documents into the field trees that documents are shown and compared
 * in. parseDocument reads text with the driver's Document.parse. toFieldTree and
 * toComparedDocument hand a map to the recursive toField, which walks nested maps and lists
 * depth-first and types each leaf through typeOf. Each node is created with its parent before its
 * children are added, so each child is built with a link back to the node that holds it.
 */
package t3.utils.bson;

import com.mongodb.DBRef;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bson.BsonDbPointer;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import app.utils.document.ArrayNode;
import app.utils.document.ComparedDocument;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;
import t3.utils.text.QueryParseException;

/**
 * Builds field trees from documents: a map becomes an {@link ArrayNode} (braces), a list an {@link ObjectNode}
 * (brackets) whose elements are named by their index, any other value a {@link DocumentField} of its type.
 */
public final class DocumentParser {

    private DocumentParser() {
    }

    /**
     * Parses JSON text, extended JSON included, into a document.
     */
    public static Document parseDocument(String json) throws QueryParseException {
        try {
            return Document.parse(json);
        } catch (RuntimeException e) {
            // Any runtime failure of the driver's parser becomes a checked QueryParseException
            // that keeps the failure as its cause and repeats the whole input text in its message.
            throw new QueryParseException("Invalid document: " + json, e);
        }
    }

    public static ComparedDocument toComparedDocument(Document document) {
        ComparedDocument compared = new ComparedDocument();
        compared.setDocument(toFieldTree(document));
        return compared;
    }

    /**
     * @return an unnamed embedded-document field holding the document's fields
     */
    public static ArrayNode toFieldTree(Map<String, ?> document) {
        // The cast holds because a Map always takes the first branch of toField; the root gets no
        // parent and an empty name. A null document is not a Map, so it would reach the leaf
        // branch and the cast would throw ClassCastException.
        return (ArrayNode) toField(null, "", document);
    }

    private static DocumentField toField(DocumentField parent, String name, Object value) {
        if (value instanceof Map) {
            ArrayNode node = new ArrayNode(parent, name);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become text through String.valueOf, so a null key is named "null"; children
                // are added in the map's own iteration order.
                node.getChildren().add(toField(node, String.valueOf(entry.getKey()), entry.getValue()));
            }
            return node;
        } else if (value instanceof List) {
            ObjectNode node = new ObjectNode(parent, name);
            int index = 0;
            for (Object element : (List<?>) value) {
                // The post-increment names the elements "0", "1", "2" and so on by position,
                // starting at 0.
                node.getFields().add(toField(node, String.valueOf(index++), element));
            }
            return node;
        }
        // Every value that is neither a map nor a list becomes a leaf, null included, which typeOf
        // maps to NULL.
        return new DocumentField(parent, name, typeOf(value), value);
    }

    private static FieldType typeOf(Object value) {
        if (value == null) {
            return FieldType.NULL;
        } else if (value instanceof ObjectId) {
            return FieldType.OBJECT_ID;
        } else if (value instanceof String) {
            return FieldType.STRING;
        } else if (value instanceof Double || value instanceof Float) {
            return FieldType.NUMBER;
        } else if (value instanceof Integer) {
            return FieldType.NUMBER_INT;
        } else if (value instanceof Long) {
            return FieldType.NUMBER_LONG;
        } else if (value instanceof Decimal128) {
            return FieldType.NUMBER_DECIMAL;
        } else if (value instanceof Boolean) {
            return FieldType.BOOLEAN;
        } else if (value instanceof Date) {
            return FieldType.DATE;
        } else if (value instanceof BsonTimestamp || value instanceof BSONTimestamp) {
            return FieldType.TIMESTAMP;
        } else if (value instanceof CodeWithScope || value instanceof CodeWScope) {
            return FieldType.CODE_WITH_SCOPE;
        } else if (value instanceof Code) {
            return FieldType.CODE;
        } else if (value instanceof Pattern || value instanceof BsonRegularExpression) {
            return FieldType.REGEX;
        } else if (value instanceof Binary || value instanceof byte[]) {
            return FieldType.BINARY;
        } else if (value instanceof Symbol) {
            return FieldType.SYMBOL;
        } else if (value instanceof MinKey) {
            return FieldType.MIN_KEY;
        } else if (value instanceof MaxKey) {
            return FieldType.MAX_KEY;
        } else if (value instanceof BsonUndefined) {
            return FieldType.UNDEFINED;
        } else if (value instanceof DBRef || value instanceof BsonDbPointer) {
            return FieldType.DBREF;
        }
        // Any value type not tested above, such as a java.util.UUID, falls through to UNKNOWN.
        return FieldType.UNKNOWN;
    }
}
