/*
 * Pairs an ExportContainer with a ScriptTargetState that records whether the target is valid and
 * which path was invalid. Equality and hashCode use only the container, so two targets with
 * different validity still compare equal. The map form holds the container and adds "invalidPath"
 * only when the target is invalid. fromMap treats the presence of that key as invalid.
 */
package t3.dataman.gui.intelliShell.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ExportContainer;

public class ScriptTarget {

	/**
	 * Every new target starts valid with no invalid path.
	 */
	private final ScriptTargetState targetState = ScriptTargetState.create();
	private ExportContainer exportContainer;

	public ScriptTarget(ExportContainer container) {
		this.exportContainer = container;
	}

	public ExportContainer getContainer() {
		return exportContainer;
	}

	public String getContainerType() {
		return exportContainer.getType();
	}

	public Map toMap() {
		Map m = new HashMap();
		m.put("container", exportContainer.toMap());
		// A valid target writes no path, which fromMap reads back as valid.
		if (!isValid()) {
			m.put("invalidPath",getInvalidPath());
		}
		return m;
	}
	
	public static ScriptTarget fromMap(Map m) {
		ScriptTarget t = new ScriptTarget(ExportContainer.fromMap((Map)m.get("container")));
		// Sets both the path and the invalid flag, so a reloaded target keeps its invalid state.
		if (null != m.get("invalidPath")) {
			t.setInvalidPath((String)m.get("invalidPath"));
			t.setValid(false);
		}
		return t; 
	}
	
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScriptTarget that = (ScriptTarget) o;
        return Objects.equals(exportContainer, that.exportContainer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(exportContainer);
    }

	/**
	 * ScriptJob.call uses this string as the output directory.
	 */
	public String describe() {
		return exportContainer.toString();
	}
    public void setValid(boolean valid) {
		targetState.setValid(valid);
	}
    public void setInvalidPath(String path) {
		targetState.setInvalidPath(path);
	}
	public boolean isValid() {
		return targetState.isValid();
	}
	public String getInvalidPath() {
		return targetState.getInvalidPath();
	}

}
