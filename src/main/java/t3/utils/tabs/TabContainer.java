package t3.utils.tabs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.utils.XmlSupport;
import t3.utils.settings.AppSettings;

/**
 * The tab area of the main window: every tab's content is created inside it.
 */
public class TabContainer extends CTabFolder {

	/**
	 * Static, so every container shares the registrations. restoreTabs can open only the types
	 * registered here.
	 */
	private static final Map<String, Function<Map, TabDescriptor>> TYPES = new HashMap<>();

	public TabContainer(Composite parent) {
		super(parent, SWT.BORDER | SWT.CLOSE);
	}

	/**
	 * Registers how a saved tab of the given type is rebuilt from its properties.
	 */
	public static void registerType(String type, Function<Map, TabDescriptor> factory) {
		TYPES.put(type, factory);
	}

	/**
	 * Shows the tab of the descriptor: an open tab of the same type and properties (such as the collection it works
	 * on) is selected, else the descriptor's content is created in a new tab.
	 *
	 * @return the content of the tab
	 */
	public TabContent open(TabDescriptor descriptor) {
		// Matching goes through isSameTab, which by default compares saved forms. A descriptor
		// equal in type, version and properties selects the existing tab rather than adding a
		// second one.
		for (CTabItem item : getItems()) {
			if (item.getControl() instanceof TabContent
					&& ((TabContent) item.getControl()).getDescriptor().isSameTab(descriptor)) {
				setSelection(item);
				return (TabContent) item.getControl();
			}
		}
		TabContent content = descriptor.createContent(this);
		CTabItem item = new CTabItem(this, SWT.CLOSE);
		// The title is read only once, so a later change in getTitle does not reach the tab text.
		item.setText(content.getTitle());
		item.setControl(content);
		// Disposing the item also disposes the content, so closing a tab frees its widgets.
		item.addDisposeListener(e -> content.dispose());
		setSelection(item);
		return content;
	}

	/**
	 * @return the descriptors of the open tabs that have one, in tab order
	 */
	public List<TabDescriptor> getDescriptors() {
		List<TabDescriptor> descriptors = new ArrayList<>();
		// A tab whose control is not a TabContent has no descriptor, so it is left out of the
		// saved tabs.
		for (CTabItem item : getItems()) {
			if (item.getControl() instanceof TabContent) {
				descriptors.add(((TabContent) item.getControl()).getDescriptor());
			}
		}
		return descriptors;
	}

	private static File getTabsFile() {
		return new File(AppSettings.getSettingsFolder(), "tabs.xml");
	}

	/**
	 * Saves the descriptors of the open tabs in the settings folder.
	 */
	public void saveTabs() {
		List<Map> saved = new ArrayList<>();
		for (TabDescriptor descriptor : getDescriptors()) {
			saved.add(descriptor.toMap());
		}
		try {
			// The whole file is rewritten each time, so with no tabs open an empty list is saved.
			// A write failure is logged, not thrown.
			Files.writeString(getTabsFile().toPath(), XmlSupport.getSerializer().toXML(saved), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.error(e, "Cannot save the open tabs");
		}
	}

	/**
	 * Opens again the saved tabs whose type is registered.
	 */
	public void restoreTabs() {
		File file = getTabsFile();
		if (!file.isFile()) {
			return;
		}
		try {
			// The catch is outside the loop. Unreadable XML, a file that does not hold a list of
			// maps, or an exception while opening one tab stops the restore there. Tabs already
			// opened stay open, and the error is logged.
			List<Map> saved = (List<Map>) XmlSupport.getSerializer().fromXML(Files.readString(file.toPath(), StandardCharsets.UTF_8));
			for (Map map : saved) {
				Function<Map, TabDescriptor> factory = TYPES.get(map.get("type"));
				if (factory == null) {
					// An unregistered type is skipped with a warning, so the remaining tabs still
					// open.
					Logger.warn("No tab type {} in this build", map.get("type"));
				} else {
					// The factory gets only the saved properties, never the saved version. Because
					// open reuses a matching tab, duplicate entries in the file open a single tab.
					open(factory.apply((Map) map.get("properties")));
				}
			}
		} catch (IOException | RuntimeException e) {
			Logger.error(e, "Cannot restore the saved tabs");
		}
	}
}
