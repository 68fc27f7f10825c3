/*
 * Base class for saved tasks. It keeps an id, name, schedule, folder and position, and turns a
 * task to and from a map, which both the XML form and reload go through. fromMap dispatches on the
 * stored type string to the matching subclass constructor or factory, and each subclass adds its
 * own keys on top of super.toMap. Readiness checks combine connection existence and license rules,
 * and for incremental tasks also the incremental feature and whether its state can be decrypted.
 * Identity is the id alone, so equals and hashCode ignore every other field.
 */
package app.tasks;

import com.google.common.collect.ImmutableList;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.items.Item;
import t3.items.ItemContainer;
import t3.items.ItemKind;
import t3.items.ItemType;
import app.tasks.ui.TaskType;
import t3.utils.AppBranding;
import t3.utils.AppFeature;
import t3.utils.XmlSupport;
import t3.utils.connman.ConnectionManager;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.persistence.Persistable;

public abstract class Task extends Item implements Persistable
{
	private UUID id;
	private String name;
	private Instant lastModified;
	private Schedule schedule = null;

	/**
	 * Order within the folder; a new task is placed one past the folder's last position.
	 */
	private int customPosition;
	private UUID folderId;

	protected Task(final String name)
	{
		this(UUID.randomUUID(), name, null);
	}

	protected Task(final String name, final UUID folderId)
	{
		this(UUID.randomUUID(), name, folderId);
	}

	/**
	 * A new task takes the folder's last position plus one, e.g. a last position of 4 gives 5, and
	 * then FolderEvents is told that the folder changed.
	 */
	protected Task(final UUID id, final String name, final UUID folderId)
	{
		this.id = id;
		this.name = name;
		this.lastModified = Instant.now();
		this.folderId = folderId;
		this.customPosition = TaskStore.getInstance().getLastPosition(folderId) + 1;
		FolderEvents.notifyChanged(folderId);
	}

	protected Task(final Map map)
	{
		// Reading a map assigns the id, name and position but, unlike the other constructor, does
		// not notify FolderEvents.
		this.id = UUID.fromString((String) map.get("id"));
		this.name = (String) map.get("name");
		// Without lastModified the field stays null, and toMap then omits the key.
		if (map.containsKey("lastModified"))
		{
			this.lastModified = (Instant) map.get("lastModified");
		}
		final Map scheduleMap = (Map) map.get("schedule");
		// A schedule is set only when its map is present and Schedule.fromMap returns non-null;
		// otherwise the field stays null.
		if (scheduleMap != null)
		{
			final Schedule savedSchedule = Schedule.fromMap(scheduleMap);
			if (savedSchedule != null)
			{
				this.setSchedule(savedSchedule);
			}
		}
		this.folderId = (UUID) map.getOrDefault("folderId", null);
		// The default position is computed even when the key exists, since Java evaluates
		// arguments before the call, but it is used only when customPosition is missing.
		this.customPosition = (int) map.getOrDefault("customPosition", TaskStore.getInstance().getLastPosition(this.folderId) + 1);
	}

	public boolean hasAllConnections()
	{
		final ConnectionManager connectionManager = ConnectionManager.getInstance();
		// allMatch is true on an empty list, so a task with no connection ids always counts as
		// having all its connections.
		return this.getConnectionIds().stream().allMatch(id -> connectionManager.getConnection(id) != null);
	}

	public List<UUID> getConnectionIds()
	{
		// Tasks that use connections override this; the default empty list makes hasAllConnections
		// true.
		return ImmutableList.of();
	}

	public abstract void openEditor(final EditorLauncher editorLauncher);

	public void showLimitWarningIfNeeded(final Shell shell)
	{
	}

	public boolean canExecute(final Shell shell)
	{
		return true;
	}

	public boolean canSchedule(final Shell shell)
	{
		return true;
	}

	public abstract void execute(final boolean startScheduledExecution);

	@Override
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final void setName(final String name)
	{
		this.name = name;
	}

	@Override
	public final UUID getId()
	{
		return this.id;
	}

	/**
	 * By default tasks do not use incremental execution.
	 * Override to return true in tasks that do support incremental execution
	 *
	 * @return true if task uses incremental execution
	 */
	public boolean usesIncrementalExecution()
	{
		return false;
	}

	public boolean isIncrementalStateDecryptable()
	{
		return true;
	}

