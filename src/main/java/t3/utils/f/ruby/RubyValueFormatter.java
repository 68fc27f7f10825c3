package t3.utils.f.ruby;

import com.mongodb.DBRef;

import java.io.IOException;
import java.io.Writer;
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

import t3.utils.bson.codec.config.CodecConfig;

class RubyValueFormatter
        extends app.utils.codegen.BaseCodeGenerator
{
    public RubyValueFormatter(
            CodecConfig config
    )
    {
        super();

        setState(config);

        register(ArrayList.class, new ArrayEncoder(this, this,
                t3.utils.bson.adapters.TypeRegistry.lookup(ArrayList.class)));
        register(Document.class, new DocumentEncoder(this, this,
                t3.utils.bson.adapters.TypeRegistry.lookup(Document.class)));
        register(Map.Entry.class, new MapEntryEncoder(this, this));
        register(DBRef.class, new DBRefEncoder(this, this));
        register(BsonDbPointer.class, new DBRefEncoder(this, this));
        register(CodeWScope.class, new CodeWScopeEncoder(this, this));
        register(CodeWithScope.class, new CodeWScopeEncoder(this, this));
        register(Pattern.class, new RegexEncoder(this, this));
        register(BsonRegularExpression.class, new RegexEncoder(this, this));
        register(ObjectId.class, new ObjectIdEncoder(this));
        register(Date.class, new DateEncoder(this));
        register(BsonTimestamp.class, new TimestampEncoder(this));
        register(Binary.class, new BinaryEncoder(this));
        register(MaxKey.class, new MaxKeyEncoder(this));
        register(MinKey.class, new MinKeyEncoder(this));
        register(Symbol.class, new SymbolEncoder(this));
        register(Decimal128.class, new Decimal128Encoder(this));
        register(Integer.class, new IntegerEncoder(this));
        register(Long.class, new LongEncoder(this));
        register(String.class, new StringEncoder(this));
        register(Code.class, new CodeEncoder(this));
        register(Double.class, new DoubleEncoder(this));
        register(Boolean.class, new BooleanEncoder(this));
        register(BsonNull.class, new NullEncoder(this));
        register(null, new NullEncoder(this));
    }

    private static final CharSequenceTranslator ESCAPER = new LookupTranslator(
            new String[][]{
                    {"\"", "\\\""}, {"\\", "\\\\"}, {"#", "\\#"},
                    {"\u0007", "\\a"}, {"\b", "\\b"}, {"\t", "\\t"},
                    {"\n", "\\n"}, {"\u000B", "\\v"}, {"\f", "\\f"},
                    {"\r", "\\r"}, {"\u001B", "\\e"}
            }).with(new CodePointTranslator() {
                // Ruby reads no surrogate pairs, so a character above U+FFFF is written in the braced form.
                @Override
                public boolean translate(final int codepoint, final Writer out) throws IOException {
                    if (codepoint >= 32 && codepoint <= 127) {
                        return false;
                    }
                    out.write(String.format(codepoint > 0xFFFF ? "\\u{%X}" : "\\u%04X", codepoint));
                    return true;
                }
            });

    public static String toRubySymbol(
            String str
    )
    {
        return str.matches("^[A-Za-z_][A-Za-z0-9_]*$") ? ":" + str
                : toRubyString(str);
    }

    public static String toRubyString(
            String input
    )
    {
        return "\"" + ESCAPER.translate(input) + "\"";
    }

    final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

}
