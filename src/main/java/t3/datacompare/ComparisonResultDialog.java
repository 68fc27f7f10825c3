/*
 * Shows a ComparisonResult in a dialog that leaves the main window usable. createDialogArea builds
 * a summary line, a table with one row per plan in the order of getResults(), and two read-only
 * text panes below it. Selecting a row looks up the outcome at the same index in getDocuments(),
 * so both lists must keep the same length and order.
 */
package t3.datacompare;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import t3.comparison.ComparisonResult;
import t3.datacompare.engine.plan.ComparisonPlan;
import t3.datacompare.engine.result.ComparisonOutcome;
import t3.utils.bson.IdFormatter;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * The result of a comparison, beside the main window: its counts, one row a pair with its id and status, and the
 * chosen pair's documents side by side, the differing fields marked.
 */
public class ComparisonResultDialog extends BaseDialog {

    private final ComparisonResult result;
    private Table table;
    private Text sourceText;
    private Text targetText;

    public ComparisonResultDialog(Shell parentShell, ComparisonResult result) {
        super(parentShell);
        this.result = result;
        // Drops application modality and adds MODELESS so the main window stays usable;
        // non-blocking open() returns at once instead of running its own event loop.
        setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL | SWT.MODELESS);
        setBlockOnOpen(false);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // Each side prints as database.collection through CollectionConfig.toString().
        shell.setText("Data Compare & Sync: " + result.getConfig().getSourceConfig() + " / " + result.getConfig().getTargetConfig());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // With two columns, the summary and table span the full width, and the two text panes
        // below them take one column each, source on the left and target on the right.
        area.setLayout(GridLayoutBuilder.create().numColumns(2).margins(8, 8, 8, 0).build());
        Label summary = new Label(area, SWT.NONE);
        summary.setText(ComparisonJob.describe(result) + "    (* differs, + only on this side)");
        summary.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        table = new Table(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        table.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).span(2, 1).build());
        IdFormatter idFormatter = new IdFormatter();
        for (String title : new String[] { "Id", "Status" })
            new TableColumn(table, SWT.NONE).setText(title);
        for (ComparisonPlan plan : (List<ComparisonPlan>) result.getResults()) {
            // A target-only plan has no source id, so its row shows the target id.
            Object id = plan.getSourceId() != null ? plan.getSourceId() : plan.getTargetId();
            new TableItem(table, SWT.NONE).setText(new String[] { idFormatter.format(id), String.valueOf(plan.getResultStatus()) });
        }
        for (TableColumn column : table.getColumns())
            column.pack();
        sourceText = addText(area);
        targetText = addText(area);
        // getSelectionIndex() is -1 when nothing is selected, which showPair() treats as clearing
        // both panes.
        table.addListener(SWT.Selection, e -> showPair(table.getSelectionIndex()));
        return area;
    }

    private static Text addText(Composite area) {
        Text text = new Text(area, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());
        text.setFont(JFaceResources.getTextFont());
        return text;
    }

    /**
     * Shows the documents of the pair in the given row.
     */
    private void showPair(int row) {
        // A negative row, or a pair whose documents were not read (null outcome), empties both
        // panes.
        ComparisonOutcome outcome = row < 0 ? null : (ComparisonOutcome) result.getDocuments().get(row);
        sourceText.setText(outcome == null ? "" : outcome.getSourceText());
        targetText.setText(outcome == null ? "" : outcome.getTargetText());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    @Override
    protected Point getInitialSize() {
        // Opens at a fixed size of 900 by 600 pixels.
        return new Point(900, 600);
    }
}
