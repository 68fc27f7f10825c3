/*
 * Turns a find or an aggregate query into a Ruby script that connects through the Mongo driver,
 * runs the query and prints each result's _id. Both query kinds go through buildScript, which
 * writes the client and collection setup and the banner. It then runs a callback that writes the
 * query call and the cursor loop. Finally it puts the header and the require lines in front of the
 * drained output. Values are written by the RubyValueFormatter made in createSerializer, and names
 * gathered through addImport become require lines only at the end.
 */
package t3.utils.f.ruby;

import com.mongodb.AggregationOptions;
import com.mongodb.client.model.Collation;

import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import t3.utils.AppFeature;
import t3.utils.EncodeOptions;
import t3.utils.BsonConverters;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.Query;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;

public class RubyCodeGenerator extends app.utils.codegen.Generator {
    /**
     * Placed first in every script. Its text ends in a newline, so the require lines start on the
     * next line.
     */
    private static final String RUBY_HEADER = "# Requires: Ruby v2.0+ and Mongo driver (gem install mongo)\n";
    
    @Override
    public String getName() {
        return "Ruby";
    }
    
    @Override
    public AppFeature getAppFeature() {
        return AppFeature.QUERY_CODE_GENERATION_RUBY;
    }
    
    @Override
    protected ValueWriter createSerializer(final CodecConfig codecConfig) {
        return new RubyValueFormatter(codecConfig);
    }
    
    @Override
    protected String formatQuery(final FindQuery findQuery) {
        // The cursor name passed to the call writer must match the one given to writeCursorLoop,
        // because the loop iterates over that variable.
        return this.buildScript(findQuery, () -> {
            this.writeFindCall(findQuery, "cursor");
            this.writeCursorLoop("cursor");
        });
    }
    
    @Override
    protected String formatQuery(final AggregateQuery aggregateQuery) {
        return this.buildScript(aggregateQuery, () -> {
            this.writeAggregateCall(aggregateQuery, "cursor");
            this.writeCursorLoop("cursor");
        });
    }
    
    /**
     * The indent is changed before the line break, so the new level applies from the following
     * line on.
     */
    private void indentLine() {
        this.increaseIndent();
        this.newLine();
    }
    
    private void dedentLine() {
        this.decreaseIndent();
        this.newLine();
    }
    
    private String buildScript(final Query query, final Runnable runnable) {
        this.addImport("mongo");
        // The connection address is the literal text host:port. The database name is always
        // written as a quoted Ruby string.
        this.writeLine(String.format("client = Mongo::Client.new([\"host:port\"], :database => %s)", RubyValueFormatter.toRubyString(query.getDatabaseName())));
        // A plain identifier becomes a symbol, so orders gives client[:orders]. Any other name,
        // such as my-coll, falls back to client["my-coll"].
        this.writeLine(String.format("collection = client[%s]", RubyValueFormatter.toRubySymbol(query.getCollectionName())));
        this.newLine();
        this.writeGeneratedBanner("#");
        this.newLine();
        // A null callback leaves only the connection setup and the banner in the body.
        if (runnable != null) {
            runnable.run();
        }
        // Header, require lines and body are joined in that order. requireStatements runs after
        // the callback, so imports added while writing the body are included.
        return RUBY_HEADER + this.requireStatements() + this.drainOutput();
    }
    
    private void writeFindCall(final FindQuery findQuery, final String cursorName) {
        // The filter is assigned to a query variable first. Options are then chained onto the find
        // call in a fixed order: projection, sort, skip, limit, disk use, collation and hint.
        this.writeAssignment("query", findQuery.getQuery(), EncodeOptions.NONE);
        this.newLine();
        this.writeText(String.format("%s = collection.find(query)", cursorName));
        if (findQuery.hasProjection()) {
            this.writeText(".projection(");
            this.writeValueAs(findQuery.getProjection(), EncodeOptions.NONE);
            this.writeText(")");
        }
        if (findQuery.hasSort()) {
            this.writeText(".sort(");
            this.writeValueAs(findQuery.getSort(), EncodeOptions.NONE);
            this.writeText(")");
        }
        // Skip and limit are written only when positive, so zero or a negative value is left out
        // of the script.
        if (findQuery.getSkip() > 0) {
            this.writeText(".skip(");
            this.writeValueAs(findQuery.getSkip(), EncodeOptions.NONE);
            this.writeText(")");
        }
        if (findQuery.getLimit() > 0) {
            this.writeText(".limit(");
            this.writeValueAs(findQuery.getLimit(), EncodeOptions.NONE);
            this.writeText(")");
        }
        if (findQuery.isAllowDiskUse()) {
            this.writeText(".allow_disk_use(true)");
        }
        if (findQuery.getCollation() != null) {
            this.writeText(".collation(");
            this.writeValueAs(BsonConverters.collationToDocument(findQuery.getCollation()), EncodeOptions.NONE);
            this.writeText(")");
        }
        // A string hint is written as a Ruby string, and a document hint is written after
        // conversion to a Document.
        findQuery.getHint().ifPresent(hint -> {
            this.writeText(".hint(");
            if (hint instanceof BsonString) {
                this.writeValue(((BsonString)hint).getValue());
            }
            else if (hint instanceof BsonDocument) {
                this.writeValue(BsonConverters.bsonToDocument((BsonDocument)hint));
            }
            this.writeText(")");
        });
        this.newLine();
    }
    
