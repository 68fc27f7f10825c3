/*
 * Shows the saved connections of the ConnectionManager in a table and lets the user add one from a
 * name and a URI. OK closes the dialog only with a row selected, and that row becomes the result
 * of getConnection. The OK button follows the selection, a double-click on a row acts as OK, and a
 * successful add reloads the list and selects the new entry.
 */
package t3.dataman.ui;

import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.MongoConnection;

/**
 * Lists the saved connections and adds new ones from a name and a {@code mongodb://} URI. A URI the driver
 * cannot read is refused with its message, and nothing is saved.
 */
public class ConnectionPickerDialog extends TitleAreaDialog {

	private TableViewer viewer;
	private Text nameText;
	private Text uriText;
	private MongoConnection connection;

	public ConnectionPickerDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Connections");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Connections");
		setMessage("Pick a saved connection, or add one from its mongodb:// URI.");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(3, false));

		viewer = new TableViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		tableData.heightHint = 200;
		viewer.getTable().setLayoutData(tableData);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((MongoConnection) element).getDescription();
			}
		});
		viewer.setInput(ConnectionManager.getInstance().getConnections());
		// updateOkButton does nothing until the button bar exists, so createButtonsForButtonBar
		// calls it once more to set the button's first state.
		viewer.addSelectionChangedListener(e -> updateOkButton());
		// A double-click goes through okPressed, so it needs a selected row just as the button
		// does.
		viewer.addDoubleClickListener(e -> okPressed());

		new Label(composite, SWT.NONE).setText("Name:");
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(composite, SWT.NONE).setText("URI:");
		uriText = new Text(composite, SWT.BORDER);
		uriText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		uriText.setMessage("mongodb://localhost:27017");
		Button add = new Button(composite, SWT.PUSH);
		add.setText("&Add");
		add.addListener(SWT.Selection, e -> addConnection());
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		updateOkButton();
	}

	private void updateOkButton() {
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null) {
			ok.setEnabled(!viewer.getSelection().isEmpty());
		}
	}

	private void addConnection() {
		String name = nameText.getText().trim();
		// The name is trimmed first, so a name of only spaces counts as empty and is refused
		// before the manager is asked.
		if (name.isEmpty()) {
			setErrorMessage("The connection needs a name.");
			return;
		}
		try {
			MongoConnection added = ConnectionManager.getInstance().addConnection(name, uriText.getText().trim());
			// On success the error is cleared and both fields are emptied, and the list is read
			// again from the manager so the new connection is shown, selected and scrolled into
			// view.
			setErrorMessage(null);
			nameText.setText("");
			uriText.setText("");
			viewer.setInput(ConnectionManager.getInstance().getConnections());
			viewer.setSelection(new StructuredSelection(added), true);
		} catch (IllegalArgumentException e) {
			setErrorMessage(e.getMessage());
		} catch (IOException e) {
			Logger.error(e, "Unable to save the connections");
			setErrorMessage("Unable to save the connections: " + e.getMessage());
		}
	}

	@Override
	protected void okPressed() {
		MongoConnection selected = (MongoConnection) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		// With no row selected the dialog stays open and connection keeps its value.
		if (selected == null) {
			return;
		}
		// connection is set before super.okPressed closes the dialog, so it is ready when open
		// returns OK.
		connection = selected;
		super.okPressed();
	}

	/**
	 * @return the chosen connection, null until the dialog was closed with OK
	 */
	public MongoConnection getConnection() {
		return connection;
	}
}