	/**
	 * By default tasks do not use Data Masking.
	 * Override to return true in tasks that do support Data Masking
	 *
	 * @return true if task uses Data Masking
	 */
	public boolean usesDataMasking()
	{
		return false;
	}

	/**
	 * By default tasks do not automatically disable Data Masking.
	 * Override to return true in tasks that do support Data Masking
	 *
	 * @return true if Data Masking was disabled automatically
	 */
	public boolean isDataMaskingAutoDisabled()
	{
		return false;
	}

	public Instant getLastModified()
	{
		return this.lastModified;
	}

	public void setLastModified(final Instant lastModified)
	{
		this.lastModified = lastModified;
	}

	public abstract TaskType getJobType();

	public final Schedule getSchedule()
	{
		return this.schedule;
	}

	public final void setSchedule(final Schedule schedule)
	{
		this.schedule = schedule;
	}

	protected Map toMap()
	{
		// Subclasses call this and add their own keys; "type" is the key fromMap dispatches on.
		final HashMap map = new HashMap();
		map.put("id", this.getId().toString());
		map.put("type", this.getJobType().getType());
		map.put("name", this.getName());
		if (this.lastModified != null)
		{
			map.put("lastModified", this.lastModified);
		}
		final Schedule schedule = this.getSchedule();
		if (schedule != null)
		{
			map.put("schedule", schedule.toMap());
		}
		map.put("customPosition", this.customPosition);
		// folderId is stored even when null, and the map constructor reads it back through
		// getOrDefault.
		map.put("folderId", this.folderId);
		return map;
	}

	protected static Task fromMap(final Map m)
	{
		// A missing type makes type.equals throw inside the try, so it is logged and null is
		// returned, as for an unknown type or a failing constructor such as a BSON archive map
		// with version 3.
		final String type = (String) m.get("type");
		try
		{
			if (type.equals(TaskType.LOCALRESOURCESNODE.getType()))
			{
				return new LocalResourcesNode(m);
			}
			if (type.equals(TaskType.FOLDER.getType()))
			{
				return new FolderTask(m);
			}
			if (type.equals(TaskType.COLLECTION_IMPORT.getType()))
			{
				return new CollectionImportTask(m);
			}
			if (type.equals(TaskType.CSV_IMPORT.getType()))
			{
				return new CsvImportTask(m);
			}
			if (type.equals(TaskType.DCS.getType()))
			{
				return new DcsTask(m);
			}
			if (type.equals(TaskType.JSON_IMPORT.getType()))
			{
				return new JsonImportTask(m);
			}
			if (type.equals(TaskType.SQL_IMPORT.getType()))
			{
				return new SqlImportTask(m);
			}
			if (type.equals(TaskType.MIGRATION_FROM_SQL.getType()))
			{
				return MigrationFromSqlTask.fromMap(m);
			}
			if (type.equals(TaskType.MIGRATION_TO_SQL.getType()))
			{
				return MigrationToSqlTask.fromMap(m);
			}
			if (type.equals(TaskType.BSON_FOLDER_IMPORT.getType()))
			{
				return new BsonFolderImportTask(m);
			}
			if (type.equals(TaskType.BSON_ARCHIVE_IMPORT.getType()))
			{
				return new BsonArchiveImportTask(m);
			}
			if (type.equals(TaskType.EXPORT.getType()))
			{
				return ExportTask.fromMap(m);
			}
			if (type.equals(TaskType.RESCHEMA.getType()))
			{
				return new ReschemaTask(m);
			}
			if (type.equals(TaskType.DATA_MASKING.getType()))
			{
				return new DataMaskingTask(m);
			}
			if (type.equals(TaskType.INTELLISHELL_SCRIPT.getType()))
			{
				return IntelliShellScriptTask.fromMap(m);
			}
		}
		catch (final Exception x)
		{
			Logger.error(x, "Error deserializing task of type \"" + type + "\".");
		}
		return null;
	}

	/**
	 * Rebuilds this task from its serialized form.
	 *
	 * @return the saved version of this task.
	 */
	public Task reload()
	{
		// The result is a new object with the same id, so it equals this task; it is null when
		// deserialization fails.
		return Task.fromMap(this.toMap());
	}

	public abstract Task copy();

	public abstract String getDescription();

