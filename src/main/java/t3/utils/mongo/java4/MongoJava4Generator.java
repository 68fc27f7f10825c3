/*
 * Produces a complete Java program that runs a find or aggregate query and prints each result
 * document. Both query kinds go through wrapInProgram, which writes the class, main method, client
 * setup and try/catch, then calls back into a query-specific writer for the body. Values are
 * written via writeValue with the JavaValueConverter from createSerializer, while imports and
 * secondary imports accumulate in inherited generator state. That state is read only after the
 * body is drained, so one formatQuery call must build its program from start to finish before the
 * next begins.
 */
package t3.utils.mongo.java4;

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
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.Query;

public class MongoJava4Generator extends JavaGenerator {

	@Override
	public String getName() {
		return "Java (4.x driver API)";
	}
	
	@Override
	public AppFeature getAppFeature() {
		return AppFeature.QUERY_CODE_GENERATION_JAVA_V4;
	}


	@Override
	protected ValueWriter createSerializer(CodecConfig codecConfig) {
		return new JavaValueConverter(codecConfig);
	}

	@Override
	protected String formatQuery(FindQuery query) {
		return this.wrapInProgram(query, () -> {
			writeFindOptions(query);
		});
	}

	@Override
	protected String formatQuery(AggregateQuery query) {
		return this.wrapInProgram(query, () -> {
			writeAggregatePipeline(query);
		});
	}

	/**
	 * Blocks open and close in strict pairs (class, main, try, then catch), so the queryWriter
	 * must leave its own blocks closed for the braces to balance. After draining, the marker is
	 * swapped for a throws clause built from the secondary imports, e.g. ParseException alone
	 * yields main(String[] args) throws ParseException, and none leaves the plain signature.
	 */
	private String wrapInProgram(Query query, Runnable queryWriter) {

		// The main signature carries a random marker that is replaced
		// by the throws clause once the body has been written.
		
		this.openBlock("public class Program");

		this.newLine();
		
		// A random UUID keeps the marker from matching any text that query values put into the
		// body, so only the signature is replaced.
		String throwsMarker = UUID.randomUUID().toString();
		this.openBlock("public static void main(String[] args)" + throwsMarker);

		this.addImport("com.mongodb.MongoClient");
		this.addImport("com.mongodb.MongoException");
		this.addImport("com.mongodb.client.MongoCollection");
		this.addImport("com.mongodb.client.MongoDatabase");
		this.addImport("org.bson.Document");
		
		this.newLine();
		
		this.openBlock("try (MongoClient client = new MongoClient(\"localhost\", 27017))");
		this.newLine();
		
		this.writeLine("MongoDatabase database = client.getDatabase(\"" + JavaSourceWriter.escape(query.getDatabaseName()) + "\");");
		this.writeLine("MongoCollection<Document> collection = database.getCollection(\"" + JavaSourceWriter.escape(query.getCollectionName()) + "\");");
		
		this.newLine();
		
		this.writeGeneratedBanner("//");
		this.newLine();
		
		// With a null writer the program only connects and looks up the collection.
		if (queryWriter != null) {
			queryWriter.run();
		}
		// This close ends the try block before the catch opens; the two later closes end main and
		// then the class.
		this.closeBlock();
		this.openBlock(" catch (MongoException e)");
		this.writeText("// handle MongoDB exception");
		this.closeBlock();
		
		this.closeBlock();
		this.newLine();
		
		this.closeBlock();
	
		// Imports are complete only once the whole body, including the query writer, has run, so
		// the header is assembled after the text is drained.
		String body = this.drainOutput();

		String thrownTypes = this.joinedSecondaryImports();
		body = body.replace(throwsMarker, thrownTypes.isEmpty() ? "" : (" throws " + thrownTypes));
				
		return MongoJava4Generator.DRIVER_REQUIREMENT_COMMENT + this.importLines() + this.getLineSeparator() + body;
	}

