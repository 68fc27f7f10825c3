/*
 * Connection picker panel whose titles show only the connection name; the binding and description
 * passed in are ignored.
 */
package t3.utils.export.importwizard;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

import t3.utils.export.connection.ConnectionPickerListener;
import t3.utils.export.connection.ConnectionPickerPanel;

class ConnectionTitleFormatter extends ConnectionPickerPanel {
	final ImportPageHost host;

	ConnectionTitleFormatter(ImportPageHost host, Composite parent, ConnectionPickerListener callbacks,
	                                String category, String explanation) {
		super(parent,callbacks,category,explanation);
		this.host = host;
	}

	@Override
	public String formatTitle(String name, String binding, String desc) {
		// A blank name (null, empty or whitespace only) falls back to a fixed placeholder, so the
		// title is never empty.
		return StringUtils.isBlank(name)? "(unnamed connection)" :name;
	}
}
