/*
 * Edits a mongodump archive import task in a dialog that holds an archive path field, a browse
 * button and the shared target collection fields. When the dialog is built, the fields are filled
 * from the task's first job unit, if there is one: the value of its --archive option and its saved
 * target. On OK, the dialog checks that a path and a connection are given and builds a fresh task
 * from the chosen target. It then adds the archive option to that task's first unit and hands its
 * transfer job to the edited task. The edited task object itself is kept; only its transfer job is
 * replaced.
 */
package app.tasks.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.tasks.BsonArchiveImportTask;
import t3.utils.UriOption;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ImportTarget;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * The editor of a mongodump archive import: the archive file and the target connection, database and collection.
 * OK rebuilds the task's job, with the archive as the unit's {@code --archive} option.
 *
 */
public class BsonArchiveImportDialog extends BaseDialog {

    /**
     * The task is edited in place: its title names the shell and the error box, and its name is
     * reused for the task built on OK.
     */
    private final BsonArchiveImportTask task;
    private Text archiveText;
    private CollectionFields target;

    public BsonArchiveImportDialog(Shell parentShell, BsonArchiveImportTask task) {
        super(parentShell);
        this.task = task;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(task.getTitle());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Three columns fit the label, field and button rows that CollectionFields also adds to
        // this grid.
        area.setLayout(GridLayoutBuilder.create().numColumns(3).margins(8, 8, 8, 0).build());
        new Label(area, SWT.NONE).setText("Archive file:");
        archiveText = new Text(area, SWT.BORDER);
        archiveText.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build());
        Button browse = new Button(area, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            String file = new FileDialog(getShell(), SWT.OPEN).open();
            // FileDialog.open returns null when the user cancels, so the typed path is kept.
            if (file != null) {
                archiveText.setText(file);
            }
        });
        target = new CollectionFields(area, "Target connection:", true);
        // Only the first unit is read; a task with no units opens with empty fields.
        BsonImportUnit unit = task.getJobUnits().isEmpty() ? null : task.getJobUnits().get(0);
        if (unit != null) {
            for (UriOption option : unit.getOptions().getOptions()) {
                // The loop does not stop at a match, so if several --archive options exist, the
                // last one is shown.
                if (option.getKey().equals("--archive")) {
                    archiveText.setText(option.getValue());
                }
            }
            ImportTarget saved = unit.getTarget();
            target.set(saved.getId(), saved.getDatabase(), saved.getCollection());
        }
        return area;
    }

    @Override
    protected void okPressed() {
        // The database and collection may be left empty; only the path and the connection are
        // required.
        if (archiveText.getText().trim().isEmpty() || target.getConnection() == null) {
            MessageDialog.openError(getShell(), task.getTitle(), "Choose the archive file and the target connection.");
            return;
        }
        BsonArchiveImportTask built = new BsonArchiveImportTask(task.getName(), target.getConnection(),
            target.getDatabase(), target.getCollection());
        // The option is added after construction, to the unit that the new task's constructor
        // made.
        built.getJobUnits().get(0).getOptions().addOption(new UriOption("--archive", archiveText.getText().trim()));
        task.setTransferJob(built.getTransferJob());
        super.okPressed();
    }
}
