/*
 * Edits the ComparisonConfig of a Data Compare & Sync task. The dialog area fills two
 * CollectionFields with their filter queries, the match and compare field lists, and the numeric
 * and check settings from the task's current config. A summary label is recomputed by showSummary
 * whenever the matching or compared-field controls change. That preview is applied to a copy of
 * the config, so the task stays untouched until OK. join and parse convert field lists to and from
 * text. On OK, the dialog validates the input, builds a new config from the two sides and the
 * numeric fields, applies the field settings and replaces the task's config.
 */
package app.tasks.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.tasks.DcsTask;
import t3.comparison.CollectionConfig;
import t3.comparison.CompareMode;
import t3.comparison.ComparisonConfig;
import t3.comparison.FieldSpec;
import t3.comparison.FieldSpecList;
import t3.comparison.MatchType;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;
import t3.utils.text.StringEscapers;

/**
 * The editor of a Data Compare & Sync task: the source and target collections with their filter queries, how
 * documents are matched, which fields are compared, and the comparison settings. Field lists are written
 * comma-separated, a name that may occur anywhere followed by " (any)". OK replaces the task's settings.
 */
public class DcsDialog extends BaseDialog {

    /**
     * parse matches the trimmed form "(any)", so "c(any)" without the space is also read as an
     * any-occurrence field.
     */
    private static final String ANY = " (any)";
    /**
     * Each entry's index is used as a CompareMode ordinal in both directions, when selecting the
     * saved mode and when saving, so this order must follow that enum's order.
     */
    private static final String[] MODES = { "All fields", "Only the compared fields", "All fields except the ignored fields" };

    private final DcsTask task;
    private CollectionFields source;
    private CollectionFields target;
    private Text sourceQuery;
    private Text targetQuery;
    private Button matchOnId;
    private Text matchFields;
    private Combo compareMode;
    private Text comparisonFields;
    private Text ignoredFields;
    private Text batchSize;
    private Button numbersEqual;
    private Button withTolerance;
    private Text tolerance;
    private Button nullAsMissing;
    private Label summary;

