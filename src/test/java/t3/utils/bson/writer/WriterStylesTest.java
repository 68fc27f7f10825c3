/*
 * Checks seven text writers against one document that holds each BSON value type the writers
 * handle. write maps a style name to a converter or encoder, and STYLES and EXPECTED are matched
 * by index. Each style is fed both the parsed field tree and the raw Document, which must give the
 * same text except for Json. Further tests cover empty input, the marked spans and line metrics of
 * the shell encoder, escaping inside Code, the field offsets converters report, and the options
 * for full path names, bare arrays and cut-off blobs.
 */
package t3.utils.bson.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bson.BsonBinarySubType;
import org.bson.BsonDbPointer;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.CodeWithScope;
import org.bson.types.BSONTimestamp;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.document.ArrayDocumentNode;
import app.utils.document.ComparedDocument;
import app.utils.document.ObjectNode;
import t3.utils.EncodeOptions;
import t3.utils.WriteResult;
import t3.utils.bson.DocumentParser;

class WriterStylesTest {

    /**
     * EXPECTED and the empty-block table in anEmptyDocumentGivesTheEmptyBlockOfEachStyle list
     * their texts in this same order.
     */
    static final String[] STYLES = { "MongoJson", "RelaxedJson", "ShellJson", "ConfigurableJson", "Bson", "Json", "Shell" };

    @BeforeAll
    static void home() throws Exception {
        // Points t3.home at a temporary directory once for the class.
        System.setProperty("t3.home", Files.createTempDirectory("t3home").toString());
    }

    /**
     * Converters go through convert and encoders through encodeSimple; any name not listed, Shell
     * included, falls to ShellEncoder, and ConfigurableJson is built with true, which keeps ints
     * wrapped as $numberInt.
     */
    static WriteResult write(String style, Object source) {
        switch (style) {
        case "MongoJson": return new MongoJsonConverter().convert(source);
        case "RelaxedJson": return new RelaxedJsonConverter().convert(source);
        case "ShellJson": return new ShellJsonConverter().convert(source);
        case "ConfigurableJson": return new ConfigurableJsonConverter(true).convert(source);
        case "Bson": return new BsonEncoder().encodeSimple(source);
        case "Json": return new JsonEncoder().encodeSimple(source);
        default: return new ShellEncoder().encodeSimple(source);
        }
    }

    static Document allTypes() {
        ObjectId id = new ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d");
        // The bytes 1 through 16 back both UUID subtypes, so the standard and legacy forms of the
        // same bytes can be compared.
        byte[] sixteen = new byte[16];
        for (int i = 0; i < 16; i++) {
            sixteen[i] = (byte) (i + 1);
        }
        // A fixed ObjectId and millisecond instant keep the text stable, and the date is written
        // in UTC, so it does not depend on the local zone. Pairs of classes for regex, timestamp
        // and code with scope, plus DBRef next to a DbPointer, check that each variant reaches its
        // writer; the symbol holds a quote so escaping shows.
        return new Document("_id", id).append("nul", null).append("date", new Date(1577934245006L))
                .append("long", 7L).append("int", 5).append("dbl", 1.5).append("dec", Decimal128.parse("1.10"))
                .append("bin", new Binary(new byte[] { 1, 2, 3 }))
                .append("uuid", new Binary(BsonBinarySubType.UUID_STANDARD, sixteen))
                .append("luuid", new Binary(BsonBinarySubType.UUID_LEGACY, sixteen))
                .append("md5", new Binary(BsonBinarySubType.MD5, new byte[] { (byte) 0xab, 1 }))
                .append("re", Pattern.compile("a/b", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE))
                .append("bre", new BsonRegularExpression("x\\d", "i")).append("ts", new BsonTimestamp(10, 2))
                .append("lts", new BSONTimestamp(11, 3)).append("flt", 2.5f).append("bytes", new byte[] { 4 })
                .append("code", new Code("f()")).append("cws", new CodeWithScope("g(x)", new Document("x", 1)))
                .append("lcws", new CodeWScope("h()", new BasicDBObject("y", "z")))
                .append("ref", new DBRef("db1", "coll", 3)).append("ptr", new BsonDbPointer("db.c", id))
                .append("min", new MinKey()).append("max", new MaxKey()).append("undef", new BsonUndefined())
                .append("sym", new Symbol("s\"y")).append("doc", new Document("a", Arrays.asList(1, new Document("b", "t"))))
                .append("bool", true);
    }