	@Override
	public int hashCode()
	{
		return Objects.hash(this.id);
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (!(obj instanceof Task))
		{
			return false;
		}
		// Equality uses only the id, matching hashCode, so a reloaded task equals its source while
		// a copy with a fresh id does not.
		return this.id.equals(((Task) obj).getId());
	}

	public boolean canRunOnLicense()
	{
		// The false argument asks about running; canScheduleOnLicense passes true to ask about
		// scheduling.
		return this.getJobType().canBeUsedWithCurrentLicense(false);
	}

	public boolean canScheduleOnLicense()
	{
		return this.getJobType().canBeUsedWithCurrentLicense(true);
	}

	public boolean isRunnable()
	{
		final boolean allConnectionsExist = this.hasAllConnections();
		final boolean canRun = this.canRunOnLicense();
		// Incremental tasks also need the incremental feature for the main shell and a decryptable
		// state; other tasks need only their connections and the license.
		if (this.usesIncrementalExecution())
		{
			final boolean hasIncrementalExecution = AppBranding.isFeatureEnabled(t3.dataman.ui.AppWindow.getShell(), AppFeature.INCREMENTAL_EXECUTION);
			return hasIncrementalExecution && allConnectionsExist && canRun && this.isIncrementalStateDecryptable();
		}
		return allConnectionsExist && canRun;
	}

	public List<String> getValidationErrors()
	{
		// The decryption check runs for every task, though the base implementation always reports
		// true.
		final List<String> errors = new ArrayList<String>();
		if (!this.hasAllConnections())
		{
			errors.add("One or more of the saved connections no longer exist.");
		}
		if (!this.isIncrementalStateDecryptable())
		{
			errors.add("Failed to decrypt Incremental execution state");
		}
		return errors;
	}

	public boolean isSchedulable()
	{
		final boolean allConnectionsExist = this.hasAllConnections();
		final boolean canSchedule = this.canScheduleOnLicense();
		if (this.usesIncrementalExecution())
		{
			// Scheduling asks for the feature through hasFeature without a shell, while isRunnable
			// uses isFeatureEnabled with the main shell.
			final boolean hasIncrementalExecution = AppBranding.hasFeature(AppFeature.INCREMENTAL_EXECUTION);
			return hasIncrementalExecution && allConnectionsExist && canSchedule && this.isIncrementalStateDecryptable();
		}
		return allConnectionsExist && canSchedule;
	}

	@Override
	public String toString()
	{
		return String.format("%s{%s, %s}", this.getClass().getSimpleName(), getJobType().getDescription(), getId());
	}

	public int getCustomPosition()
	{
		return this.customPosition;
	}

	protected void setCustomPosition(final int customPosition)
	{
		this.customPosition = customPosition;
	}

	protected void setFolderId(final UUID folderId)
	{
		this.folderId = folderId;
	}

	public UUID getFolderId()
	{
		return this.folderId;
	}

	/** @return true if this task is located inside a folder */
	public boolean hasFolder()
	{
		return folderId != null;
	}

	@Override
	public boolean isBuiltIn()
	{
		return false;
	}

	public boolean isLocked()
	{
		return false;
	}

	public boolean isHidden()
	{
		return false;
	}

	public boolean isInternal()
	{
		// A task is internal when it is built-in or locked.
		return isBuiltIn() || isLocked();
	}

	/**
	 * @param xml
	 *            – XML data from which to reconstruct the task
	 * @param parent
	 *            <strong>Ignored.</strong>
	 * @return task reconstructed from provided XML data
	 */
	public static Task fromXml(final String xml, final ItemContainer parent)
	{
		// toXml writes the task's map, so the map is read back and built into a task.
		return Task.fromMap((Map) XmlSupport.getSerializer().fromXML(xml));
	}

	@Override
	public String getKey()
	{
		return getId().toString();
	}

	@Override
	public String getParentKey()
	{
		return getFolderId().toString();
	}

	@Override
	public ItemKind getItemKind()
	{
		return ItemKind.TASK;
	}

	@Override
	public Item reloadItem()
	{
		return reloadTask();
	}

	public Task reloadTask()
	{
		return this.reload();
	}

	@Override
	public String toXml()
	{
		// The XML holds the serialized map, which fromXml reads back through fromMap.
		return XmlSupport.getSerializer().toXML(toMap());
	}

	@Override
	public String getTypeName()
	{
		return getJobType().getType();
	}

	@Override
	public ItemType getItemType()
	{
		return getJobType();
	}
}
