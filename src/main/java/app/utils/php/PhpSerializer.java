/*
 * Sets up the PHP code generator. The constructor maps each supported Java or BSON value type to
 * the writer that renders it, and quoteString turns Java strings into PHP string literals for
 * those writers. Every writer gets this generator so it can add imports and trailers. The
 * container and entry writers also get it as the delegate that renders nested values. Some writer
 * classes serve two types, each type with its own instance.
 */
package app.utils.php;

import com.mongodb.DBRef;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.CodePointTranslator;
import org.apache.commons.lang3.text.translate.JavaUnicodeEscaper;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.bson.BsonDbPointer;
import org.bson.BsonNull;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;

import app.utils.codegen.BaseCodeGenerator;
import t3.utils.bson.adapters.TypeRegistry;
import t3.utils.bson.codec.config.CodecConfig;

/**
 * PHP generator
 */
class PhpSerializer extends BaseCodeGenerator {

    public PhpSerializer(final CodecConfig config) {

        setState(config);

        // Container writers receive this generator twice, as owner and as delegate for element
        // values, plus the TypeRegistry lookup result for their container class.
        register(ArrayList.class, new ArraySerializer(this, this, TypeRegistry.lookup(ArrayList.class)));

        register(Document.class, new IterableSerializer(this, this, TypeRegistry.lookup(Document.class)));

        register(Map.Entry.class, new PhpMapEntrySerializer(this, this));

        // DBRef and BsonDbPointer share one writer class, as do the two code-with-scope classes.
        register(DBRef.class, new DbRefSerializer(this, this));
        register(BsonDbPointer.class, new DbRefSerializer(this, this));

        register(CodeWScope.class, new CodeWScopeSerializer(this, this));
        register(CodeWithScope.class, new CodeWScopeSerializer(this, this));

        register(ObjectId.class, new ObjectIdSerializer(this));
        register(Pattern.class, new PhpRegexSerializer(this));
        register(BsonRegularExpression.class, new PhpRegexSerializer(this));

        register(Date.class, new PhpDateSerializer(this));
        register(BsonTimestamp.class, new TimestampSerializer(this));

        register(Binary.class, new PhpBinarySerializer(this));

        register(MaxKey.class, new PhpMaxKeySerializer(this));
        register(MinKey.class, new PhpMinKeySerializer(this));
        register(Decimal128.class, new PhpDecimal128Serializer(this));

        register(Integer.class, new PhpIntegerSerializer(this));

        register(Long.class, new LongSerializer(this));
        register(String.class, new StringSerializer(this));
        register(Code.class, new CodeSerializer(this));
        register(Double.class, new DoubleSerializer(this));
        register(Boolean.class, new BooleanSerializer(this));

        register(BsonNull.class, new PhpNullSerializer(this));
        // A second NULL writer is registered under a null key next to the one for BsonNull.
        register(null, new PhpNullSerializer(this));
    }

    // Strings with backslashes or control characters need double quotes, the rest single quotes.
    public static String quoteString(final String s) {

        // BACKSLASH_DETECTOR deletes every backslash and escapes each code point below 32 as a
        // Java unicode escape, so its result holds a backslash only when s has a control
        // character. E.g. a, backslash, b yields 'a\\b' in single quotes, while a, newline, b
        // yields "a\nb" in double quotes.
        if (BACKSLASH_DETECTOR.translate(s).contains("\\")) {
            return '"' + DOUBLE_QUOTE_ESCAPER.translate(s) + '"';
        } else {
            return '\'' + SINGLE_QUOTE_ESCAPER.translate(s) + '\'';
        }
    }

    /**
     * PHP single-quoted strings know only the backslash and quote escapes, so these two entries
     * are enough there.
     */
    private static final CharSequenceTranslator SINGLE_QUOTE_ESCAPER =
            new LookupTranslator(new String[][]{
                    {"\\", "\\\\" },
                    {"'", "\\'" }
            });

    /**
     * Inside PHP double quotes a $ would start a variable and backslashes start escapes, so $, the
     * quote and the backslash are escaped, and common control characters get their short forms.
     */
    private static final CharSequenceTranslator DOUBLE_QUOTE_ESCAPER =
            new LookupTranslator(new String[][]{
                    {"\\", "\\\\" },
                    {"\n", "\\n" },
                    {"\r", "\\r" },
                    {"\t", "\\t" },
                    {"\f", "\\f"},
                    {"$", "\\$" },
                    {"\"", "\\\"" }})
                    .with(new CodePointTranslator() {
                        // PHP reads \xHH in double quotes, but would keep a Java-style unicode escape as text.
                        @Override
                        public boolean translate(final int codepoint, final Writer out) throws IOException {
                            // Code points from 32 up pass through untouched. The lookup entries
                            // run first, so newline, tab and the like never reach this fallback;
                            // e.g. code point 1 becomes \x01.
                            if (codepoint >= 32) {
                                return false;
                            }
                            out.write(String.format("\\x%02X", codepoint));
                            return true;
                        }
                    });

    /**
     * Serves only as the test inside quoteString; its output never reaches the generated code.
     */
    private static final CharSequenceTranslator BACKSLASH_DETECTOR =
            new LookupTranslator(new String[][]{
                    {"\\", ""}})
                    .with(JavaUnicodeEscaper.below(32));

}
