/*
 * Produces the text of a Python script that runs one find or aggregate query with pymongo. Both
 * formatQuery overloads go through wrapInClient, which writes the client and collection setup,
 * runs a query-specific body that must assign cursor, and then writes a try/finally block that
 * prints each document and closes the client. Values are rendered by PythonSerializer, and the
 * module names recorded with addImport become from-import lines placed above the buffered script.
 */
package t3.utils.codegen.python;

import com.mongodb.AggregationOptions;

import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import app.utils.codegen.Generator;
import t3.utils.AppFeature;
import t3.utils.BsonConverters;
import t3.utils.EncodeOptions;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.f.python.PythonSerializer;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.Query;

/**
 * Builds a runnable Python (pymongo) script for find and aggregate queries: header, imports, client
 * setup, the query, then a loop that prints each document.
 */
public class PythonGenerator extends Generator {

  @Override
  public String getName() {
    return "Python";
  }

  @Override
  public AppFeature getAppFeature() {
    return AppFeature.QUERY_CODE_GENERATION_PYTHON;
  }

  @Override
  protected ValueWriter createSerializer(CodecConfig config) {
    return new PythonSerializer(config);
  }

  @Override
  protected String formatQuery(FindQuery query) {
    return wrapInClient(query, () -> writeFind(query));
  }

  @Override
  protected String formatQuery(AggregateQuery query) {
    return wrapInClient(query, () -> writeAggregate(query));
  }

  /**
   * The imports are assembled after the body is written, so the ones recorded while writing values
   * appear at the top.
   */
  private String wrapInClient(Query query, Runnable body) {
    addImport("pymongo.MongoClient");
    writeLine("client = MongoClient(\"mongodb://host:port/\")");
    // The database and collection names go through the value writer, so they are rendered by the
    // serializer like any other value.
    writeText("database = client[");
    writeValue(query.getDatabaseName());
    writeLine("]");
    writeText("collection = database[");
    writeValue(query.getCollectionName());
    writeLine("]");
    newLine();
    writeGeneratedBanner("#");
    newLine();
    body.run();
    newLine();
    // Python blocks depend on indentation alone. The indent is raised before each newLine so the
    // next line sits inside try and for, and both levels are dropped before the line that holds
    // finally.
    writeText("try:");
    increaseIndent();
    newLine();
    writeText("for doc in cursor:");
    increaseIndent();
    newLine();
    writeText("print(doc)");
    decreaseIndent();
    decreaseIndent();
    newLine();
    writeText("finally:");
    increaseIndent();
    newLine();
    writeText("client.close()");
    decreaseIndent();
    newLine();
    // drainOutput hands back the buffered script, so the version note and the import lines are
    // placed in front of it.
    return "# Requires pymongo 3.6.0+" + getLineSeparator() + importLines() + getLineSeparator() + drainOutput();
  }

  /**
   * "bson.objectid.ObjectId" becomes from bson.objectid import ObjectId, "bson.binary.*" becomes
   * from bson.binary import *.
   */
  private String importLines() {
    return mapImports(name -> String.format("from %s import %s",
        name.substring(0, name.lastIndexOf('.')), name.substring(name.lastIndexOf('.') + 1)));
  }

  private void writeVariable(String name, Object value, EncodeOptions options) {
    writeText(name + " = ");
    // The options choose how the value is written: SORT_CLAUSE is used for the sort and for
    // document hints, and NONE for everything else in this class.
    writeValueAs(value, options);
    newLine();
  }

  private void writeFind(FindQuery query) {
    // The filter is the first positional argument; every other setting is appended as a keyword
    // argument.
    StringBuilder arguments = new StringBuilder("query");

    // A missing filter becomes an empty document, which matches every document.
    writeVariable("query", query.getQuery() == null ? new Document() : query.getQuery(), EncodeOptions.NONE);
    if (query.hasProjection()) {
      writeVariable("projection", query.getProjection(), EncodeOptions.NONE);
      arguments.append(", projection = projection");
    }
    if (query.hasSort()) {
      // pymongo takes the sort as a list of (key, direction) pairs.
      writeVariable("sort", query.getSort(), EncodeOptions.SORT_CLAUSE);
      arguments.append(", sort = sort");
    }
    // Skip and limit appear only when positive. Skip 20 with limit 10 gives the arguments query,
    // skip = 20, limit = 10.
    if (query.getSkip() > 0) {
      arguments.append(", skip = ").append(query.getSkip());
    }
    if (query.getLimit() > 0) {
      arguments.append(", limit = ").append(query.getLimit());
    }
    if (query.isAllowDiskUse()) {
      arguments.append(", allow_disk_use = True");
    }
    if (query.getCollation() != null) {
      writeVariable("collation", BsonConverters.collationToDocument(query.getCollation()), EncodeOptions.NONE);
      arguments.append(", collation = collation");
    }
    query.getHint().ifPresent(hint -> {
      // A string hint names the index; a document hint is a list of (key, direction) pairs.
      if (hint instanceof BsonString) {
        writeVariable("hint", ((BsonString) hint).getValue(), EncodeOptions.NONE);
        arguments.append(", hint = hint");
      } else if (hint instanceof BsonDocument) {
        writeVariable("hint", BsonConverters.bsonToDocument((BsonDocument) hint), EncodeOptions.SORT_CLAUSE);
        arguments.append(", hint = hint");
      }
    });
    newLine();
    // Each keyword is appended in the same branch that writes its variable, so the call names only
    // variables the script defines.
    writeLine("cursor = collection.find(" + arguments + ")");
  }

  /**
   * The options are passed as keyword arguments, which pymongo adds to the aggregate command.
   */
  private void writeAggregate(AggregateQuery query) {
    // The options are gathered into a document first, so an aggregate with no settings can leave
    // out the **options argument entirely. The keys use the camelCase names of the server command.
    Document options = new Document();
    AggregationOptions aggOptions = query.getOptions();
    if (aggOptions.getBatchSize() != null) {
      options.put("batchSize", aggOptions.getBatchSize());
    }
    if (aggOptions.getAllowDiskUse() != null) {
      options.put("allowDiskUse", aggOptions.getAllowDiskUse());
    }
    // A maximum time of zero is treated as unset.
    if (aggOptions.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
      options.put("maxTimeMS", aggOptions.getMaxTime(TimeUnit.MILLISECONDS));
    }
    if (aggOptions.getBypassDocumentValidation() != null) {
      options.put("bypassDocumentValidation", aggOptions.getBypassDocumentValidation());
    }
    if (aggOptions.getCollation() != null) {
      options.put("collation", BsonConverters.collationToDocument(aggOptions.getCollation()));
    }
    // Only string and document hints are passed on; a null hint or any other type adds no hint
    // key.
    BsonValue hint = query.getHint();
    if (hint instanceof BsonString) {
      options.put("hint", ((BsonString) hint).getValue());
    } else if (hint instanceof BsonDocument) {
      options.put("hint", BsonConverters.bsonToDocument((BsonDocument) hint));
    }

    // The pipeline variable is written before options, in the same order as the two are passed to
    // aggregate.
    writeVariable("pipeline", query.getPipeline(), EncodeOptions.NONE);
    if (options.isEmpty()) {
      newLine();
      writeLine("cursor = collection.aggregate(pipeline)");
    } else {
      writeVariable("options", options, EncodeOptions.NONE);
      newLine();
      writeLine("cursor = collection.aggregate(pipeline, **options)");
    }
  }
}
