/*
 * Turns a find or aggregate query into a complete Node.js script. `wrapInClient` writes the
 * connect boilerplate and the `db`/`collection` variables. The query action then declares the
 * query parts as variables and builds a cursor, and `writeForEach` prints each result and closes
 * the client. After the body is written, the recorded imports are turned into `require` and
 * `mongodb.X` lines. These lines and a driver notice are placed in front of the body. Output,
 * indentation, line counting and imports live in the base `Generator`, so the writes must happen
 * in exactly this order.
 */
package t3.utils.mongo.shell;

import com.mongodb.AggregationOptions;
import com.mongodb.client.model.Collation;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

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

/**
 * Source code generator for JavaScript (Node.js MongoDB driver) code.
 */
public class JavaScriptExporter extends Generator {

    /**
     * This notice is placed in front of every script that `wrapInClient` returns.
     */
    private static final String DRIVER_NOTICE = "// Requires official Node.js MongoDB Driver 3.0.0+\n";

    @Override
    public String getName() {
        return "JavaScript (Node.js)";
    }

    @Override
    public AppFeature getAppFeature() {
        return AppFeature.QUERY_CODE_GENERATION_JAVASCRIPT;
    }

    @Override
    protected ValueWriter createSerializer(CodecConfig codecConfig) {
        return new MongoShellSerializer(codecConfig);
    }

    /**
     * The cursor variable name passed to `writeFind` and to `writeForEach` must match, or the loop
     * will refer to an undefined variable.
     */
    @Override
    protected String formatQuery(FindQuery query) {
        return wrapInClient(query, () -> {
            writeFind(query, "cursor");
            writeForEach("cursor");
        });
    }

    @Override
    protected String formatQuery(AggregateQuery query) {
        return wrapInClient(query, () -> {
            writeAggregate(query, "cursor");
            writeForEach("cursor");
        });
    }

    /**
     * Makes two passes over the same flags. The first declares a variable for each clause that is
     * present, and the second chains a call for each one, so the two lists must stay in step. A
     * flag computed once is used by both passes.
     */
    private void writeFind(FindQuery query, String cursorVar) {

        boolean hasProjection      = query.hasProjection();
        boolean hasSortClause      = query.hasSort();
        // A skip or limit of zero or below counts as absent, and the clause is left out.
        boolean hasSkipClause      = (query.getSkip() > 0);
        boolean hasLimitClause     = (query.getLimit() > 0);
        boolean hasAllowDiskUse    = query.isAllowDiskUse();
        boolean hasCollation       = (query.getCollation() != null);
        boolean hasHint            = query.getHint().isPresent();

        // Each later declaration overwrites `endsWithBlankLine`, so it ends up showing only
        // whether the last declaration was followed by a blank line. One-line declarations such as
        // `skip` reset it to false.
        boolean endsWithBlankLine = writeDocumentVar("query", query.getQuery(), EncodeOptions.NONE);

        if (hasProjection) {
            endsWithBlankLine = writeDocumentVar("projection", query.getProjection(), EncodeOptions.NONE);
        }

        if (hasSortClause) {
            endsWithBlankLine = writeDocumentVar("sort", query.getSort(), EncodeOptions.SORT_CLAUSE);
        }

        if (hasSkipClause) {
            writeLine(String.format("var skip = %d;", query.getSkip()));
            endsWithBlankLine = false;
        }

        if (hasLimitClause) {
            writeLine(String.format("var limit = %d;", query.getLimit()));
            endsWithBlankLine = false;
        }
        
        if (hasCollation) {
            endsWithBlankLine = writeDocumentVar("collation", BsonConverters.collationToDocument(query.getCollation()) , EncodeOptions.NONE);
        }
        
        if (hasHint) {
            
            BsonValue hint = query.getHint().get();

            // A string hint names an index and is written as a quoted string. A document hint is
            // converted and declared like the other documents.
            if (hint instanceof BsonString) {
                
                writeLine(String.format("var hint = %s;", quote(((BsonString)hint).getValue())));
                endsWithBlankLine = false;
                
            } else if (hint instanceof BsonDocument) {
                
                endsWithBlankLine = writeDocumentVar("hint", BsonConverters.bsonToDocument((BsonDocument)hint), EncodeOptions.NONE);
                
            }
            
        }

        // This gives exactly one blank line before the find call. A multi-line last declaration
        // already added one in `writeDocumentVar`.
        if (!endsWithBlankLine) {
            newLine();
        }

        // For example, with a projection and a limit of 10 this gives `var cursor =
        // collection.find(query).project(projection).limit(limit);`.
        writeText(String.format("var %s = collection.find(query)", cursorVar));

        if (hasProjection) {
            writeText(".project(projection)");
        }

        if (hasSortClause) {
            writeText(".sort(sort)");
        }

        if (hasSkipClause) {
            writeText(".skip(skip)");
        }

        if (hasLimitClause) {
            writeText(".limit(limit)");
        }

        if (hasAllowDiskUse) {
            writeText(".allowDiskUse(true)");
        }

        if (hasCollation) {
            writeText(".collation(collation)");
        }

        if (hasHint) {
            writeText(".hint(hint)");
        }

        writeLine(";");
        newLine();
    }

