/*
 * Edits a list of plain node maps copied from the task's job, each with a "source" map and an
 * "outputs" list of maps holding connectionId, database and collection. The buttons change this
 * list and then call showNodes, which rebuilds the widget list and the lines index together, so
 * row i of the list is described by entry i of lines. OK builds a ReschemaJob from the maps and
 * puts its nodes into the task's job's own node list in place of the old ones; cancelling leaves
 * the job untouched.
 */
package t3.dataman.gui.reschema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import app.tasks.ReschemaTask;
import app.tasks.ui.CollectionFields;
import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionManager;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * The editor of a reschema task's nodes: the collection named in the fields is added as the source of a new node, or
 * as an output of the selected node (the last one when none is selected). The list shows each source with its
 * outputs below it; removing a source removes its node. OK replaces the nodes of the task's job.
 */
public class ReschemaDialog extends BaseDialog {

	private final ReschemaTask task;
	private final List<Map> nodes = new ArrayList<>();
	private CollectionFields fields;
	private org.eclipse.swt.widgets.List list;
	/** For each line of the list: its node and its output, or -1 for the source. */
	private final List<int[]> lines = new ArrayList<>();

	public ReschemaDialog(Shell parentShell, ReschemaTask task) {
		super(parentShell);
		this.task = task;
		// toMap builds fresh maps, so edits made here do not reach the job before OK.
		nodes.addAll((List<Map>) task.getReschemaJob().toMap().get("nodes"));
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Reschema");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(GridLayoutBuilder.create().numColumns(3).margins(8, 8, 8, 0).build());
		fields = new CollectionFields(area, "Connection:", true);
		Composite buttons = new Composite(area, SWT.NONE);
		buttons.setLayout(GridLayoutBuilder.create().numColumns(3).margins(0, 0, 0, 0).build());
		buttons.setLayoutData(GridDataBuilder.create().span(3, 1).build());
		addButton(buttons, "Add as source", this::addSource);
		addButton(buttons, "Add as output", this::addOutput);
		addButton(buttons, "Remove", this::removeSelected);
		list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData listData = GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).span(3, 1).build();
		listData.heightHint = 150;
		list.setLayoutData(listData);
		showNodes();
		return area;
	}

	private static void addButton(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
	}

	/** @return the collection of the fields, or null (and the user told) when they are incomplete */
	private Map chosen() {
		if (!fields.isComplete()) {
			MessageDialog.openError(getShell(), "Reschema", "Choose a connection, and name a database and a collection.");
			return null;
		}
		Map map = new HashMap();
		// The connection is stored as the UUID's string, the form ReschemaOutput parses back with
		// UUID.fromString.
		map.put("connectionId", fields.getConnection().getUuid().toString());
		map.put("database", fields.getDatabase());
		map.put("collection", fields.getCollection());
		return map;
	}

	private void addSource() {
		Map source = chosen();
		if (source != null) {
			Map node = new HashMap();
			node.put("source", source);
			// Each node starts with an empty, mutable outputs list, which addOutput and
			// removeSelected change in place.
			node.put("outputs", new ArrayList<>());
			nodes.add(node);
			showNodes();
		}
	}

	private void addOutput() {
		if (nodes.isEmpty()) {
			MessageDialog.openError(getShell(), "Reschema", "Add a source first.");
			return;
		}
		Map output = chosen();
		if (output != null) {
			// With no row selected the output goes to the last node; otherwise to the node of the
			// selected row, source or output: selecting row 1 of the lines [0,-1], [0,0], [1,-1]
			// adds to node 0.
			int selected = list.getSelectionIndex();
			((List) nodes.get(selected < 0 ? nodes.size() - 1 : lines.get(selected)[0]).get("outputs")).add(output);
			showNodes();
		}
	}

	private void removeSelected() {
		int selected = list.getSelectionIndex();
		if (selected >= 0) {
			int[] line = lines.get(selected);
			// A source row (output -1) removes its whole node; an output row removes just that
			// output by its index.
			if (line[1] < 0) {
				nodes.remove(line[0]);
			} else {
				((List) nodes.get(line[0]).get("outputs")).remove(line[1]);
			}
			showNodes();
		}
	}

	/**
	 * Clearing and rebuilding both the list and lines on every change keeps them in step; the
	 * rebuild also clears the selection, so the next addOutput without a new selection goes to the
	 * last node.
	 */
	private void showNodes() {
		list.removeAll();
		lines.clear();
		for (int n = 0; n < nodes.size(); n++) {
			list.add("Source: " + describe((Map) nodes.get(n).get("source")));
			lines.add(new int[] { n, -1 });
			List<Map> outputs = (List<Map>) nodes.get(n).get("outputs");
			for (int o = 0; o < outputs.size(); o++) {
				list.add("    Output: " + describe(outputs.get(o)));
				lines.add(new int[] { n, o });
			}
		}
	}

	private static String describe(Map collection) {
		// A connection id that the connection manager no longer knows is shown as "(missing
		// connection)" instead of failing.
		ConnectionInfo connection = ConnectionManager.getInstance().getConnection(UUID.fromString((String) collection.get("connectionId")));
		return (connection == null ? "(missing connection)" : connection.getName()) + " / " + collection.get("database") + "."
				+ collection.get("collection");
	}

	@Override
	protected void okPressed() {
		Map job = new HashMap();
		job.put("nodes", nodes);
		// The saved job's node list is cleared and refilled in place rather than replaced;
		// building the ReschemaJob first turns the maps into nodes.
		List saved = task.getReschemaJob().getNodes();
		saved.clear();
		saved.addAll(new ReschemaJob(job).getNodes());
		super.okPressed();
	}
}
