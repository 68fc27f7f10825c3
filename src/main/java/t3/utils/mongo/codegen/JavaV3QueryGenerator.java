/*
 * Generates a complete, runnable Java program that runs a find or aggregate query with the 3.x
 * MongoDB driver. Both query kinds go through wrapProgram, which writes a Program class and a main
 * method. Inside main it writes a try-with-resources MongoClient and the database and collection
 * lookups, then runs a body writer for the query-specific code. createSerializer supplies a
 * JavaValueFormatter as the value writer. Imports and the throws clause are collected while
 * writing and spliced into the text only after the output is drained, so every body writer must
 * run before drainOutput.
 */
package t3.utils.mongo.codegen;

import com.mongodb.AggregationOptions;
import com.mongodb.client.model.Collation;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import t3.utils.AppFeature;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.JavaGenerator;
import app.utils.bsonjava.JavaSourceWriter;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.Query;
import t3.utils.query.model.FindQuery;

public class JavaV3QueryGenerator extends JavaGenerator {
	/**
	 * Prepended as the generated program's first line, above the imports.
	 */
	private static final String DRIVER_COMMENT = "// Requires official Java MongoDB Driver 3.6+\n";

	@Override
	public String getName() {
		return "Java (3.x driver API)";
	}

	@Override
	public AppFeature getAppFeature() {
		return AppFeature.QUERY_CODE_GENERATION_JAVA_V3;
	}

	@Override
	protected ValueWriter createSerializer(CodecConfig config) {
		return new JavaValueFormatter(config);
	}

	@Override
	protected String formatQuery(FindQuery find) {
		return wrapProgram(find, () -> writeFind(find));
	}

	@Override
	protected String formatQuery(AggregateQuery query) {
		return wrapProgram(query, () -> writeAggregate(query));
	}

	/**
	 * Builds the full program text around bodyWriter; a null bodyWriter yields the skeleton with
	 * an empty try block.
	 */
	private String wrapProgram(Query query, Runnable bodyWriter) {
		openBlock("public class Program");
		newLine();

		// A random UUID marks where the throws clause goes in the main signature. The clause is
		// known only after the body has been written, so the marker is replaced in the drained
		// text; a UUID is practically certain not to appear elsewhere in it.
		String throwsPlaceHolder = UUID.randomUUID().toString();

		openBlock("public static void main(String[] args)" + throwsPlaceHolder);
		addImport("com.mongodb.MongoClient");
		addImport("com.mongodb.MongoException");
		addImport("com.mongodb.client.MongoCollection");
		addImport("com.mongodb.client.MongoDatabase");
		addImport("org.bson.Document");
		newLine(); 
		openBlock("try (MongoClient client = new MongoClient(\"localhost\", 27017))");
		newLine();

		// Database and collection names are escaped so they stay valid inside Java string
		// literals.
		writeLine("MongoDatabase database = client.getDatabase(\"" + JavaSourceWriter.escape(query.getDatabaseName()) + "\");");
		writeLine("MongoCollection<Document> collection = database.getCollection(\"" + JavaSourceWriter.escape(query.getCollectionName())
				+ "\");");
		newLine();

		writeGeneratedBanner("//");
		newLine();
		if (bodyWriter != null) {
			bodyWriter.run();
		}
		closeBlock();

		openBlock(" catch (MongoException e)");
		writeText("// handle MongoDB exception");
		closeBlock();
		// Closes the catch block and then main; the final closeBlock ends the class.
		closeBlock();
		newLine();
		closeBlock(); // class

		// Everything written so far is taken out as one string, and the remaining edits are plain
		// string operations on it.
		String code = drainOutput();

		// replace UUID placeholder with the 'throws' clause
		String throwsText = joinedSecondaryImports();
		// An empty join leaves the signature unchanged; otherwise a joined value X turns the
		// signature into main(String[] args) throws X.
		if (throwsText.isEmpty()) {
			throwsText = "";
		} else {
			throwsText = " throws " + throwsText;
		}
		code = code.replace(throwsPlaceHolder, throwsText);

		// insert imports on top
		code = DRIVER_COMMENT + importLines() + getLineSeparator() + code;

		return code;
	}