	/**
	 * Declares the query plus whichever of projection, sort, skip, limit, collation and hint are
	 * set, then a printing Consumer and one chained find call that uses exactly those variables.
	 * endsWithNewLine records whether the last declaration already left a blank line, so only one
	 * separator is written.
	 */
	private void writeFindOptions(FindQuery queryPojo) {
		
		boolean endsWithNewLine;
		
		boolean hasProjection = queryPojo.hasProjection();
		boolean hasSort    = queryPojo.hasSort();
		// Zero or negative skip and limit count as absent, so a limit of 0 emits neither the
		// variable nor a .limit call.
		boolean hasSkip    = queryPojo.getSkip() > 0;
		boolean hasLimit   = queryPojo.getLimit() > 0;
		boolean allowDiskUse   = queryPojo.isAllowDiskUse();
		boolean hasCollation   = queryPojo.getCollation() != null;
		boolean hintPresent = queryPojo.getHint().isPresent();
		// Set only for a string hint; it selects hintString over hint in the chained call below.
		boolean hintString = false;
		
		// The query variable is always declared, as an empty Document when the query is null.
		endsWithNewLine = this.writeDocumentDeclaration("query", queryPojo.getQuery());
		if(hasProjection) {
			endsWithNewLine = this.writeDocumentDeclaration("projection", queryPojo.getProjection());
		}
		if(hasSort) {
			endsWithNewLine = this.writeDocumentDeclaration("sort", queryPojo.getSort());
		}
		if(hasSkip) {
			this.writeLine(String.format("int skip = %d;", queryPojo.getSkip()));
			endsWithNewLine = false;
		}
		if(hasLimit) {
			this.writeLine(String.format("int limit = %d;", queryPojo.getLimit()));
			endsWithNewLine = false;
		}
		if(hasCollation) {
			endsWithNewLine = this.writeCollation(queryPojo.getCollation());
		}
		if (hintPresent) {
			BsonValue hint = queryPojo.getHint().get();
			if (hint instanceof BsonString) {
				hintString = true;
				this.writeLine(String.format("String hint = \"%s\";", JavaSourceWriter.escape(((BsonString)hint).getValue())));
			} else if (hint instanceof BsonDocument) {
				this.addImport("org.bson.BsonDocument");
				// The hint's JSON is embedded in a Java string literal, so its double quotes are
				// backslash-escaped before BsonDocument.parse is written around it.
				this.writeLine("BsonDocument hint = BsonDocument.parse(\"" + ((BsonDocument)hint).toJson().replace("\"", "\\\"") + "\");");
			}
			endsWithNewLine = false;
		}
		
		// A single blank line separates the declarations from the Consumer, unless a multi-line
		// document declaration already ended with one.
		if(!endsWithNewLine) {
			this.newLine();
		}
		this.addImport("java.util.function.Consumer");
		this.openBlock("Consumer<Document> processBlock = new Consumer<Document>()");
			this.writeLine("@Override");
			this.openBlock("public void accept(Document document)");
				this.writeText("System.out.println(document);");
			this.closeBlock();
		this.closeBlock();
		// The anonymous class forms an expression statement, so a semicolon must follow its
		// closing brace.
		this.writeText(";\n");
		
		this.newLine();
		// The calls chain in the fixed order below, e.g. a query with a sort and limit 5 yields
		// collection.find(query).sort(sort).limit(limit).forEach(processBlock);
		this.writeText("collection.find(query)" +
				(hasProjection ?         ".projection(projection)" : "") +
				(hasSort ?               ".sort(sort)" : "") +
				(hasSkip ?               ".skip(skip)" : "") +
				(hasLimit ?              ".limit(limit)" : "") +
				(allowDiskUse ?          ".allowDiskUse(true)" : "") +
				(hasCollation ?          ".collation(collation)" : "") +
				(hintPresent && hintString ? ".hintString(hint)" : "") +
				(hintPresent && !hintString ? ".hint(hint)" : "") +
				".forEach(processBlock);");
		this.newLine();
	}
	
