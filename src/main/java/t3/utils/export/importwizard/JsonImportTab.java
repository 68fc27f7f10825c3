package t3.utils.export.importwizard;

import java.util.Map;

import t3.utils.tabs.TabContainer;
import t3.utils.tabs.TabController;
import t3.utils.tabs.TabState;

/**
 * Saved tab of type JSON import
 */
public class JsonImportTab
extends TabState {

	/**
	 * No-argument form for a new tab; the Map form restores saved attributes.
	 */
	public JsonImportTab() {}

	public JsonImportTab(Map attrs) {
		super(attrs);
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

	public ImportTabController createController(TabContainer compo) {
		return new ImportTabController(this,compo);
	}

	@Override
	public TabController createTabController(TabContainer compo) {
		return createController(compo);
	}

}
