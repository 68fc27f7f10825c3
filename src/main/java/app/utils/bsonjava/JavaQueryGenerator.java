/*
 * Produces a complete Java program, a class Program with a main method, that runs a find or
 * aggregate query through MongoClient, DB and DBCollection and prints each returned document. Each
 * formatQuery overload hands renderProgram a body emitter. renderProgram writes the class, a
 * try/finally that closes the client and a catch block, runs the emitter inside them, then fills
 * in the throws clause and prepends the header and imports. All text goes through the output,
 * indent, line counter and import set inherited from JavaGenerator, so the call order is the order
 * of the emitted code.
 */
package app.utils.bsonjava;

import com.mongodb.AggregationOptions;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;

import t3.utils.AppFeature;
import t3.utils.BsonConverters;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;
import app.utils.codegen.JavaGenerator;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.Query;

/**
 * Generates Java code which executes a query using the official Java
 * MongoDB Driver 2.x API.
 */
public class JavaQueryGenerator extends JavaGenerator {

    /**
     * Placed first in the generated text, ahead of the import lines, by renderProgram.
     */
    private static final String HEADER_COMMENT = "" +
        "// Requires official Java MongoDB Driver 2.14+\n";     
        
    @Override
    public String getName() {
        return "Java (2.x driver API)"; 
    }

    @Override
    public AppFeature getAppFeature() {
        return AppFeature.QUERY_CODE_GENERATION_JAVA;
    }

    /**
     * Values such as documents, strings and regexes are rendered by a JavaSourceWriter built from
     * the codec configuration.
     */
    @Override
    protected ValueWriter createSerializer(CodecConfig cfg) {
        return new JavaSourceWriter(cfg);
    }

    @Override
    protected String formatQuery(FindQuery query) {
        // The variable name given to the call emitter must match the one the cursor loop reads, so
        // both use "cursor".
        return this.renderProgram(query, () -> {
            appendFindCall(query, "cursor");
            appendCursorLoop("cursor");
        });
    }

    @Override
    protected String formatQuery(AggregateQuery query) {
        return this.renderProgram(query, () -> {
            appendAggregateCall(query, "cursor");
            appendCursorLoop("cursor");
        });
    }        

