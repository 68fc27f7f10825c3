package t3.utils.f.python;

import com.mongodb.DBRef;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.CodePointTranslator;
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
import org.bson.types.Symbol;

import t3.utils.bson.adapters.TypeRegistry;
import t3.utils.bson.codec.config.CodecConfig;

/**
 * Value writer for generated Python (pymongo) code; maps each value type to the writer that prints
 * a Python expression for it and records the imports those expressions need.
 */
public class PythonSerializer extends app.utils.codegen.BaseCodeGenerator {

    public PythonSerializer(final CodecConfig config) {
        setState(config);

        // The writers for lists, documents, entries, references and code with scope also get this
        // serializer as their delegate ValueWriter, which they use to write nested values.
        register(ArrayList.class, new PythonListSerializer(this, this, TypeRegistry.lookup(ArrayList.class)));
        register(Document.class, new PythonDocumentSerializer(this, this, TypeRegistry.lookup(Document.class)));
        register(Map.Entry.class, new PythonMapEntrySerializer(this, this));
        register(DBRef.class, new PyDBRefSerializer(this, this));
        register(BsonDbPointer.class, new PyDBRefSerializer(this, this));
        register(CodeWScope.class, new PythonCodeWScopeSerializer(this, this));
        register(CodeWithScope.class, new PythonCodeWScopeSerializer(this, this));
        register(ObjectId.class, new PyObjectIdSerializer(this));
        register(Pattern.class, new PythonRegexSerializer(this));
        register(BsonRegularExpression.class, new PythonRegexSerializer(this));
        register(Date.class, new PyDatetimeSerializer(this));
        register(BsonTimestamp.class, new PyTimestampSerializer(this));
        register(Binary.class, new PythonBinarySerializer(this));
        register(MaxKey.class, new PyMaxKeySerializer(this));
        register(MinKey.class, new PythonMinKeySerializer(this));
        register(Code.class, new PythonCodeSerializer(this));
        register(Long.class, new PyInt64Serializer(this));
        register(String.class, new PythonStringSerializer(this));
        // The scalar classes share PythonScalarSerializer, which chooses its output by the value's
        // class. BsonNull and the registration under a null class reach its last branch and print
        // None.
        register(Symbol.class, new PythonScalarSerializer(this));
        register(Decimal128.class, new PythonScalarSerializer(this));
        register(Integer.class, new PythonScalarSerializer(this));
        register(Double.class, new PythonScalarSerializer(this));
        register(Boolean.class, new PythonScalarSerializer(this));
        register(BsonNull.class, new PythonScalarSerializer(this));
        register(null, new PythonScalarSerializer(this));
    }

    /**
     * The offset is written as the last five characters (+hhmm), which PyDatetimeSerializer cuts
     * off for the FixedOffset.
     */
    static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

    /**
     * The translators are tried in order at each position. The lookup handles the quote, the
     * backslash and the control characters that have short escapes, and only characters it leaves
     * reach the code-point translator.
     */
    private static final CharSequenceTranslator ESCAPER = new LookupTranslator(
            new String[][]{
                    {"\"", "\\\""}, {"\\", "\\\\"}, {"\n", "\\n"}, {"\r", "\\r"},
                    {"\t", "\\t"}, {"\b", "\\b"}, {"\f", "\\f"}
            }).with(new CodePointTranslator() {
                // Python reads no surrogate pairs, so a character above U+FFFF is written as \U and eight hex digits.
                @Override
                public boolean translate(final int codepoint, final Writer out) throws IOException {
                    if (codepoint >= 32 && codepoint <= 127) {
                        return false;
                    }
                    out.write(String.format(codepoint > 0xFFFF ? "\\U%08X" : "\\u%04X", codepoint));
                    return true;
                }
            });

    /**
     * A double-quoted Python string literal.
     */
    public String quoteString(final String value) {
        // For example, say "hi" gives "say \"hi\"", and a line break inside the value becomes \n.
        return "\"" + ESCAPER.translate(value) + "\"";
    }

    public String quoteOptions(final String flags) {
        // Flags get the same double-quoted literal as any other string.
        return quoteString(flags);
    }

}
