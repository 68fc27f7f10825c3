package app.utils.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.bson.Document;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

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
			tab.generate();
			assertEquals(AppBranding.refusal(AppFeature.QUERY_CODE_GENERATION_PYTHON), tab.code.getText());
			assertEquals(ID, ((FindQuery) tab.buildQuery()).getQuery().getObjectId("_id").toHexString());
		} finally {
			AppWindow.getShell().dispose();
		}
	}
}
