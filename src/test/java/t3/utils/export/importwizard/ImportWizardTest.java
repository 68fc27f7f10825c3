/*
 * Drives the File > Import wizard and the import tabs, dialogs and task editors by sending SWT
 * events, then checks the job status text and the data written. It runs against the in-memory
 * server, store, client and connection shared from ServerTestSupport. Each UI action runs through
 * answering, which hands the given Consumers to the shells as they open, in order; importing puts
 * first the answer that selects an ImportType radio in the wizard and presses Configure. Other
 * helpers find toolbar items, pick names in list choosers, click tree check boxes and write a BSON
 * dump folder that the dump-import tests read back.
 */
package t3.utils.export.importwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.RawBsonDocument;
import org.bson.codecs.DocumentCodec;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.tasks.ServerTestSupport;
import app.tasks.Task;
import app.tasks.ui.TaskType;
import t3.dataman.ui.AppWindow;
import t3.utils.AppBranding;
import t3.utils.CheckState;
import t3.utils.export.ImportSourceItem;

/**
 * File > Import...: the wizard, the JSON import tab and another collection as the source, on the in-memory server.
 */
class ImportWizardTest extends ServerTestSupport {

	/** File > Import..., the type chosen in the wizard; the further answers go to the dialogs that follow. */
	@SafeVarargs
	static String importing(ImportType type, Consumer<Shell>... screens) {
		// The wizard is the first shell to open, so its answer goes ahead of the caller's screens.
		List<Consumer<Shell>> answers = new ArrayList<>();
		answers.add(wizard -> {
			Button radio = button(wizard, type.getDescriptionTitle());
			// setSelection alone fires no event in SWT; the Selection event sent next is what runs
			// the radio's listeners.
			radio.setSelection(true);
			radio.notifyListeners(SWT.Selection, new Event());
			press(wizard, "Configure");
		});
		answers.addAll(List.of(screens));
		// First item of the menu bar's first menu, which the class comment calls File > Import....
		return answering(() -> AppWindow.getShell().getMenuBar().getItem(0).getMenu().getItem(0)
				.notifyListeners(SWT.Selection, new Event()), answers.toArray(new Consumer[0]));
	}

	static ToolItem tool(Composite parent, String text) {
		// Takes the ToolBar that find returns for parent and matches item text exactly, including
		// any trailing dots.
		for (ToolItem item : ((ToolBar) find(parent, ToolBar.class)).getItems()) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		throw new AssertionError(text);
	}

	static void select(ToolItem item) {
		// A ToolItem has no click method, so a Selection event stands in for the user's click.
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** Answers a chooser of names: picks the name. */
	static Consumer<Shell> choosing(String name) {
		return chooser -> {
			org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) find(chooser, org.eclipse.swt.widgets.List.class);
			// indexOf gives -1 for an absent name, which SWT ignores after clearing the selection,
			// so OK is then pressed with nothing chosen.
			list.setSelection(list.indexOf(name));
			pressOk(chooser);
		};
	}

	static ImportTabController jsonTab() {
		// Relies on the JSON tab being the selected tab when called, just after it was opened.
		return (ImportTabController) AppWindow.getInstance().getTabContainer().getSelection().getControl();
	}

	@Test
	void eachImportTypeOpensItsScreen() {
		// LinkedHashMap keeps the enum's order; each entry maps a type to the title of the first
		// screen it opened.
		Map<ImportType, String> screens = new LinkedHashMap<>();
		for (ImportType type : ImportType.values()) {
			importing(type, screen -> {
				// Records the title, then closes the screen without configuring it further.
				screens.put(type, screen.getText());
				screen.close();
			});
		}
		List<String> tabs = Arrays.stream(AppWindow.getInstance().getTabContainer().getItems()).map(CTabItem::getText)
				.collect(Collectors.toList());
		assertTrue(tabs.containsAll(List.of("JSON import", "Tasks")), tabs.toString());
		assertEquals("Import from another collection", screens.get(ImportType.COLLECTION));
		assertEquals("Import mongodump archive", screens.get(ImportType.BSON_ARCHIVE));
		assertEquals("Import mongodump folder", screens.get(ImportType.BSON_FOLDER));
		// Exact list equality: the CSV, SQL and archive types each leave one saved task, in this
		// order, and the other types leave none.
		assertEquals(List.of(TaskType.CSV_IMPORT, TaskType.SQL_IMPORT, TaskType.BSON_ARCHIVE_IMPORT),
				store.getTasks().stream().map(Task::getJobType).collect(Collectors.toList()));
	}

