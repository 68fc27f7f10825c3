/*
 * Generates mongo shell script text for a find or aggregate query. Values are written by a writer
 * registry built on a DelegatingConfig, which shares indent, depth and column state with the
 * generator's config but appends text directly. Each script starts with a getSiblingDB line,
 * followed by one chained statement ending in a semicolon, and drainOutput returns the whole
 * buffer. Collections are reached through getCollection with an escaped name.
 */
package t3.utils.codegen.mongoshell;

import com.mongodb.AggregationOptions;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import t3.utils.AppFeature;
import t3.utils.BsonConverters;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.writer.WriterFactory;
import app.utils.codegen.Generator;
import t3.utils.mongo.shell.MongoShellSerializer;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.Query;

public class MongoShellGenerator extends Generator {

  @Override
  public String getName() {
    return "MongoDB Shell";
  }

  @Override
  public AppFeature getAppFeature() {
    return AppFeature.QUERY_CODE_GENERATION_MONGOSHELL;
  }

  @Override
  protected ValueWriter createSerializer(CodecConfig codecConfig) {
    return WriterFactory.registryFor(new DelegatingConfig(codecConfig));
  }

  @Override
  protected String formatQuery(FindQuery query) {
    return wrapWithDatabase(query, () -> writeFind(query));
  }

  @Override
  protected String formatQuery(AggregateQuery query) {
    return wrapWithDatabase(query, () -> writeAggregate(query));
  }

  private String wrapWithDatabase(Query query, Runnable r) {
    // first line sets the current DB context (full line)
    writeLine(String.format("db = db.getSiblingDB(\"%s\");", MongoShellSerializer.escape(query.getDatabaseName())));
    r.run();
    return drainOutput();
  }

  /**
   * multiLine records whether the filter or projection went on its own line; if so, the closing
   * parenthesis of find moves to a new line as well. With an empty filter and no projection, the
   * call stays on one line as find({}).
   */
  private void writeFind(FindQuery q) {
    boolean multiLine = false;

    writeText(String.format("db.getCollection(\"%s\").find(", MongoShellSerializer.escape(q.getCollectionName())));

    // A null or empty filter is written as {}, so a projection can still follow as the second
    // argument.
    if (q.getQuery() != null && !q.getQuery().isEmpty()) {
      // write selection params (wrap in extra indent)
      increaseIndent();
      newLine();
      writeValue(q.getQuery());
      multiLine = true;
      decreaseIndent();
    } else {
      writeText("{}");
    }

    // projections
    increaseIndent();
    {
      // The projection is indented one level deeper and placed on its own line after a comma.
      if (q.getProjection() != null && !q.getProjection().isEmpty()) {
        writeText(", ");
        newLine();
        writeValue(q.getProjection());
        multiLine = true;
      }
    }
    decreaseIndent();
    if (multiLine) {
      newLine();
    }
    writeText(")");

    // write sort param (using extra indent)
    if (q.getSort() != null && !q.getSort().isEmpty()) {
      writeText(".sort(");
      increaseIndent();
      newLine();
      writeValue(q.getSort());
      decreaseIndent();
      newLine();
      writeText(")");
    }

    // skip and limit are chained inline, and only when above zero, giving for example
    // .skip(10).limit(5).
    if (q.getSkip() > 0) {
      writeText(String.format(".skip(%d)", q.getSkip()));
    }
    if (q.getLimit() > 0) {
      writeText(String.format(".limit(%d)", q.getLimit()));
    }

    // allowDiskUse and collation each start a new line in the chain; sort, skip, limit and a
    // string hint continue on the current line.
    if (q.isAllowDiskUse()) {
      newLine();
      writeText(".allowDiskUse(true)");
    }

    if (q.getCollation() != null) {
      Document collationDoc = BsonConverters.collationToDocument(q.getCollation());
      newLine();
      writeText(".collation(");
      increaseIndent();
      newLine();
      writeValue(collationDoc);
      decreaseIndent();
      newLine();
      writeText(")");
    }

    // A string hint becomes .hint with the escaped name in double quotes, and a document hint is
    // written indented inside .hint(...); other BSON types add nothing.
    q.getHint().ifPresent(value -> {
      if (value instanceof BsonString) {
        writeText(String.format(".hint(\"%s\")", MongoShellSerializer.escape(((BsonString) value).getValue())));
      } else if (value instanceof BsonDocument) {
        Document hintDoc = BsonConverters.bsonToDocument((BsonDocument) value);
        writeText(".hint(");
        increaseIndent();
        newLine();
        writeValue(hintDoc);
        decreaseIndent();
        newLine();
        writeText(")");
      }
    });

    writeLine(";");
  }

