/*
 * Builds the ValueWriter trees that turn document values into text, one tree per output style:
 * shell, relaxed, legacy JSON, canonical JSON and mixed forms. Each builder creates a new
 * WriterRegistry, stores a CodecConfig on it before anything else, then registers a writer for
 * each value class. Every call returns fresh instances, and nothing is cached. Writers for nested
 * values are constructed with the registry they are registered in, so child values are written by
 * that same tree and never by another style's writers. The three create methods at the end only
 * choose which tree each encoder gets.
 */
package t3.utils.bson.writer;

import com.mongodb.DBRef;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bson.BsonDbPointer;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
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

import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.config.ConfigDefaults;
import app.utils.document.ArrayDocumentNode;
import app.utils.document.ArrayNode;
import app.utils.document.ComparedDocument;
import app.utils.document.DocumentField;
import app.utils.document.ObjectNode;

public abstract class WriterFactory {
	/**
	 * Uses the default config, with includeName false for DocumentWriter3.
	 */
	public static ValueWriter defaultRegistry() {
		return buildRegistry(ConfigDefaults.defaults(), false);
	}

	/**
	 * Only the ArrayNode writer sees the flag. Every other writer is the same as in
	 * defaultRegistry.
	 */
	public static ValueWriter defaultRegistryWithFlag(boolean includeName) {
		return buildRegistry(ConfigDefaults.defaults(), includeName);
	}

	/**
	 * Uses the caller's config, with includeName false.
	 */
	public static ValueWriter registryFor(CodecConfig config) {
		return buildRegistry(config, false);
	}

	/**
	 * The config is set on the registry before any writer is registered. includeName only reaches
	 * DocumentWriter3.
	 */
	public static ValueWriter buildRegistry(CodecConfig config, boolean includeName) {
		WriterRegistry registry = new WriterRegistry();
		registry.setState(config);
		// Structural writers come first: lists, maps and the document node types. Each is built on
		// this registry, so their children are written by the writers registered below.
		registry.register(List.class, new ListWriter2(registry));
		registry.register(Map.class, new MapWriter2(registry));
		registry.register(ArrayDocumentNode.class, new ArrayDocumentWriter(registry));
		registry.register(ComparedDocument.class, new DocumentWriter(registry));
		// ArrayWriter casts its value to ObjectNode and writes it as a multi-line bracketed list.
		// DocumentWriter3 is the only writer that receives the includeName flag.
		registry.register(ObjectNode.class, new ArrayWriter(registry));
		registry.register(ArrayNode.class, new DocumentWriter3(registry, includeName));
		registry.register(DocumentField.class, new ElementWriter(registry));
		// DBRef and BsonDbPointer each get their own DBRefWriter instance over the same registry.
		registry.register(DBRef.class, new DBRefWriter(registry));
		registry.register(BsonDbPointer.class, new DBRefWriter(registry));
		registry.register(ObjectId.class, new ObjectIdWriter2());
		registry.register(Pattern.class, new RegexLiteralWriter());
		registry.register(BsonRegularExpression.class, new RegexLiteralWriter());
		registry.register(Date.class, new DateWriter());
		registry.register(BSONTimestamp.class, new TimestampWriter());
		registry.register(BsonTimestamp.class, new TimestampWriter());
		registry.register(Binary.class, new BinDataWriter());
		registry.register(byte[].class, new BinDataWriter());
		registry.register(MaxKey.class, new MaxKeyWriter());
		registry.register(MinKey.class, new MinKeyWriter());
		registry.register(Symbol.class, new SymbolWriter());
		registry.register(Decimal128.class, new ShellDecimalWriter());
		// Integer and Long use shell-style wrappers here. NumberLongWriter writes 42L as
		// NumberLong(42).
		registry.register(Integer.class, new ShellInt32Writer());
		registry.register(Long.class, new NumberLongWriter());
		registry.register(String.class, new StringWriter2());
		registry.register(Code.class, new CodeStringWriter());
		registry.register(CodeWScope.class, new CodeWScopeWriter(registry));
		registry.register(CodeWithScope.class, new CodeWScopeWriter(registry));
		// Doubles go through DoubleWriter2, not the DoubleQuoter-based DoubleWriter that
		// canonicalRegistry uses. Float uses FloatWriter, which formats through NumberFormatter
		// with no quoting step.
		registry.register(Double.class, new DoubleWriter2());
		registry.register(Float.class, new FloatWriter());
		// Boolean shares NumberWriter with the numeric types, as it does in every registry built
		// here.
		registry.register(Boolean.class, new NumberWriter());
		registry.register(BsonUndefined.class, new UndefinedWriter());
		return registry;
	}