    private String renderProgram(Query query, Runnable bodyEmitter) {
        
        openBlock("public class Program");
        newLine();
        
        // The throws clause can only be settled once the body has been emitted and the secondary
        // imports are known. A random UUID therefore marks its spot in the main signature and is
        // replaced after the output is drained.
        String exPlaceholder = UUID.randomUUID().toString();
        openBlock("public static void main(String[] args)" + exPlaceholder);
        
        addImport("com.mongodb.MongoClient");
        addImport("com.mongodb.DB");
        addImport("com.mongodb.DBCollection");
                
        newLine();
        
        // The outer try is paired with catch (Exception e) further down. The inner try, opened
        // after the client is created, is paired with a finally that closes the client.
        openBlock("try");
        newLine();
        
        writeLine("MongoClient client = new MongoClient(\"localhost\", 27017);");

        newLine();
        openBlock("try");
        newLine();
        
        writeLine("DB database = client.getDB(\"" + JavaSourceWriter.escape(query.getDatabaseName()) + "\");");
        writeLine("DBCollection collection = database.getCollection(\"" + JavaSourceWriter.escape(query.getCollectionName()) + "\");");
        
        newLine();
        writeGeneratedBanner("//");
        newLine();
        
        // With a null emitter, the program still has the connection, the collection lookup and the
        // banner, but no query.
        if (bodyEmitter != null) {
            bodyEmitter.run();
        }
        
        newLine();
        // The closeBlock calls mirror the openBlock calls in reverse order: inner try, finally,
        // outer try, catch, main and then the class. The leading space in " finally" and " catch"
        // becomes part of the text that follows the closed block.
        closeBlock();
        openBlock(" finally");
        writeText("client.close();");
        closeBlock();
        
        newLine();
        closeBlock();
        openBlock(" catch (Exception e)");
        
        writeText("// handle exception");
        closeBlock();
        closeBlock();
        newLine();
        closeBlock();
        
        String code = this.drainOutput();
        
        // assign exception
        String secondaryImports = this.joinedSecondaryImports();
        // With no secondary imports, the placeholder becomes an empty string and the signature
        // stays plain. Otherwise it becomes " throws " followed by the joined text.
        String excText = secondaryImports.isEmpty() ? "" :
                (" throws " + secondaryImports);
        
        code = code.replace(exPlaceholder, excText);
        
        // prepare header
        code = HEADER_COMMENT + importLines() + this.getLineSeparator() + code;
        
        return code;
    }

    
    /**
     * Declares the inputs of a find and then writes one chained find statement. eolWritten records
     * whether the last declaration already ended with a blank line, so a separating line is added
     * only when needed. For example, skip 10 with no other options gives the query declaration,
     * then "int skip = 10;", then a blank line, then "Cursor cursor =
     * collection.find(query).skip(skip);".
     */
    private void appendFindCall(FindQuery query, String cursorVar) {
        boolean hasProjection = query.hasProjection();
        boolean hasSort = query.hasSort();
        // Skip and limit are emitted only when positive; zero or a negative value leaves them out
        // of the call.
        boolean hasSkip = query.getSkip() > 0;
        boolean hasLimit = query.getLimit() > 0;
        boolean hasAllowDiskUse = query.isAllowDiskUse();        
        boolean hasCollation = query.getCollation() != null;
        boolean hasHint = query.getHint().isPresent();
        
        boolean eolWritten = this.appendDocumentFields("query", query.getQuery());
        
        if (hasProjection) {
            eolWritten = this.appendDocumentFields("projection", query.getProjection());
        }

        if (hasSort) {
            eolWritten = this.appendDocumentFields("sort", query.getSort());
        }
        
        if (hasSkip) {
            this.writeText(String.format("int skip = %d;\n", query.getSkip()));
            eolWritten = false;
        }
        
        if (hasLimit) {
            this.writeText(String.format("int limit = %d;\n", query.getLimit()));
            eolWritten = false;
        }
        
        if (hasAllowDiskUse) {
            // allowDiskUse is reported as a comment in the generated code and is not added to the
            // find chain.
            this.writeText("// Important Note: MongoDB 2.x drivers do not support allowDiskUse query option");
            newLine();            
            eolWritten = false;
        }
        
        if (hasCollation) {            
            // Whenever a collation is set, the emitted chain refers to a variable named collation
            // through .setCollation(collation).
            eolWritten = this.writeCollation(query.getCollation());
        }
        
        if (hasHint) {
            BsonValue hint = query.getHint().get();
            
            // A string hint becomes a String variable holding the escaped index name. A document
            // hint becomes a BasicDBObject named hint through appendDocumentFields.
            if (hint instanceof BsonString) {
                writeText(String.format("String hint = \"%s\";\n", JavaSourceWriter.escape(((BsonString) hint).getValue())));
                eolWritten = false;
            }
            else if (hint instanceof BsonDocument) {
                eolWritten = this.appendDocumentFields("hint", 
                        BsonConverters.bsonToDocument((BsonDocument) hint));
            }
        }
        
        if (!eolWritten) {
            newLine();
        }
        
        addImport("com.mongodb.Cursor");
        
        // Optional parts follow a fixed order: the projection argument, then sort, skip, limit,
        // collation and hint, each only when its flag is set.
        writeText("Cursor " + cursorVar + " = collection.find(query" 
                + (hasProjection ? ", projection" : "") + ")" 
                + (hasSort ? ".sort(sort)" : "")
                + (hasSkip ? ".skip(skip)" : "") 
                + (hasLimit ? ".limit(limit)" : "")
                + (hasCollation ? ".setCollation(collation)" : "")
                + (hasHint ? ".hint(hint)" : "")
                + ";\n");       
    }       
    
