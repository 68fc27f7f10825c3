/*
 * Holds a target's validity flag and its optional invalid path. create() starts valid with an
 * empty path.
 */
package t3.dataman.gui.intelliShell.jobs;

import java.util.Optional;

public class ScriptTargetState {
	
	public Optional invalidTargetPath;
	/**
	 * Volatile, so a change made on one thread is seen by reads on others.
	 */
	private volatile boolean targetValid;

	public static ScriptTargetState create() {
		return new ScriptTargetState(true,Optional.empty());
	}

	public ScriptTargetState(Boolean valid, Optional invalidPath) {
		super();
		this.targetValid = valid;
		this.invalidTargetPath = invalidPath;
	}

	public boolean isValid() {
		return targetValid;
	}

	public void setValid(Boolean valid) {
		this.targetValid = valid;
	}

	public void setInvalidPath(String invalidPath) {
		this.invalidTargetPath = Optional.ofNullable(invalidPath);
	}

	/**
	 * Returns an empty string when no path is set, including after setInvalidPath(null).
	 */
	public String getInvalidPath() {
		return (String) (this.invalidTargetPath.orElse(""));
	}

}
