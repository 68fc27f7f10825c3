/*
 * Builds a C# code generator whose writers are chosen by the Java class of each BSON value: the
 * constructor stores the codec settings with setState and then registers one writer per class.
 * Containers such as ArrayList and Document get writers that receive this generator twice plus the
 * TypeRegistry adapter for their class; the plain values all go to BsonScalarWriter, which calls
 * back into quote and addImport of this generator.
 */
package app.utils.codegen.bson;

import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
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

import app.utils.codegen.BaseCodeGenerator;
import t3.utils.bson.adapters.TypeRegistry;
import t3.utils.bson.codec.config.CodecConfig;

/**
 * Value writer for C# code against the .NET driver: every value becomes a BsonValue expression.
 */
public class BaseGenerator extends BaseCodeGenerator {

  public BaseGenerator(CodecConfig config) {
    setState(config);

    register(ArrayList.class, new BsonArrayWriter(this, this, TypeRegistry.lookup(ArrayList.class)));
    register(Document.class, new BsonDocumentWriter(this, this, TypeRegistry.lookup(Document.class)));
    register(Map.Entry.class, new BsonMapEntryWriter(this, this));
    register(DBRef.class, new BsonDbRefWriter(this, this));
    // DBRef and BsonDbPointer share one writer class, as do CodeWScope and CodeWithScope below;
    // each registration builds its own instance.
    register(BsonDbPointer.class, new BsonDbRefWriter(this, this));
    register(CodeWScope.class, new BsonCodeWithScopeWriter(this, this));
    register(CodeWithScope.class, new BsonCodeWithScopeWriter(this, this));
    register(ObjectId.class, new BsonObjectIdGenerator(this));
    register(Pattern.class, new BsonRegexGenerator(this));
    register(BsonRegularExpression.class, new BsonRegexGenerator(this));
    register(BsonTimestamp.class, new BsonTimestampWriter(this));
    register(Binary.class, new BsonBinaryGenerator(this));
    register(MaxKey.class, new BsonMaxKeyGenerator(this));
    register(MinKey.class, new BsonMinKeyWriter(this));
    register(Symbol.class, new BsonSymbolWriter(this));
    register(Decimal128.class, new BsonDecimal128Generator(this));
    register(BsonUndefined.class, new BsonUndefinedGenerator(this));
    register(Date.class, new BsonScalarWriter(this));
    register(Integer.class, new BsonScalarWriter(this));
    register(Long.class, new BsonScalarWriter(this));
    register(Double.class, new BsonScalarWriter(this));
    register(Boolean.class, new BsonScalarWriter(this));
    register(String.class, new BsonScalarWriter(this));
    register(Code.class, new BsonScalarWriter(this));
    register(BsonNull.class, new BsonScalarWriter(this));
    // The null key is registered as well as BsonNull.class, and both end in BsonScalarWriter's
    // last branch, which writes BsonNull.Value.
    register(null, new BsonScalarWriter(this));
  }

  /**
   * A C# string literal, e.g. a"b becomes "a\"b".
   */
  public String quote(String value) {
    // escapeJava backslash-escapes quotes, backslashes and control characters, e.g. a line break
    // inside the value becomes \n in the literal.
    return "\"" + StringEscapeUtils.escapeJava(value) + "\"";
  }

}
