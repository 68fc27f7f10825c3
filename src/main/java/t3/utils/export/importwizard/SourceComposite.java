/*
 * Lets the user choose a MongoDB connection, database and collection as the source of an import,
 * shown in three read-only fields. The constructor loads the choice from the spec,
 * openSourceSelection picks a connection and one of its databases, and openCollectionSelection
 * picks a collection of that database. The choice lives in the fields until save writes it back to
 * the spec under the same keys the constructor reads.
 */
package t3.utils.export.importwizard;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.dataman.ui.AppWindow;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.export.source.SourceType;
import t3.utils.state.StateContext;
import t3.utils.state.StatefulComponent;

/**
 * Another collection as the source of an import: its connection, database and collection, each chosen by a
 * double-click. Its {@link ConnDBCollSelectionSpec} keeps the choice.
 */
class SourceComposite extends Composite implements StatefulComponent {

	final ConnDBCollSelectionSpec spec;
	final ConnectionSourceInfo info = new ConnectionSourceInfo(this);
	DbConnections connection;
	String databaseName;
	String collectionName;
	private final Text connectionText;
	private final Text databaseText;
	private final Text collectionText;

	/**
	 * @param context the {@link CollectionImportDialog} the composite is shown in
	 */
	SourceComposite(ConnDBCollSelectionSpec spec, StateContext context) {
		// The context must be a CollectionImportDialog, whose area becomes the parent; any other
		// context fails with ClassCastException.
		super(((CollectionImportDialog) context).area, SWT.NONE);
		this.spec = spec;
		setLayout(new GridLayout(2, false));
		setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		connectionText = addField("Source connection:", new ConnectionDoubleClickListener(this));
		databaseText = addField("Source database:", new SourceDoubleClickListener(this));
		collectionText = addField("Source collection:", new CollectionDoubleClickListener(this));
		// The connection is stored as a UUID string; a value that is not one makes UUID.fromString
		// throw.
		String id = (String) spec.get("connection");
		connection = id == null ? null : ConnectionManager.getInstance().connect(UUID.fromString(id));
		databaseName = (String) spec.get("database");
		collectionName = (String) spec.get("collection");
		showSource();
	}

	private Text addField(String label, MouseListener doubleClick) {
		new Label(this, SWT.NONE).setText(label);
		Text text = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 250;
		text.setLayoutData(data);
		text.addMouseListener(doubleClick);
		return text;
	}

	SourceType getSourceType() {
		return SourceType.MONGODB;
	}

	/**
	 * Picks the connection, then its database and collection.
	 */
	void openSourceSelection() {
		DbConnections picked = AppWindow.getInstance().getConnectionPicker().pick(false);
		// Null means the picker was cancelled, and the current choice is kept.
		if (picked == null) {
			return;
		}
		// The connection is replaced even if the database list is then cancelled, which leaves
		// databaseName null.
		connection = picked;
		List<String> databases = new ArrayList<>();
		// listDatabases on the admin database answers with a "databases" list whose entries carry
		// each "name".
		for (Document database : picked.getDatabase("admin").runCommand(new Document("listDatabases", 1))
				.getList("databases", Document.class)) {
			databases.add(database.getString("name"));
		}
		databaseName = choose("Source database", databases);
		// Cleared because the old collection belonged to the previously chosen database.
		collectionName = null;
		showSource();
		if (databaseName != null) {
			openCollectionSelection();
		}
	}

	/**
	 * Picks a collection of the chosen database; without one, the whole source is picked.
	 */
	void openCollectionSelection() {
		// Without a connection or database, the full choice runs instead, which itself ends by
		// choosing a collection.
		if (connection == null || databaseName == null) {
			openSourceSelection();
			return;
		}
		String chosen = choose("Source collection", connection.getDatabase(databaseName).listCollectionNames().into(new ArrayList<>()));
		// A cancelled choice keeps the previous collection.
		if (chosen != null) {
			collectionName = chosen;
			showSource();
		}
	}

	private void showSource() {
		connectionText.setText(info.getConnectionDescription());
		connectionText.setToolTipText(info.getConnectionDetails());
		// A null name shows as an empty field.
		databaseText.setText(Objects.toString(databaseName, ""));
		collectionText.setText(Objects.toString(collectionName, ""));
	}

	/**
	 * Keeps the chosen source in the spec.
	 */
	void save() {
		// With no connection, null is stored, which the constructor reads back as no connection.
		spec.put("connection", connection == null ? null : connection.getUuid().toString());
		spec.put("database", databaseName);
		spec.put("collection", collectionName);
	}

	/**
	 * @return the name chosen from the list, or null
	 */
	private String choose(String title, List<String> names) {
		// A one-element array lets the anonymous dialog hand back its result, since it cannot
		// assign a local variable.
		String[] chosen = { null };
		Dialog dialog = new Dialog(getShell()) {
			private org.eclipse.swt.widgets.List list;

			@Override
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText(title);
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
				list.setItems(names.toArray(new String[0]));
				list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
				// Double-clicking an item or pressing Enter counts as OK.
				list.addListener(SWT.DefaultSelection, e -> okPressed());
				return area;
			}

			@Override
			protected void okPressed() {
				// OK with nothing selected gives null, which the callers treat like a cancel.
				chosen[0] = list.getSelectionCount() == 0 ? null : list.getSelection()[0];
				super.okPressed();
			}
		};
		// Cancelling or closing the dialog gives null, whatever was selected.
		return dialog.open() == Window.OK ? chosen[0] : null;
	}
}
