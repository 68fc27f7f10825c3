/*
 * Checks that tasks of every type come back unchanged from their saved map and XML, that
 * unreadable or old saved maps are handled, how schedule hour patterns match, and what an install
 * without a license refuses. The sample helper builds a task per type with a non-empty job,
 * folder, position and schedule so the round trips compare real content.
 */
package app.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import app.tasks.ui.TaskLicenseChecks;
import app.tasks.ui.TaskPermission;
import app.tasks.ui.TaskType;
import t3.dataman.gui.reschema.ReschemaJob;
import t3.tasks.TaskFactory;
import t3.utils.UriOption;
import t3.utils.export.ImportMode;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ImportTarget;
import t3.utils.migration.MigrationFromSqlJob;

class TaskPersistenceTest extends TasksTestSupport {

	/**
	 * Runs before each test so every test starts from the state emptyStore leaves.
	 */
	@BeforeEach
	void clear() {
		emptyStore();
	}

	/** A task of the type, with some content in its job, in a folder, with a schedule. */
	static Task sample(TaskType type, UUID folderId) throws Exception {
		Task task;
		// The local resources node is built straight from a map of id, type and name rather than
		// through the factory.
		if (type == TaskType.LOCALRESOURCESNODE) {
			Map map = new HashMap();
			map.put("id", UUID.randomUUID().toString());
			map.put("type", type.getType());
			map.put("name", "Local");
			task = Task.fromMap(map);
		} else if (type == TaskType.RESCHEMA) {
			// The same output map serves as the node's source and as its only output.
			Map output = new HashMap(Map.of("connectionId", UUID.randomUUID().toString(), "database", "db", "collection", "c"));
			Map node = new HashMap(Map.of("source", output, "outputs", new ArrayList(List.of(output))));
			task = new ReschemaTask("r", new ReschemaJob(new HashMap(Map.of("nodes", new ArrayList(List.of(node))))));
		} else if (type == TaskType.MIGRATION_FROM_SQL) {
			task = MigrationFromSqlTask.create("m", MigrationFromSqlJob.fromMap(new HashMap(Map.of("items", new ArrayList(List.of("t1", "t2"))))));
		} else {
			// All other types come from the factory, named after their enum constant.
			task = TaskFactory.getInstance().create(type, null, type.name());
		}
		// Export-based tasks get one BSON import unit with a target and a --db option, and map-job
		// tasks a units list, so their jobs are not empty when compared.
		if (task instanceof ExportBasedTask) {
			BsonImportUnit unit = new BsonImportUnit();
			unit.setTarget(new ImportTarget(UUID.randomUUID(), "db", "coll", ImportMode.ALWAYS_INSERT_WITH_NEW_ID));
			unit.getOptions().addOption(new UriOption("--db", "db"));
			((ExportBasedTask) task).transferJob.getUnits().add(unit);
		} else if (task instanceof MapJobTask) {
			((MapJobTask) task).job.put("units", new ArrayList(List.of("a", "b")));
		}
		task.setFolderId(folderId);
		task.setCustomPosition(7);
		task.setSchedule(new Schedule("*/2", 30));
		return task;
	}

	/**
	 * Runs once for each TaskType constant, so a new type without working save and load fails
	 * here.
	 */
	@ParameterizedTest
	@EnumSource(TaskType.class)
	void everyTaskTypeRoundTripsThroughItsMapAndXml(TaskType type) throws Exception {
		Task task = sample(type, UUID.randomUUID());
		Map saved = task.toMap();

		Task fromMap = Task.fromMap(saved);
		assertSame(task.getClass(), fromMap.getClass());
		// Comparing the whole saved map catches any property lost or changed on the way back.
		assertEquals(saved, fromMap.toMap());
		assertEquals(task.getFolderId(), fromMap.getFolderId());
		assertEquals(7, fromMap.getCustomPosition());
		assertEquals("*/2", fromMap.getSchedule().getHours());

		Task fromXml = Task.fromXml(task.toXml(), null);
		assertSame(task.getClass(), fromXml.getClass());
		assertEquals(saved, fromXml.toMap());
		// reload must give a task equal to the original.
		assertEquals(task, task.reload());
	}