    /**
     * Text block escapes still apply, so a doubled backslash in the source is one backslash in the
     * text, and the closing quotes after the last brace leave no trailing newline. This pretty
     * form indents by four spaces, wraps longs and ints as NumberLong and NumberInt, writes
     * binaries as BinData with subtype and base64, the legacy UUID as JUUID with each eight-byte
     * half reversed, and plain code bare.
     */
    static final String MONGO_JSON = """
            {
                "_id" : ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"),
                "nul" : null,
                "date" : ISODate("2020-01-02T03:04:05.006Z"),
                "long" : NumberLong(7),
                "int" : NumberInt(5),
                "dbl" : 1.5,
                "dec" : NumberDecimal("1.10"),
                "bin" : BinData(0, "AQID"),
                "uuid" : UUID("01020304-0506-0708-090a-0b0c0d0e0f10"),
                "luuid" : JUUID("08070605-0403-0201-100f-0e0d0c0b0a09"),
                "md5" : BinData(5, "qwE="),
                "re" : /a\\/b/im,
                "bre" : /x\\d/i,
                "ts" : Timestamp(10, 2),
                "lts" : Timestamp(11, 3),
                "flt" : 2.5,
                "bytes" : BinData(0, "BA=="),
                "code" : f(),
                "cws" : CodeWScope(
                    g(x), {
                        "x" : NumberInt(1)
                    }
                ),
                "lcws" : CodeWScope(
                    h(), {
                        "y" : "z"
                    }
                ),
                "ref" : DBRef("coll", NumberInt(3), "db1"),
                "ptr" : DBRef("c", ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"), "db"),
                "min" : MinKey,
                "max" : MaxKey,
                "undef" : undefined,
                "sym" : Symbol("s\\"y"),
                "doc" : {
                    "a" : [
                        NumberInt(1),
                        {
                            "b" : "t"
                        }
                    ]
                },
                "bool" : true
            }""";

    /**
     * Unlike the form above, longs appear as Long with a string, ints are plain, binaries use a
     * hex Buffer, and the legacy UUID stays Binary subtype 3. MD5 is written as hex, timestamps as
     * t and i, both code kinds as Code, and MinKey and MaxKey carry call parentheses.
     */
    static final String RELAXED_JSON = """
            {
                "_id" : ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"),
                "nul" : null,
                "date" : ISODate("2020-01-02T03:04:05.006Z"),
                "long" : Long("7"),
                "int" : 5,
                "dbl" : 1.5,
                "dec" : Decimal128("1.10"),
                "bin" : Binary(Buffer.from("010203", "hex"), 0),
                "uuid" : UUID("01020304-0506-0708-090a-0b0c0d0e0f10"),
                "luuid" : Binary(Buffer.from("0102030405060708090a0b0c0d0e0f10", "hex"), 3),
                "md5" : MD5("ab01"),
                "re" : /a\\/b/im,
                "bre" : /x\\d/i,
                "ts" : Timestamp({ t: 10, i: 2 }),
                "lts" : Timestamp({ t: 11, i: 3 }),
                "flt" : 2.5,
                "bytes" : Binary(Buffer.from("04", "hex"), 0),
                "code" : Code("f()"),
                "cws" : Code("g(x)", {
                    "x" : 1
                }
                ),
                "lcws" : Code("h()", {
                    "y" : "z"
                }
                ),
                "ref" : DBRef("coll", 3, "db1"),
                "ptr" : DBRef("c", ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"), "db"),
                "min" : MinKey(),
                "max" : MaxKey(),
                "undef" : undefined,
                "sym" : Symbol("s\\"y"),
                "doc" : {
                    "a" : [
                        1,
                        {
                            "b" : "t"
                        }
                    ]
                },
                "bool" : true
            }""";

