/*
 * Defines a saved task that imports a dump archive through one TransferJob. The task is built
 * either from a connection, database and collection, or from a serialized map. The map constructor
 * accepts two layouts, but toMap always writes the version-2 one, so a reload turns any loaded
 * task into that layout. Execution hands the job to the application window only after isRunnable
 * passes, and the license checks always count one unit. Description, incremental checks and
 * getJobUnits look only at BsonImportUnits, while the database and collection names come from the
 * first unit of any kind.
 */
package app.tasks;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.items.ItemType;
import app.tasks.ui.TaskLicenseChecks;
import app.tasks.ui.TaskPermission;
import app.tasks.ui.TaskType;
import t3.utils.ByteLiterals;
import t3.utils.UriOption;
import t3.utils.connman.DbConnections;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.export.ImportMode;
import t3.utils.export.TransferJob;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ImportTarget;
import t3.utils.export.units.ImportUnit;
import t3.utils.persistence.PersistenceHandler;

/**
 * Import task for mongodump archives. The TransferJob in transferJob holds the units, and only
 * BsonImportUnits among them count for description and incremental checks. Serialized as version
 * 2.
 */
public final class BsonArchiveImportTask extends ExportBasedTask
{
	private static final int CURRENT_VERSION = 2;
	private static final String BSON_TYPE_NAME = "BSONArchiveImportTask";

	public BsonArchiveImportTask(final String name, final TransferJob transferJob)
	{
		super(name, transferJob);
	}

	public BsonArchiveImportTask(final String name, final DbConnections connections, final String db, final String coll)
	{
		// Chains to the job constructor with an empty job so the base class is set up, then
		// replaces the job at the end once the unit is built.
		this(name, new TransferJob(Collections.emptyList()));
		final BsonImportUnit importUnit = new BsonImportUnit();
		// A null connections object leaves the target's connection id null, and the import mode is
		// always insert with a new id.
		importUnit.setTarget(new ImportTarget(connections == null ? null : connections.getUuid(), db, coll, ImportMode.ALWAYS_INSERT_WITH_NEW_ID));

		// Options are added only for non-empty values: db "sales" with coll null adds just --db
		// sales, and null for both adds no option.
		final String dbOrEmpty = Strings.nullToEmpty(db);
		if (!dbOrEmpty.isEmpty())
		{
			importUnit.getOptions().addOption(new UriOption("--db", dbOrEmpty));
		}

		final String collOrEmpty = Strings.nullToEmpty(coll);
		if (!collOrEmpty.isEmpty())
		{
			importUnit.getOptions().addOption(new UriOption("--collection", collOrEmpty));
		}

		transferJob = new TransferJob(Collections.singletonList(importUnit));
	}

	protected BsonArchiveImportTask(final Map map)
	{
		super(map);

		final int version = (int) map.get("version");
		if (version == 1) // support old serialized format
		{
			// Version 1 kept the connection, unit and target names as flat keys, which are folded
			// here into one unit wrapped in a single-unit job; without an importUnit map no job is
			// set in this constructor.
			final String connectionUUID = (String) map.get("connectionUUID");
			final Map importUnitMap = (Map) map.get("importUnit");
			if (importUnitMap != null)
			{
				final ImportUnit importUnit = ImportUnit.fromMap("BSONImportUnit", importUnitMap);
				// Target database and collection names are converted from their stored form with
				// ByteLiterals.asString.
				importUnit.setTarget(new ImportTarget(
						UUID.fromString(connectionUUID),
						ByteLiterals.asString(map.get("targetDatabase")),
						ByteLiterals.asString(map.get("targetCollection")),
						ImportMode.ALWAYS_INSERT_WITH_NEW_ID));

				setTransferJob(new TransferJob(Collections.singletonList(importUnit)));
			}
		}
		else if (version == CURRENT_VERSION)
		{
			// Version 2 nests the whole job under importJob, the key that toMap writes.
			setTransferJob(new TransferJob((Map) map.get("importJob")));
		}
		else
		{
			// Task.fromMap catches this exception, logs it and returns null for the task.
			throw new IllegalArgumentException("Version " + version + " is not supported.");
		}
	}

