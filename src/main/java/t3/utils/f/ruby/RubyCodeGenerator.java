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
import t3.utils.serialization.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;

/**
 * Builds a runnable Ruby script for find and aggregate queries: header, require lines, client
 * setup, the query, then a loop that prints each _id.
 */
public class RubyCodeGenerator extends t3.utils.codegen.QueryCodeGenerator {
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
    protected ValueWriter createEncoder(final CodecConfig codcfg) {
        return new RubyValueFormatter(codcfg);
    }
    
    @Override
    protected String findQueryCode(final FindQuery findQuery) {
        return this.buildScript(findQuery, () -> {
            this.writeFindCall(findQuery, "cursor");
            this.writeCursorLoop("cursor");
        });
    }
    
    @Override
    protected String aggregateQueryCode(final AggregateQuery aggregateQuery) {
        return this.buildScript(aggregateQuery, () -> {
            this.writeAggregateCall(aggregateQuery, "cursor");
            this.writeCursorLoop("cursor");
        });
    }
    
    /**
     * Raises the indent before ending the line, so the next emitted line is indented.
     */
    private void indentLine() {
        this.openBlock();
        this.endLine();
    }
    
    /**
     * Lowers the indent before ending the line, so the closing "end" lines up with the loop
     * header.
     */
    private void dedentLine() {
        this.closeBlock();
        this.endLine();
    }
    
    /**
     * The requires are assembled only after the body runs, so imports recorded while encoding
     * values still appear at the top.
     */
    private String buildScript(final Query query, final Runnable runnable) {
        this.addRequire("mongo");
        // The connection string is a host and port placeholder that the user fills in.
        this.addSetupLine(String.format("client = Mongo::Client.new([\"host:port\"], :database => %s)", RubyValueFormatter.toRubyString(query.getDatabaseName())));
        // Collection names that are not plain identifiers fall back to a quoted string index.
        this.addSetupLine(String.format("collection = client[%s]", RubyValueFormatter.toRubySymbol(query.getCollectionName())));
        this.endLine();
        this.addCommentLine("#");
        this.endLine();
        if (runnable != null) {
            runnable.run();
        }
        return "# Requires: Ruby v2.0+ and Mongo driver (gem install mongo)\n" + this.requireStatements() + this.getSetupCode() + this.getMainCode();
    }
    
    private void writeFindCall(final FindQuery findQuery, final String cursorName) {
        this.writeAssignment("query", findQuery.getFilter(), EncodeOptions.NONE);
        this.endLine();
        this.emit(String.format("%s = collection.find(query)", cursorName));
        if (findQuery.hasProjection()) {
            this.emit(".projection(");
            this.emitValue(findQuery.getProjection(), EncodeOptions.NONE);
            this.emit(")");
        }
        if (findQuery.hasSort()) {
            this.emit(".sort(");
            this.emitValue(findQuery.getSort(), EncodeOptions.NONE);
            this.emit(")");
        }
        // Skip and limit are emitted only when positive, so zero means not set.
        if (findQuery.getSkip() > 0) {
            this.emit(".skip(");
            this.emitValue(findQuery.getSkip(), EncodeOptions.NONE);
            this.emit(")");
        }
        if (findQuery.getLimit() > 0) {
            this.emit(".limit(");
            this.emitValue(findQuery.getLimit(), EncodeOptions.NONE);
            this.emit(")");
        }
        if (findQuery.isAllowDiskUse()) {
            this.emit(".allow_disk_use(true)");
        }
        if (findQuery.getCollation() != null) {
            this.emit(".collation(");
            this.emitValue(BsonConverters.fromCollation(findQuery.getCollation()), EncodeOptions.NONE);
            this.emit(")");
        }
        // A string hint becomes an escaped literal and a document hint is converted first; other
        // hint types leave an empty ".hint()".
        findQuery.getHint().ifPresent(hint -> {
            this.emit(".hint(");
            if (hint instanceof BsonString) {
                this.emitLiteral(((BsonString)hint).getValue());
            }
            else if (hint instanceof BsonDocument) {
                this.emitLiteral(BsonConverters.fromBsonDocument((BsonDocument)hint));
            }
            this.emit(")");
        });
        this.endLine();
    }
    
    private void writeAggregateCall(final AggregateQuery aggregateQuery, final String cursorName) {
        final Document options = this.buildAggregateOptions(aggregateQuery);
        this.writeAssignment("pipeline", aggregateQuery.getPipeline(), EncodeOptions.NONE);
        this.endLine();
        // Pass options only when at least one is set, so the plain aggregate call stays the
        // default.
        if (options.isEmpty()) {
            this.emit(String.format("%s = collection.aggregate(pipeline)", cursorName));
        }
        else {
            this.writeAssignment("options", options, EncodeOptions.NONE);
            this.endLine();
            this.emit(String.format("%s = collection.aggregate(pipeline, options)", cursorName));
        }
        this.endLine();
    }
    
    private Document buildAggregateOptions(final AggregateQuery aggregateQuery) {
        final AggregationOptions options = aggregateQuery.getAggregationOptions();
        final Document optionsDocument = new Document();
        if (options.getBatchSize() != null) {
            // A batch size also turns on use_cursor, since the batch size is sent together with
            // it.
            optionsDocument.put("use_cursor", true);
            optionsDocument.put("batch_size", options.getBatchSize());
        }
        if (options.getAllowDiskUse() != null) {
            optionsDocument.put("allow_disk_use", options.getAllowDiskUse());
        }
        // A max time of zero means no limit, so the option is left out.
        if (options.getMaxTime(TimeUnit.MILLISECONDS) > 0L) {
            optionsDocument.put("max_time_ms", options.getMaxTime(TimeUnit.MILLISECONDS));
        }
        if (options.getBypassDocumentValidation() != null) {
            optionsDocument.put("bypass_document_validation", options.getBypassDocumentValidation());
        }
        if (options.getCollation() != null) {
            optionsDocument.put("collation", this.collationToDocument(options.getCollation()));
        }
        if (aggregateQuery.getHintValue() != null) {
            final BsonValue hint = aggregateQuery.getHintValue();
            if (hint instanceof BsonString) {
                optionsDocument.put("hint", ((BsonString)hint).getValue());
            }
            else if (hint instanceof BsonDocument) {
                optionsDocument.put("hint", BsonConverters.fromBsonDocument((BsonDocument)hint));
            }
        }
        return optionsDocument;
    }
    
    private Document collationToDocument(final Collation collation) {
        return BsonConverters.fromCollation(collation);
    }
    
    private String requireStatements() {
        return this.formatRequires(str -> String.format("require \"%s\"", str));
    }
    
    private void writeAssignment(final String variableName, final Object value, final EncodeOptions options) {
        this.emit(String.format("%s = ", variableName));
        this.emitValue(value, options);
        this.endLine();
    }
    
    private void writeCursorLoop(final String cursorName) {
        this.endLine();
        this.emit(String.format("%s.each do |document|", cursorName));
        this.indentLine();
        this.emit("puts document[:_id]");
        this.dedentLine();
        this.emit("end");
        this.endLine();
    }
}
