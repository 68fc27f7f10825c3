/*
 * Runs an ordered list of script units, each a mongosh script with a source connection, and writes
 * each script's output to a file. The job saves to a versioned map and is rebuilt from one, and
 * copy and duplicate go through that same round trip. call() handles units one at a time: it
 * connects, starts a shell on the unit's database, runs the script, stops the shell and writes the
 * text. The first exception ends the job, and files written before it stay on disk.
 * registerConverters sets the XStream field and type aliases that stored XML uses for these
 * classes.
 */
package t3.dataman.gui.intelliShell.jobs;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.ui.OutputStyle;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.connman.ShellStatusListener;
import t3.utils.export.ExportContainer;
import t3.utils.export.ExportItem;
import t3.utils.mongoshell.MongoshHost;
import t3.utils.mongoshell.ShellHost;
import t3.utils.mongoshell.ShellOutput;
import t3.utils.mongoshell.ShellOutputStyle;
import t3.utils.mongoshell.ShellResult;

public class ScriptJob implements Callable<String> {

	/**
	 * Written to every map by toMap. The map constructor reads any version above 1 as a string job
	 * id.
	 */
	private final static int VERSION = 2;
	/**
	 * Package-private so the XStream alias in registerConverters can reach it.
	 */
	UUID jobUuid;

	private List<ScriptJobUnit> jobUnits=new ArrayList<>();

	public ScriptJob(UUID jobId) {
		this.jobUuid = jobId;
	}

	/**
	 * The map must hold the "intelliShellScriptJobUnits" list. If the map has no "jobId", the job
	 * gets a new random id.
	 */
	public ScriptJob(Map m) {

		jobUnits = new ArrayList();

		// version 1 maps hold the job id as a UUID, later versions as a string
		if (m.containsKey("jobId") && (Integer)m.get("version") > 1 ) {
			jobUuid = UUID.fromString((String)m.get("jobId"));
		} else if ( m.containsKey("jobId") &&  (Integer)m.get("version") == 1 ){
			jobUuid =  (UUID)m.get("jobId");
		} else {
			jobUuid = UUID.randomUUID();
		}

		// Units are rebuilt in stored order, and that order is the order call() runs them in.
		for(Map um:(List<Map>)m.get("intelliShellScriptJobUnits")) {
			jobUnits.add(ScriptJobUnit.fromMap(um));
		}
	}

	public UUID getJobId() {
		return jobUuid;
	}

	/**
	 * The job keeps the given list itself, so later changes the caller makes to it show up in the
	 * job.
	 */
	public void setUnits(List<ScriptJobUnit> units) {
		this.jobUnits = units;
	}

	public List<ScriptJobUnit> getUnits() {
		return jobUnits;
	}

	/**
	 * Matches what the map constructor reads back: version 2, the id as a string, and the units as
	 * a list of their own maps.
	 */
	public Map toMap() {
		Map m = new HashMap();
		m.put("version",VERSION);
		m.put("jobId",jobUuid.toString());
		m.put("intelliShellScriptJobUnits",jobUnits.stream().map(p -> p.toMap()).collect(Collectors.toList()));
		return m ;
	}

	/**
	 * Builds new unit objects from maps and keeps every id. Target listeners are lost, because
	 * ScriptJobUnit.toMap does not save them.
	 */
	public ScriptJob copy() {		
		return new ScriptJob(toMap());
	}

	/**
	 * Same content as copy, but the job and every unit get new random ids, so the result does not
	 * share identity with this job.
	 */
	public ScriptJob duplicate() {		
		ScriptJob newJob = copy();
		newJob.regenerateIds();
		return newJob;
	}

	public void regenerateIds() {
		jobUuid = UUID.randomUUID();
		for (ScriptJobUnit u:jobUnits) {
			u.regenerateId();
		}
	}
	
	/**
	 * Runs each unit's script in mongosh on the unit's source database, and writes what the shell printed to a new
	 * file in the unit's target folder.
	 *
	 * @return the files written
	 * @throws IOException when a unit's connection no longer exists, the shell does not connect or a file cannot be
	 *         written
	 */
	@Override
	public String call() throws Exception {
		// An empty job returns before any connection is made.
		if (jobUnits.isEmpty()) {
			return "nothing to do";
		}
		List<String> written = new ArrayList<>();
		for (ScriptJobUnit unit : jobUnits) {
			// A null result ends the whole job at this unit. Files that earlier units wrote stay
			// on disk.
			DbConnections connection = ConnectionManager.getInstance().connect(unit.getSourceId());
			if (connection == null) {
				throw new IOException("The source connection of script " + unit.getUnitNumber() + " no longer exists.");
			}
			String output = run(connection, unit);
			// The target's description (the container's toString) is used as the parent directory.
			// prepareTarget picks the file inside it and tells the unit's listeners before the
			// write.
			Path target = unit.prepareTarget(Paths.get(unit.getTarget().describe()));
			// Uses UTF-8 and the default options, so it creates the file or truncates an existing
			// one.
			Files.writeString(target, output);
			written.add(target.toString());
		}
		// For example, two units give "output written to /out/a.txt, /out/b.txt".
		return "output written to " + String.join(", ", written);
	}

