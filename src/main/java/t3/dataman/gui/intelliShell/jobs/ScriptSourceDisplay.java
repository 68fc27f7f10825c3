/*
 * Adapts an ExportSource to SourceDescriptor: every getter delegates to the source, and the
 * descriptions join connection, database and collection with " > ". The plain and styled
 * descriptions follow the same rules. The styled one passes the database and collection names
 * through ByteLiterals.format together with their hints.
 */
package t3.dataman.gui.intelliShell.jobs;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import t3.utils.ByteLiterals;
import t3.utils.export.SourceDescriptor;
import t3.utils.export.source.ExportSource;

public class ScriptSourceDisplay implements SourceDescriptor {

	private final ExportSource exportSource;

	public ScriptSourceDisplay(ExportSource source) {
		this.exportSource = source;
	}

	@Override
	public String describe() {

		StringBuilder sb = new StringBuilder(getConnectionName());

		if (StringUtils.isNotBlank(getDatabaseName())) {

			sb.append(" > ");
			sb.append(getDatabaseName());
			if (StringUtils.isNotBlank(getCollectionName())) {
				sb.append(" > ");
				sb.append(getCollectionName());
			}
		}

		return sb.toString();
	}

	@Override
	public StyledString getStyledDescription() {

		StyledString ss = new StyledString(getConnectionName());

		if (StringUtils.isNotBlank(getDatabaseName())) {

			ss.append(" > ");
			ss.append(ByteLiterals.format(getDatabaseName(), getDatabaseHint()));

			if (StringUtils.isNotBlank(getCollectionName())) {
				ss.append(" > ");
				ss.append(ByteLiterals.format(getCollectionName(), getCollectionHint()));
			}
		}

		return ss;

	}

	@Override
	public String getDatabaseName() {
		return exportSource.getDatabaseName();
	}

	@Override
	public String getCollectionName() {
		return exportSource.getCollectionName();
	}

	@Override
	public String getDatabaseHint() {
		return exportSource.getDatabaseHint();
	}

	@Override
	public String getCollectionHint() {
		return exportSource.getCollectionHint();
	}

	@Override
	public String getConnectionName() {
		return exportSource.getConnectionName();
	}

}
