/*
 * Holds the two compared documents of a pair and turns each into text on request: prepareSource
 * and prepareTarget must run before the matching getter, which returns null until then. Text is
 * built by walking the field tree recursively, writing a two-character status marker, then
 * indentation by depth, then the name and value; scalar values go through one shared value writer.
 */
package t3.datacompare.engine.result;

import java.util.List;

import app.utils.document.ComparedDocument;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import app.utils.document.ResultStatus;
import t3.utils.bson.writer.ValueWriter;
import t3.utils.bson.writer.WriterFactory;

/**
 * The compared documents of one pair and, once prepared, their text: one field a line in the shell's syntax, a
 * differing field marked with "*", a field that only this side holds with "+".
 */
public class ComparisonOutcome {

    private static final ValueWriter WRITER = WriterFactory.extendedRegistry();

    private final ComparedDocument source;
    private final ComparedDocument target;
    private String sourceText;
    private String targetText;

    public ComparisonOutcome(ComparedDocument source, ComparedDocument target) {
        this.source = source;
        this.target = target;
    }

    public ComparedDocument getSource() {
        return source;
    }

    public ComparedDocument getTarget() {
        return target;
    }

    public void prepareSource() {
        sourceText = toText(source);
    }

    public void prepareTarget() {
        targetText = toText(target);
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetText() {
        return targetText;
    }

    /**
     * A placeholder without fields is given by its name, such as "No target document matched".
     */
    private static String toText(ComparedDocument document) {
        // A document with no children but a source name becomes that name alone, with no braces;
        // an empty document without a name still gives "{", a newline and "}".
        if (document.getChildren().isEmpty() && document.getSourceName() != null) {
            return String.valueOf(document.getSourceName());
        }
        StringBuilder text = new StringBuilder("{\n");
        write(document, 1, text);
        return text.append('}').toString();
    }

    private static void write(DocumentField parent, int depth, StringBuilder text) {
        for (DocumentField field : (List<DocumentField>) parent.getChildren()) {
            ResultStatus status = field.getComparison();
            // The marker column is two characters wide and comes before the indent, so markers
            // line up on the left at every depth.
            text.append(status == ResultStatus.DIFFERING ? "* " : ResultStatus.ONE_SIDE_ONLY.contains(status) ? "+ " : "  ");
            String indent = "  ".repeat(depth);
            text.append(indent).append(field.getName()).append(": ");
            if (field.isScalar()) {
                text.append(WRITER.serialize(field.getValue())).append('\n');
            } else {
                boolean array = field.getFieldType() == FieldType.ARRAY;
                text.append(array ? "[\n" : "{\n");
                write(field, depth + 1, text);
                // The closing bracket gets two spaces for the marker column plus the field's
                // indent, so it lines up with the field's name: an object field a at depth 1
                // holding a differing b: 1 gives "    a: {", "*     b: 1" and "    }".
                text.append("  ").append(indent).append(array ? "]" : "}").append('\n');
            }
        }
    }
}
