package t3.dataman.gui.intelliShell.jobs;

import java.util.Optional;

/**
 * Valid flag plus an optional path describing why the target is invalid.
 */
public class ScriptTargetState {
	
	public Optional YJ;
	/**
	 * volatile so a flag set on one thread is seen by others reading isValid.
	 */
	private volatile boolean YK;

	public static ScriptTargetState create() {
		return new ScriptTargetState(true,Optional.empty());
	}

	public ScriptTargetState(Boolean valid, Optional invalidPath) {
		super();
		this.YK = valid;
		this.YJ = invalidPath;
	}

	public boolean isValid() {
		return YK;
	}

	public void setValid(Boolean valid) {
		this.YK = valid;
	}

	public void setInvalidPath(String invalidPath) {
		this.YJ = Optional.ofNullable(invalidPath);
	}

	/**
	 * An absent path is returned as an empty string.
	 */
	public String getInvalidPath() {
		return (String) (this.YJ.orElse(""));
	}

}
