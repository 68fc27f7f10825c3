/*
 * Edits a copy of the task's script job, so cancelling leaves the task as it was. Each unit gets a
 * tab whose field holder is stored as the tab item's data; editing the source or target fields
 * updates the unit's source and the tab's title at once. OK checks every tab in order, copies the
 * script and target into its unit, numbers the units from one and gives the copied job to the
 * task.
 */
package t3.dataman.gui.intelliShell.jobs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.tasks.IntelliShellScriptTask;
import app.tasks.ui.CollectionFields;
import t3.utils.export.ExportContainer;
import t3.utils.export.source.ExportSource;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * The editor of an IntelliShell script task: one tab a script, titled by its source ("connection > database >
 * collection"), with the source, the script and the target folder. OK sets the task's job.
 */
public class ScriptJobDialog extends BaseDialog {

	private final IntelliShellScriptTask task;
	private final ScriptJob job;
	private final List<ScriptUnitTab> tabs = new ArrayList<>();
	private CTabFolder folder;

	public ScriptJobDialog(Shell parentShell, IntelliShellScriptTask task) {
		super(parentShell);
		this.task = task;
		this.job = task.getScriptJob().copy();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(task.getName());
	}

	@Override
	protected Point getInitialSize() {
		return new Point(700, 500);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Two columns: the folder spans both and the Add and Remove buttons sit side by side below
		// it.
		area.setLayout(GridLayoutBuilder.create().numColumns(2).margins(8, 8, 8, 0).build());
		folder = new CTabFolder(area, SWT.BORDER);
		folder.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).span(2, 1).build());
		for (ScriptJobUnit unit : job.getUnits()) {
			addTab(unit);
		}
		Button add = new Button(area, SWT.PUSH);
		add.setText("Add script");
		// A new script starts with no source id and an empty database and collection.
		add.addListener(SWT.Selection, e -> addTab(ScriptJobUnit.create(null, new ExportSource(null, "", ""))));
		Button remove = new Button(area, SWT.PUSH);
		remove.setText("Remove script");
		remove.addListener(SWT.Selection, e -> {
			CTabItem item = folder.getSelection();
			if (item != null) {
				// The tab is dropped from the list by identity before its item is disposed, so
				// okPressed no longer sees its unit.
				tabs.removeIf(tab -> tab.getTabItem() == item);
				item.dispose();
			}
		});
		return area;
	}

	/** The fields of one script's tab. */
	private static class UnitFields {
		CollectionFields source;
		Text script;
		Text target;
	}

	private void addTab(ScriptJobUnit unit) {
		// The index is the number of tabs at the moment of adding: the third tab added gets index
		// 2 and the default title "Script 3".
		ScriptUnitTab tab = new ScriptUnitTab(tabs.size(), unit);
		tab.setTabItem(new CTabItem(folder, SWT.NONE));
		Composite composite = new Composite(folder, SWT.NONE);
		composite.setLayout(GridLayoutBuilder.create().numColumns(3).margins(8, 8, 8, 8).build());
		UnitFields fields = new UnitFields();
		fields.source = new CollectionFields(composite, "Source connection:", true);
		if (unit.hasSource()) {
			fields.source.set(unit.getSourceId(), unit.getSource().getDatabaseName(), unit.getSource().getCollectionName());
		}
		new Label(composite, SWT.NONE).setText("Script:");
		fields.script = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		fields.script.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).span(2, 1).build());
		// A unit without a script shows an empty field.
		fields.script.setText(unit.getScript() == null ? "" : unit.getScript());
		new Label(composite, SWT.NONE).setText("Target folder:");
		fields.target = new Text(composite, SWT.BORDER);
		fields.target.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).build());
		fields.target.setText(tab.getTargetText());
		// Every Text child of the composite except the script gets a Modify listener, the target
		// field among them, so typing there retitles the tab.
		for (Control control : composite.getChildren()) {
			if (control instanceof Text && control != fields.script) {
				control.addListener(SWT.Modify, e -> showSource(tab, fields));
			}
		}
		tab.getTabItem().setControl(composite);
		tab.getTabItem().setData(fields);
		tabs.add(tab);
		// Called once here so a new tab has its title before any edit.
		showSource(tab, fields);
		folder.setSelection(tab.getTabItem());
	}

	/**
	 * Gives the unit the source of the fields, and titles its tab with it.
	 */
	private void showSource(ScriptUnitTab tab, UnitFields fields) {
		// Without a chosen connection the unit keeps the source it already has.
		if (fields.source.getConnection() != null) {
			tab.getUnit().setSource(new ExportSource(fields.source.getConnection().getUuid(), fields.source.getDatabase(),
					fields.source.getCollection()));
		}
		// An empty source text falls back to "Script" and the one-based index.
		tab.getTabItem().setText(tab.getSourceText().isEmpty() ? "Script " + (tab.getIndex() + 1) : tab.getSourceText());
		tab.getTabItem().setToolTipText(tab.getSourceTooltip());
	}

	@Override
	protected void okPressed() {
		List<ScriptJobUnit> units = new ArrayList<>();
		for (ScriptUnitTab tab : tabs) {
			UnitFields fields = (UnitFields) tab.getTabItem().getData();
			// The first tab lacking a connection or a non-blank target is selected and the dialog
			// stays open; units already visited keep their new script and target, but only on the
			// copy.
			if (fields.source.getConnection() == null || fields.target.getText().isBlank()) {
				folder.setSelection(tab.getTabItem());
				MessageDialog.openError(getShell(), task.getName(), "Choose the source connection and the target folder of each script.");
				return;
			}
			ScriptJobUnit unit = tab.getUnit();
			unit.setScript(fields.script.getText());
			unit.setTarget(new ScriptTarget(new ExportContainer(fields.target.getText().trim())));
			// Units are numbered from 1 in list order, so after removing the middle one of three
			// tabs the other two become 1 and 2.
			unit.setUnitNumber(units.size() + 1);
			units.add(unit);
		}
		job.setUnits(units);
		task.setScriptJob(job);
		super.okPressed();
	}
}