    /**
     * The same tokens as MONGO_JSON, written on a single line with one space inside each brace and
     * bracket.
     */
    static final String SHELL_JSON = """
            { "_id" : ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"), "nul" : null, "date" : ISODate("2020-01-02T03:04:05.006Z"), "long" : NumberLong(7), "int" : NumberInt(5), "dbl" : 1.5, "dec" : NumberDecimal("1.10"), "bin" : BinData(0, "AQID"), "uuid" : UUID("01020304-0506-0708-090a-0b0c0d0e0f10"), "luuid" : JUUID("08070605-0403-0201-100f-0e0d0c0b0a09"), "md5" : BinData(5, "qwE="), "re" : /a\\/b/im, "bre" : /x\\d/i, "ts" : Timestamp(10, 2), "lts" : Timestamp(11, 3), "flt" : 2.5, "bytes" : BinData(0, "BA=="), "code" : f(), "cws" : CodeWScope( g(x), { "x" : NumberInt(1) } ), "lcws" : CodeWScope( h(), { "y" : "z" } ), "ref" : DBRef("coll", NumberInt(3), "db1"), "ptr" : DBRef("c", ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"), "db"), "min" : MinKey, "max" : MaxKey, "undef" : undefined, "sym" : Symbol("s\\"y"), "doc" : { "a" : [ NumberInt(1), { "b" : "t" } ] }, "bool" : true }""";

    /**
     * Extended JSON with $-keys on one line: longs, ints and the decimal are wrapped while the
     * double and float stay plain, and code and symbol become plain strings.
     */
    static final String CONFIGURABLE_JSON = """
            { "_id" : { "$oid" : "5f1d7a6b8c9d0e1f2a3b4c5d" }, "nul" : null, "date" : { "$date" : "2020-01-02T03:04:05.006Z" }, "long" : { "$numberLong" : "7" }, "int" : { "$numberInt" : "5" }, "dbl" : 1.5, "dec" : { "$numberDecimal" : "1.10" }, "bin" : { "$binary" : "AQID", "$type" : "00" }, "uuid" : { "$binary" : "AQIDBAUGBwgJCgsMDQ4PEA==", "$type" : "04" }, "luuid" : { "$binary" : "AQIDBAUGBwgJCgsMDQ4PEA==", "$type" : "03" }, "md5" : { "$binary" : "qwE=", "$type" : "05" }, "re" : { "$regex" : "a/b", "$options" : "im" }, "bre" : { "$regex" : "x\\\\d", "$options" : "i" }, "ts" : { "$timestamp" : { "t" : 10, "i" : 2 } }, "lts" : { "$timestamp" : { "t" : 11, "i" : 3 } }, "flt" : 2.5, "bytes" : { "$binary" : "BA==", "$type" : "00" }, "code" : "f()", "cws" : { "$code" : "g(x)" , "$scope" : { "x" : { "$numberInt" : "1" } }  }, "lcws" : { "$code" : "h()" , "$scope" : { "y" : "z" }  }, "ref" : { "$ref" : "coll", "$id" : { "$numberInt" : "3" }, "$db" : "db1" }, "ptr" : { "$ref" : "c", "$id" : { "$oid" : "5f1d7a6b8c9d0e1f2a3b4c5d" }, "$db" : "db" }, "min" : { "$minKey" : 1 }, "max" : { "$maxKey" : 1 }, "undef" : { "$undefined" : true }, "sym" : "s\\"y", "doc" : { "a" : [ { "$numberInt" : "1" }, { "b" : "t" } ] }, "bool" : true }""";

