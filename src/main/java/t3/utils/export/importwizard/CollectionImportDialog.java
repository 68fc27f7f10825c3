/*
 * Builds the dialog from a source state descriptor and target connection fields, checks both on
 * OK, then wraps one collection import unit in a transfer job. When the task's job has units, the
 * first unit fills in the source and the target again; otherwise a new connection, database and
 * collection selection is shown. On OK the job either runs in the main window at once or is stored
 * on the task, and the dialog closes.
 */
package t3.utils.export.importwizard;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.tasks.CollectionImportTask;
import app.tasks.ui.CollectionFields;
import t3.dataman.ui.AppWindow;
import t3.utils.export.ImportMode;
import t3.utils.export.TransferJob;
import t3.utils.export.units.CollectionImportUnit;
import t3.utils.export.units.ImportTarget;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.state.StateContext;
import t3.utils.state.StateDescriptor;

/**
 * Import from another collection: the source collection and the target. OK runs the import through the main
 * window's job runner; as the editor of a task, OK sets the task's job instead.
 */
public class CollectionImportDialog extends BaseDialog implements StateContext {

	private final CollectionImportTask task;
	/** The parent of the source's composite. */
	Composite area;
	private SourceComposite source;
	private CollectionFields target;

	/**
	 * @param task the task to edit, or null to import at once
	 */
	public CollectionImportDialog(Shell parentShell, CollectionImportTask task) {
		super(parentShell);
		this.task = task;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Import from another collection");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		area = (Composite) super.createDialogArea(parent);
		// Only the first unit of the task's job is read, and a task with an empty job is handled
		// like no task.
		CollectionImportUnit unit = task == null || task.getJobUnits().isEmpty() ? null
				: (CollectionImportUnit) task.getJobUnits().get(0);
		StateDescriptor spec = unit == null ? new ConnDBCollSelectionSpec() : StateDescriptor.fromMap(unit.getSource());
		// The area is assigned before this call because the source's composite is placed in it;
		// the cast expects the descriptor to build a SourceComposite.
		source = (SourceComposite) spec.create(this);
		Composite targetArea = new Composite(area, SWT.NONE);
		targetArea.setLayout(new GridLayout(3, false));
		targetArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		target = new CollectionFields(targetArea, "Target connection:", true);
		if (unit != null) {
			target.set(unit.getTarget().getId(), unit.getTarget().getDatabase(), unit.getTarget().getCollection());
		}
		return area;
	}

	@Override
	protected void okPressed() {
		// The source's own error comes first, and the target is checked only when the source is
		// valid; either error keeps the dialog open.
		String error = source.info.getValidationError();
		if (error == null && !target.isComplete()) {
			error = "Choose the target connection, database and collection.";
		}
		if (error != null) {
			MessageDialogs.showError(getShell(), getShell().getText(), error);
			return;
		}
		// Saving comes before the job is built, so the unit receives the source's current state as
		// its map.
		source.save();
		TransferJob job = new TransferJob(List.of(new CollectionImportUnit(source.spec.toMap(), new ImportTarget(
				target.getConnection().getUuid(), target.getDatabase(), target.getCollection(), ImportMode.ALWAYS_INSERT_WITH_NEW_ID))));
		if (task == null) {
			AppWindow.getInstance().runJob(job, false);
		} else {
			task.setTransferJob(job);
		}
		super.okPressed();
	}
}