    public DcsDialog(Shell parentShell, DcsTask task) {
        super(parentShell);
        this.task = task;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(TaskType.DCS.getDescription());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(GridLayoutBuilder.create().numColumns(3).margins(8, 8, 8, 0).build());
        // The current config is read once here to fill every field; later edits go to copies or to
        // a new config.
        ComparisonConfig config = task.getComparisonConfig();
        source = new CollectionFields(area, "Source connection:", true);
        sourceQuery = addText(area, "Source query:", config.getSourceConfig().getQuery());
        target = new CollectionFields(area, "Target connection:", true);
        targetQuery = addText(area, "Target query:", config.getTargetConfig().getQuery());
        // The saved sides are set through CollectionFields.set, which looks the connection up by
        // id and leaves the field empty if the connection no longer exists.
        CollectionConfig saved = config.getSourceConfig();
        source.set(saved.getConnectionId(), saved.getDatabaseName(), saved.getCollectionName());
        saved = config.getTargetConfig();
        target.set(saved.getConnectionId(), saved.getDatabaseName(), saved.getCollectionName());
        matchOnId = addCheck(area, "Match documents on _id", config.isMatchOnId());
        matchFields = addText(area, "Match fields:", join(config.getMatchFields()));
        new Label(area, SWT.NONE).setText("Compare:");
        compareMode = new Combo(area, SWT.READ_ONLY);
        compareMode.setItems(MODES);
        // A config with no compare mode opens on the first entry.
        compareMode.select(config.getCompareMode() == null ? 0 : config.getCompareMode().ordinal());
        compareMode.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        comparisonFields = addText(area, "Compared fields:", join(config.getComparisonFields()));
        ignoredFields = addText(area, "Ignored fields:", join(config.getIgnoredFields()));
        batchSize = addText(area, "Batch size:", String.valueOf(config.getBatchSize()));
        numbersEqual = addCheck(area, "Numbers of different types are equal (1 = 1.0)", config.isNumbersEqual());
        withTolerance = addCheck(area, "Compare floats with tolerance", config.isCompareFloatsWithTolerance());
        tolerance = addText(area, "Tolerance:", String.valueOf(config.getFloatComparisonTolerance()));
        nullAsMissing = addCheck(area, "Treat null as missing", config.isTreatNullAsMissing());
        summary = new Label(area, SWT.WRAP);
        summary.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).span(3, 1).build());
        // The summary is shown once before the listeners are attached, so it matches the saved
        // settings when the dialog opens.
        showSummary();
        for (Control control : new Control[] { matchOnId, matchFields, compareMode, comparisonFields, ignoredFields }) {
            // Text fields report edits as Modify events, and the check box and combo as Selection
            // events, so the event type is chosen per control.
            control.addListener(control instanceof Text ? SWT.Modify : SWT.Selection, e -> showSummary());
        }
        return area;
    }

    private static Text addText(Composite parent, String label, String value) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).build());
        text.setText(value == null ? "" : value);
        return text;
    }

    private static Button addCheck(Composite parent, String label, boolean selected) {
        Button check = new Button(parent, SWT.CHECK);
        check.setText(label);
        check.setSelection(selected);
        check.setLayoutData(GridDataBuilder.create().span(3, 1).build());
        return check;
    }

    private static String join(FieldSpecList fieldSpecs) {
        List<String> names = new ArrayList<>();
        for (FieldSpec fieldSpec : fieldSpecs) {
            names.add(StringEscapers.FIELD_NAME_ESCAPER.escape(fieldSpec.fieldName) + (fieldSpec.matchType == MatchType.ANY_OCCURRENCE ? ANY : ""));
        }
        return String.join(", ", names);
    }

    /**
     * Splits at the commas that no backslash escapes.
     */
    private static FieldSpecList parse(Text text) {
        FieldSpecList fieldSpecs = new FieldSpecList();
        // The lookbehind keeps backslash-escaped commas inside a name: "a\,b, c (any)" splits into
        // "a\,b" and " c (any)".
        for (String name : text.getText().split("(?<!\\\\),")) {
            name = name.trim();
            boolean any = name.endsWith(ANY.trim());
            // Tracing the example: " c (any)" is trimmed, its suffix is cut and it is trimmed
            // again, giving "c" as ANY_OCCURRENCE. "a\,b" is unescaped to "a,b" as ABSOLUTE_PATH.
            name = (any ? name.substring(0, name.length() - ANY.trim().length()).trim() : name).replace("\\,", ",").replace("\\\\", "\\");
            // Empty pieces are dropped, so an empty field gives an empty list and a trailing comma
            // adds nothing.
            if (!name.isEmpty()) {
                fieldSpecs.addField(new FieldSpec(name, any ? MatchType.ANY_OCCURRENCE : MatchType.ABSOLUTE_PATH));
            }
        }
        return fieldSpecs;
    }

    /**
     * Sets how documents are matched and which fields are compared.
     */
    private void applyFields(ComparisonConfig config) {
        config.setMatchOnId(matchOnId.getSelection());
        config.setMatchFields(parse(matchFields));
        // The combo is read-only and gets a selection when it is created, so the index maps to a
        // CompareMode value.
        config.setCompareMode(CompareMode.values()[compareMode.getSelectionIndex()]);
        config.setComparisonFields(parse(comparisonFields));
        config.setIgnoredFields(parse(ignoredFields));
    }

    private void showSummary() {
        // The copy keeps the preview from changing the task's config before OK.
        ComparisonConfig preview = task.getComparisonConfig().copy();
        applyFields(preview);
        summary.setText("Documents are matched on: " + preview.getMatchFieldsText() + "\nCompared: " + preview.getComparisonFieldsText());
    }

    @Override
    protected void okPressed() {
        // Both sides must be complete, because side() reads the connection's UUID and the
        // collection text.
        if (!source.isComplete() || !target.isComplete()) {
            MessageDialog.openError(getShell(), TaskType.DCS.getDescription(),
                "Choose the source and target connections, and name their databases and collections.");
            return;
        }
        ComparisonConfig config;
        try {
            // The parse calls run while the constructor's arguments are evaluated, so bad input
            // raises NumberFormatException before any config exists, and the task is unchanged.
            config = new ComparisonConfig(side(source, sourceQuery), side(target, targetQuery), true, null, null, null, null,
                Integer.parseInt(batchSize.getText().trim()), numbersEqual.getSelection(), withTolerance.getSelection(),
                Double.parseDouble(tolerance.getText().trim()), nullAsMissing.getSelection());
        } catch (NumberFormatException e) {
            MessageDialog.openError(getShell(), TaskType.DCS.getDescription(), "The batch size and the tolerance must be numbers.");
            return;
        }
        // The match and compare settings are set afterwards by the same method the preview uses.
        applyFields(config);
        task.setComparisonConfig(config);
        super.okPressed();
    }

    /**
     * Only the connection's UUID is stored, together with the trimmed query text.
     */
    private static CollectionConfig side(CollectionFields fields, Text query) {
        return new CollectionConfig(fields.getConnection().getUuid(), fields.getDatabase(), fields.getCollection(), query.getText().trim());
    }
}