	/**
	 * Writes a variable for the query and for each optional find setting, then a Consumer that
	 * prints each document, then one chained find call. The has* flags computed up front keep the
	 * declared variables and the call chain in step.
	 */
	private void writeFind(FindQuery find) {
		boolean hasProjection = find.hasProjection();
		boolean hasSort = find.hasSort();
		// Skip and limit count only when positive; zero or a negative value means the option is
		// left out.
		boolean hasSkip = find.getSkip() > 0;
		boolean hasLimit = find.getLimit() > 0;
		boolean allowDiskUse = find.isAllowDiskUse();
		boolean hasCollation = find.getCollation() != null;
		boolean hasHint = find.getHint().isPresent();

		// Tracks whether the last written block already ended with a blank line, so exactly one
		// blank line separates the variables from the Consumer.
		boolean endsWithBlankLine = false;

		endsWithBlankLine = writeDocumentVar("query", find.getQuery());

		if (hasProjection) {
			endsWithBlankLine = writeDocumentVar("projection", find.getProjection());
		}

		if (hasSort) {
			endsWithBlankLine = writeDocumentVar("sort", find.getSort());
		}

		if (hasSkip) {
			// Numeric variables end with a single newline, so the blank-line flag is reset.
			writeLine(String.format("int skip = %d;", find.getSkip()));
			endsWithBlankLine = false;
		}

		if (hasLimit) {
			writeLine(String.format("int limit = %d;", find.getLimit()));
			endsWithBlankLine = false;
		}

		if (hasCollation) {
			endsWithBlankLine = writeCollation(find.getCollation());
		}

		if (hasHint) {
			addImport("org.bson.BsonDocument");
			StringBuilder sb = new StringBuilder();
			sb.append("BsonDocument hint = BsonDocument.parse(");
			BsonValue val = find.getHint().get();
			if (val instanceof BsonString) {
				// A string hint is wrapped in { $hint: "name" } JSON text and escaped twice,
				// because it sits inside a JSON string that is itself inside a Java string
				// literal.
				sb.append(String.format("\"{ $hint: \\\"%s\\\" }\"", JavaSourceWriter.escape(JavaSourceWriter.escape(((BsonString) val).getValue()))));
			} else if (val instanceof BsonDocument) {
				sb.append("\"");
				// A document hint is emitted as its JSON, with double quotes backslash-escaped so
				// it fits inside the Java string literal.
				sb.append(((BsonDocument) val).toJson().replace("\"", "\\\""));
				sb.append("\"");
			}
			sb.append(");");
			writeLine(sb.toString());

			endsWithBlankLine = false;
		}

		if (!endsWithBlankLine) {
			newLine();
		}

		addImport("java.util.function.Consumer");
		openBlock("Consumer<Document> processBlock = new Consumer<Document>()");
		writeLine("@Override");
		openBlock("public void accept(Document document)");

		writeText("System.out.println(document);");

		closeBlock();

		closeBlock();
		// Ends the anonymous-class assignment with the semicolon its statement needs.
		writeText(";\n");
		newLine();
		
		// Each chained call appears only when its flag is set, matching the variables declared
		// above; for example, a query with only a sort gives
		// collection.find(query).sort(sort).forEach(processBlock);.
		writeText("collection.find(query)"  //
				+ (hasProjection ? ".projection(projection)" : "") //
				+ (hasSort ? ".sort(sort)" : "") //
				+ (hasSkip ? ".skip(skip)" : "") //
				+ (hasLimit ? ".limit(limit)" : "") //
				+ (allowDiskUse ? ".allowDiskUse(true)" : "") //
				+ (hasCollation ? ".collation(collation)" : "") //
				+ (hasHint ? ".hint(hint)" : "") //
				+ ".forEach(processBlock);");

		newLine();
	}

	/**
	 * Writes the printing Consumer, a pipeline list built from each stage document, and then
	 * collection.aggregate(pipeline) with one chained call per option that is set, ending in
	 * forEach.
	 */
	private void writeAggregate(AggregateQuery query) {
		addImport("java.util.function.Consumer");
		openBlock("Consumer<Document> processBlock = new Consumer<Document>()");
		writeLine("@Override");
		addImport("org.bson.Document");
		openBlock("public void accept(Document document)");

		writeText("System.out.println(document);");

		closeBlock();
		closeBlock();
		writeText(";\n");
		newLine();

		addImport("org.bson.conversions.Bson");
		addImport("java.util.Arrays");
		addImport("java.util.List");

		writeText("List<? extends Bson> pipeline = Arrays.asList(");

		increaseIndent();
		increaseIndent();
		newLine();

		// Stages after the first are preceded by a comma and a line break, giving an argument list
		// with no trailing comma.
		boolean first = true;
		for (Document stage : query.getPipeline()) {
			if (!first) {
				writeText(", ");
				newLine();
			}
			writeValue(stage);
			first = false;
		}
		decreaseIndent();
		decreaseIndent();
		newLine();
		writeLine(");");
		newLine();

		writeText("collection.aggregate(pipeline)");
		increaseIndent();
		increaseIndent();
		// Recording the line lets forEach move to its own line only when some option was chained;
		// with no options the whole call stays on one line.
		int lineNumber = getLineNumber();

		AggregationOptions opts = query.getOptions();

		// Only options set on the query are chained, and null means unset.
		if (opts.getBatchSize() != null) {
			newLine();
			writeText(".batchSize(" + Integer.toString(opts.getBatchSize().intValue()) + ")");
		}
		if (opts.getAllowDiskUse() != null) {
			newLine();
			writeText(".allowDiskUse(" + Boolean.toString(opts.getAllowDiskUse().booleanValue()) + ")");
		}
		// A max time of zero or less is treated as not set.
		if (opts.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
			newLine();
			addImport("java.util.concurrent.TimeUnit");
			writeText(".maxTime(" + Long.toString(opts.getMaxTime(TimeUnit.MILLISECONDS)) + ", TimeUnit.MILLISECONDS" + ")");
		}
		if (opts.getBypassDocumentValidation() != null) {
			newLine();
			writeText(".bypassDocumentValidation(" + Boolean.toString(opts.getBypassDocumentValidation().booleanValue()) + ")");
		}
		if (opts.getCollation() != null) {
			newLine();
			writeText(".collation(");
			writeInlineCollation(opts.getCollation());
			writeText(")");
		}
		// The hint is escaped the same way as in writeFind, but is inlined into the chain instead
		// of being declared as a variable.
		if (query.getHint() != null) {
			newLine();
			addImport("org.bson.BsonDocument");
			StringBuilder sb = new StringBuilder();
			sb.append(".hint(BsonDocument.parse(");
			BsonValue val = query.getHint();
			if (val instanceof BsonString) {
				sb.append(String.format("\"{ $hint: \\\"%s\\\" }\"", JavaSourceWriter.escape(JavaSourceWriter.escape(((BsonString) val).getValue()))));
			} else if (val instanceof BsonDocument) {
				sb.append("\"");
				sb.append(((BsonDocument) val).toJson().replace("\"", "\\\""));
				sb.append("\"");
			}
			sb.append("))");
			writeText(sb.toString());
		}

		if (lineNumber != getLineNumber()) {
			newLine();
		}
		writeText(".forEach(processBlock);");

		decreaseIndent();
		decreaseIndent();
		newLine();
	}

