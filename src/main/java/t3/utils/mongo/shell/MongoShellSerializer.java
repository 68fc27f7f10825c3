package t3.utils.mongo.shell;

import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.JavaUnicodeEscaper;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.bson.BsonDbPointer;
import org.bson.BsonNull;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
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
import app.utils.codegen.BaseCodeGenerator;

public class MongoShellSerializer extends BaseCodeGenerator {

  public String quote(String s) {
    return "\"" + escape(s) + "\"";
  }

  public static String escape(String s) {
    if (s == null || s.isEmpty()) {
      return "";
    }
    return escaper.translate(s);
  }

  // Escapes JavaScript string literal content; non-ASCII characters become \\uXXXX
  private static final CharSequenceTranslator escaper = new LookupTranslator(
      new String[][]{{"\"", "\\\""}, {"\\", "\\\\"}, {"\r", "\\r"}, {"\n", "\\n"}, {"\t", "\\t"},
          {"\b", "\\b"}, {"\f", "\\f"}, {"\u000B", "\\v"}, {"\0", "\\x00"},}).with(
      JavaUnicodeEscaper.outsideOf(32, 0x7f));

  public MongoShellSerializer(t3.utils.bson.codec.config.CodecConfig config) {
    setState(config);
    register(ArrayList.class, new ArraySerializer(this, this, TypeRegistry.lookup(ArrayList.class)));
    register(Document.class, new DocumentWriter(this, this, TypeRegistry.lookup(Document.class)));
    register(Map.Entry.class, new MapEntrySerializer(this, this));
    register(DBRef.class, new DBRefSerializer(this, this));
    register(BsonDbPointer.class, new DBRefSerializer(this, this));
    register(CodeWScope.class, new CodeWScopeSerializer(this, this));
    register(CodeWithScope.class, new CodeWScopeSerializer(this, this));
    register(ObjectId.class, new ObjectIdSerializer(this));
    register(java.util.regex.Pattern.class, new RegexWriter(this));
    register(BsonRegularExpression.class, new RegexWriter(this));
    register(Date.class, new DateSerializer(this));
    register(BsonTimestamp.class, new TimestampSerializer(this));
    register(Binary.class, new BinarySerializer(this));
    register(MaxKey.class, new MaxKeySerializer(this));
    register(MinKey.class, new MinKeyWriter(this));
    register(Symbol.class, new SymbolSerializer(this));
    register(Decimal128.class, new Decimal128Serializer(this));

    register(Integer.class, new IntegerSerializer(this));
    register(Long.class, new LongSerializer(this));
    register(String.class, new StringLiteralWriter(this));
    register(Code.class, new CodeWriter(this));
    register(Double.class, new DoubleSerializer(this));
    register(Boolean.class, new BooleanWriter(this));
    register(BsonUndefined.class, new UndefinedSerializer(this));
    register(BsonNull.class, new NullSerializer(this));
    register(null, new NullSerializer(this));
  }

  static java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss.SSSXXX");

}
