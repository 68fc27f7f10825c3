package t3.utils.export.importwizard;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.tasks.JsonImportTask;
import app.tasks.TaskStore;
import t3.utils.tabs.TabContainer;
import t3.utils.tabs.TabContent;
import t3.utils.tabs.TabDescriptor;

/**
 * Saved tab of type JSON import
 */
public class JsonImportTab
extends TabDescriptor {

	/** The saved attributes: "taskId" names the JSON import task the tab edits. */
	private final Map properties;

	/**
	 * No-argument form for a new tab; the Map form restores saved attributes.
	 */
	public JsonImportTab() {
		this(new HashMap());
	}

	public JsonImportTab(Map attrs) {
		super(attrs);
		properties = attrs;
	}

	/**
	 * @return the tab that edits the task
	 */
	public static JsonImportTab forTask(JsonImportTask task) {
		JsonImportTab tab = new JsonImportTab();
		tab.properties.put("taskId", task.getId().toString());
		return tab;
	}

	/**
	 * @return the task this tab edits, or null when it edits none (or the task no longer exists)
	 */
	JsonImportTask getTask() {
		String id = (String) properties.get("taskId");
		return id == null ? null : (JsonImportTask) TaskStore.getInstance().getTask(UUID.fromString(id));
	}

	@Override
	public int getVersion() {
		// Saved-state version, read together with the type string below.
		return 1;
	}

	@Override
	public String getType() {
		// Type key stored with the saved tab; renaming it orphans existing saved tabs.
		return "JSONImportTab";
	}

	public ImportTabController createController(TabContainer tabContainer) {
		return new ImportTabController(this,tabContainer);
	}

	@Override
	public TabContent createContent(TabContainer tabContainer) {
		return createController(tabContainer);
	}

}