	@Test
	void jsonTabImportsEachFileIntoItsCollection(@TempDir Path dir) throws Exception {
		// A JSON array with a shell-style NumberLong. The next file holds one document per line,
		// with a blank line and an ISODate.
		Path people = Files.writeString(dir.resolve("people.json"), "[{\"_id\": 1, \"name\": \"Ann\"}, {\"_id\": 2, \"n\": NumberLong(7)}]");
		Path orders = Files.writeString(dir.resolve("orders.json"), "{\"_id\": 1}\n\n{\"_id\": 2, \"at\": ISODate(\"2020-01-02T00:00:00Z\")}\n{\"_id\": 3}\n");
		importing(ImportType.JSON);
		ImportTabController tab = jsonTab();
		// Choose... opens the connection chooser, answered by picking the shared connection.
		answering(() -> press(tab, "Choose..."), picking(connection));
		tab.addFile(people.toString());
		tab.addFile(orders.toString());
		// Both rows are selected, so the target database below is set on each.
		tab.view.table.selectAll();
		// One-element array so the lambda can store the message it reads.
		String[] refusal = { null };
		answering(() -> select(tool(tab, "Target database...")), input -> {
			Text name = (Text) find(input, Text.class);
			name.setText("bad.db");
			// With bad.db typed, OK (the default button) must be disabled and the second Text
			// holds the reason. If OK stayed enabled, null is kept and the assertion below fails.
			refusal[0] = input.getDefaultButton().isEnabled() ? null : all(input, Text.class).get(1).getText();
			// A valid name re-enables OK before it is pressed.
			name.setText("imported");
			pressOk(input);
		});
		assertEquals("The database name must not contain '.'.", refusal[0]);
		String status = awaitJob(() -> select(tool(tab, "Run")));
		// Each file goes into a collection named after it: people.json gives 2 documents in people
		// and orders.json gives 3 in orders, so the blank line adds none.
		assertTrue(status.contains("2 document(s) inserted into imported.people\n3 document(s) inserted into imported.orders"), status);
		// NumberLong(7) must be stored as a 64-bit integer, read back as Long 7.
		assertEquals(7L, client.getDatabase("imported").getCollection("people").find(new Document("n", new Document("$exists", true))).first().get("n"));
		assertEquals(3, client.getDatabase("imported").getCollection("orders").countDocuments());
	}

