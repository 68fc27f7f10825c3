package app.utils.codegen;

import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.Shell;

import t3.utils.AppBranding;
import t3.utils.AppFeature;
import t3.utils.EncodeOptions;
import t3.utils.bson.codec.config.CodecConfig;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.QueryNode;

/**
 * A Generator is responsible for executing the codegen of specific formats.
 *
 */
public abstract class Generator {

  /**
   * Gets the generator name, for registry purposes.
   */
  public abstract String getName();

  /**
   * Gets the app feature which guards access to this generator.
   */
  public abstract AppFeature getAppFeature();

  /**
   * Creates the serializer that is used to generate values for every data type. All serializers operate on a CodecConfig,
   * which controls behavior of the serialization.
   */
  protected abstract ValueWriter createSerializer(CodecConfig config);

  /**
   * Formats code to represent a query.
   */
  public final String formatQuery(QueryNode queryNode) {
    // A null query produces empty text rather than an error.
    if (queryNode == null) {
      return "";
    }

    if (queryNode instanceof FindQuery) {
      return formatQuery((FindQuery)queryNode);
    }
    else if (queryNode instanceof AggregateQuery) {
      return formatQuery((AggregateQuery)queryNode);
    }
    else {
      // Unsupported query types return this message as the generated text instead of throwing.
      return "Queries of type '" + queryNode.getClass().getSimpleName() + "' are not yet supported in Query Code, " +
        "but will be introduced in an upcoming release.";
    }
  }

  protected abstract String formatQuery(FindQuery findQuery);
  protected abstract String formatQuery(AggregateQuery aggregateQuery);

  /**
   * This registers the generator.
   */
  public void register() {
    // The registry keys by getName(), so a later generator with the same name replaces this one's
    // class.
    GeneratorRegistry.registerGenerator(this);
  }

  // Output buffer
  private StringBuilder buffer = new StringBuilder();

  // Indenting Writer for formatting the output
  private IndentingWriter writer = new IndentingWriter();

  // Serializer, created by the subclass so that implementations may vary the serialization behavior.
  private ValueWriter serializer = createSerializer(writer);

  public boolean hasAppFeature() {
    return AppBranding.hasFeature(getAppFeature());
  }

  public boolean isEnabledFor(Shell shell) {
    return AppBranding.isFeatureEnabled(shell, getAppFeature());
  }

  /**
   * Any '\n' in the value is turned into an indented line break by the writer.
   */
  protected void writeText(String value) {
    writer.append(buffer, value);
  }

  /**
   * Ends with a newLine, which also flushes pending trailers onto this line.
   */
  protected void writeLine(String value) {
    writer.append(buffer, value);
    writer.append(buffer, "\n");
  }

  protected void addImport(String importString) {
    writer.addImport(importString);
  }

  protected void addSecondaryImport(String importString) {
    writer.addSecondaryImport(importString);
  }

  protected void increaseIndent() {
    writer.increaseIndent();
  }

  protected void decreaseIndent() {
    writer.decreaseIndent();
  }

  protected void newLine() {
    writer.newLine(buffer);
  }

  protected int getLineNumber() {
    return writer.getLineNumber();
  }

  protected String getLineSeparator() {
    return writer.getLineSeparator();
  }

  protected String mapImports(Function<String, String> mapper) {
    // Concatenates in sorted order, with a separator after every line including the last. No
    // imports gives "".
    return (String) writer.getImportTypes().reduce(
      "",
      (line, importType) -> line + mapper.apply((String) importType) + writer.getLineSeparator()
    );
  }

  protected Stream getSecondaryImports() {
    return writer.getSecondaryImports();
  }

  /**
   * Clears only the text. Imports, indent stack and line count carry over to the next output.
   */
  protected String drainOutput() {
    String output = buffer.toString();
    buffer.setLength(0);
    return output;
  }

  /**
   * The serializer is built by a field initializer during Generator construction, before subclass
   * fields are set. createSerializer must not read them.
   */
  protected void writeValue(Object value) {
    serializer.write(value, buffer, EncodeOptions.NONE);
  }

  protected void writeValueAs(Object value, EncodeOptions options) {
    serializer.write(value, buffer, options);
  }

  protected void writeGeneratedBanner(String commentPrefix) {
    writeText(commentPrefix + " Created with " + AppBranding.getProductName()
        + ", the IDE for MongoDB - https://ide-vendor.example/");
    newLine();
  }

}