    /**
     * Mostly plain values: ObjectId and binaries become strings, the decimal the number 1.1, and
     * both UUID subtypes the same standard UUID. MD5 is written as hex, timestamps as the ISO
     * instant of their seconds and undefined as null, while regex, code with scope, references and
     * min/max keys keep $-keyed objects.
     */
    static final String BSON = """
            {
                "_id" : "5f1d7a6b8c9d0e1f2a3b4c5d",
                "nul" : null,
                "date" : "2020-01-02T03:04:05.006Z",
                "long" : 7,
                "int" : 5,
                "dbl" : 1.5,
                "dec" : 1.1,
                "bin" : "AQID",
                "uuid" : "01020304-0506-0708-090a-0b0c0d0e0f10",
                "luuid" : "01020304-0506-0708-090a-0b0c0d0e0f10",
                "md5" : "ab01",
                "re" : { "$regex" : "a/b", "$options" : "im" },
                "bre" : { "$regex" : "x\\\\d", "$options" : "i" },
                "ts" : "1970-01-01T00:00:10.000Z",
                "lts" : "1970-01-01T00:00:11.000Z",
                "flt" : 2.5,
                "bytes" : "BA==",
                "code" : "f()",
                "cws" : { "$code" : "g(x)" , "$scope" : {
                    "x" : 1
                }
                 },
                "lcws" : { "$code" : "h()" , "$scope" : {
                    "y" : "z"
                }
                 },
                "ref" : { "$ref" : "coll", "$id" : 3, "$db" : "db1" },
                "ptr" : { "$ref" : "c", "$id" : "5f1d7a6b8c9d0e1f2a3b4c5d", "$db" : "db" },
                "min" : { "$minKey" : 1 },
                "max" : { "$maxKey" : 1 },
                "undef" : null,
                "sym" : "s\\"y",
                "doc" : {
                    "a" : [
                        1,
                        {
                            "b" : "t"
                        }
                    ]
                },
                "bool" : true
            }""";

    /**
     * A mix on one line: ids, numbers, regex, timestamps and references use $-keys, while
     * binaries, UUIDs, code and symbol use call forms.
     */
    static final String JSON = """
            { "_id" : { "$oid" : "5f1d7a6b8c9d0e1f2a3b4c5d" }, "nul" : null, "date" : { "$date" : "2020-01-02T03:04:05.006Z" }, "long" : { "$numberLong" : "7" }, "int" : { "$numberInt" : "5" }, "dbl" : 1.5, "dec" : { "$numberDecimal" : "1.10" }, "bin" : BinData(0, "AQID"), "uuid" : UUID("01020304-0506-0708-090a-0b0c0d0e0f10"), "luuid" : JUUID("08070605-0403-0201-100f-0e0d0c0b0a09"), "md5" : BinData(5, "qwE="), "re" : { "$regex" : "a/b", "$options" : "im" }, "bre" : { "$regex" : "x\\\\d", "$options" : "i" }, "ts" : { "$timestamp" : { "t" : 10, "i" : 2 } }, "lts" : { "$timestamp" : { "t" : 11, "i" : 3 } }, "flt" : 2.5, "bytes" : BinData(0, "BA=="), "code" : Code("f()"), "cws" : Code("g(x)", { "x" : { "$numberInt" : "1" } } ), "lcws" : Code("h()", { "y" : "z" } ), "ref" : { "$ref" : "coll", "$id" : { "$numberInt" : "3" }, "$db" : "db1" }, "ptr" : { "$ref" : "c", "$id" : { "$oid" : "5f1d7a6b8c9d0e1f2a3b4c5d" }, "$db" : "db" }, "min" : { "$minKey" : 1 }, "max" : { "$maxKey" : 1 }, "undef" : { "$undefined" : true }, "sym" : Symbol("s\\"y"), "doc" : { "a" : [ { "$numberInt" : "1" }, { "b" : "t" } ] }, "bool" : true }""";