	@Test
	void savedMapsThatCannotBeReadGiveNoTask() {
		// A known type with version 9 must give null, and so must an unknown type.
		Map map = new HashMap(Map.of("id", UUID.randomUUID().toString(), "type", "ExportTask", "name", "x", "version", 9));
		assertNull(Task.fromMap(map));
		map.put("type", "NoSuchTask");
		assertNull(Task.fromMap(map));
	}

	@Test
	void aVersionOneArchiveImportIsReadIntoTheCurrentForm() {
		Map unit = new HashMap(Map.of("options", new ArrayList()));
		// A version 1 archive import keeps its target in targetDatabase and targetCollection; once
		// read it must expose them, save as version 2 and keep its connection id when reloaded as
		// an archive task.
		Map map = new HashMap(Map.of("id", UUID.randomUUID().toString(), "type", "BSONArchiveImportTask", "name", "old",
				"version", 1, "connectionUUID", UUID.randomUUID().toString(), "importUnit", unit,
				"targetDatabase", "db", "targetCollection", "coll"));
		BsonArchiveImportTask task = (BsonArchiveImportTask) Task.fromMap(map);
		assertEquals("db", task.getDatabaseName());
		assertEquals("coll", task.getCollectionName());
		assertEquals(2, task.toMap().get("version"));
		assertEquals(map.get("connectionUUID"), task.reloadAsBsonArchiveTask().toMap().get("connectionUUID"));
	}

	@Test
	void cronHoursMatchValuesAndSteps() {
		ZonedDateTime three = ZonedDateTime.now().withHour(3).withMinute(15);
		assertTrue(new Schedule("3", 15).matches(three));
		assertFalse(new Schedule("4", 15).matches(three));
		assertFalse(new Schedule("3", 16).matches(three));
		assertTrue(new Schedule("*/3", 15).matches(three));
		assertFalse(new Schedule("*/2", 15).matches(three));
		// Starting at 23 with step 4, the next hour is 27, which wraps to 3.
		assertTrue(new Schedule("23/4", 15).matches(three), "steps wrap past midnight");
		assertEquals(4, new Schedule("*/2", 15).next(three).getHour());
		// An hour of 24, a non-number, a zero step and a non-numeric step each give no schedule,
		// as does minute 60.
		for (String invalid : new String[] { "24", "x", "*/0", "*/y" }) {
			assertNull(Schedule.fromMap(Map.of("hours", invalid, "minute", 1)), invalid);
		}
		assertNull(Schedule.fromMap(Map.of("hours", "*", "minute", 60)));
	}

	@Test
	void unlicensedInstallsRefuseLargeJobsAndDataMasking() throws Exception {
		// With a null license one unit passes and two fail, for running as for scheduling a
		// reschema.
		assertTrue(TaskLicenseChecks.checkUnitLimit(null, 1, TaskPermission.JOB_EXECUTION));
		assertFalse(TaskLicenseChecks.checkUnitLimit(null, 2, TaskPermission.JOB_EXECUTION));
		assertFalse(TaskLicenseChecks.checkReschemaUnitLimit(null, 2, TaskPermission.JOB_SCHEDULING));
		// The sample import holds one unit, so it may run until a second unit is added.
		Task bigImport = sample(TaskType.JSON_IMPORT, null);
		assertTrue(bigImport.canExecute(null));
		((ExportBasedTask) bigImport).transferJob.getUnits().add(new BsonImportUnit());
		assertFalse(bigImport.canExecute(null));
		assertFalse(bigImport.canSchedule(null));

		Task masking = sample(TaskType.DATA_MASKING, null);
		assertFalse(masking.isRunnable());
		assertFalse(masking.isSchedulable());
		assertEquals("This task cannot be edited or executed with your current license.", new TaskLabelBase().getToolTipText(masking));
	}
}