    /**
     * Writes the connection scaffold, runs the action inside the connect callback, then closes the
     * callback. The module header is built last, after the body has recorded all its imports, and
     * is placed in front of the drained body.
     */
    private String wrapInClient(Query namespace, Runnable action) {

        // A quoted name becomes a `require` in `declareModules`, so this yields `var mongodb =
        // require("mongodb");`.
        addImport("\"mongodb\"");

        writeLine("var client = mongodb.MongoClient;");
        writeLine("var url = \"mongodb://host:port/\";");
        newLine();

        writeText("client.connect(url, function (err, client) ");
        openBlock();

        newLine();
        // The database and collection names are escaped because they sit inside double-quoted
        // JavaScript strings.
        writeLine("var db = client.db(\"" + MongoShellSerializer.escape(namespace.getDatabaseName()) + "\");");
        writeLine("var collection = db.collection(\"" + MongoShellSerializer.escape(namespace.getCollectionName()) + "\");");
        newLine();

        // With a null action, only the connection scaffold and banner are written.
        if (action != null) {
            action.run();
        }


        newLine();
        writeGeneratedBanner("//");
        
        // `closeBlock` ends the callback body, and the `);` line that follows closes the
        // `client.connect(` call.
        closeBlock();
        
        writeLine(");");

        return DRIVER_NOTICE + declareModules() + getLineSeparator() + drainOutput();
    }

    /**
     * Writes the options object, then the pipeline array with one stage per line, then the
     * aggregate call that uses both variables.
     */
    private void writeAggregate(AggregateQuery query, String cursorVar) {

        writeText("var options = ");
        writeAggregateOptions(query);
        newLine();

        writeText("var pipeline = [");
        increaseIndent();

        newLine();

        boolean first = true;

        for (Document doc : query.getPipeline()) {

            // The separator goes before every stage except the first, so the array has no trailing
            // comma.
            if (!first) {
                writeText(", ");
                newLine();
            }

            writeValue(doc);
            first = false;
        }

        decreaseIndent();
        newLine();

        writeLine("];");
        newLine();

        writeLine(String.format("var %s = collection.aggregate(pipeline, options);", cursorVar));
        newLine();

    }

    /**
     * Writes an object literal that holds only the options that are set. `isFirstOption` puts a
     * comma and a line break before each entry after the first. With no options set, only the
     * braces are written.
     */
    private void writeAggregateOptions(AggregateQuery query) {
        AggregationOptions options = query.getOptions();

        openBlock();

        boolean isFirstOption = true;

        if (options.getBatchSize() != null) {
            writeText("cursor: ");
            openBlock();
            writeText("batchSize: " + Integer.toString(options.getBatchSize()));
            closeBlock();

            isFirstOption = false;
        }

        if (options.getAllowDiskUse() != null) {
            if (!isFirstOption) {
                writeLine(", ");
            }
            writeText("allowDiskUse: " + Boolean.toString(options.getAllowDiskUse()));
            isFirstOption = false;
        }

        // A maximum time of zero means no limit, so `maxTimeMS` is left out.
        if (options.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            if (!isFirstOption) {
                writeLine(", ");
            }
            writeText("maxTimeMS: " + options.getMaxTime(TimeUnit.MILLISECONDS));
            isFirstOption = false;
        }

        if (options.getBypassDocumentValidation() != null) {
            if (!isFirstOption) {
                writeLine(", ");
            }
            writeText("bypassDocumentValidation: " + Boolean.toString(options.getBypassDocumentValidation()));
            isFirstOption = false;
        }

        if (options.getCollation() != null) {
            if (!isFirstOption) {
                writeLine(", ");
            }
            writeText("collation: ");
            writeCollation(options.getCollation());
            isFirstOption = false;
        }

        // Here the hint is a `BsonValue` checked against null. A document hint is written inline
        // as quoted keys with serialized values, separated by a comma and a new line.
        if (query.getHint() != null) {
            if (!isFirstOption) {
                writeLine(", ");
            }
            
            BsonValue hint = query.getHint();
            
            if (hint instanceof BsonString) {
                writeText(String.format("hint: %s", quote(((BsonString)hint).getValue())));
            } else if (hint instanceof BsonDocument) {
                writeText("hint: ");
                Document doc = BsonConverters.bsonToDocument((BsonDocument)hint);
                openBlock();
                boolean hintFirst = true;
                for (Map.Entry<String,Object> kv : doc.entrySet()) {
                    if (!hintFirst) {
                        writeText(", ");
                        newLine();
                    }
                    writeText(quote(kv.getKey()));
                    writeText(": ");
                    writeValue(kv.getValue());
                    
                    hintFirst = false;
                }
                closeBlock();
            }
            
            isFirstOption = false;
            
        }

        closeBlock();
        writeLine(";");
    }