	/**
	 * Same class set as buildRegistry. It differs only in the mongosh-style writers for timestamps,
	 * MaxKey, MinKey, Decimal128, Integer, Long and code, and in using BinaryWriter2 for binary
	 * values.
	 */
	public static ValueWriter relaxedRegistry() {
		return buildRelaxedRegistry(ConfigDefaults.defaults(), false);
	}
	
	/**
	 * Follows the same steps as buildRegistry: config first, then the same structural writers,
	 * with includeName again reaching only DocumentWriter3.
	 */
	public static ValueWriter buildRelaxedRegistry(CodecConfig config, boolean includeName) {
		WriterRegistry registry = new WriterRegistry();
		registry.setState(config);
		registry.register(List.class, new ListWriter2(registry));
		registry.register(Map.class, new MapWriter2(registry));
		registry.register(ArrayDocumentNode.class, new ArrayDocumentWriter(registry));
		registry.register(ComparedDocument.class, new DocumentWriter(registry));
		registry.register(ObjectNode.class, new ArrayWriter(registry));
		registry.register(ArrayNode.class, new DocumentWriter3(registry, includeName));
		registry.register(DocumentField.class, new ElementWriter(registry));
		registry.register(DBRef.class, new DBRefWriter(registry));
		registry.register(BsonDbPointer.class, new DBRefWriter(registry));
		registry.register(ObjectId.class, new ObjectIdWriter2());
		registry.register(Pattern.class, new RegexLiteralWriter());
		registry.register(BsonRegularExpression.class, new RegexLiteralWriter());
		registry.register(Date.class, new DateWriter());
		registry.register(BSONTimestamp.class, new ShellTimestampWriter());
		registry.register(BsonTimestamp.class, new ShellTimestampWriter());
		// BinaryWriter2 writes a UUID-subtype payload as UUID("..."), an MD5 payload as
		// MD5("..."), and anything else, including a payload the UUID converter rejects, as
		// Binary(Buffer.from(hex, "hex"), subtype). For example, bytes 0x01 0x02 with subtype 0
		// give Binary(Buffer.from("0102", "hex"), 0), unless CUT_OFF_BINARY_BLOBS shortens the
		// bytes. A raw byte[] is treated as subtype 0.
		registry.register(Binary.class, new BinaryWriter2());
		registry.register(byte[].class, new BinaryWriter2());
		registry.register(MaxKey.class, new ShellMaxKeyWriter());
		registry.register(MinKey.class, new MinKeyFunctionWriter());
		registry.register(Symbol.class, new SymbolWriter());
		registry.register(Decimal128.class, new Decimal128Writer());
		registry.register(Integer.class, new RawValueWriter());
		registry.register(Long.class, new ShellLongWriter());
		registry.register(String.class, new StringWriter2());
		registry.register(Code.class, new ShellCodeWriter());
		registry.register(CodeWScope.class, new ShellCodeWScopeWriter(registry));
		registry.register(CodeWithScope.class, new ShellCodeWScopeWriter(registry));
		registry.register(Double.class, new DoubleWriter2());
		registry.register(Float.class, new FloatWriter());
		registry.register(Boolean.class, new NumberWriter());
		registry.register(BsonUndefined.class, new UndefinedWriter());
		return registry;
	}

