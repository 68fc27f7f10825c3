/*
 * Drives the aggregation tab through synthetic SWT events against a test server, where shop.items
 * is seeded with five documents, _id 1 to 5 with qty 3, 1, 5, 2 and 4. The helpers open the tab
 * through the Tools menu and its dialogs, pick context-menu entries, click stage rows and edit a
 * stage's text; select and edit return the output text shown for the chosen stage. ids reduces
 * that output to its _id values in order, which the assertions compare. The tabs file is deleted
 * after each test.
 */
package t3.dataman.gui.stage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.tasks.ServerTestSupport;
import t3.dataman.ui.AppWindow;
import t3.utils.tabs.TabContainer;

class AggregationTabTest extends ServerTestSupport {

	@BeforeAll
	static void seed() {
		// Distinct qty values make the match, sort and project stages give distinct, checkable
		// orders.
		List<Document> items = new ArrayList<>();
		int[] quantities = { 3, 1, 5, 2, 4 };
		for (int i = 0; i < 5; i++) {
			items.add(new Document("_id", i + 1).append("qty", quantities[i]));
		}
		client.getDatabase("shop").getCollection("items").insertMany(items);
	}

	/** The restart test saves the open tabs: no later main window opens them again. */
	@AfterEach
	void forgetTabs() {
		new File(System.getProperty("t3.home"), "tabs.xml").delete();
	}

	/** Opens Tools > Aggregation, picks the saved connection and names shop.items. */
	private static AggregationResults openTab() {
		// The menu action opens modal dialogs; answering supplies their answers in turn, the saved
		// connection and then shop.items typed into the namespace prompt.
		answering(() -> menuItem("&Tools", "&Aggregation").notifyListeners(SWT.Selection, new Event()), picking(connection), namespace -> {
			((Text) find(namespace, Text.class)).setText("shop.items");
			pressOk(namespace);
		});
		// The control of the selected tab is the AggregationResults view that was opened or
		// reselected.
		return (AggregationResults) AppWindow.getInstance().getTabContainer().getSelection().getControl();
	}