	/**
	 * Writes the printing Consumer, a pipeline list with one serialized stage per line, and an
	 * aggregate call that chains one method per option set on the AggregationOptions, each option
	 * on its own doubly indented line.
	 */
	private void writeAggregatePipeline(AggregateQuery query) {
		
		this.addImport("java.util.function.Consumer");
		this.openBlock("Consumer<Document> processBlock = new Consumer<Document>()");
		this.writeLine("@Override");
		this.addImport("org.bson.Document");
		this.openBlock("public void accept(Document document)");
		this.writeText("System.out.println(document);");
		this.closeBlock();
		this.closeBlock();
		this.writeText(";\n");
		this.newLine();

		this.addImport("org.bson.conversions.Bson");
		this.addImport("java.util.Arrays");
		this.addImport("java.util.List");
		// Two indent levels are raised for the stages and dropped again before the closing
		// parenthesis line.
		this.writeText("List<? extends Bson> pipeline = Arrays.asList(");
		this.increaseIndent();
		this.increaseIndent();
		this.newLine();
		boolean first = true;
		for(Document elem: query.getPipeline()) {
			// The comma and line break precede every stage but the first, so no trailing comma
			// follows the last stage.
			if (!first) {
				this.writeText(", ");
				this.newLine();
			}
			this.writeValue(elem);
			first = false;
		}
		this.decreaseIndent();
		this.decreaseIndent();
		this.newLine();
		
		this.writeLine(");");
		this.newLine();

		this.writeText("collection.aggregate(pipeline)");
		this.increaseIndent();
		this.increaseIndent();
		
		// Recorded so that .forEach moves to its own line only when an option line was written;
		// with no options the output stays collection.aggregate(pipeline).forEach(processBlock);
		int optionsStartLine = this.getLineNumber();
		
		AggregationOptions opts = query.getOptions();
		
		if (opts.getBatchSize() != null) {
			this.newLine();
			this.writeText(".batchSize(" +  Integer.toString(opts.getBatchSize()) + ")");
		}
		if (opts.getAllowDiskUse() != null) {
			this.newLine();
			this.writeText(".allowDiskUse(" +  Boolean.toString(opts.getAllowDiskUse()) + ")");
		}
		// Max time is read in milliseconds and written back with TimeUnit.MILLISECONDS, and a
		// value of 0 emits nothing.
		if (opts.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
			this.newLine();
			this.addImport("java.util.concurrent.TimeUnit");
			this.writeText(".maxTime(" +  Long.toString(opts.getMaxTime(TimeUnit.MILLISECONDS)) + ", TimeUnit.MILLISECONDS)");
		}
		if (opts.getBypassDocumentValidation() != null) {
			this.newLine();
			this.writeText(".bypassDocumentValidation(" +  Boolean.toString(opts.getBypassDocumentValidation()) + ")");
		}
		if (opts.getCollation() != null) {
			this.newLine();
			this.writeText(".collation(");
			this.writeInlineCollation(opts.getCollation());
			this.writeText(")");
		}
		// Both hint shapes are passed through BsonDocument.parse: a string hint idx_1 is wrapped
		// as the JSON text { $hint: "idx_1" } with escaped quotes, while a document hint's own
		// JSON has its quotes escaped.
		if (query.getHint() != null) {
			this.newLine();
			this.addImport("org.bson.BsonDocument");
			StringBuilder bldr = new StringBuilder();
			bldr.append(".hint(");
			bldr.append("BsonDocument.parse(");
			BsonValue hint = query.getHint();
			if (hint instanceof BsonString) {
				bldr.append(String.format("\"{ $hint: \\\"%s\\\" }\"", ((BsonString)hint).getValue()));
			} else if (hint instanceof BsonDocument) {
				bldr.append("\"");
				bldr.append(((BsonDocument)hint).toJson().replace("\"", "\\\""));
				bldr.append("\"");
			}
			bldr.append("))");
			this.writeText(bldr.toString());
		}
		if (optionsStartLine != this.getLineNumber()) {
			this.newLine();
		}
		this.writeText(".forEach(processBlock);");
		this.decreaseIndent();
		this.decreaseIndent();
		this.newLine();
	}
	
