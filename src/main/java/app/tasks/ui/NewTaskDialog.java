/*
 * Lets the user pick the kind of task to create from a column of radio buttons, two of which are
 * paired with a combo that picks the exact import or migration type. Each radio button's listener
 * calls one of the select methods, which record the chosen type, enable the OK button and enable
 * only the combo of that category. create() first lets the base dialog build its buttons, then
 * fetches the OK button and calls restoreSelection, so the select methods always find a button to
 * enable. close() stores the last chosen type, and restoreSelection reads it back the next time
 * the dialog opens.
 */
package app.tasks.ui;

import com.google.common.base.Strings;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.ComboSelector;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.prefs.PropertyStore;
import t3.utils.prefs.PropertyStoreManager;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * Dialog for choosing the type of a new task.
 */
public class NewTaskDialog extends BaseDialog {

    /**
     * The store keeps a single key, "lastSelected", holding the TaskType written by close() and
     * parsed by restoreSelection().
     */
    private PropertyStore propertyStore = PropertyStoreManager.getInstance().getStore("newTaskDialog");

    private Button importButton;
    ComboSelector<TaskType> importTypeSelector;
    private Button migrationButton;
    /**
     * Package-visible because MigrationSelectionListener reads its current entry when the
     * migration radio button is chosen.
     */
    ComboSelector<TaskType> migrationTypeSelector;
    private Button compareButton;
    private Button exportButton;
    private Button reschemaButton;
    private Button maskingButton;
    private Button scriptButton;
    /**
     * Stays null until create() fetches it, so no select method may run before create().
     */
    private Button okButton;

    /**
     * Null until some selection is made; close() only stores it when it is non-null, and
     * getSelectedTaskType() returns it as it stands.
     */
    private TaskType selectedTaskType;

    /**
     * Instantiates a new new task dialog.
     *
     * @param parentShell the parent shell
     */
    public NewTaskDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // Two columns: each row holds a radio button on the left and either its combo or a hidden
        // placeholder on the right.
        area.setLayout(
                GridLayoutBuilder.create()
                .numColumns(2)
                .margins(8, 8, 8, 0)
                .build()
        );
        area.setLayoutData(
                GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build()
        );

        // Spans both columns so the prompt sits alone on the first row.
        Label helpLabel = new Label(area, SWT.NONE);
        helpLabel.setLayoutData(
                GridDataBuilder.create().span(2, 1).build()
        );
        helpLabel.setText("Select the type of task you would like to create:\n");

