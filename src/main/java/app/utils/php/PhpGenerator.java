/*
 * Generates a runnable PHP script that repeats a find or aggregate query with the MongoDB PHP
 * library. formatQuery picks the cursor writer. wrapScript writes the client and collection setup,
 * runs that writer, and adds a loop that prints each document's _id. Query and option values are
 * built as Documents and handed to writeVariable, whose serializer writers register class imports
 * as they write.
 */
package app.utils.php;

import com.mongodb.AggregationOptions;
import com.mongodb.client.model.Collation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import t3.utils.AppFeature;
import t3.utils.BsonConverters;
import t3.utils.EncodeOptions;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.Generator;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.Query;

public class PhpGenerator extends Generator {

  /**
   * Fixed docblock placed after the opening tag that names the extension and Composer package the
   * script needs.
   */
  private static final String HEADER_COMMENT = "" +
          "/**\n" +
          " * Requires:\n" +
          " * - PHP MongoDB Extension (https://php.net/manual/en/set.mongodb.php)\n" +
          " * - MongoDB Library (`composer require mongodb/mongodb`)\n" +
          " */\n\n";

  @Override
  public String getName() {
    return "PHP";
  }

  @Override
  public AppFeature getAppFeature() {
    return AppFeature.QUERY_CODE_GENERATION_PHP;
  }

  @Override
  protected ValueWriter createSerializer(CodecConfig codecConfig) {
    return new PhpSerializer(codecConfig);
  }

  @Override
  protected String formatQuery(FindQuery query) {
    return wrapScript(query, () -> {
      writeFindCursor(query, "cursor");
      writeCursorLoop("cursor");
    });
  }

  @Override
  protected String formatQuery(AggregateQuery query) {
    return wrapScript(query, () -> {
      writeAggregateCursor(query, "cursor");
      writeCursorLoop("cursor");
    });
  }

  private String wrapScript(Query query, final Runnable block) {
    addImport("MongoDB\\Client");

    writeGeneratedBanner("//");
    writeLine("$client = new Client('mongodb://localhost:27017');");
    // Names pass through formatIdentifier, so shop becomes $client->shop while other names use the
    // braced form.
    writeLine(String.format("$collection = $client->%s->%s;",
          formatIdentifier(query.getDatabaseName()),
          formatIdentifier(query.getCollectionName())
    ));
    newLine();

    if (block != null) {
      block.run();
      newLine();
    }

    // getAutoloadLines is evaluated after block.run(), so the Client import and any imports added
    // by serializers while writing the body are included in the use lines that precede the drained
    // body.
    return "<?php\n\n" +
          HEADER_COMMENT +
          getAutoloadLines() + getLineSeparator() +
          drainOutput();
  }

  // --------------------------------------------------------------
  //                      Query representations
  // --------------------------------------------------------------

  private void writeFindCursor(FindQuery findQuery, String name) {
    // Writes $query and $options, then the find call; an empty filter still yields $query = [];.
    writeVariable("query", findQuery.getQuery(), EncodeOptions.NONE);
    newLine();
    writeVariable("options", findOptions(findQuery), EncodeOptions.NONE);

    newLine();
    writeText(String.format("$%s = $collection->find($query, $options);", name));
    newLine();
  }

  /**
   * Only options that are set become keys. skip and limit are added only when above zero, and
   * allowDiskUse only when true, so a bare query gives $options = [];.
   */
  private Document findOptions(FindQuery findQuery) {
    Document options = new Document();
    if (findQuery.hasProjection()) {
      options.put("projection", findQuery.getProjection());
    }
    if (findQuery.hasSort()) {
      options.put("sort", findQuery.getSort());
    }
    if (findQuery.getSkip() > 0) {
      options.put("skip", findQuery.getSkip());
    }
    if (findQuery.getLimit() > 0) {
      options.put("limit", findQuery.getLimit());
    }
    if (findQuery.isAllowDiskUse()) {
      options.put("allowDiskUse", Boolean.valueOf(true));
    }
    if (findQuery.getCollation() != null) {
      options.put("collation", BsonConverters.collationToDocument(findQuery.getCollation()));
    }
    // A string hint is written as an index name, and a document hint as a key document; any other
    // BSON type adds no hint.
    findQuery.getHint().ifPresent(bson -> {
      if (bson instanceof BsonString) {
        options.put("hint", ((BsonString) bson).getValue());
      } else if (bson instanceof BsonDocument) {
        options.put("hint", BsonConverters.bsonToDocument((BsonDocument) bson));
      }
    });

    return options;
  }