    private void writeAggregateCall(final AggregateQuery aggregateQuery, final String cursorName) {
        // The options are built first, so an empty result drops both the options variable and the
        // second aggregate argument.
        final Document options = this.buildAggregateOptions(aggregateQuery);
        this.writeAssignment("pipeline", aggregateQuery.getPipeline(), EncodeOptions.NONE);
        this.newLine();
        if (options.isEmpty()) {
            this.writeText(String.format("%s = collection.aggregate(pipeline)", cursorName));
        }
        else {
            this.writeAssignment("options", options, EncodeOptions.NONE);
            this.newLine();
            this.writeText(String.format("%s = collection.aggregate(pipeline, options)", cursorName));
        }
        this.newLine();
    }
    
    private Document buildAggregateOptions(final AggregateQuery aggregateQuery) {
        final AggregationOptions options = aggregateQuery.getOptions();
        final Document optionsDocument = new Document();
        // A batch size also turns on use_cursor, so the two keys always appear together.
        if (options.getBatchSize() != null) {
            optionsDocument.put("use_cursor", true);
            optionsDocument.put("batch_size", options.getBatchSize());
        }
        if (options.getAllowDiskUse() != null) {
            optionsDocument.put("allow_disk_use", options.getAllowDiskUse());
        }
        // Only a positive max time is written, in milliseconds: a limit of 2 seconds gives
        // max_time_ms 2000.
        if (options.getMaxTime(TimeUnit.MILLISECONDS) > 0L) {
            optionsDocument.put("max_time_ms", options.getMaxTime(TimeUnit.MILLISECONDS));
        }
        if (options.getBypassDocumentValidation() != null) {
            optionsDocument.put("bypass_document_validation", options.getBypassDocumentValidation());
        }
        if (options.getCollation() != null) {
            optionsDocument.put("collation", this.collationToDocument(options.getCollation()));
        }
        // The hint follows the same string-or-document rule as for find. Other BsonValue types add
        // no hint key.
        if (aggregateQuery.getHint() != null) {
            final BsonValue hint = aggregateQuery.getHint();
            if (hint instanceof BsonString) {
                optionsDocument.put("hint", ((BsonString)hint).getValue());
            }
            else if (hint instanceof BsonDocument) {
                optionsDocument.put("hint", BsonConverters.bsonToDocument((BsonDocument)hint));
            }
        }
        return optionsDocument;
    }
    
    private Document collationToDocument(final Collation collation) {
        return BsonConverters.collationToDocument(collation);
    }
    
    /**
     * Each collected import name is formatted as a require line, so mongo gives require "mongo".
     */
    private String requireStatements() {
        return this.mapImports(str -> String.format("require \"%s\"", str));
    }
    
    private void writeAssignment(final String variableName, final Object value, final EncodeOptions options) {
        this.writeText(String.format("%s = ", variableName));
        this.writeValueAs(value, options);
        this.newLine();
    }
    
    /**
     * Writes a do-block that prints each document's _id. The body line sits one indent level
     * deeper, and end returns to the outer level.
     */
    private void writeCursorLoop(final String cursorName) {
        this.newLine();
        this.writeText(String.format("%s.each do |document|", cursorName));
        this.indentLine();
        this.writeText("puts document[:_id]");
        this.dedentLine();
        this.writeText("end");
        this.newLine();
    }
}