  /**
   * Builds the options document first, so its emptiness decides whether a second argument is
   * written after the pipeline.
   */
  private void writeAggregate(AggregateQuery q) {
    // re-create MongoDB Driver option parameter document
    final Document options = new Document();
    final AggregationOptions aggOptions = q.getOptions();
    if (aggOptions.getBatchSize() != null) {
      Document cursor = new Document();
      cursor.put("batchSize", aggOptions.getBatchSize());
      options.put("cursor", cursor);
    }
    // Unlike the PHP generator, an explicit false allowDiskUse is kept, because only null is
    // skipped here.
    if (aggOptions.getAllowDiskUse() != null) {
      options.put("allowDiskUse", aggOptions.getAllowDiskUse());
    }
    // maxTimeMS appears only for a positive limit, in milliseconds; 1.5 seconds gives 1500.
    if (aggOptions.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
      options.put("maxTimeMS", aggOptions.getMaxTime(TimeUnit.MILLISECONDS));
    }
    if (aggOptions.getBypassDocumentValidation() != null) {
      options.put("bypassDocumentValidation", aggOptions.getBypassDocumentValidation());
    }
    if (aggOptions.getCollation() != null) {
      options.put("collation", BsonConverters.collationToDocument(aggOptions.getCollation()));
    }
    if (q.getHint() != null) {
      BsonValue hintValue = q.getHint();
      if (hintValue instanceof BsonString) {
        options.put("hint", ((BsonString) hintValue).getValue());
      } else if (hintValue instanceof BsonDocument) {
        options.put("hint", BsonConverters.bsonToDocument((BsonDocument) hintValue));
      }
    }

    // now do the real write
    writeText(String.format("db.getCollection(\"%s\").aggregate(", MongoShellSerializer.escape(q.getCollectionName())));
    increaseIndent();
    {
      // pipeline
      newLine();
      writeText("[");
      increaseIndent();
      {
        newLine();
        // first suppresses the separator before the first stage, so the stages are joined by a
        // comma and a line break.
        boolean first = true;
        for (Document doc : q.getPipeline()) {
          if (!first) {
            writeText(", ");
            newLine();
          }
          writeValue(doc);
          first = false;
        }
      }
      decreaseIndent();
      newLine();
      writeText("]");

      // parameters document
      if (!options.isEmpty()) {
        // Options follow the pipeline only when at least one was set; otherwise aggregate gets a
        // single argument.
        writeText(", ");
        newLine();
        writeValue(options);
      }
    }
    decreaseIndent();
    newLine();
    writeLine(");");
  }

  // --------------------------------------------------------------
  //                         Collation
  // --------------------------------------------------------------

  private Object caseFirstValue(CollationCaseFirst collationCaseFirst) {
    // OFF, LOWER and UPPER map to the lowercase strings off, lower and upper; any other constant
    // falls back to its enum name.
    switch (collationCaseFirst) {
      case OFF:
        return "off";
      case LOWER:
        return "lower";
      case UPPER:
        return "upper";
      default:
        return collationCaseFirst.name();
    }
  }

  /**
   * Returns the strength's integer form rather than a name.
   */
  private Object strengthValue(CollationStrength collationStrength) {
    return collationStrength.getIntRepresentation();
  }

  /**
   * NON_IGNORABLE becomes non-ignorable and SHIFTED becomes shifted; other constants fall back to
   * their enum name.
   */
  private Object alternateValue(CollationAlternate collationAlternate) {
    switch (collationAlternate) {
      case NON_IGNORABLE:
        return "non-ignorable";
      case SHIFTED:
        return "shifted";
      default:
        return collationAlternate.name();
    }
  }

  /**
   * PUNCT and SPACE map to punct and space; other constants fall back to their enum name.
   */
  private Object maxVariableValue(CollationMaxVariable collationMaxVariable) {
    switch (collationMaxVariable) {
      case PUNCT:
        return "punct";
      case SPACE:
        return "space";
      default:
        return collationMaxVariable.name();
    }
  }
}