	/**
	 * Legacy JSON tree built on legacyDefaults. useJsonInt32 only selects the Integer writer: true
	 * gives JsonInt32Writer, and false gives NumberWriter, the writer that Double, Float and
	 * Boolean also use in this tree.
	 */
	public static ValueWriter legacyRegistry(boolean useJsonInt32) {
		WriterRegistry registry = new WriterRegistry();
		registry.setState(ConfigDefaults.legacyDefaults());
		// Uses the legacy structural writers MapWriter, ListWriter, FieldValueDocumentWriter,
		// ShellDocumentWriter, DocumentArrayWriter and DocumentWriter2 in place of the ListWriter2
		// and MapWriter2 family.
		registry.register(Map.class, new MapWriter(registry));
		registry.register(List.class, new ListWriter(registry));
		registry.register(ArrayDocumentNode.class, new FieldValueDocumentWriter(registry));
		registry.register(ComparedDocument.class, new ShellDocumentWriter(registry));
		registry.register(ObjectNode.class, new DocumentArrayWriter(registry));
		// DocumentWriter2 writes each ArrayNode on one line as { a, b }. A full-path or value-only
		// option affects only the outermost node, because children receive NONE.
		registry.register(ArrayNode.class, new DocumentWriter2(registry));
		registry.register(DocumentField.class, new ElementWriter(registry));
		// JsonDbRefWriter writes a $ref and $id object, adding $db when a database is known. A
		// pointer namespace is split at its first dot into database and collection.
		registry.register(DBRef.class, new JsonDbRefWriter(registry));
		registry.register(BsonDbPointer.class, new JsonDbRefWriter(registry));
		// ObjectIdWriter writes { "$oid" : "..." } holding the 24-digit hex id.
		registry.register(ObjectId.class, new ObjectIdWriter());
		registry.register(Pattern.class, new MongoRegexWriter());
		registry.register(BsonRegularExpression.class, new MongoRegexWriter());
		registry.register(Date.class, new DateTimeWriter());
		registry.register(BSONTimestamp.class, new JsonTimestampWriter());
		registry.register(BsonTimestamp.class, new JsonTimestampWriter());
		registry.register(Binary.class, new BinaryWriter());
		registry.register(byte[].class, new BinaryWriter());
		registry.register(MaxKey.class, new MaxKeyWriter2());
		registry.register(MinKey.class, new JsonMinKeyWriter());
		// SymbolWriter2 writes a symbol as an escaped, double-quoted string, so it reads like a
		// plain string in the output.
		registry.register(Symbol.class, new SymbolWriter2());
		// DecimalWriter writes 1.5 as { "$numberDecimal" : "1.5" }.
		registry.register(Decimal128.class, new DecimalWriter());
		registry.register(Long.class, new JsonLongWriter());
		registry.register(String.class, new StringWriter2());
		registry.register(Code.class, new JsonCodeWriter());
		registry.register(CodeWScope.class, new JsonCodeWScopeWriter(registry));
		registry.register(CodeWithScope.class, new JsonCodeWScopeWriter(registry));
		if(useJsonInt32) {
			registry.register(Integer.class, new JsonInt32Writer());
		} else {
			registry.register(Integer.class, new NumberWriter());
		}
		// Double and Float share NumberWriter here rather than DoubleWriter or FloatWriter.
		registry.register(Double.class, new NumberWriter());
		registry.register(Float.class, new NumberWriter());
		registry.register(Boolean.class, new NumberWriter());
		registry.register(BsonUndefined.class, new JsonUndefinedWriter());
		return registry;
	}

	/**
	 * Shell tree on the default config, with DocumentWriter3 built without an includeName
	 * argument. Unlike buildRegistry, Integer and Long both use NumberWriter rather than a
	 * NumberLong(...) wrapper, and Decimal128 uses DecimalWriter's $numberDecimal form.
	 */
	public static ValueWriter shellRegistry() {
		WriterRegistry registry = new WriterRegistry();
		registry.setState(ConfigDefaults.defaults());
		registry.register(List.class, new ListWriter2(registry));
		registry.register(ArrayDocumentNode.class, new ArrayDocumentWriter(registry));
		registry.register(Map.class, new MapWriter2(registry));
		registry.register(ComparedDocument.class, new DocumentWriter(registry));
		registry.register(ObjectNode.class, new ArrayWriter(registry));
		registry.register(ArrayNode.class, new DocumentWriter3(registry));
		registry.register(DocumentField.class, new ElementWriter(registry));
		registry.register(DBRef.class, new DBRefWriter(registry));
		registry.register(BsonDbPointer.class, new DBRefWriter(registry));
		registry.register(ObjectId.class, new ObjectIdWriter2());
		registry.register(Pattern.class, new RegexLiteralWriter());
		registry.register(BsonRegularExpression.class, new RegexLiteralWriter());
		registry.register(Date.class, new DateWriter());
		registry.register(BSONTimestamp.class, new TimestampWriter());
		registry.register(BsonTimestamp.class, new TimestampWriter());
		registry.register(Binary.class, new BinDataWriter());
		registry.register(byte[].class, new BinDataWriter());
		registry.register(MaxKey.class, new MaxKeyWriter());
		registry.register(MinKey.class, new MinKeyWriter());
		registry.register(Symbol.class, new SymbolWriter());
		registry.register(Decimal128.class, new DecimalWriter());
		registry.register(Integer.class, new NumberWriter());
		registry.register(Long.class, new NumberWriter());
		registry.register(String.class, new StringWriter2());
		registry.register(Code.class, new CodeStringWriter());
		registry.register(CodeWScope.class, new CodeWScopeWriter(registry));
		registry.register(CodeWithScope.class, new CodeWScopeWriter(registry));
		registry.register(Double.class, new DoubleWriter2());
		registry.register(Float.class, new FloatWriter());
		registry.register(Boolean.class, new NumberWriter());
		registry.register(BsonUndefined.class, new UndefinedWriter());
		return registry;
	}