	@Override
	public TaskType getJobType()
	{
		return TaskType.BSON_ARCHIVE_IMPORT;
	}

	@Override
	public void openEditor(final EditorLauncher editorLauncher)
	{
		TaskEditorManager.getInstance().openEditor(editorLauncher, this);
	}

	@Override
	public boolean canExecute(final Shell shell)
	{
		// The unit count passed is the constant 1, whatever the number of units in the job.
		return TaskLicenseChecks.checkUnitLimit(shell, 1, TaskPermission.JOB_EXECUTION);
	}

	@Override
	public boolean canSchedule(final Shell shell)
	{
		return TaskLicenseChecks.checkUnitLimit(shell, 1, TaskPermission.JOB_SCHEDULING);
	}

	@Override
	public void execute(final boolean startScheduledExecution)
	{
		if (isRunnable())
		{
			AppWindow.getInstance().runJob(transferJob, startScheduledExecution);
		}
	}

	@Override
	public String getDescription()
	{
		// Needs at least one BsonImportUnit; with none, get(0) throws IndexOutOfBoundsException.
		return "Import from BSON mongodump archive\n\n" + getJobUnits().get(0).getDetails();
	}

	public void setTransferJob(final TransferJob importJob)
	{
		transferJob = importJob;
	}

	public TransferJob getTransferJob()
	{
		return transferJob;
	}

	public String getDatabaseName()
	{
		// Reads the target of the first unit whatever its subclass, so an empty job makes get(0)
		// throw; getCollectionName works the same way.
		return ((ImportUnit) transferJob.getUnits().get(0)).getTarget().getDatabase();
	}

	public String getCollectionName()
	{
		return ((ImportUnit) transferJob.getUnits().get(0)).getTarget().getCollection();
	}

	public BsonArchiveImportTask reloadAsBsonArchiveTask()
	{
		// Calls Task's reload rather than the override below, so the two methods don't call each
		// other endlessly; the cast holds because fromMap builds this class for this task's type,
		// or returns null on failure.
		return (BsonArchiveImportTask) super.reload();
	}

	@Override
	public Task copy()
	{
		return new BsonArchiveImportTask(getName(), transferJob.copy());
	}

	@Override
	public boolean hasIncrementalJob()
	{
		// Returns true at the first BsonImportUnit whose options are incremental; other unit types
		// are skipped, and an empty job gives false.
		for (final ImportUnit unit : (List<ImportUnit>) transferJob.getUnits())
		{
			if (unit instanceof BsonImportUnit)
			{
				final BsonImportUnit importUnit = (BsonImportUnit) unit;
				if (importUnit.getOptions().isIncremental())
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getTitle()
	{
		return "Import mongodump archive";
	}

	@Override
	public List<BsonImportUnit> getJobUnits()
	{
		// Builds a fresh list on each call, keeping job order, so changing the returned list
		// leaves the job's units untouched.
		final List<BsonImportUnit> importUnits = new ArrayList<>();
		for (final ImportUnit unit : (List<ImportUnit>) transferJob.getUnits())
		{
			if (unit instanceof BsonImportUnit)
			{
				importUnits.add((BsonImportUnit) unit);
			}
		}
		return importUnits;
	}

	@Override
	public Map toMap()
	{
		final Map map = super.toMap();
		// The version tag lets the map constructor pick the layout when the task is loaded again.
		map.put("version", CURRENT_VERSION);
		// connectionUUID is written only when the task has a connection id.
		if (getConnectionId() != null)
		{
			map.put("connectionUUID", getConnectionId().toString());
		}
		map.put("importJob", transferJob.toMap());
		return map;
	}

	@Override
	public PersistenceHandler getPersistenceHandler()
	{
		return new BsonArchiveImportTaskWrapper(this);
	}

	@Override
	public Task reload()
	{
		return reloadAsBsonArchiveTask();
	}

	@Override
	public ItemType getItemType()
	{
		return getJobType();
	}
}
