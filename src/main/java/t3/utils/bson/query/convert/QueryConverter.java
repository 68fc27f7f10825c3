package t3.utils.bson.query.convert;

import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

import t3.utils.bson.DocumentParser;
import t3.utils.text.QueryParseException;

/**
 * Turns a query in the shell's syntax (unquoted keys, single quotes, ObjectId(...), ISODate(...), /regex/) into
 * JSON text. An empty query selects every document.
 */
public class QueryConverter {

    /**
     * @param relaxed true for relaxed JSON, false for canonical extended JSON, which keeps every type (an Int64
     *            stays a $numberLong)
     * @throws QueryParseException when the query cannot be read
     */
    public String convert(String query, boolean relaxed) throws QueryParseException {
        // A null or blank query becomes the empty document, which matches every document, so the
        // parser never gets empty text.
        if (query == null || query.trim().isEmpty()) {
            return "{}";
        }
        // EXTENDED is the canonical mode; relaxed output writes an Int64 as a plain number.
        return DocumentParser.parseDocument(query).toJson(
            JsonWriterSettings.builder().outputMode(relaxed ? JsonMode.RELAXED : JsonMode.EXTENDED).build());
    }
}