    /**
     * Writes the pipeline as a List<DBObject> built with Arrays.asList, one stage per element
     * rendered by writeValue. It then writes an AggregationOptions builder chain and the aggregate
     * call that yields the cursor.
     */
    private void appendAggregateCall(AggregateQuery query, String cursorVar) {
        
        addImport("java.util.Arrays");
        addImport("java.util.List");

        writeText("List<DBObject> pipeline = Arrays.asList(");
        increaseIndent();
        increaseIndent();
        newLine();
        
        addImport("com.mongodb.DBObject");
        
        boolean first = true;
        for (Document d : query.getPipeline()) {
            
            // A comma and a line break go before every stage except the first. An empty pipeline
            // yields "Arrays.asList(" followed directly by the closing line.
            if (!first) {
                writeText(", ");
                newLine();
            }
            
            first = false;
            this.writeValue(d);
        }
        
        // The double indent is dropped before the line break so that the closing ");" lines up
        // with the pipeline declaration.
        decreaseIndent();
        decreaseIndent();
        newLine();
        writeLine(");");
        writeText("AggregationOptions options = AggregationOptions.builder()");
        increaseIndent();
        increaseIndent();
        
        addImport("com.mongodb.AggregationOptions");
        
        AggregationOptions options = query.getOptions();
        
        newLine();
        // Cursor output mode is set in every case, which matches the Cursor variable the aggregate
        // result is assigned to.
        writeLine("// always use cursor mode");
        writeText(".outputMode(AggregationOptions.OutputMode.CURSOR)");

        // Builder options that are null are left out of the chain. Values are written in their
        // toString form, so a batch size of 100 becomes ".batchSize(100)".
        if (options.getBatchSize() != null) {            
            newLine();
            writeText(".batchSize(" + options.getBatchSize() + ")");
        }
        
        if (options.getAllowDiskUse() != null) {            
            newLine();
            writeText(".allowDiskUse(" + options.getAllowDiskUse() + ")");
        }
        
        // maxTime is read in milliseconds and emitted only when positive, so 5000 ms becomes
        // ".maxTime(5000, TimeUnit.MILLISECONDS)". That is why TimeUnit is imported here.
        if (options.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            newLine();
            addImport("java.util.concurrent.TimeUnit");
            
            writeText(".maxTime(" + options.getMaxTime(TimeUnit.MILLISECONDS)
                    + ", TimeUnit.MILLISECONDS)");
        }
        
        if (options.getBypassDocumentValidation() != null) {
            newLine();
            writeText(".bypassDocumentValidation(" + options.getBypassDocumentValidation() + ")");
        }
        
        // A collation on the aggregate options produces only a comment line; nothing is added to
        // the builder.
        if (options.getCollation() != null) {
            newLine();
            writeText("// collations are not supported in this driver version");
        }

        newLine();
        writeLine(".build();");                 
        newLine();
        
        decreaseIndent();
        decreaseIndent();
        
        newLine();        
        addImport("com.mongodb.Cursor");
        writeText("Cursor " + cursorVar + " = collection.aggregate(pipeline, options);");
        newLine();
    }

    /**
     * Emits a while loop over the cursor that casts each next() result to BasicDBObject and prints
     * its toString form.
     */
    private void appendCursorLoop(String cursorVar) {
        openBlock("while (" + cursorVar + ".hasNext())");
        
        addImport("com.mongodb.BasicDBObject");
        writeText("BasicDBObject document = (BasicDBObject) " + cursorVar + ".next();\n");
        writeText("System.out.println(document.toString());");
        
        closeBlock();        
    }    
    

    /**
     * Declares a BasicDBObject named docVar and writes one put call per field, with the key
     * escaped and the value rendered by writeValue. It returns true only when writing the fields
     * advanced the line counter, in which case a blank line has just been written. A null fields
     * document gives only the declaration and false.
     */
    private boolean appendDocumentFields(String docVar, Document fields) {
        boolean eolWritten = false;

        addImport("com.mongodb.BasicDBObject");
        writeText(String.format("BasicDBObject %s = new BasicDBObject();\n", docVar));

        if (fields != null) {
            int blockLineStart = getLineNumber();            

            fields.forEach((key, value) -> {
                writeText(String.format("%s.put(\"%s\", ", docVar, JavaSourceWriter.escape(key)));
                
                int valueLineStart = getLineNumber();
                writeValue(value);
                
                // A value that spanned several lines gets its closing ");" on a fresh line.
                if (getLineNumber() > valueLineStart) {
                    newLine();
                }
                
                writeText(");\n");
            });                

            if (getLineNumber() > blockLineStart) {
                newLine();
                eolWritten = true;
            }                                    
        }            
        
        return eolWritten;
    }    
}