    /**
     * Pretty form with plain numbers, the decimal as a $numberDecimal object, and code with scope,
     * DBRef and Symbol in their call forms.
     */
    static final String SHELL = """
            {
                "_id" : ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"),
                "nul" : null,
                "date" : ISODate("2020-01-02T03:04:05.006Z"),
                "long" : 7,
                "int" : 5,
                "dbl" : 1.5,
                "dec" : { "$numberDecimal" : "1.10" },
                "bin" : BinData(0, "AQID"),
                "uuid" : UUID("01020304-0506-0708-090a-0b0c0d0e0f10"),
                "luuid" : JUUID("08070605-0403-0201-100f-0e0d0c0b0a09"),
                "md5" : BinData(5, "qwE="),
                "re" : /a\\/b/im,
                "bre" : /x\\d/i,
                "ts" : Timestamp(10, 2),
                "lts" : Timestamp(11, 3),
                "flt" : 2.5,
                "bytes" : BinData(0, "BA=="),
                "code" : f(),
                "cws" : CodeWScope(
                    g(x), {
                        "x" : 1
                    }
                ),
                "lcws" : CodeWScope(
                    h(), {
                        "y" : "z"
                    }
                ),
                "ref" : DBRef("coll", 3, "db1"),
                "ptr" : DBRef("c", ObjectId("5f1d7a6b8c9d0e1f2a3b4c5d"), "db"),
                "min" : MinKey,
                "max" : MaxKey,
                "undef" : undefined,
                "sym" : Symbol("s\\"y"),
                "doc" : {
                    "a" : [
                        1,
                        {
                            "b" : "t"
                        }
                    ]
                },
                "bool" : true
            }""";

    /**
     * Indexed in step with STYLES.
     */
    static final String[] EXPECTED = { MONGO_JSON, RELAXED_JSON, SHELL_JSON, CONFIGURABLE_JSON, BSON, JSON, SHELL };

    @Test
    void everyStyleWritesEveryRegisteredTypeOfATreeAndOfAMap() {
        // Each pass parses a fresh tree and builds a fresh Document, and the style name labels any
        // failure.
        for (int i = 0; i < STYLES.length; i++) {
            WriteResult tree = write(STYLES[i], DocumentParser.toComparedDocument(allTypes()));
            assertEquals(EXPECTED[i], tree.text, STYLES[i]);
            if (!STYLES[i].equals("Json")) {
                // a Document goes through the map and list writers, which give the same text
                assertEquals(EXPECTED[i], write(STYLES[i], allTypes()).text, STYLES[i]);
            }
        }
        // Built with false, the configurable converter writes the three ints, 5, 1 and 3, as bare
        // numbers instead of $numberInt objects, while the long stays wrapped.
        assertEquals(CONFIGURABLE_JSON.replace("{ \"$numberInt\" : \"5\" }", "5").replace("{ \"$numberInt\" : \"1\" }", "1")
                .replace("{ \"$numberInt\" : \"3\" }", "3"), new ConfigurableJsonConverter(false).convert(allTypes()).text);
    }

    @Test
    void anEmptyDocumentGivesTheEmptyBlockOfEachStyle() {
        // Pretty styles write an empty block as brace, blank line, brace; one-line styles put two
        // spaces between the braces.
        String[] empty = { "{\n\n}", "{\n\n}", "{  }", "{  }", "{\n\n}", "{  }", "{\n\n}" };
        for (int i = 0; i < STYLES.length; i++) {
            WriteResult result = write(STYLES[i], new ComparedDocument());
            assertEquals(empty[i], result.text, STYLES[i]);
            // With no fields the start offset stays -1 and nothing is marked.
            assertEquals(-1, result.startOffset);
            assertEquals(0, result.marks.size());
        }
        // The empty pretty block counts three lines for a raw Document too.
        assertEquals(3, write("Shell", new Document()).lineCount);
    }