	/**
	 * Startup text is gathered only so it can go into the error message. Only the script's own
	 * result is returned.
	 */
	private static String run(DbConnections connection, ScriptJobUnit unit) throws Exception {
		StringBuilder connecting = new StringBuilder();
		// A one-element array lets the anonymous listener set the flag, because captured locals
		// must be effectively final.
		boolean[] failed = { false };
		ShellHost host = new MongoshHost(connection, unit.getSource().getDatabaseName(), null, OutputStyle.RESULT, null);
		try {
			host.start(new ShellOutput() {
				@Override
				public void write(ShellResult result) {
					connecting.append(result.getText());
				}

				@Override
				public void writeText(String text, ShellOutputStyle outputStyle) {
					connecting.append(text);
				}
			}, new ShellStatusListener() {
				@Override
				public void onStatus(String message) {
				}

				@Override
				public void onResult(String message, boolean success, boolean cancelled) {
					// With |=, one unsuccessful result keeps the flag set even if a later result
					// succeeds.
					failed[0] |= !success;
				}
			});
			// Checked once start returns, so a failed connection never reaches execute.
			if (failed[0]) {
				throw new IOException("mongosh did not connect to " + connection.getName() + ": " + connecting.toString().trim());
			}
			// This result text is exactly what call() writes to the unit's file.
			return host.execute(unit.getScript()).getText();
		} finally {
			// Runs on every path (a failed start, a script exception or success), so no shell is
			// left running.
			host.stop();
		}
	}

	// keeps the field and type names used in previously stored XML
	public static void registerConverters(XStream xs) {
		
		// Each alias first looks its field up by reflection. If a field is renamed,
		// NoSuchFieldException is logged here and every later alias in the block is skipped.
		try {
			xs.aliasField("IZ",ScriptJob.class,ScriptJob.class.getDeclaredField("jobUuid").getName());
			xs.aliasField("Ja",ScriptJob.class,ScriptJob.class.getDeclaredField("jobUnits").getName());
			xs.aliasField("Jb",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("unitUuid").getName());
			xs.aliasField("fJ",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("sourceConnectionId").getName());
			xs.aliasField("Jc",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("scriptText").getName());
			xs.aliasField("Jd",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("targetPath").getName());
			xs.aliasField("Je",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("sourceDescriptor").getName());
			xs.aliasField("IA",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("exportSource").getName());
			xs.aliasField("Jf",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("scriptTarget").getName());
			xs.aliasField("Jg",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("targetListeners").getName());
			xs.aliasField("Jh",ScriptJobUnit.class,ScriptJobUnit.class.getDeclaredField("unitOrdinal").getName());
			xs.aliasField("IA",ScriptSourceDisplay.class,ScriptSourceDisplay.class.getDeclaredField("exportSource").getName());
			xs.aliasField("Ji",ScriptUnitTab.class,ScriptUnitTab.class.getDeclaredField("tabIndex").getName());
			xs.aliasField("Gb",ScriptUnitTab.class,ScriptUnitTab.class.getDeclaredField("scriptUnit").getName());
			xs.aliasField("Jj",ScriptUnitTab.class,ScriptUnitTab.class.getDeclaredField("unitTabItem").getName());
			xs.aliasField("Jk",ScriptTarget.class,ScriptTarget.class.getDeclaredField("targetState").getName());
			xs.aliasField("Jl",ScriptTarget.class,ScriptTarget.class.getDeclaredField("exportContainer").getName());
			xs.aliasField("Jm",ScriptTargetState.class,ScriptTargetState.class.getDeclaredField("invalidTargetPath").getName());
			xs.aliasField("Jn",ScriptTargetState.class,ScriptTargetState.class.getDeclaredField("targetValid").getName());
			xs.aliasField("bsa",ExportItem.class,ExportItem.class.getDeclaredField("axd").getName());
			xs.aliasField("boa",ExportItem.class,ExportItem.class.getDeclaredField("bRq").getName());
			// Maps stored type names to the current classes, so XML saved under those names still
			// loads.
			xs.aliasType("t3.dataman.gui.h.a.b.a",ScriptJob.class);
			xs.aliasType("t3.dataman.gui.h.a.b.b",ScriptJobUnit.class);
			xs.aliasType("t3.dataman.gui.h.a.b.d",ScriptUnitTab.class);
			xs.aliasType("t3.dataman.gui.h.a.b.e",ScriptTarget.class);
			xs.aliasType("t3.dataman.gui.h.a.b.f",ScriptTargetState.class);
			xs.aliasType("t3.utils.export.u",ExportContainer.class);
			xs.aliasType("t3.utils.export.w",ExportItem.class);
		} catch (NoSuchFieldException e) {
			Logger.error(e,"Field not found");
		}
	}

}
