/*
 * Edits the job of a migration from SQL task. The constructor takes the task's job once, and the
 * dialog writes into that same object. The dialog area fills the JDBC URL, user and password from
 * the job's source info, the checked table list from the job's items, and the target connection
 * and database from the job. The List tables button queries the database with the credentials
 * typed so far and refills the table while keeping checks. On OK, the dialog validates the input,
 * then writes the source info, the target and the checked tables into the job and sets it on the
 * task. Cancel leaves the job as it was.
 */
package app.tasks.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.tasks.MigrationFromSqlTask;
import t3.sqlnosql.connection.SqlConnectionInfo;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.migration.MigrationFromSqlJob;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * The editor of a migration from SQL: the JDBC connection, the tables to migrate (listed from the database and
 * checked by the user) and the target connection and database. OK sets the task's job.
 *
 */
public class MigrationFromSqlDialog extends BaseDialog {

    private final MigrationFromSqlTask task;
    /**
     * This is the task's job object; okPressed writes into it directly.
     */
    private final MigrationFromSqlJob job;
    private Text urlText;
    private Text userText;
    private Text passwordText;
    private Table tables;
    private CollectionFields target;

    public MigrationFromSqlDialog(Shell parentShell, MigrationFromSqlTask task) {
        super(parentShell);
        this.task = task;
        this.job = task.getMigrationJob();
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Migration from SQL");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(GridLayoutBuilder.create().numColumns(3).margins(8, 8, 8, 0).build());
        SqlConnectionInfo source = job.getSourceConnectionInfo();
        // With no saved source info, the three fields open empty.
        urlText = addText(area, "JDBC URL:", SWT.BORDER, source == null ? "" : source.getUrl());
        userText = addText(area, "User:", SWT.BORDER, source == null ? "" : source.getUser());
        passwordText = addText(area, "Password:", SWT.BORDER | SWT.PASSWORD, source == null ? "" : source.getPassword());
        Button list = new Button(area, SWT.PUSH);
        list.setText("List tables");
        list.addListener(SWT.Selection, e -> listTables());
        tables = new Table(area, SWT.BORDER | SWT.CHECK | SWT.V_SCROLL);
        GridData tablesData = GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).span(3, 1).build();
        tablesData.heightHint = 150;
        tables.setLayoutData(tablesData);
        // The saved items are the tables chosen last time, so they open checked.
        for (String table : job.getItems()) {
            TableItem item = new TableItem(tables, SWT.NONE);
            item.setText(table);
            item.setChecked(true);
        }
        // No collection field is shown; the target is only a connection and a database.
        target = new CollectionFields(area, "Target connection:", false);
        target.set(job.getConnectionId(), job.getDatabase(), null);
        return area;
    }

    private static Text addText(Composite parent, String label, int style, String value) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, style);
        text.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).build());
        // Callers pass "" when there is no source info, so no null value reaches setText here.
        text.setText(value);
        return text;
    }

    private SqlConnectionInfo source() {
        // The URL is trimmed, but the user and password are kept exactly as typed.
        return new SqlConnectionInfo(urlText.getText().trim(), userText.getText(), passwordText.getText());
    }

    /** Lists the tables of the database, keeping the checked ones checked. */
    private void listTables() {
        // The checked names are captured before the table is cleared. For example, if A and B are
        // checked and the database has B and C, then B stays checked, C appears unchecked and A is
        // dropped.
        List<String> checked = checkedTables();
        try {
            // The table is cleared only after getTables returns, so on an SQLException the
            // previous rows and checks stay.
            List<String> found = source().getTables();
            tables.removeAll();
            for (String table : found) {
                TableItem item = new TableItem(tables, SWT.NONE);
                item.setText(table);
                item.setChecked(checked.contains(table));
            }
        } catch (SQLException e) {
            MessageDialog.openError(getShell(), "Migration from SQL", "The tables cannot be listed: " + e.getMessage());
        }
    }

    private List<String> checkedTables() {
        List<String> checked = new ArrayList<>();
        for (TableItem item : tables.getItems()) {
            if (item.getChecked()) {
                checked.add(item.getText());
            }
        }
        return checked;
    }

    @Override
    protected void okPressed() {
        // The user and password may be empty. isComplete needs only a connection and a database
        // here, since this CollectionFields has no collection field.
        if (urlText.getText().trim().isEmpty() || !target.isComplete()) {
            MessageDialog.openError(getShell(), "Migration from SQL", "Give the JDBC URL, the target connection and database.");
            return;
        }
        job.setSourceConnectionInfo(source());
        job.setConnectionId(target.getConnection().getUuid());
        job.setDatabase(target.getDatabase());
        // The item list is refilled in place with the checked tables; checking none saves an empty
        // list.
        job.getItems().clear();
        job.getItems().addAll(checkedTables());
        task.setMigrationJob(job);
        super.okPressed();
    }
}