	/**
	 * Emits a Collation.builder() chain inline, always starting with the escaped locale and then
	 * adding one line per non-null field, with enum options written by writeEnumOption.
	 */
	private void writeInlineCollation(Collation collation) {
		this.addImport("com.mongodb.client.model.Collation");
		this.writeText("Collation.builder()");
		this.increaseIndent();
			this.newLine();
			this.writeText(".locale(\"" + StringEscapeUtils.escapeJava(collation.getLocale()) + "\")");
			if (collation.getStrength() != null) {
				this.newLine();
				this.writeText(".collationStrength(");
				this.writeEnumOption(collation.getStrength());
				this.writeText(")");
			
			}
			if (collation.getCaseLevel() != null) {
				this.newLine();
				this.writeText(".caseLevel(" +  Boolean.toString(collation.getCaseLevel()) + ")");
			}
			if (collation.getCaseFirst() != null) {
				this.newLine();
				this.writeText(".collationCaseFirst(");
				this.writeEnumOption(collation.getCaseFirst());
				this.writeText(")");
			}
			if (collation.getNumericOrdering() != null) {
				this.newLine();
				this.writeText(".numericOrdering(" +  Boolean.toString(collation.getNumericOrdering()) + ")");
			}
			if (collation.getAlternate() != null) {
				this.newLine();
				this.writeText(".collationAlternate(");
				this.writeEnumOption(collation.getAlternate());
				this.writeText(")");
			}
			if (collation.getMaxVariable() != null) {
				this.newLine();
				this.writeText(".collationMaxVariable(");
				this.writeEnumOption(collation.getMaxVariable());
				this.writeText(")");
			}
			if (collation.getBackwards() != null) {
				this.newLine();
				this.writeText(".backwards(" +  Boolean.toString(collation.getBackwards()) + ")");
			}
			if (collation.getNormalization() != null) {
				this.newLine();
				this.writeText(".normalization(" +  Boolean.toString(collation.getNormalization()) + ")");
			}
			// .build() follows the last option on the same line, so the caller can close its
			// .collation( argument straight after it.
			this.writeText(".build()");
		this.decreaseIndent();
	}

	/**
	 * Writes an enum constant as SimpleName.CONSTANT and imports its class by full name, e.g.
	 * CollationStrength.PRIMARY with an import of com.mongodb.client.model.CollationStrength.
	 */
	private void writeEnumOption(Enum<?> e) {
		this.addImport(e.getClass().getName());
		this.writeText(e.getClass().getSimpleName() + "." + e.name());
	}

	// Returns true when the declaration spanned several lines and already ended with an extra line break.
	private boolean writeDocumentDeclaration(String docVar, Document doc) {

		// Declares docVar as an empty Document, then writes one docVar.append("tag", value);
		// statement per field, moving the closing ");" to a new line when the value spans several
		// lines.
		boolean addedNewLine = false;
		this.addImport("org.bson.Document");
		
		this.writeText(String.format("Document %s = new Document();\n", docVar));
		// A null document leaves only the empty declaration and returns false.
		if(doc != null) {
			int startLine = this.getLineNumber();
			
			doc.forEach((tag, val) -> {
				// Field names are escaped because each is placed inside a Java string literal.
				this.writeText(String.format("%s.append(\"%s\", ", docVar, JavaSourceWriter.escape(tag)));
				int startLineNumber = this.getLineNumber();
				this.writeValue(val);
				if(this.getLineNumber() > startLineNumber) {
					this.newLine();
				}
				this.writeText(");\n");
			});
			if(this.getLineNumber() > startLine) {
				this.newLine();
				addedNewLine = true;
			}
		}
		return addedNewLine;
	}
	
	/**
	 * Placed ahead of the import lines as the first line of every generated program.
	 */
	private static final String DRIVER_REQUIREMENT_COMMENT = "// Requires official Java MongoDB Driver 4.0+\n";
}