    @Test
    void marksAndLineMetricsFollowTheTextPastNulls() {
        // encode with NONE records marks over both code-with-scope values, both references and the
        // symbol, in document order.
        WriteResult shell = new ShellEncoder().encode(allTypes(), EncodeOptions.NONE);
        List<String> marked = shell.marks.stream().map(m -> shell.text.substring(m.start, m.end)).collect(Collectors.toList());
        // Each marked span is cut from the full text, so its continuation lines keep the
        // indentation they have inside the document.
        assertEquals(Arrays.asList("CodeWScope(\n        g(x), {\n            \"x\" : 1\n        }\n    )", "CodeWScope(\n        h(), {\n            \"y\" : \"z\"\n        }\n    )",
                "DBRef(\"coll\", 3, \"db1\")",
                "DBRef(\"c\", ObjectId(\"5f1d7a6b8c9d0e1f2a3b4c5d\"), \"db\")", "Symbol(\"s\\\"y\")"), marked);
        // The line count and longest line length are measured against the SHELL text split on
        // newlines.
        assertEquals(SHELL.split("\n").length, shell.lineCount);
        assertEquals(Arrays.stream(SHELL.split("\n")).mapToInt(String::length).max().getAsInt(), shell.maxLineLength);
    }

    @Test
    void shellCodeTextIsEscapedInsideItsQuotes() {
        // Quotes and a backslash in the code text must come out escaped inside the quotes of Code,
        // for code with and without scope.
        Document doc = new Document("code", new Code("f(\"a\\b\")")).append("cws", new CodeWithScope("g(\"x\")", new Document()));
        String text = new RelaxedJsonConverter().convert(doc).text;
        assertTrue(text.contains("Code(\"f(\\\"a\\\\b\\\")\")") && text.contains("Code(\"g(\\\"x\\\")\", {"), text);
    }

    @Test
    void convertersReportTheOffsetsOfTheWrittenFields() {
        WriteResult result = new MongoJsonConverter().convert(DocumentParser.toComparedDocument(allTypes()));
        // startOffset points at the quoted name of the first field.
        assertEquals("\"_id\"", result.text.substring(result.startOffset, result.startOffset + 5));
        // endOffset falls just past the last field's value; the 13 characters before it are "bool"
        // : true.
        assertEquals("\"bool\" : true", result.text.substring(result.endOffset - 13, result.endOffset));
        assertEquals(0, result.warnings.size());
        // A raw Document gives no start offset, so it reports -1.
        assertEquals(-1, new MongoJsonConverter().convert(allTypes()).startOffset);
    }

    @Test
    void optionsSteerNamesPathsAndBlobs() {
        ComparedDocument doc = DocumentParser.toComparedDocument(allTypes());
        // doc.a is an array node inside the parsed tree.
        ObjectNode array = (ObjectNode) doc.resolvePathString("doc.a");
        // FIELD_WITH_FULL_PATHNAME names the node by its dotted path; without options only its own
        // name is written.
        assertEquals("\"doc.a\" : [ NumberInt(1), { \"b\" : \"t\" } ]",
                new ShellJsonConverter().convert(array, EncodeOptions.FIELD_WITH_FULL_PATHNAME).text);
        assertEquals("\"a\" : [ NumberInt(1), { \"b\" : \"t\" } ]", new ShellJsonConverter().convert(array).text);
        // Wrapped in ArrayDocumentNode, the array is written bare with no name; the configurable
        // converter built with false also drops the int wrapper.
        assertEquals("[\n    NumberInt(1),\n    {\n        \"b\" : \"t\"\n    }\n]",
                new MongoJsonConverter().convert(new ArrayDocumentNode(array)).text);
        assertEquals("[ 1, { \"b\" : \"t\" } ]", new ConfigurableJsonConverter(false).convert(new ArrayDocumentNode(array)).text);
        // Thirty bytes get cut: MongoJson keeps 32 base64 characters and RelaxedJson 24 bytes as
        // 48 hex digits, each followed by three dots.
        Document blob = new Document("b", new Binary(new byte[30]));
        assertEquals("{\n    \"b\" : BinData(0, \"" + "A".repeat(32) + "...\")\n}",
                new MongoJsonConverter().convert(blob, EncodeOptions.CUT_OFF_BINARY_BLOBS).text);
        assertEquals("{\n    \"b\" : Binary(Buffer.from(\"" + "00".repeat(24) + "...\", \"hex\"), 0)\n}",
                new RelaxedJsonConverter().convert(blob, EncodeOptions.CUT_OFF_BINARY_BLOBS).text);
    }
}