	/**
	 * Emits a Collation.builder() chain inline. The locale is always written, escaped with
	 * escapeJava so it stays valid inside the literal. After it comes one setter for each non-null
	 * collation field, and the chain ends with build().
	 */
	private void writeInlineCollation(Collation c) {
		addImport("com.mongodb.client.model.Collation");
		writeText("Collation.builder()");
		increaseIndent();
		newLine();
		writeText(".locale(\"" + StringEscapeUtils.escapeJava(c.getLocale()) + "\")");
		if (c.getStrength() != null) {
			newLine();
			writeText(".collationStrength(");
			writeEnum(c.getStrength());
			writeText(")");
		}
		if (c.getCaseLevel() != null) {
			newLine();
			writeText(".caseLevel(" + Boolean.toString(c.getCaseLevel().booleanValue()) + ")");
		}
		if (c.getCaseFirst() != null) {
			newLine();
			writeText(".collationCaseFirst(");
			writeEnum(c.getCaseFirst());
			writeText(")");
		}
		if (c.getNumericOrdering() != null) {
			newLine();
			writeText(".numericOrdering(" + Boolean.toString(c.getNumericOrdering().booleanValue()) + ")");
		}
		if (c.getAlternate() != null) {
			newLine();
			writeText(".collationAlternate(");
			writeEnum(c.getAlternate());
			writeText(")");
		}
		if (c.getMaxVariable() != null) {
			newLine();
			writeText(".collationMaxVariable(");
			writeEnum(c.getMaxVariable());
			writeText(")");
		}
		if (c.getBackwards() != null) {
			newLine();
			writeText(".backwards(" + Boolean.toString(c.getBackwards().booleanValue()) + ")");
		}
		if (c.getNormalization() != null) {
			newLine();
			writeText(".normalization(" + Boolean.toString(c.getNormalization().booleanValue()) + ")");
		}
		// build() follows the last setter on the same line, and then the indent added for the
		// chain is removed.
		writeText(".build()");
		decreaseIndent();
	}

	/**
	 * Writes an enum constant as SimpleName.CONSTANT, such as CollationStrength.PRIMARY, and adds
	 * an import for its class.
	 */
	private void writeEnum(Enum<?> e) {
		addImport(e.getClass().getName());
		writeText(e.getClass().getSimpleName() + "." + e.name());
	}

	/**
	 * Writes code for a document type variable.
	 * 
	 * @return {@code true} when a newline char is written, {@code false} otherwise.
	 */
	private boolean writeDocumentVar(String varName, Document document) {
		boolean result = false;
		addImport("org.bson.Document");
		// The declaration ends in a newline, so the starting line number taken below does not
		// count it.
		writeText(String.format("Document %s = new Document();\n", varName));
		if (document != null) {
			int lineNumber = getLineNumber();
			// Each key becomes its own append statement; the key is escaped for the string
			// literal, and the value goes through the value serializer.
			document.forEach((key, value) -> {
				writeText(String.format("%s.append(\"%s\", ", varName, JavaSourceWriter.escape(key)));
				int valueStartLine = getLineNumber();
				writeValue(value);
				// A multi-line value gets its closing parenthesis on a new line.
				if (getLineNumber() > valueStartLine) {
					newLine();
				}
				writeText(");\n");
			});
			// With at least one entry, a blank line follows and true is returned; an empty or null
			// document returns false.
			if (getLineNumber() > lineNumber) {
				newLine();
				result = true;
			}
		}
		return result;
	}

}
