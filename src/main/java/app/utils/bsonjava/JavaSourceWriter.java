package app.utils.bsonjava;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.bson.types.MinKey;

import t3.utils.bson.adapters.TypeRegistry;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.mongo.codegen.JavaValueFormatter;

/**
 * Value writer for Java code against the 2.x driver API. Documents become BasicDBObjects; the
 * values this package has no writer for print as the Java expressions of the 3.x writers.
 */
public class JavaSourceWriter extends JavaValueFormatter {

    public JavaSourceWriter(CodecConfig config) {
        super(config);

        // Documents are written as BasicDBObjects, the document type of the 2.x API.
        register(Document.class, new JavaBasicDBObjectWriter(this, this, TypeRegistry.lookup(Document.class)));
        // Both code-with-scope classes share one writer, so they print the same way; the two regex
        // classes do the same below.
        register(CodeWScope.class, new JavaCodeWithScopeWriter(this, this));
        register(CodeWithScope.class, new JavaCodeWithScopeWriter(this, this));
        register(Pattern.class, new JavaRegexWriter(this));
        register(BsonRegularExpression.class, new JavaRegexWriter(this));
        register(BsonTimestamp.class, new JavaTimestampWriter(this));
        register(MinKey.class, new JavaMinKeyWriter(this));
        register(Integer.class, new JavaIntegerWriter(this));
        register(String.class, new JavaStringWriter(this));
        register(Code.class, new JavaCodeWriter(this));
        register(Boolean.class, new JavaBooleanWriter(this));
        register(BsonUndefined.class, new JavaUndefinedWriter(this));
    }

    /**
     * Escapes the text for use inside a Java string literal, without adding the quotes.
     */
    public static String escape(String value) {
        // Applies Java escaping, e.g. a newline becomes \n and a tab becomes \t. No quotes are
        // added, so the result can be placed inside an existing literal.
        return StringEscapeUtils.escapeJava(value);
    }

    /**
     * Produces a Java string literal, e.g. a"b becomes "a\"b".
     */
    public String quote(String value) {
        return "\"" + escape(value) + "\"";
    }

}
