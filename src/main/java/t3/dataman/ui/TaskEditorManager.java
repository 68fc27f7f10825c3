package t3.dataman.ui;

import org.pmw.tinylog.Logger;

import t3.items.Item;
import t3.utils.editor.launch.EditorLauncher;

/**
 * Opens the editors of tasks.
 */
public final class TaskEditorManager {

	private static final TaskEditorManager INSTANCE = new TaskEditorManager();

	public static TaskEditorManager getInstance() {
		return INSTANCE;
	}

	public void openEditor(EditorLauncher editorLauncher, Item task) {
		Logger.info("Opening the editor of {}", task);
		editorLauncher.launch(task);
	}
}