	public static ValueWriter canonicalRegistry() {
		// This quote string is given as prefix and suffix to the date, timestamp and symbol
		// writers. DateWriter then writes the formatted date between two double quotes instead of
		// inside ISODate("...").
		String quote = "\"";
		WriterRegistry registry = new WriterRegistry();
		registry.setState(ConfigDefaults.defaults());
		registry.register(List.class, new ListWriter2(registry));
		registry.register(ArrayDocumentNode.class, new ArrayDocumentWriter(registry));
		registry.register(Map.class, new MapWriter2(registry));
		registry.register(ComparedDocument.class, new DocumentWriter(registry));
		registry.register(ObjectNode.class, new ArrayWriter(registry));
		registry.register(ArrayNode.class, new DocumentWriter3(registry));
		registry.register(DocumentField.class, new ElementWriter(registry));
		registry.register(DBRef.class, new JsonDbRefWriter(registry));
		registry.register(BsonDbPointer.class, new JsonDbRefWriter(registry));
		// ObjectId values are handed to StringWriter2 rather than to an id writer.
		registry.register(ObjectId.class, new StringWriter2());
		registry.register(Pattern.class, new MongoRegexWriter());
		registry.register(BsonRegularExpression.class, new MongoRegexWriter());
		registry.register(Date.class, new DateWriter(quote, quote));
		registry.register(BSONTimestamp.class, new TimestampWriter(quote, quote, true));
		registry.register(BsonTimestamp.class, new TimestampWriter(quote, quote, true));
		registry.register(Binary.class, new BinaryStringWriter());
		registry.register(byte[].class, new BinaryStringWriter());
		registry.register(MaxKey.class, new MaxKeyWriter2());
		registry.register(MinKey.class, new JsonMinKeyWriter());
		registry.register(Symbol.class, new SymbolWriter(quote, quote));
		registry.register(Decimal128.class, new Decimal128Writer2());
		registry.register(Integer.class, new NumberWriter());
		registry.register(Long.class, new NumberWriter());
		registry.register(String.class, new StringWriter2());
		registry.register(Code.class, new JsonCodeWriter());
		registry.register(CodeWScope.class, new JsonCodeWScopeWriter(registry));
		registry.register(CodeWithScope.class, new JsonCodeWScopeWriter(registry));
		// DoubleWriter wraps the formatted text in double quotes when it is NaN or contains
		// Infinity, and leaves finite text bare. Float uses FloatWriter, which has no such step.
		registry.register(Double.class, new DoubleWriter());
		registry.register(Float.class, new FloatWriter());
		registry.register(Boolean.class, new NumberWriter());
		// UndefinedWriter is constructed with the text null here. The other trees use its
		// no-argument form or JsonUndefinedWriter.
		registry.register(BsonUndefined.class, new UndefinedWriter("null"));
		return registry;
	}