	@Test
	void jsonImportTaskIsSavedFromItsTabAndRuns(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("one.json"), "{\"_id\": \"only\"}");
		// A new JSON_IMPORT task named json, edited in its own tab rather than through the wizard.
		Task task = t3.tasks.TaskFactory.getInstance().create(TaskType.JSON_IMPORT, null, "json");
		t3.dataman.ui.TaskEditorManager.getInstance().openTypeEditor(task);
		ImportTabController tab = jsonTab();
		answering(() -> press(tab, "Choose..."), picking(connection));
		tab.addFile(file.toString());
		// Sets the row's database through the model, skipping the Target database... dialog.
		tab.model.rows.get(0).setTargetDatabase("tasks");
		select(tool(tab, "Save"));
		// Reloading the store makes the task fetched below the one read back from what Save wrote.
		store.load();
		Task saved = store.getTask(task.getId());
		assertEquals("Import JSON\n\n1 unit(s)", saved.getDescription());
		String status = awaitJob(() -> saved.execute(false));
		assertTrue(status.endsWith("1 document(s) inserted into tasks.one"), status);
		// A second run inserts again rather than skipping the document already there.
		status = awaitJob(() -> saved.execute(false));
		assertTrue(status.endsWith("1 document(s) inserted into tasks.one"), status);
		// Two documents whose _id is not 'only': each run stores the file's document under a new
		// _id.
		assertEquals(2, client.getDatabase("tasks").getCollection("one").countDocuments(new Document("_id", new Document("$ne", "only"))));
	}

	@Test
	void collectionIsCopiedIntoAnotherDatabase() {
		client.getDatabase("src").getCollection("items").insertMany(List.of(new Document("_id", 1), new Document("_id", 2).append("v", "x")));
		// After the dialog answer, the others are used in the order the dialogs open. First come
		// the source connection, database and collection choosers opened by the double-click, then
		// the target connection from Choose....
		String status = awaitJob(() -> importing(ImportType.COLLECTION, dialog -> {
			field(dialog, "Source connection:").notifyListeners(SWT.MouseDoubleClick, new Event());
			press(dialog, "Choose...");
			field(dialog, "Database:").setText("copy");
			field(dialog, "Collection:").setText("items");
			pressOk(dialog);
		}, picking(connection), choosing("src"), choosing("items"), picking(connection)));
		// Both source documents, including the one with v = x, are copied into copy.items.
		assertTrue(status.endsWith("2 document(s) copied from src.items into copy.items"), status);
		assertEquals("x", client.getDatabase("copy").getCollection("items").find(new Document("v", "x")).first().get("v"));
	}

	/** The rows of the JSON tab: Clear, Select all, Del, the target database of the selected rows, the licence gates. */
	@Test
	void jsonRowsAreCheckedDeletedAndEditedAsTheirRulesSay() {
		// Opens a fresh JSON tab straight through the tab container, without the wizard.
		ImportTabController tab = (ImportTabController) AppWindow.getInstance().getTabContainer().open(new JsonImportTab());
		// The files need not exist. Each row's target collection is the file name without .json,
		// as the check after Del shows.
		List.of("a.json", "b.json", "c.json").forEach(tab::addFile);
		select(tool(tab, "Clear"));
		assertEquals(0, tab.view.tableViewer.getCheckedElements().length);
		// An unchecked row is drawn in the view's disabled colour.
		assertEquals(tab.view.disabledColor, new ImportTabLabelProvider(tab.view).getForeground(tab.model.rows.get(0)));
		select(tool(tab, "Select all"));
		assertEquals(3, tab.view.tableViewer.getCheckedElements().length);
		tab.view.table.setSelection(0);
		Event del = new Event();
		del.character = SWT.DEL;
		// A KeyDown carrying the DEL character on the selected first row removes a.json.
		tab.view.table.notifyListeners(SWT.KeyDown, del);
		assertEquals(List.of("b", "c"), tab.model.rows.stream().map(ImportTableEntry::getTargetCollection).collect(Collectors.toList()));
		tab.view.table.selectAll();
		answering(() -> select(tool(tab, "Target database...")), input -> {
			((Text) find(input, Text.class)).setText("db");
			pressOk(input);
		});
		assertEquals(List.of("db", "db"), tab.model.rows.stream().map(ImportTableEntry::getTargetDatabase).collect(Collectors.toList()));
		ToolItem masking = tool(tab, "Data masking...");
		// Data masking is gated by the licence: the item is disabled, its tooltip names the
		// required edition, and the masked fields column shows N/A.
		assertFalse(masking.isEnabled());
		assertTrue(masking.getToolTipText().endsWith("Ultimate Edition of " + AppBranding.getProductName()));
		assertEquals("N/A", new MaskedFieldsLabelProvider().getText(tab.model.rows.get(0)));
	}

	/** The source's error until it is complete, and a task's source restored through the state registry. */
	@Test
	void collectionSourceIsCheckedAndRestored() throws Exception {
		String[] error = { null };
		// A new dialog with a null task: pressing OK with no source must raise a message, which
		// the next answer handles.
		answering(() -> new CollectionImportDialog(AppWindow.getShell(), null).open(), dialog -> {
			pressOk(dialog);
			dialog.close();
		}, message -> {
			// The message's labels are joined with |, so the check below can search their text.
			error[0] = all(message, org.eclipse.swt.widgets.Label.class).stream().map(l -> l.getText()).collect(Collectors.joining("|"));
			message.close();
		});
		assertTrue(error[0].contains("Select source collection"), error[0]);
		String id = connectionId.toString();
		// The source is given by connection id, database and collection, as a map.
		ConnDBCollSelectionSpec spec = new ConnDBCollSelectionSpec(Map.of("connection", id, "database", "src", "collection", "items"));
		// A task with one unit copying that source into copy.items on the same connection, always
		// inserting with new ids.
		app.tasks.CollectionImportTask task = new app.tasks.CollectionImportTask("copy", new t3.utils.export.TransferJob(List.of(
				new t3.utils.export.units.CollectionImportUnit(spec.toMap(), new t3.utils.export.units.ImportTarget(
						java.util.UUID.fromString(id), "copy", "items", t3.utils.export.ImportMode.ALWAYS_INSERT_WITH_NEW_ID)))));
		answering(() -> new CollectionImportDialog(AppWindow.getShell(), task).open(), dialog -> {
			SourceComposite source = (SourceComposite) find(dialog, SourceComposite.class);
			// The dialog must restore the connection name from its id, and fill both databases and
			// the collection from the task.
			assertEquals(List.of(connection, "src", "items", "copy"), List.of(source.info.getConnectionName(),
					field(dialog, "Source database:").getText(), source.info.getCollectionName(), field(dialog, "Database:").getText()));
			// A complete, restored source has no validation error and stays editable.
			assertNull(source.info.getValidationError());
			assertFalse(source.info.isReadOnly());
			dialog.close();
		});
	}

	/** Slips: equals(null) and the hash of a renamed node; one database name under two paths; a combo editor activated twice applies one choice once. */
	@Test
	void nodesAndComboEditorKeepTheirContracts() {
		ImportNode node = new ImportNode("db", CheckState.TRUE);
		assertFalse(node.equals(null));
		int hash = node.hashCode();
		node.setName("renamed");
		// The hash stays the same after setName, so a node already in a hash set can still be
		// found after a rename.
		assertEquals(hash, node.hashCode());
		DatabaseSelectionWizard twoPaths = new DatabaseSelectionWizard(null) {
			@Override
			void loadSources(String filter) {
				// Two sources share the database name same but come from different paths, each
				// with its own collection.
				sources = List.of(new ImportSourceItem("same", Path.of("a"), "c1", null, null), new ImportSourceItem("same", Path.of("b"), "c2", null, null));
			}
		};
		DatabaseSelectionComposite selection = new DatabaseSelectionComposite(twoPaths, AppWindow.getShell(), "");
		selection.updateSelection(null, false);
		// They stay two separate selected databases, holding c1 and c2, instead of being merged
		// under one name.
		assertEquals(List.of("c1", "c2"), selection.selectedSources.stream().map(db -> db.getCollections().get(0).getKey()).collect(Collectors.toList()));
		Shell shell = new Shell(Display.getDefault());
		ComboCellEditor editor = new ComboCellEditor(shell);
		editor.setContentProvider(org.eclipse.jface.viewers.ArrayContentProvider.getInstance());
		editor.setInput(List.of("a", "b"));
		int[] applied = { 0 };
		editor.addListener(new ICellEditorListener() {
			@Override
			public void applyEditorValue() {
				applied[0]++;
			}

			@Override
			public void cancelEditor() {
			}

			@Override
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
			}
		});
		// Activated twice on purpose: one Selection must still apply the value only once, as the
		// count checks.
		editor.activate();
		editor.activate();
		Control combo = editor.getControl();
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals(1, applied[0]);
		pump(100);
		shell.dispose();
	}

	/** Two databases of two collections each, one document per _id. */
	static void writeDump(Path dump) throws Exception {
		// Map.of gives no iteration order, which does not matter since each entry writes its own
		// file. A key such as shop/orders becomes the folder shop holding orders.bson with 2
		// documents.
		for (Map.Entry<String, Integer> collection : Map.of("shop/orders", 2, "shop/users", 1, "blog/posts", 2, "blog/drafts", 1).entrySet()) {
			// Creates the database folder, then resolves inside it just the file name of the key
			// plus .bson.
			Path file = Files.createDirectories(dump.resolve(collection.getKey()).getParent()).resolve(dump.resolve(collection.getKey() + ".bson").getFileName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < collection.getValue(); i++) {
				// Each document is {_id: i} encoded to BSON; a dump file is these encodings
				// written back to back.
				org.bson.ByteBuf buffer = new RawBsonDocument(new Document("_id", i), new DocumentCodec()).getByteBuffer();
				// remaining() is the encoded length, so the array holds exactly one document.
				byte[] bytes = new byte[buffer.remaining()];
				buffer.get(bytes);
				out.write(bytes);
			}
			Files.write(file, out.toByteArray());
		}
	}

	/** Clicks the node's check box in the tree. */
	static void check(ImportTreeView view, ImportNode node, boolean checked) {
		List<TreeItem> items = new ArrayList<>(List.of(view.treeViewer.getTree().getItems()));
		// The size is read anew on each pass, so appended children are also walked, giving every
		// created TreeItem breadth first.
		for (int i = 0; i < items.size(); i++) {
			items.addAll(List.of(items.get(i).getItems()));
		}
		// Matched by the identity of the item's data, not by equals.
		TreeItem item = items.stream().filter(it -> it.getData() == node).findFirst().orElseThrow();
		// setChecked fires no event; a Selection with detail CHECK is what a checkbox tree viewer
		// handles as a user's click.
		item.setChecked(checked);
		Event click = new Event();
		click.item = item;
		click.detail = SWT.CHECK;
		view.treeViewer.getTree().notifyListeners(SWT.Selection, click);
	}

	/** Fills the dump wizard's first page, picks the connection (the next answer) and goes to the selection. */
	static DatabaseSelectionComposite selectionOf(Shell wizard, Path dump) {
		field(wizard, "Dump folder:").setText(dump.toString());
		// Choose... picks the connection, answered by the caller's next consumer.
		press(wizard, "Choose...");
		press(wizard, IDialogConstants.NEXT_LABEL);
		return (DatabaseSelectionComposite) find(wizard, DatabaseSelectionComposite.class);
	}

	static ImportNode node(DatabaseSelectionComposite selection, String db, String collection) {
		ImportContainer database = selection.selectedSources.stream().filter(d -> d.getKey().equals(db)).findFirst().orElseThrow();
		return collection == null ? database : database.getCollections().stream().filter(c -> c.getKey().equals(collection)).findFirst().orElseThrow();
	}

	@Test
	void dumpFolderRestoresTheCheckedCollectionsUnderTheirNames(@TempDir Path dump) throws Exception {
		writeDump(dump);
		String status = awaitJob(() -> importing(ImportType.BSON_FOLDER, wizard -> {
			DatabaseSelectionComposite selection = selectionOf(wizard, dump);
			FilterComposite filter = (FilterComposite) find(wizard, FilterComposite.class);
			// The pattern shop.o* matches only shop.orders. With the filter on, one of the four
			// collections is counted; with it off, all four.
			filter.pattern.setText("shop.o*");
			for (boolean on : new boolean[] { true, false }) {
				filter.filterCheckbox.setSelection(on);
				filter.filterCheckbox.notifyListeners(SWT.Selection, new Event());
				assertEquals(on ? 1 : 4, selection.selectedCollections().count());
			}
			ImportNode blog = node(selection, "blog", null);
			check(selection.treeView, blog, false);
			assertEquals(List.of(CheckState.FALSE, CheckState.FALSE), blog.getChildren().stream().map(ImportNode::getCheckState).collect(Collectors.toList()));
			check(selection.treeView, node(selection, "blog", "posts"), true);
			// One child checked again leaves blog partly checked, which is drawn grayed.
			assertEquals(CheckState.MIDDLE, blog.getCheckState());
			assertTrue(new CheckStateProvider(selection.treeView).isGrayed(blog));
			// posts is imported under the name articles.
			new ImportAsEditingSupport(selection.treeView).setValue(node(selection, "blog", "posts"), "articles");
			press(wizard, IDialogConstants.FINISH_LABEL);
		}, picking(connection)));
		for (String restored : List.of("2 document(s) into blog.articles", "2 document(s) into shop.orders", "1 document(s) into shop.users")) {
			assertTrue(status.contains("restored " + restored), status);
		}
		// blog ends up holding only articles: posts was renamed and drafts was left unchecked.
		assertEquals(List.of("articles"), client.getDatabase("blog").listCollectionNames().into(new ArrayList<>()));
	}

	/** A task saved from the dump selection: its choices shown again, a missing one warned of, the selection's errors, a run. */
	@Test
	void dumpTaskKeepsItsChoicesWarnsOfMissingOnesAndRuns(@TempDir Path dump) throws Exception {
		writeDump(dump);
		Task task = t3.tasks.TaskFactory.getInstance().create(TaskType.BSON_FOLDER_IMPORT, null, "dump");
		// The new task's editor opens the dump wizard. Here shop is left out and blog is renamed
		// journal before Finish saves the task.
		answering(() -> t3.dataman.ui.TaskEditorManager.getInstance().openTypeEditor(task), wizard -> {
			DatabaseSelectionComposite selection = selectionOf(wizard, dump);
			check(selection.treeView, node(selection, "shop", null), false);
			node(selection, "blog", null).setName("journal");
			press(wizard, IDialogConstants.FINISH_LABEL);
		}, picking(connection));
		// The saved task now names a file that no longer exists.
		Files.delete(dump.resolve("blog/drafts.bson"));
		List<String> errors = new ArrayList<>();
		answering(() -> t3.dataman.ui.TaskEditorManager.getInstance().openTypeEditor(store.getTask(task.getId())), wizard -> {
			press(wizard, IDialogConstants.NEXT_LABEL);
			pump(300);
			DatabaseSelectionComposite selection = (DatabaseSelectionComposite) find(wizard, DatabaseSelectionComposite.class);
			ImportNode blog = node(selection, "blog", null);
			ImportNode posts = node(selection, "blog", "posts");
			// The saved choices come back: blog as journal, posts under its own name, fully
			// checked, with no error.
			assertEquals(List.of("journal", "posts", CheckState.TRUE, ""), List.of(blog.getName(), posts.getName(), blog.getCheckState(), selection.getErrorMessage()));
			check(selection.treeView, blog, false);
			errors.add(selection.getErrorMessage());
			check(selection.treeView, blog, true);
			blog.setName("bad.db");
			errors.add(selection.getErrorMessage());
			blog.setName("journal");
			posts.setName("a$b");
			errors.add(selection.getErrorMessage());
			// journal. plus 120 characters is 128 bytes, over the 120-byte limit.
			posts.setName("x".repeat(120));
			errors.add(selection.getErrorMessage());
			posts.setName("posts");
			check(selection.treeView, node(selection, "shop", null), true);
			node(selection, "shop", null).setName("journal");
			// Renaming shop to journal and orders to posts makes both targets journal.posts.
			node(selection, "shop", "orders").setName("posts");
			errors.add(selection.getErrorMessage());
			wizard.close();
		}, missing -> {
			errors.add(all(missing, org.eclipse.swt.widgets.Label.class).stream().map(l -> l.getText()).collect(Collectors.joining("|")));
			missing.close();
		});
		// The missing-file warning opens while Next is pressed, before the wizard answer adds its
		// errors, so it is the first entry; it names journal.drafts.
		assertTrue(errors.get(0).contains("They will not be part of the import when it is run:\n\njournal.drafts|"), errors.get(0));
		errors.remove(0);
		assertEquals(List.of("At least one collection must be included into the import", "Database name bad.db is invalid",
				"Collection name a$b is invalid", "The following namespace is too long (max. is 120 bytes):\n" + "x".repeat(120),
				"Duplicate target(s):\n\tjournal.posts\n"), errors);
		String status = awaitJob(() -> store.getTask(task.getId()).execute(false));
		// The run restores blog's posts as journal.posts; drafts, deleted above, is not restored.
		assertTrue(status.contains("restored 2 document(s) into journal.posts"), status);
		assertEquals(List.of("posts"), client.getDatabase("journal").listCollectionNames().into(new ArrayList<>()));
	}
}
