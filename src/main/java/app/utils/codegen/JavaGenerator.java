package app.utils.codegen;

import com.mongodb.client.model.Collation;

import java.util.stream.Collectors;

/**
 * As the name suggests, this is a code generator that produces Java code.
 *
 */
public abstract class JavaGenerator extends Generator {

  public static final String PROGRAM = "Program";

  /**
   * Opens up an indented block with the specific header.
   */
  protected void openBlock(String header) {
    writeText(header);
    writeText(" {");

    // The indent must rise before the line break, because newLine writes the indent of the top
    // stack entry. Swapping these puts the first body line at the outer column.
    increaseIndent();
    newLine();
  }

  /**
   * Closes the currently indented block.
   */
  protected void closeBlock() {
    // The indent drops before the break so the closing brace lands at the enclosing block's
    // column.
    decreaseIndent();
    newLine();
    writeText("}");
  }

  /**
   * Returns a newline-separated string of all the imports required by the code that were written to the generator.
   */
  protected String importLines() {
    // Each sorted import becomes one statement ending in the writer's line separator, e.g. "import
    // com.mongodb.client.model.Collation;". No imports gives "".
    return mapImports(name -> String.format("import %s;", name));
  }

  /**
   * Returns a comma-separated string of all the secondary imports that were written to the generator.
   */
  protected String joinedSecondaryImports() {
    return (String) getSecondaryImports().collect(Collectors.joining(", "));
  }

  /**
   * Writes one Collation builder statement with a setter line for each non-null option only.
   * Enum-typed options also record their import.
   */
  protected boolean writeCollation(Collation collation) {
    boolean changed = false;
    int startLine = getLineNumber();

    // The Collation import is always needed. Option enum imports are added only when that option
    // is written, so unset options add no imports.
    addImport("com.mongodb.client.model.Collation");
    writeText("Collation collation = Collation.builder()");

    increaseIndent();

    if (collation.getLocale() != null) {
      newLine();
      writeText(String.format(".locale(\"%s\")", collation.getLocale()));
    }

    if (collation.getStrength() != null) {
      addImport("com.mongodb.client.model.CollationStrength");
      newLine();
      writeText(String.format(".collationStrength(CollationStrength.%s)", collation.getStrength().name()));
    }

    if (collation.getCaseLevel() != null) {
      newLine();
      writeText(String.format(".caseLevel(%b)", collation.getCaseLevel()));
    }

    if (collation.getCaseFirst() != null) {
      addImport("com.mongodb.client.model.CollationCaseFirst");
      newLine();
      writeText(String.format(".collationCaseFirst(CollationCaseFirst.%s)", collation.getCaseFirst().name()));
    }

    if (collation.getNumericOrdering() != null) {
      newLine();
      writeText(String.format(".numericOrdering(%b)", collation.getNumericOrdering()));
    }

    if (collation.getAlternate() != null) {
      addImport("com.mongodb.client.model.CollationAlternate");
      newLine();
      writeText(String.format(".collationAlternate(CollationAlternate.%s)", collation.getAlternate().name()));
    }

    if (collation.getMaxVariable() != null) {
      addImport("com.mongodb.client.model.CollationMaxVariable");
      newLine();
      writeText(String.format(".collationMaxVariable(CollationMaxVariable.%s)", collation.getMaxVariable().name()));
    }

    if (collation.getBackwards() != null) {
      newLine();
      writeText(String.format(".backwards(%b)", collation.getBackwards()));
    }

    if (collation.getNormalization() != null) {
      newLine();
      writeText(String.format(".normalization(%b)", collation.getNormalization()));
    }

    newLine();
    writeText(".build();\n");

    decreaseIndent();

    // Writing ".build();\n" has already broken the line, so this extra newLine leaves a blank line
    // after the statement.
    if (getLineNumber() > startLine) {
      newLine();
      changed = true;
    }

    return changed;
  }

}
