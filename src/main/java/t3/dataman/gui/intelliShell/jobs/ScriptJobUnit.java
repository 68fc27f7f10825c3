/*
 * One script step: a source held as an ExportSource with its connection id and display wrapper,
 * plus script text, a target, a target path and a unit number. The setters keep the copied fields
 * in step. setSource refreshes the connection id and display, and setTarget refreshes targetPath
 * from the target. prepareTarget resolves the output file and hands its path to the registered
 * listeners. toMap writes version 2 maps, and fromMap reads both version 1 and later maps.
 */
package t3.dataman.gui.intelliShell.jobs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.MongoConnection;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.SourceFactory;
import t3.utils.export.source.SourceType;
import t3.utils.files.paths.TargetPaths;

public class ScriptJobUnit {
	
	/**
	 * Field names are looked up by name in ScriptJob.registerConverters, so renaming any field
	 * here breaks those aliases.
	 */
	UUID unitUuid;
	UUID sourceConnectionId;
	String scriptText;
	String targetPath;
	ScriptSourceDisplay sourceDescriptor;
	ExportSource exportSource;
	ScriptTarget scriptTarget;
	/**
	 * Not included in toMap, so listeners do not survive copy or fromMap.
	 */
	private List<Consumer<String>> targetListeners = new ArrayList<>();
	private Integer unitOrdinal;

	/**
	 * Used only by fromMap. The source must be non-null because the connection id is read from it.
	 */
	private ScriptJobUnit(UUID unitId, String script, String targetFilePath,
                          ExportSource source, Integer unitNumber, ScriptTarget target) {
		this.unitUuid = unitId;
		this.sourceConnectionId = source.getConnectionId();
		this.scriptText = script;
		this.targetPath = targetFilePath;
		this.exportSource = source;
		this.unitOrdinal = unitNumber;
		this.scriptTarget = target;
		setSourceDisplay(new ScriptSourceDisplay(source));
	}

	/**
	 * Script, target path, target and number stay null until they are set.
	 */
	private ScriptJobUnit(UUID unitId, ExportSource source) {
		this.unitUuid = unitId;
		this.sourceConnectionId = source.getConnectionId();
		this.exportSource = source;
		setSourceDisplay(new ScriptSourceDisplay(source));
	}

	public static ScriptJobUnit create(UUID batchId, ExportSource source) {
		// A null batchId gives a random id. Otherwise the given id becomes this unit's id.
		UUID id = null != batchId ? batchId : UUID.randomUUID();
		return new ScriptJobUnit(id, source);
	}

	public UUID getUnitId() {
		return unitUuid;
	}

	public void setSourceDisplay(ScriptSourceDisplay sourceDisplay) {
		this.sourceDescriptor = sourceDisplay;
	}

	public Integer getUnitNumber() {
		return unitOrdinal;
	}

	public void setUnitNumber(Integer unitNumber) {
		this.unitOrdinal = unitNumber;
	}

	public ScriptSourceDisplay getSourceDisplay() {
		return sourceDescriptor;
	}

	public UUID getSourceId() {
		return sourceConnectionId;
	}

	public void setSourceId(UUID sourceId) {
		this.sourceConnectionId = sourceId;
	}

	public String getScript() {
		return scriptText;
	}

	public void setScript(String script) {
		this.scriptText = script;
	}

	public ExportSource getSource() {
		return exportSource;
	}

	public String getTargetFilePath() {
		return targetPath;
	}

	public void setTargetFilePath(String targetFilePath) {
		this.targetPath = targetFilePath;
	}

	public void setSource(ExportSource source) {
		this.exportSource = source;
		this.sourceConnectionId = source.getConnectionId();
		setSourceDisplay(new ScriptSourceDisplay(source));
	}

	public boolean hasSource() {
		// True only when a source exists and reports itself defined.
		return null!=this.exportSource && this.exportSource.isDefined();
	}

	public ScriptTarget getTarget() {
		return scriptTarget;
	}

	/**
	 * The target must be non-null. targetPath is overwritten with its description.
	 */
	public void setTarget(ScriptTarget target) {
		this.scriptTarget = target;
		this.targetPath = target.describe();
	}

	public String describe() {

		// The connection is looked up by the stored id and cast to MongoConnection. A missing one
		// shows a placeholder instead of failing.
		MongoConnection conn = (MongoConnection)ConnectionManager.getInstance().getConnection(getSourceId());

		StringBuilder sb = new StringBuilder();
		sb.append("Source connection (MongoDB):\n\t").append(conn != null ? conn.getDescription() : "<Connection not found>");
		sb.append("\nTarget File path:\n\t ")
		.append(getTarget().describe());

		return sb.toString();
	}

	public String getTargetExtension() {
		return ".txt";
	}

	public void regenerateId() {
		this.unitUuid = UUID.randomUUID();
	}

	public void addListener(Consumer<String> listener) {
		targetListeners.add(listener);
	}

	/**
	 * Listeners hear the resolved path before the caller writes to it.
	 */
	public Path prepareTarget(Path parentDir) {
		Path target = TargetPaths.resolve(parentDir);
		notifyListeners(target);
		return target;
	}

	public void notifyListeners(Path target) {
		targetListeners.forEach(listener -> listener.accept(target.toString()));
	}	

	/**
	 * exportSource and scriptTarget must be set, because both are turned into maps.
	 */
	public Map toMap() {
		Map fMap = new HashMap();
		fMap.put("version",2);
		fMap.put("unitId",unitUuid.toString());
		fMap.put("script",scriptText);
		fMap.put("targetFilePath",targetPath);
		fMap.put("source",exportSource.toMap());
		fMap.put("unitNumber",unitOrdinal);
		fMap.put("intelliShellScriptTarget",scriptTarget.toMap());
		return fMap;
	}

	// version 1 maps hold the id and source as objects, later versions as strings and maps
	public static ScriptJobUnit fromMap(Map m) {

		// If "version" is missing or 1, the id is cast as a UUID object. Otherwise it is parsed
		// from a string.
		UUID unitId = null!=m.get("version") && (Integer)m.get("version") > 1? UUID.fromString((String)m.get("unitId")) : (UUID)m.get("unitId");
		String script = (String) m.get("script");
		String targetFilePath = (String) m.get("targetFilePath");
		// For later versions, the source map's "type" string must name a SourceType constant
		// exactly, or valueOf throws IllegalArgumentException.
		ExportSource source = null!=m.get("version") && (Integer)m.get("version") > 1? SourceFactory.create(SourceType.valueOf((String)((Map)m.get("source")).get("type")),
				(Map)m.get("source"))
				:
					(ExportSource)m.get("source");
		Integer unitNumber = (Integer) m.get("unitNumber");
		// The target is read from its own map in every version.
		ScriptTarget target = ScriptTarget.fromMap((Map)m.get("intelliShellScriptTarget")); 

		return new ScriptJobUnit(unitId, script, targetFilePath, source, unitNumber, target);
	}	

	
}
