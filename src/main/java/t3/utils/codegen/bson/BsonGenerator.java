/*
 * Produces the text of a C# console program that runs one find or aggregate query through the .NET
 * driver. Both formatQuery overloads go through wrapProgram, which writes the client, database and
 * collection setup, runs a query-specific body and then writes the loop that prints each result.
 * That body must therefore declare a variable named cursor. Values are rendered by the
 * BaseGenerator serializer from createSerializer, and the namespaces recorded with addImport
 * become using lines placed above the buffered program text.
 */
package t3.utils.codegen.bson;

import com.mongodb.AggregationOptions;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import app.utils.codegen.Generator;
import app.utils.codegen.bson.BaseGenerator;
import t3.utils.AppFeature;
import t3.utils.BsonConverters;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.Query;

/**
 * Generates a C# program which executes a query using the official .NET MongoDB Driver; every
 * value is written as a BsonValue expression.
 */
public class BsonGenerator extends Generator {

  @Override
  public String getName() {
    return "C# (.NET)";
  }

  @Override
  public AppFeature getAppFeature() {
    return AppFeature.QUERY_CODE_GENERATION_CSHARP;
  }

  @Override
  protected ValueWriter createSerializer(CodecConfig config) {
    return new BaseGenerator(config);
  }

  @Override
  protected String formatQuery(FindQuery query) {
    return wrapProgram(query, () -> writeFind(query));
  }

  @Override
  protected String formatQuery(AggregateQuery query) {
    return wrapProgram(query, () -> writeAggregate(query));
  }

  /**
   * Writes the header, then an opening brace on its own line. The indent is raised before the line
   * break, so the first line inside the block is already indented.
   */
  private void openBlock(String header) {
    writeText(header);
    newLine();
    writeText("{");
    increaseIndent();
    newLine();
  }

  /**
   * Lowers the indent before breaking the line, so the closing brace lines up with its header.
   * Each openBlock call must be matched by one closeBlock call.
   */
  private void closeBlock() {
    decreaseIndent();
    newLine();
    writeText("}");
  }

  /**
   * The using lines are assembled after the body is written, so the namespaces recorded while
   * writing values appear at the top.
   */
  private String wrapProgram(Query query, Runnable body) {
    addImport("MongoDB.Bson");
    addImport("MongoDB.Driver");
    addImport("System");
    openBlock("class Program");
    openBlock("static void Main(string[] args)");
    writeLine("IMongoClient client = new MongoClient(\"mongodb://host:port/\");");
    writeLine("IMongoDatabase database = client.GetDatabase(\"" + StringEscapeUtils.escapeJava(query.getDatabaseName()) + "\");");
    writeLine("IMongoCollection<BsonDocument> collection = database.GetCollection<BsonDocument>(\""
        + StringEscapeUtils.escapeJava(query.getCollectionName()) + "\");");
    newLine();
    writeGeneratedBanner("//");
    newLine();
    // The body writes the filter or pipeline, the options and the cursor declaration that the loop
    // below reads.
    body.run();
    newLine();
    writeText("foreach (BsonDocument document in cursor.ToEnumerable())");
    // An empty header only ends the foreach line before its brace.
    openBlock("");
    writeText("Console.WriteLine(document.ToJson());");
    // These three closes end, in turn, the foreach body, Main and the class.
    closeBlock();
    closeBlock();
    closeBlock();
    newLine();
    // drainOutput returns the buffered program, so the version note and the using lines are put in
    // front of it here.
    return "// Requires official C# MongoDB Driver 2.11+" + getLineSeparator()
        + mapImports(name -> String.format("using %s;", name)) + getLineSeparator() + drainOutput();
  }

  private void writeVariable(String declaration, Object value) {
    writeText(declaration + " = ");
    writeValue(value);
    writeLine(";");
  }

  private void writeCollation(Document collation) {
    writeText("options.Collation = Collation.FromBsonDocument(");
    writeValue(collation);
    writeLine(");");
  }

  /**
   * Only string and document hints produce a line; a null hint or any other BSON type writes
   * nothing. A document hint is turned into a Document before it reaches the value writer.
   */
  private void writeHint(String target, BsonValue hint) {
    if (hint instanceof BsonString) {
      writeVariable(target, ((BsonString) hint).getValue());
    } else if (hint instanceof BsonDocument) {
      writeVariable(target, BsonConverters.bsonToDocument((BsonDocument) hint));
    }
  }

  private void writeFind(FindQuery query) {
    StringBuilder chain = new StringBuilder();

    // A missing filter becomes an empty document, which matches every document in the collection.
    writeVariable("BsonDocument filter", query.getQuery() == null ? new Document() : query.getQuery());
    writeLine("FindOptions options = new FindOptions();");
    if (query.isAllowDiskUse()) {
      writeLine("options.AllowDiskUse = true;");
    }
    if (query.getCollation() != null) {
      writeCollation(BsonConverters.collationToDocument(query.getCollation()));
    }
    query.getHint().ifPresent(hint -> writeHint("options.Hint", hint));
    if (query.hasProjection()) {
      writeVariable("BsonDocument projection", query.getProjection());
      chain.append(".Project(projection)");
    }
    if (query.hasSort()) {
      writeVariable("BsonDocument sort", query.getSort());
      chain.append(".Sort(sort)");
    }
    // Skip and limit are appended only when positive, so zero leaves them out. For skip 10 and
    // limit 5 the chain ends in .Skip(10).Limit(5).
    if (query.getSkip() > 0) {
      chain.append(".Skip(").append(query.getSkip()).append(")");
    }
    if (query.getLimit() > 0) {
      chain.append(".Limit(").append(query.getLimit()).append(")");
    }
    newLine();
    // The chain places projection, sort, skip and limit between Find and ToCursor, always in that
    // order.
    writeLine("var cursor = collection.Find(filter, options)" + chain + ".ToCursor();");
  }

  private void writeAggregate(AggregateQuery query) {
    openBlock("PipelineDefinition<BsonDocument, BsonDocument> pipeline = new BsonDocument[]");
    // The flag puts a comma and a line break before every stage but the first, so the array has no
    // trailing comma.
    boolean first = true;
    for (Document stage : query.getPipeline()) {
      if (!first) {
        writeText(",");
        newLine();
      }
      writeValue(stage);
      first = false;
    }
    closeBlock();
    writeLine(";");
    writeLine("AggregateOptions options = new AggregateOptions();");
    AggregationOptions aggOptions = query.getOptions();
    if (aggOptions.getBatchSize() != null) {
      writeLine("options.BatchSize = " + aggOptions.getBatchSize() + ";");
    }
    if (aggOptions.getAllowDiskUse() != null) {
      writeLine("options.AllowDiskUse = " + aggOptions.getAllowDiskUse() + ";");
    }
    // A maximum time of zero counts as unset and is left out.
    if (aggOptions.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
      writeLine("options.MaxTime = TimeSpan.FromMilliseconds(" + aggOptions.getMaxTime(TimeUnit.MILLISECONDS) + ");");
    }
    if (aggOptions.getBypassDocumentValidation() != null) {
      writeLine("options.BypassDocumentValidation = " + aggOptions.getBypassDocumentValidation() + ";");
    }
    if (aggOptions.getCollation() != null) {
      writeCollation(BsonConverters.collationToDocument(aggOptions.getCollation()));
    }
    // The aggregate hint is a plain BsonValue, not an Optional, so a null hint passes through
    // writeHint with no output.
    writeHint("options.Hint", query.getHint());
    newLine();
    writeLine("var cursor = collection.Aggregate(pipeline, options);");
  }
}
