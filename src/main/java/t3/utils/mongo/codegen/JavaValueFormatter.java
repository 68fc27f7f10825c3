/*
 * Serves as the value writer for generated Java code. The constructor maps each supported BSON and
 * Java value type to a converter that emits a Java expression building that value. Each converter
 * receives this formatter and calls back into it for imports, line breaks and string quoting.
 * Container and scope converters also receive it as the writer for nested values. Null is
 * registered alongside BsonNull, so both are written as new BsonNull().
 */
package t3.utils.mongo.codegen;

import com.mongodb.DBRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bson.BsonDbPointer;
import org.bson.BsonNull;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.adapters.TypeRegistry;
import app.utils.codegen.BaseCodeGenerator;

public class JavaValueFormatter extends BaseCodeGenerator {

	public JavaValueFormatter(CodecConfig config) {
		// The codec configuration is applied before any converter is registered.
		setState(config);

		register(ArrayList.class, new ListConverter(this, this, TypeRegistry.lookup(ArrayList.class)));
		register(Document.class, new DocumentConverter(this, this, TypeRegistry.lookup(Document.class)));
		register(Map.Entry.class, new MapEntryConverter(this, this));
		register(DBRef.class, new DbRefWriter(this, this));
		register(BsonDbPointer.class, new DbRefWriter(this, this));
		// CodeWScopeConverter and RegexConverter each branch on the runtime type, so one class
		// serves both of its registered types.
		register(CodeWScope.class, new CodeWScopeConverter(this, this));
		register(CodeWithScope.class, new CodeWScopeConverter(this, this));
		register(ObjectId.class, new ObjectIdWriter(this));
		register(java.util.regex.Pattern.class, new RegexConverter(this));
		register(BsonRegularExpression.class, new RegexConverter(this));
		register(Date.class, new DateWriter(this));
		register(BsonTimestamp.class, new TimestampConverter(this));
		register(Binary.class, new BinaryWriter(this));
		register(MaxKey.class, new MaxKeyWriter(this));
		register(MinKey.class, new MinKeyConverter(this));
		register(Symbol.class, new SymbolConverter(this));
		register(Decimal128.class, new Decimal128Converter(this));
		register(Integer.class, new IntegerConverter(this));
		register(Long.class, new LongWriter(this));
		register(String.class, new StringConverter(this));
		register(org.bson.types.Code.class, new CodeConverter(this));
		register(Double.class, new DoubleConverter(this));
		register(Boolean.class, new BooleanConverter(this));
		register(BsonUndefined.class, new UndefinedConverter(this));
		register(BsonNull.class, new NullConverter(this));
		// The null key registers the converter used for null values.
		register(null, new NullConverter(this));
	}

	/**
	 * Millisecond precision with a numeric zone offset such as +0100.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

	/**
	 * Escapes the string for Java source and encloses it in double quotes.
	 */
	public String quoteString(String s) {
		// escapeJava turns quotes, backslashes and control characters into escapes, so a tab
		// becomes \t inside the quotes; a null input gives the text "null", since escapeJava
		// returns null for null.
		return "\"" + StringEscapeUtils.escapeJava(s) + "\"";
	}

}
