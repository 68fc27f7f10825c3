package app.utils.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.mongodb.AggregationOptions;
import com.mongodb.DBRef;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationStrength;

import app.tasks.TasksTestSupport;
import t3.dataman.ui.AppWindow;
import t3.utils.AppBranding;
import t3.utils.AppFeature;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;

class QueryCodeTest {

	private static final String ID = "5f1d7f3e9d1b2c3a4b5c6d7e";

	static Stream<Arguments> languages() {
		return Stream.of(
				Arguments.of("MongoDB Shell", "find({});", List.of("ObjectId(\"" + ID + "\")",
						"ISODate(\"2020-05-17", "NumberLong(1234567890123)", "NumberDecimal(\"12.345\")", "/^ab/i",
						"\"nested\" : {", "\"x\\\"y\"")),
				Arguments.of("JavaScript (Node.js)", "var query = {};", List.of("new ObjectID(\"" + ID + "\")",
						"moment(\"2020-05-17", "Long.fromString(\"1234567890123\")", "Decimal128.fromString(\"12.345\")",
						"new BSONRegExp(\"^ab\", \"i\")", "\"nested\": {", "\"x\\\"y\"")),
				Arguments.of("Java (2.x driver API)", "BasicDBObject query = new BasicDBObject();", List.of(
						"new ObjectId(\"" + ID + "\")", ".parse(\"2020-05-17", "1234567890123L",
						"Decimal128.parse(\"12.345\")", "Pattern.compile(\"^ab\", Pattern.CASE_INSENSITIVE)",
						"\"nested\", new BasicDBObject()", "\"x\\\"y\"")),
				Arguments.of("Java (3.x driver API)", "Document query = new Document();", List.of(
						"new ObjectId(\"" + ID + "\")", ".parse(\"2020-05-17", "1234567890123L",
						"Decimal128.parse(\"12.345\")", "new BsonRegularExpression(\"^ab\", \"i\")",
						"\"nested\", new Document()", "\"x\\\"y\"")),
				Arguments.of("Java (4.x driver API)", "Document query = new Document();", List.of(
						"new ObjectId(\"" + ID + "\")", ".parse(\"2020-05-17", "1234567890123L",
						"Decimal128.parse(\"12.345\")", "new BsonRegularExpression(\"^ab\", \"i\")",
						"\"nested\", new Document()", "\"x\\\"y\"")),
				Arguments.of("C# (.NET)", "BsonDocument filter = new BsonDocument();", List.of(
						"new BsonObjectId(new ObjectId(\"" + ID + "\"))", "DateTime.Parse(\"2020-05-17", "1234567890123L",
						"new BsonDecimal128(Decimal128.Parse(\"12.345\"))", "new BsonRegularExpression(\"^ab\", \"i\")",
						".Add(\"nested\", new BsonDocument()", "\"x\\\"y\"")),
				Arguments.of("Python", "query = {}", List.of("ObjectId(\"" + ID + "\")",
						"datetime.strptime(\"2020-05-17", "Int64(1234567890123)", "Decimal128(\"12.345\")",
						"Regex(\"^ab\", \"i\")", "\"nested\": {", "\"x\\\"y\"", "from bson.objectid import ObjectId")),
				Arguments.of("PHP", "$query = [];", List.of("new ObjectID('" + ID + "')",
						"new UTCDateTime(1589716800000)", "1234567890123", "new Decimal128('12.345')",
						"new Regex('^ab', 'i')", "'nested' => [", "'x\"y'")),
				Arguments.of("Ruby", "query = {}", List.of("BSON::ObjectId.from_string(\"" + ID + "\")",
						"Time.iso8601(\"2020-05-17", "1234567890123", "BSON::Decimal128.new(\"12.345\")",
						"BSON::Regexp::Raw.new(\"^ab\", \"i\")", "\"nested\" => {", "\"x\\\"y\"")));
	}

	@ParameterizedTest
	@MethodSource("languages")
	void findAndAggregateQueriesGiveProgramsWithTheLiterals(String name, String emptyFilter, List<String> literals) {
		Document filter = new Document("_id", new ObjectId(ID))
				.append("at", new Date(1589716800000L))
				.append("n", 1234567890123L)
				.append("d", Decimal128.parse("12.345"))
				.append("name", Pattern.compile("^ab", Pattern.CASE_INSENSITIVE))
				.append("nested", new Document("a", new ArrayList<>(List.of(1, "x\"y"))));
		FindQuery find = new FindQuery("shop", "orders");
		find.setQuery(filter);
		find.setSort(new Document("at", -1));
		find.setLimit(10);
		AggregateQuery aggregate = new AggregateQuery("shop", "orders",
				List.of(new Document("$match", filter), new Document("$limit", 3)));

		for (String program : List.of(GeneratorRegistry.getGeneratorByName(name).formatQuery(find),
				GeneratorRegistry.getGeneratorByName(name).formatQuery(aggregate))) {
			for (String literal : literals) {
				assertTrue(program.contains(literal), name + " lacks " + literal + " in\n" + program);
			}
			assertTrue(program.contains("shop") && program.contains("orders"), program);
			assertFalse(program.contains("cannot serialize"), program);
		}
		String empty = GeneratorRegistry.getGeneratorByName(name).formatQuery(new FindQuery("shop", "orders"));
		assertTrue(empty.contains(emptyFilter), empty);
	}