  private void writeAggregateCursor(AggregateQuery agQuery, String name) {
    // For aggregate, options are written before the pipeline, the reverse of the find order; the
    // call then passes both variables.
    writeVariable("options", aggregateOptions(agQuery), EncodeOptions.NONE);
    newLine();
    writeVariable("pipeline", agQuery.getPipeline(), EncodeOptions.NONE);

    newLine();
    writeText(String.format("$%s = $collection->aggregate($pipeline, $options);", name));
    newLine();
  }

  private Document aggregateOptions(AggregateQuery agQuery) {
    Document options = new Document();

    AggregationOptions aggOptions = agQuery.getOptions();
    if (aggOptions.getBatchSize() != null) {
      options.put("cursor", new Document("batchSize", aggOptions.getBatchSize()));
    }
    // allowDiskUse is written only when it is true; an explicit false or null is left out.
    if (Boolean.TRUE.equals(aggOptions.getAllowDiskUse())) {
      options.put("allowDiskUse", Boolean.valueOf(true));
    }
    // maxTime is read in milliseconds, so a limit of 2 seconds becomes maxTimeMS 2000; zero adds
    // no key.
    if (aggOptions.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
      options.put("maxTimeMS", aggOptions.getMaxTime(TimeUnit.MILLISECONDS));
    }
    if (aggOptions.getBypassDocumentValidation() != null) {
      options.put("bypassDocumentValidation", aggOptions.getBypassDocumentValidation());
    }
    if (aggOptions.getCollation() != null) {
      options.put("collation", collationDocument(aggOptions.getCollation()));
    }
    if (agQuery.getHint() != null) {
      BsonValue bson = agQuery.getHint();
      if (bson instanceof BsonString) {
        options.put("hint", ((BsonString) bson).getValue());
      } else if (bson instanceof BsonDocument) {
        options.put("hint", BsonConverters.bsonToDocument((BsonDocument) bson));
      }
    }

    return options;
  }

  private Document collationDocument(Collation c) {
    return BsonConverters.collationToDocument(c);
  }

  /**
   * Adds a foreach over $cursor that echoes each document's _id followed by a newline, inside a
   * brace block.
   */
  private void writeCursorLoop(String name) {
    newLine();
    writeText(String.format("foreach ($cursor as $document) ", name));
    openBlock();
    {
      writeText("echo $document['_id'] . \"\\n\";");
    }
    closeBlock();
    newLine();
  }

  // --------------------------------------------------------------
  //                         General code
  // --------------------------------------------------------------

  private void writeVariable(String name, Object obj, EncodeOptions options) {
    // Only a non-empty Map or List is serialized. Empty collections, null and any other type all
    // produce $name = [];.
    writeText(String.format("$%s = ", name));
    if ((obj instanceof Map) && !((Map) obj).isEmpty()) {
      writeValueAs(obj, options);
      writeLine(";");
    } else if ((obj instanceof List) && !((List) obj).isEmpty()) {
      writeValueAs(obj, options);
      writeLine(";");
    } else {
      writeLine("[];");
    }
  }

  private String formatIdentifier(String string) {
    // Names made only of ASCII letters and underscores pass through. Anything else, such as db1 or
    // my-db, is quoted and wrapped in braces, giving $client->{quoted name}.
    if (string.matches("^[A-Za-z_]+$")) {
      return string;
    }
    return String.format("{%s}", PhpSerializer.quoteString(string));
  }

  // --------------------------------------------------------------
  //                          Formatting
  // --------------------------------------------------------------

  private void openBlock() {
    // Writes an opening brace, indents, and starts the first inner line. closeBlock removes the
    // indent before writing the closing brace on a new line.
    writeText("{");
    increaseIndent();
    newLine();
  }

  private void closeBlock() {
    decreaseIndent();
    newLine();
    writeText("}");
  }

  // --------------------------------------------------------------
  //                      Implicit Libraries
  // --------------------------------------------------------------

  private String getAutoloadLines() {
    // A require of the Composer autoloader, followed by one use statement per import registered
    // with the generator.
    return
        "require 'vendor/autoload.php';\n\n"+
            this.mapImports((String lib) -> String.format("use %s;", lib));
  }
}