    /**
     * The first callback logs each document. The second runs when iteration ends, and closes the
     * client so the script can exit.
     */
    private void writeForEach(String cursorVar) {
        writeText(String.format("%s.forEach(", cursorVar));
        increaseIndent();

        newLine();

        writeText("function(doc) ");
        openBlock();
        writeText("console.log(doc);");
        closeBlock();

        writeText(", ");
        newLine();


        writeText("function(err) ");
        openBlock();
        writeText("client.close();");
        closeBlock();

        decreaseIndent();

        writeText("\n);");
        newLine();
    }

    /**
     * `locale` is always written first, so every later field can begin with its comma separator
     * unconditionally. Enum-like fields are written as their quoted string values, and `strength`
     * as its integer form.
     */
    private void writeCollation(Collation collation) {
        openBlock();
        writeText("locale: \"" + collation.getLocale() + "\"");

        if (collation.getStrength() != null) {
            writeLine(", ");
            writeText("strength: ");
            writeText(Integer.toString(collation.getStrength().getIntRepresentation()));
        }

        if (collation.getCaseLevel() != null) {
            writeLine(", ");
            writeText("caseLevel: ");
            writeText(Boolean.toString(collation.getCaseLevel()));
        }

        if (collation.getCaseFirst() != null) {
            writeLine(", ");
            writeText("caseFirst: ");
            writeText(quote(collation.getCaseFirst().getValue()));
        }

        if (collation.getNumericOrdering() != null) {
            writeLine(", ");
            writeText("numericOrdering: ");
            writeText(Boolean.toString(collation.getNumericOrdering()));
        }

        if (collation.getAlternate() != null) {
            writeLine(", ");
            writeText("alternate: ");
            writeText(quote(collation.getAlternate().getValue()));
        }

        if (collation.getMaxVariable() != null) {
            writeLine(", ");
            writeText("maxVariable: ");
            writeText(quote(collation.getMaxVariable().getValue()));
        }

        if (collation.getBackwards() != null) {
            writeLine(", ");
            writeText("backwards: ");
            writeText(Boolean.toString(collation.getBackwards()));
        }

        if (collation.getNormalization() != null) {
            writeLine(", ");
            writeText("normalization: ");
            writeText(Boolean.toString(collation.getNormalization()));
        }

        closeBlock();
    }

    /**
     * Wraps the value in double quotes after escaping it with the shell serializer's rules.
     */
    private String quote(String value) {
        return "\"" + MongoShellSerializer.escape(value) + "\"";
    }

    private boolean writeDocumentVar(String name, Document doc, EncodeOptions opts) {

        int lastLine = getLineNumber();

        writeText(String.format("var %s = ", name));

        if (doc != null) {
            writeValueAs(doc, opts);
        } else {
            writeText("{}");
        }

        boolean spansLines = (getLineNumber() > lastLine);

        writeText(";\n");

        if (spansLines) {
            newLine();
        }

        return spansLines;
    }

	/**
	 * Writes the brace, indents, and starts a new line. `closeBlock` removes the indent before its
	 * line break, so the closing brace sits at the outer level. Calls must stay balanced.
	 */
	private void openBlock() {
		writeText("{");
		increaseIndent();
		newLine();
	}

	private void closeBlock() {
		decreaseIndent();
		newLine();
		writeText("}");
	}

	/**
	 * Maps each recorded import to a declaration line. A quoted name such as `"mongodb"` becomes
	 * `var mongodb = require("mongodb");`. A bare name such as `BSONRegExp` becomes `var
	 * BSONRegExp = mongodb.BSONRegExp;`.
	 */
	private String declareModules() {

		return mapImports(new Function<String, String>() {

			@Override
			public String apply(final String mod) {
				
				if (mod.startsWith("\"") && mod.endsWith("\"")) {
					return String.format("var %s = require(%s);", mod.substring(1, mod.length() - 1), mod);
				}
				
				return String.format("var %s = mongodb.%s;", mod, mod);
			}
		});
	}

}