	@Test
	void optionsHintsAndCollationReachTheProgram() {
		FindQuery find = new FindQuery("shop", "orders");
		find.setSort(new Document("at", -1));
		find.setAllowDiskUse(true);
		find.setCollation(Collation.builder().locale("en").collationStrength(CollationStrength.SECONDARY).build());
		find.setHint(new BsonString("at_1"));
		AggregateQuery aggregate = new AggregateQuery("shop", "orders", List.of(new Document("$limit", 1)));
		aggregate.setOptions(AggregationOptions.builder().allowDiskUse(true).batchSize(50).build());
		aggregate.setHint(new BsonDocument("at", new BsonInt32(1)));

		String python = GeneratorRegistry.getGeneratorByName("Python").formatQuery(find)
				+ GeneratorRegistry.getGeneratorByName("Python").formatQuery(aggregate);
		for (String fragment : List.of("sort = [ (\"at\", -1) ]", "\"locale\": \"en\"", "\"strength\": 2", "hint = \"at_1\"",
				"allow_disk_use = True", "\"batchSize\": 50", "\"hint\": {", "collection.aggregate(pipeline, **options)")) {
			assertTrue(python.contains(fragment), fragment + " in\n" + python);
		}
		String csharp = GeneratorRegistry.getGeneratorByName("C# (.NET)").formatQuery(find)
				+ GeneratorRegistry.getGeneratorByName("C# (.NET)").formatQuery(aggregate);
		for (String fragment : List.of("options.AllowDiskUse = true;", "Collation.FromBsonDocument(new BsonDocument()",
				"options.Hint = \"at_1\";", "options.BatchSize = 50;", "options.Hint = new BsonDocument()", ".Sort(sort)")) {
			assertTrue(csharp.contains(fragment), fragment + " in\n" + csharp);
		}
	}

	@Test
	void mendedLiteralsFollowTheTargetLanguage() {
		FindQuery find = new FindQuery("shop", "orders");
		find.setQuery(new Document("ts", new BsonTimestamp(100, 3)).append("s", "a\u000Bb\u0000"));
		String node = GeneratorRegistry.getGeneratorByName("JavaScript (Node.js)").formatQuery(find);
		assertTrue(node.contains("new Timestamp(3, 100)") && node.contains("\"a\\vb\\x00\""), node);
		String php = GeneratorRegistry.getGeneratorByName("PHP").formatQuery(find);
		assertTrue(php.contains("\"a\\x0Bb\\x00\""), php);
		find.setQuery(new Document("s", "\u00e9\ud83d\ude00"));
		String ruby = GeneratorRegistry.getGeneratorByName("Ruby").formatQuery(find);
		assertTrue(ruby.contains("\"\\u00E9\\u{1F600}\""), ruby);
		String python = GeneratorRegistry.getGeneratorByName("Python").formatQuery(find);
		assertTrue(python.contains("\"\\u00E9\\U0001F600\""), python);
		find.setQuery(new Document("k\"q", 1));
		for (String name : List.of("Java (2.x driver API)", "Java (3.x driver API)", "Java (4.x driver API)")) {
			String java = GeneratorRegistry.getGeneratorByName(name).formatQuery(find);
			assertTrue(java.contains("(\"k\\\"q\", 1);"), java);
		}
		// a reference keeps the order $ref, $id, $db, and has no $db without a database
		find.setQuery(new Document("r", new DBRef("shop", "users", 5)).append("p", new DBRef("users", 6)));
		for (String name : List.of("Java (3.x driver API)", "Java (4.x driver API)", "PHP")) {
			String code = GeneratorRegistry.getGeneratorByName(name).formatQuery(find);
			int db = code.indexOf("$db");
			assertTrue(code.indexOf("$id") < db && db == code.lastIndexOf("$db"), code);
		}
	}

	@Test
	void shellQueryValuesAreIndentedUnderTheCall() {
		FindQuery find = new FindQuery("shop", "orders");
		find.setQuery(new Document("a", new Document("b", 1)));
		String shell = GeneratorRegistry.getGeneratorByName("MongoDB Shell").formatQuery(find).replace("\r\n", "\n");
		assertTrue(shell.contains("find(\n    {\n        \"a\" : {\n            \"b\" : NumberInt(1)\n        }\n    }\n);"),
				shell);
	}

	@Test
	void queryCodeTabOpensFromTheMenuAndShowsTheRefusal() {
		AppWindow window = new AppWindow(Display.getDefault());
		try {
			for (MenuItem header : AppWindow.getShell().getMenuBar().getItems()) {
				if (header.getText().equals("&Tools")) {
					header.getMenu().getItem(0).notifyListeners(SWT.Selection, null);
				}
			}
			CTabItem item = window.getTabContainer().getSelection();
			assertEquals("Query Code", item.getText());
			QueryCodeTab tab = (QueryCodeTab) item.getData();
			assertEquals(languages().map(arguments -> arguments.get()[0]).toList(), List.of(tab.language.getItems()));
			tab.language.select(tab.language.indexOf("Python"));
			tab.filter.setText("{_id: ObjectId(\"" + ID + "\")}");
			assertEquals(AppBranding.getProductName(), TasksTestSupport.answering(tab::generate, Shell::close));
			assertEquals(AppBranding.refusal(AppFeature.QUERY_CODE_GENERATION_PYTHON), tab.code.getText());
			assertEquals(ID, ((FindQuery) tab.buildQuery()).getQuery().getObjectId("_id").toHexString());
			tab.queryType.select(1);
			tab.pipeline.setText("[{$match: {n: NumberLong(5)}}, {$limit: 2}]");
			List<Document> pipeline = ((AggregateQuery) tab.buildQuery()).getPipeline();
			assertEquals(5L, pipeline.get(0).get("$match", Document.class).get("n"));
			assertEquals(2, pipeline.size());
		} finally {
			AppWindow.getShell().dispose();
		}
	}
}
