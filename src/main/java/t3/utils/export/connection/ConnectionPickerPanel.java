package t3.utils.export.connection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.connman.DbConnections;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * A row that names a connection: its category, the chosen connection's title, and the buttons "Choose..." and
 * "Skip" that go to the listener.
 */
public class ConnectionPickerPanel extends Composite {

	private final Label title;

	/**
	 * @param category the text before the connection, such as "Target connection:"
	 * @param explanation the tooltip of the connection's title
	 */
	public ConnectionPickerPanel(Composite parent, ConnectionPickerListener listener, String category, String explanation) {
		super(parent, SWT.NONE);
		// Four columns put category, title, Choose and Skip in one row; zero margins keep the row
		// flush with its parent.
		setLayout(GridLayoutBuilder.create().numColumns(4).margins(0, 0, 0, 0).build());
		new Label(this, SWT.NONE).setText(category);
		title = new Label(this, SWT.NONE);
		// Only the title grabs spare width, so the buttons keep their own size.
		title.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build());
		title.setToolTipText(explanation);
		Button choose = new Button(this, SWT.PUSH);
		choose.setText("Choose...");
		choose.addListener(SWT.Selection, e -> listener.onPickConnection());
		Button skip = new Button(this, SWT.PUSH);
		skip.setText("Skip");
		skip.addListener(SWT.Selection, e -> listener.onSkip());
	}

	/**
	 * Shows the connection's title, or nothing for none.
	 */
	public void showConnection(DbConnections connection) {
		// A null connection clears the title; otherwise formatTitle builds it, and a subclass may
		// override that.
		title.setText(connection == null ? "" : formatTitle(connection.getName(), connection.getConnectionConfig().getUri(),
				connection.getConnectionConfig().getDescription()));
	}

	/**
	 * @param name the connection's name
	 * @param binding the connection's URI
	 * @param desc the connection's name and hosts
	 * @return the title shown for the connection
	 */
	public String formatTitle(String name, String binding, String desc) {
		// This version ignores name and binding and shows only the description.
		return desc;
	}

	/**
	 * @return the title label, which also answers double-clicks
	 */
	public Label getTitle() {
		return title;
	}
}
