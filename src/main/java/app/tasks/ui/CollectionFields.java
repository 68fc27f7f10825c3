package app.tasks.ui;

import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.dataman.ui.AppWindow;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.swt.GridDataBuilder;

/**
 * The fields of a task editor that name a collection: a saved connection chosen with the connection picker, a
 * database and, where asked for, a collection. They fill three columns of their parent's grid.
 *
 */
public class CollectionFields {

    private final Text connectionText;
    private final Text databaseText;
    private final Text collectionText;
    private DbConnections connection;

    /**
     * @param parent is a composite with a grid layout of three columns.
     * @param title is the text before the connection, such as "Target connection:".
     * @param withCollection whether a collection is asked for.
     */
    public CollectionFields(Composite parent, String title, boolean withCollection) {
        new Label(parent, SWT.NONE).setText(title);
        // Read-only, so the shown name changes only through setConnection and always matches the
        // connection field.
        connectionText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
        GridData connectionData = GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build();
        // A width in pixels, so the field does not shrink to the length of a short name.
        connectionData.widthHint = 250;
        connectionText.setLayoutData(connectionData);
        Button choose = new Button(parent, SWT.PUSH);
        choose.setText("Choose...");
        choose.addListener(SWT.Selection, e -> {
            DbConnections picked = AppWindow.getInstance().getConnectionPicker().pick(true);
            // A cancelled pick gives null and keeps the previous choice.
            if (picked != null) {
                setConnection(picked);
            }
        });
        databaseText = addText(parent, "Database:");
        // Without a collection this field stays null. set and isComplete skip it, and
        // getCollection must then not be called.
        collectionText = withCollection ? addText(parent, "Collection:") : null;
    }

    private static Text addText(Composite parent, String label) {
        new Label(parent, SWT.NONE).setText(label);
        Text text = new Text(parent, SWT.BORDER);
        // Spanning two columns, the label and the field together fill the three columns of a row.
        text.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).build());
        return text;
    }

    private void setConnection(DbConnections connection) {
        this.connection = connection;
        connectionText.setText(connection.getName());
    }

    /**
     * Shows a saved choice; a connection that no longer exists is left empty.
     */
    public void set(UUID connectionId, String database, String collection) {
        // A null result keeps the current connection, which is null in a new editor, so the field
        // stays empty.
        DbConnections saved = ConnectionManager.getInstance().connect(connectionId);
        if (saved != null) {
            setConnection(saved);
        }
        // A null database or collection shows as empty text.
        databaseText.setText(database == null ? "" : database);
        if (collectionText != null) {
            collectionText.setText(collection == null ? "" : collection);
        }
    }

    /**
     * @return the chosen connection, or null.
     */
    public DbConnections getConnection() {
        return connection;
    }

    public String getDatabase() {
        return databaseText.getText().trim();
    }

    public String getCollection() {
        return collectionText.getText().trim();
    }

    /**
     * @return whether a connection, a database and (where asked for) a collection are given.
     */
    public boolean isComplete() {
        // The getters trim, so a name of only spaces counts as empty.
        return connection != null && !getDatabase().isEmpty() && (collectionText == null || !getCollection().isEmpty());
    }
}
