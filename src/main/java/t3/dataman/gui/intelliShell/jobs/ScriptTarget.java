package t3.dataman.gui.intelliShell.jobs;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ExportContainer;

/**
 * Pairs an export container with a mutable validity state. Equality and hash use only the
 * container, so state never affects set or map lookups.
 */
public class ScriptTarget {

	private final ScriptTargetState YH = ScriptTargetState.create();
	private ExportContainer YI;

	public ScriptTarget(ExportContainer container) {
		this.YI = container;
	}

	public ExportContainer getContainer() {
		return YI;
	}

	public String getContainerType() {
		return YI.getType();
	}

	public Map toMap() {
		Map m = new HashMap();
		m.put("container", YI.toMap());
		// The invalid path is written only for invalid targets, and fromMap treats its presence as
		// the invalid flag.
		if (!isValid()) {
			m.put("invalidPath",getInvalidPath());
		}
		return m;
	}
	
	public static ScriptTarget fromMap(Map m) {
		ScriptTarget t = new ScriptTarget(ExportContainer.fromMap((Map)m.get("container")));
		// A map without invalidPath yields a valid target, the default state.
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
        return Objects.equals(YI, that.YI);
    }

    @Override
    public int hashCode() {
        return Objects.hash(YI);
    }

	public String describe() {
		return YI.toString();
	}
    public void setValid(boolean valid) {
		YH.setValid(valid);
	}
    public void setInvalidPath(String path) {
		YH.setInvalidPath(path);
	}
	public boolean isValid() {
		return YH.isValid();
	}
	public String getInvalidPath() {
		return YH.getInvalidPath();
	}

}
