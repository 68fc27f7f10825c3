/*
 * Maps each Java or BSON value type to the writer that emits Java source for it, and holds the
 * helpers those writers share. The writers call back into this converter to add imports, quote
 * strings and break lines. The container writers (for arrays, documents, map entries, references
 * and code with scope) also get it as the `ValueWriter` for nested values. This is how a whole
 * document is turned into nested Java expressions.
 */
package t3.utils.mongo.java4;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bson.BsonNull;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Code;

import t3.utils.bson.adapters.TypeRegistry;
import t3.utils.bson.codec.config.CodecConfig;
import app.utils.codegen.BaseCodeGenerator;

public class JavaValueConverter extends BaseCodeGenerator {

	public JavaValueConverter(CodecConfig codecConfig) {

		// The state has to be set before the writers are registered, since some of them are given
		// type information and a reference back to this object.
		setState(codecConfig);
		
		this.register(ArrayList.class, new ArrayWriter(this, this, TypeRegistry.lookup(ArrayList.class)));
		this.register(Document.class, new DocumentWriter(this, this, TypeRegistry.lookup(Document.class)));
		
		this.register(Map.Entry.class, new MapEntryWriter(this, this));

		// `DBRef` and `BsonDbPointer` each get a separate `DBRefWriter`, which sorts out the two
		// forms with `instanceof`.
		this.register(com.mongodb.DBRef.class, new DBRefWriter(this, this));
		this.register(org.bson.BsonDbPointer.class, new DBRefWriter(this, this));
		this.register(org.bson.types.CodeWScope.class, new CodeWithScopeWriter(this, this));
		this.register(org.bson.types.CodeWithScope.class, new CodeWithScopeWriter(this, this));
		this.register(org.bson.types.ObjectId.class, new ObjectIdWriter(this));
		
		this.register(Pattern.class, new RegexWriter(this));
		
		this.register(org.bson.BsonRegularExpression.class, new RegexWriter(this));
		
		this.register(Date.class, new DateWriter(this));
		this.register(BsonTimestamp.class, new TimestampWriter(this));
		this.register(org.bson.types.Binary.class, new BinaryWriter(this));
		
		this.register(org.bson.types.MaxKey.class, new MaxKeyWriter(this));
		this.register(org.bson.types.MinKey.class, new MinKeyWriter(this));
		this.register(org.bson.types.Symbol.class, new SymbolWriter(this));
		this.<org.bson.types.Decimal128>register(org.bson.types.Decimal128.class, new Decimal128Writer(this));
		
		this.register(Integer.class, new IntegerWriter(this));
		this.register(Long.class, new LongWriter(this));
		this.register(String.class, new StringValueWriter(this));
		this.register(Code.class, new CodeWriter(this));
		
		this.register(Double.class, new DoubleWriter(this));
		this.register(Boolean.class, new BooleanWriter(this));
		this.register(BsonUndefined.class, new UndefinedWriter(this));
		this.register(BsonNull.class, new NullWriter(this));
		// `NullWriter` is also registered under a null class key, besides `BsonNull`, so both
		// forms are written as `new BsonNull()`.
		this.register(null, new NullWriter(this));
		
	}

	/**
	 * Uses Java escaping, so `a"b` followed by a newline becomes `"a\"b\n"`. The result is always
	 * a valid Java string literal.
	 */
	public String quote(String value) {
		return "\"" + StringEscapeUtils.escapeJava(value) + "\"";
	}
	
	/**
	 * A single static formatter is shared by every `DateWriter`. Its pattern is the one the
	 * generated code parses with.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
	
}