	/** Opens the stages' context menu and chooses the entry. */
	private static void menu(AggregationResults results, String entry) {
		Table table = results.holder.view.viewer.getTable();
		// MenuDetect and Show are both fired so the menu's listeners run, as before a real popup,
		// before its entries are read; an entry not found throws from orElseThrow.
		table.notifyListeners(SWT.MenuDetect, new Event());
		table.getMenu().notifyListeners(SWT.Show, new Event());
		Arrays.stream(table.getMenu().getItems()).filter(item -> item.getText().equals(entry)).findFirst().orElseThrow()
				.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the row and returns the output shown. */
	private static String select(AggregationResults results, int row) {
		Table table = results.holder.view.viewer.getTable();
		// setSelection alone does not fire SWT.Selection, so the event is sent by hand with the
		// clicked item set.
		table.setSelection(row);
		Event click = new Event();
		click.item = table.getItem(row);
		table.notifyListeners(SWT.Selection, click);
		return results.controller.output.getText();
	}

	/** Double-clicks the chosen stage's text, types and applies. */
	private static String edit(AggregationResults results, int row, String stage) {
		select(results, row);
		EditableToggleView editor = results.holder.editor;
		// The text becomes editable only after the double-click; the second Button in the editor
		// applies the change, so the order all() returns matters.
		editor.text.notifyListeners(SWT.MouseDoubleClick, new Event());
		assertTrue(editor.text.getEditable());
		editor.text.setText(stage);
		all(editor, Button.class).get(1).notifyListeners(SWT.Selection, new Event());
		return results.controller.output.getText();
	}

	private static String ids(String output) {
		List<String> ids = new ArrayList<>();
		// Digits after "_id" : are taken past any non-digit prefix, so NumberInt(3) and 3 both
		// give 3; output without _id gives the empty string.
		Matcher matcher = Pattern.compile("\"_id\" : \\D*(\\d+)").matcher(output);
		while (matcher.find()) {
			ids.add(matcher.group(1));
		}
		return String.join(",", ids);
	}

	@Test
	void stagesBuiltInTheTabShowTheirOutputAndComeBackAfterARestart() {
		AggregationResults results = openTab();
		Table table = results.holder.view.viewer.getTable();
		menu(results, "&Add stage");
		menu(results, "&Add stage");
		// At this point the second context-menu entry is expected to be disabled; after row 0 is
		// selected and a stage inserted after it, the third entry is enabled.
		assertFalse(table.getMenu().getItems()[1].getEnabled());
		table.setSelection(0);
		menu(results, "&Insert stage after");
		assertTrue(table.getMenu().getItems()[2].getEnabled());
		// Two added stages plus the one inserted after row 0 give three rows.
		assertEquals(3, table.getItemCount());

		// Stage 1 keeps qty above 1 and drops _id 2, leaving ids 1,3,4,5.
		assertEquals("1,3,4,5", ids(edit(results, 0, "{ $match: { qty: { $gt: 1 } } }")));
		// Stage 2 sorts those by qty descending, 5,4,3,2, which gives ids 3,5,1,4.
		assertEquals("3,5,1,4", ids(edit(results, 1, "{ $sort: { qty: -1 } }")));
		// Stage 3 removes _id, so ids finds none, and qty 5 still comes before 2 in the order the
		// sort left.
		String projected = edit(results, 2, "{ $project: { _id: 0, qty: 1 } }");
		assertEquals("", ids(projected));
		assertTrue(projected.indexOf("5") < projected.indexOf("2"), projected);
		// Selecting row 0 again shows that stage's own output, not the end of the pipeline.
		assertEquals("1,3,4,5", ids(select(results, 0)));

		// A filter typed in the bar and sent with Enter narrows the shown output, and only _id 3
		// has qty 5; clearing it and confirming leaves no filter for the steps below.
		results.controller.bar.text.setText("{ qty: 5 }");
		Event enter = new Event();
		enter.keyCode = SWT.CR;
		results.controller.bar.text.notifyListeners(SWT.KeyUp, enter);
		assertEquals("3", ids(results.controller.output.getText()));
		results.controller.bar.text.setText("");
		results.controller.bar.confirm();

		// Moved to the top, the sort runs on all five documents: qty 5,4,3,2,1 gives ids
		// 3,5,1,4,2, and the row text starts with the stage number.
		results.move(1, 0);
		assertTrue(table.getItem(0).getText().startsWith("1  { $sort"), table.getItem(0).getText());
		assertEquals("3,5,1,4,2", ids(select(results, 0)));
		Event del = new Event();
		del.keyCode = SWT.DEL;
		// Delete removes the selected sort row, leaving match then project, and clears the output
		// pane.
		table.notifyListeners(SWT.KeyDown, del);
		assertEquals(2, table.getItemCount());
		assertEquals("", results.controller.output.getText());
		assertEquals("", ids(select(results, 1)));

		// A stage that fails to parse is reported by its 1-based number in place of output.
		assertTrue(edit(results, 0, "{ $match: { qty: } ").startsWith("Stage 1 does not parse"));
		// Sash weights of 1:3, a turned split and a collapsed output are set here so they can be
		// checked after the restart.
		results.sash.setWeights(1, 3);
		results.turnSplit();
		results.setPaneState(PaneState.OutputCollapsed);

		// Closing the shell saves the open tabs; a new AppWindow reads them back and selects the
		// restored tab, which keeps even the unparseable stage text.
		AppWindow.getShell().close();
		AggregationResults restored = (AggregationResults) new AppWindow(Display.getDefault()).getTabContainer().getSelection().getControl();
		assertEquals("Aggregation: shop.items", restored.getTitle());
		assertEquals("{ $match: { qty: } ", restored.items.get(0).getText());
		assertEquals("{ $project: { _id: 0, qty: 1 } }", restored.items.get(1).getText());
		assertEquals(SWT.HORIZONTAL, restored.sash.getOrientation());
		assertEquals(restored.holder, restored.sash.getMaximizedControl());
		int[] weights = restored.sash.getWeights();
		// The weights are compared as a ratio within 0.1, not as exact values.
		assertEquals(3.0, (double) weights[1] / weights[0], 0.1);
	}

	@Test
	void anOpenTabOfTheCollectionIsSelectedAndAnotherCollectionGetsItsOwn() {
		AggregationResults results = openTab();
		menu(results, "&Add stage");
		// Opening shop.items again selects the existing tab instead of adding one.
		assertEquals(results, openTab());
		TabContainer tabs = AppWindow.getInstance().getTabContainer();
		assertEquals(1, tabs.getItemCount());
		// Another collection of the same database gets a tab of its own.
		tabs.open(new AggregationTab(connectionId, "shop", "other"));
		assertEquals(2, tabs.getItemCount());
	}

	@Test
	void noStageIsAddedAfterOut() {
		AggregationResults results = openTab();
		menu(results, "&Add stage");
		// With $out as the last stage, Add stage is refused and the list keeps a single item.
		edit(results, 0, "{ $out: \"copy\" }");
		menu(results, "&Add stage");
		assertEquals(1, results.items.size());
	}
}