	/**
	 * Combines the legacy structural writers and the legacyDefaults config with exactly the scalar
	 * writers that buildRegistry registers.
	 */
	public static ValueWriter extendedRegistry() {
		WriterRegistry registry = new WriterRegistry();
		registry.setState(ConfigDefaults.legacyDefaults());
		registry.register(Map.class, new MapWriter(registry));
		registry.register(List.class, new ListWriter(registry));
		registry.register(ArrayDocumentNode.class, new FieldValueDocumentWriter(registry));
		registry.register(ComparedDocument.class, new ShellDocumentWriter(registry));
		registry.register(ObjectNode.class, new DocumentArrayWriter(registry));
		registry.register(ArrayNode.class, new DocumentWriter2(registry));
		registry.register(DocumentField.class, new ElementWriter(registry));
		registry.register(DBRef.class, new DBRefWriter(registry));
		registry.register(BsonDbPointer.class, new DBRefWriter(registry));
		registry.register(ObjectId.class, new ObjectIdWriter2());
		registry.register(Pattern.class, new RegexLiteralWriter());
		registry.register(BsonRegularExpression.class, new RegexLiteralWriter());
		registry.register(Date.class, new DateWriter());
		registry.register(BSONTimestamp.class, new TimestampWriter());
		registry.register(BsonTimestamp.class, new TimestampWriter());
		registry.register(Binary.class, new BinDataWriter());
		registry.register(byte[].class, new BinDataWriter());
		registry.register(MaxKey.class, new MaxKeyWriter());
		registry.register(MinKey.class, new MinKeyWriter());
		registry.register(Symbol.class, new SymbolWriter());
		registry.register(Decimal128.class, new ShellDecimalWriter());
		registry.register(Integer.class, new ShellInt32Writer());
		registry.register(Long.class, new NumberLongWriter());
		registry.register(String.class, new StringWriter2());
		registry.register(Code.class, new CodeStringWriter());
		registry.register(CodeWScope.class, new CodeWScopeWriter(registry));
		registry.register(CodeWithScope.class, new CodeWScopeWriter(registry));
		registry.register(Double.class, new DoubleWriter2());
		registry.register(Float.class, new FloatWriter());
		registry.register(Boolean.class, new NumberWriter());
		registry.register(BsonUndefined.class, new UndefinedWriter());
		return registry;
	}

	/**
	 * Mixes writer families: MapWriter2 with ListWriter, DocumentWriter3 for ArrayNode, JSON forms
	 * for ids, dates and numbers, BinDataWriter for binary, and the mongosh-style writers for code.
	 */
	public static ValueWriter legacyExtendedRegistry() {
		// Compared with legacyRegistry(true), the only further difference is SymbolWriter in place
		// of SymbolWriter2. Integer always uses JsonInt32Writer here.
		WriterRegistry registry = new WriterRegistry();
		registry.setState(ConfigDefaults.legacyDefaults());
		registry.register(Map.class, new MapWriter2(registry));
		registry.register(List.class, new ListWriter(registry));
		registry.register(ArrayDocumentNode.class, new FieldValueDocumentWriter(registry));
		registry.register(ComparedDocument.class, new ShellDocumentWriter(registry));
		registry.register(ObjectNode.class, new DocumentArrayWriter(registry));
		registry.register(ArrayNode.class, new DocumentWriter3(registry));
		registry.register(DocumentField.class, new ElementWriter(registry));
		registry.register(DBRef.class, new JsonDbRefWriter(registry));
		registry.register(BsonDbPointer.class, new JsonDbRefWriter(registry));
		registry.register(ObjectId.class, new ObjectIdWriter());
		registry.register(Pattern.class, new MongoRegexWriter());
		registry.register(BsonRegularExpression.class, new MongoRegexWriter());
		registry.register(Date.class, new DateTimeWriter());
		registry.register(BSONTimestamp.class, new JsonTimestampWriter());
		registry.register(BsonTimestamp.class, new JsonTimestampWriter());
		registry.register(Binary.class, new BinDataWriter());
		registry.register(byte[].class, new BinDataWriter());
		registry.register(MaxKey.class, new MaxKeyWriter2());
		registry.register(MinKey.class, new JsonMinKeyWriter());
		registry.register(Symbol.class, new SymbolWriter());
		registry.register(Decimal128.class, new DecimalWriter());
		registry.register(Long.class, new JsonLongWriter());
		registry.register(String.class, new StringWriter2());
		registry.register(Code.class, new ShellCodeWriter());
		registry.register(CodeWScope.class, new ShellCodeWScopeWriter(registry));
		registry.register(CodeWithScope.class, new ShellCodeWScopeWriter(registry));
		registry.register(Integer.class, new JsonInt32Writer());
		registry.register(Double.class, new NumberWriter());
		registry.register(Float.class, new NumberWriter());
		registry.register(Boolean.class, new NumberWriter());
		registry.register(BsonUndefined.class, new JsonUndefinedWriter());
		return registry;
	}

	/**
	 * The tree of BsonEncoder: plain JSON values, multi-line.
	 */
	public static ValueWriter createBsonWriter() {
		// Builds a new registry on every call.
		return canonicalRegistry();
	}

	/**
	 * The tree of JsonEncoder: extended JSON values.
	 */
	public static ValueWriter createJsonWriter() {
		// The JSON encoder's tree is legacyExtendedRegistry, not legacyRegistry.
		return legacyExtendedRegistry();
	}

	/**
	 * The tree of ShellEncoder: mongo shell values, multi-line.
	 */
	public static ValueWriter createShellWriter() {
		return shellRegistry();
	}
}