        importButton = new Button(area, SWT.RADIO);
        importButton.setLayoutData(
                GridDataBuilder.create().build()
        );
        importButton.setText("Import");
        this.importTypeSelector = new ComboSelector<>(area, TaskType::getDescription);
        this.importTypeSelector.setItems(
                Arrays.asList(
                        TaskType.JSON_IMPORT,
                        TaskType.CSV_IMPORT,
                        TaskType.SQL_IMPORT,
                        TaskType.BSON_FOLDER_IMPORT,
                        TaskType.BSON_ARCHIVE_IMPORT,
                        TaskType.COLLECTION_IMPORT
                ),
                TaskType.JSON_IMPORT
        );
        // Changing the combo updates the selected type directly, without going through
        // selectImport; the combo starts disabled and only selectImport enables it.
        this.importTypeSelector.onSelection(t -> this.selectedTaskType = t);
        this.importTypeSelector.setEnabled(false);
        this.importTypeSelector.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).build());
        importButton.addSelectionListener(new ImportSelectionListener(this));

        migrationButton = new Button(area, SWT.RADIO);
        migrationButton.setLayoutData(
                GridDataBuilder.create().build()
        );
        migrationButton.setText("SQL Migration");
        this.migrationTypeSelector = new ComboSelector<>(area, TaskType::getDescription);
        this.migrationTypeSelector.setItems(
                Arrays.asList(
                        TaskType.MIGRATION_FROM_SQL,
                        TaskType.MIGRATION_TO_SQL
                ),
                TaskType.MIGRATION_FROM_SQL
        );
        this.migrationTypeSelector.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).build());
        migrationButton.addSelectionListener(new MigrationSelectionListener(this));
        // Same direct update as the import combo, so switching between the two migration
        // directions changes the chosen type at once.
        this.migrationTypeSelector.onSelection(t -> this.selectedTaskType = t);

        compareButton = new Button(area, SWT.RADIO);
        compareButton.setLayoutData(
                GridDataBuilder.create().build()
        );
        compareButton.setText("Data Compare && Sync");
        compareButton.addSelectionListener(new DataCompareSelectionListener(this));
        // An invisible widget still takes its grid cell, so this fills the second column and the
        // next radio button starts a new row.
        new ComboSelector<>(area, TaskType::getDescription).setVisible(false); //Placeholder for the second column

        exportButton = new Button(area, SWT.RADIO);
        exportButton.setLayoutData(
                GridDataBuilder.create().build()
        );
        exportButton.setText("Export");
        exportButton.addSelectionListener(new ExportSelectionListener(this));
        new ComboSelector<>(area, TaskType::getDescription).setVisible(false); //Placeholder for the second column
      
        maskingButton = new Button(area, SWT.RADIO);
        maskingButton.setText("Data Masking");
        maskingButton.addSelectionListener(new DataMaskingSelectionListener(this));
        new ComboSelector<>(area, TaskType::getDescription).setVisible(false); //Placeholder for the second column

        reschemaButton = new Button(area, SWT.RADIO);
        reschemaButton.setLayoutData(
                GridDataBuilder.create().build()
        );
        reschemaButton.setText("Reschema");
        reschemaButton.addSelectionListener(new ReschemaSelectionListener(this));
        new ComboSelector<>(area, TaskType::getDescription).setVisible(false); //Placeholder for the second column
        
        scriptButton = new Button(area, SWT.RADIO);
        scriptButton.setLayoutData(
                GridDataBuilder.create().build()
        );
        scriptButton.setText("IntelliShell Script");
        scriptButton.addSelectionListener(new IntelliShellSelectionListener(this));
        new ComboSelector<>(area, TaskType::getDescription).setVisible(false); //Placeholder for the second column
        
        return area;
    }

    /**
     * Radio buttons set in code do not fire selection events, so each branch both sets the button
     * and calls the matching select method itself. Example: a stored "MIGRATION_TO_SQL" selects
     * the migration button, puts that entry in the migration combo and makes it the selected type.
     */
    private void restoreSelection() {
        String lastSelected = propertyStore.getProperty("lastSelected");
        // With nothing stored, the dialog defaults to a JSON import.
        if (Strings.isNullOrEmpty(lastSelected)) {
            importButton.setSelection(true);
            importTypeSelector.select(TaskType.JSON_IMPORT);
            selectImport(TaskType.JSON_IMPORT);
            return;
        }
        try {
            // valueOf throws IllegalArgumentException for a stored name that no TaskType constant
            // has.
            TaskType selection = TaskType.valueOf(lastSelected);
            if (selection.equals(TaskType.DCS)) {
                compareButton.setSelection(true);
                selectDataCompare();
            } else if (selection.equals(TaskType.MIGRATION_FROM_SQL)) {
                migrationButton.setSelection(true);
                migrationTypeSelector.select(TaskType.MIGRATION_FROM_SQL);
                selectMigration(TaskType.MIGRATION_FROM_SQL);
            } else if (selection.equals(TaskType.MIGRATION_TO_SQL)) {
                migrationButton.setSelection(true);
                migrationTypeSelector.select(TaskType.MIGRATION_TO_SQL);
                selectMigration(TaskType.MIGRATION_TO_SQL);
            
            } else if (selection.equals(TaskType.EXPORT)) {
                exportButton.setSelection(true);
                selectExport();
                
            } else if (selection.equals(TaskType.DATA_MASKING)) {
                maskingButton.setSelection(true);
                selectDataMasking();
            } else if (selection.equals(TaskType.RESCHEMA)) {
                reschemaButton.setSelection(true);
                selectReschema();
            } else if (selection.equals(TaskType.INTELLISHELL_SCRIPT)) {
               scriptButton.setSelection(true);
               selectIntelliShellScript();
            } else {
                importButton.setSelection(true);
                importTypeSelector.select(selection);
                selectImport(selection);
            }
        } catch (IllegalArgumentException iae) {
            // An unknown stored name leaves the dialog as built, with no radio button chosen and
            // the selected type still null.
            return;
        }
    }

    /**
     * The type comes from the caller, either the stored value or the import combo's entry, so it
     * must be one of the import combo's items to stay consistent with what the combo shows.
     */
    final void selectImport(TaskType type) {
        this.importTypeSelector.setEnabled(true);
        this.selectedTaskType = type;
        this.okButton.setEnabled(true);
        this.migrationTypeSelector.setEnabled(false);
    }

    final void selectDataCompare() {
        this.importTypeSelector.setEnabled(false);
        this.selectedTaskType = TaskType.DCS;
        this.okButton.setEnabled(true);
        this.migrationTypeSelector.setEnabled(false);
    }

    /**
     * Unlike the other categories, the migration combo stays enabled here so the user can switch
     * direction.
     */
    final void selectMigration(TaskType type) {
        this.importTypeSelector.setEnabled(false);
        this.selectedTaskType = type;
        this.okButton.setEnabled(true);
        this.migrationTypeSelector.setEnabled(true);
    }
    
    /**
     * The fixed-type select methods below differ only in the constant they store; all of them
     * disable both combos.
     */
    final void selectExport() {
        this.importTypeSelector.setEnabled(false);
        this.selectedTaskType = TaskType.EXPORT;
        this.okButton.setEnabled(true);
        this.migrationTypeSelector.setEnabled(false);
    }
    
    final void selectReschema() {
        this.importTypeSelector.setEnabled(false);
        this.selectedTaskType = TaskType.RESCHEMA;
        this.okButton.setEnabled(true);
        this.migrationTypeSelector.setEnabled(false);
    }
    final void selectDataMasking() {
        this.importTypeSelector.setEnabled(false);
        this.selectedTaskType = TaskType.DATA_MASKING;
        this.okButton.setEnabled(true);
        this.migrationTypeSelector.setEnabled(false);
    }
    final void selectIntelliShellScript() {
        this.importTypeSelector.setEnabled(false);
        this.selectedTaskType = TaskType.INTELLISHELL_SCRIPT;
        this.okButton.setEnabled(true);
        this.migrationTypeSelector.setEnabled(false);
    }

    @Override
    public void create() {
        super.create();
        getShell().setText("New Task");
        // The OK button only exists once super.create() has built the button bar, and
        // restoreSelection() needs it.
        okButton = getButton(IDialogConstants.OK_ID);
        restoreSelection();
    }

    /**
     * Gets the selected task type.
     *
     * @return the selected task type
     */
    public TaskType getSelectedTaskType() {
        return selectedTaskType;
    }

    @Override
    public boolean close() {
        if (this.selectedTaskType != null) {
            // The value is read back with TaskType.valueOf, so the round trip holds only while
            // toString() returns the constant's name. Closing by cancel also reaches this method,
            // so the last choice is stored either way.
            propertyStore.setProperty("lastSelected", selectedTaskType.toString());
        }
        return super.close();
    }

}
