/*
 * Wraps a ReschemaJob as a saved task. It serializes the job under its own key, runs it through
 * the application window, and sizes the license checks by the job's node count. Connection ids are
 * gathered from every node's source and outputs, so the base class can tell whether all of them
 * still exist. Loading accepts either the nested job key or a map that holds the job fields
 * directly.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

import t3.common.license.notice.LimitNotice;
import t3.dataman.ui.AppWindow;
import t3.dataman.ui.TaskEditorManager;
import t3.dataman.gui.reschema.ReschemaJob;
import t3.dataman.gui.reschema.ReschemaNode;
import t3.dataman.gui.reschema.ReschemaOutput;
import t3.items.ItemType;
import app.tasks.ui.TaskLicenseChecks;
import app.tasks.ui.TaskPermission;
import app.tasks.ui.TaskType;
import t3.utils.Contacts;
import t3.utils.editor.launch.EditorLauncher;
import t3.utils.persistence.PersistenceHandler;

public class ReschemaTask extends Task
{
	private ReschemaJob reschemaJob;
	private static final String RESCHEMA_TYPE_NAME = "Reschema";

	public ReschemaTask(final Map map)
	{
		super(map);
		// toMap always nests the job, so the flat branch only serves maps without that key, whose
		// own entries are then read as the job's fields.
		if (map.containsKey("reschemaJob"))
		{
			final Map reschemaJobMap = (Map) map.get("reschemaJob");
			this.reschemaJob = new ReschemaJob(reschemaJobMap);
		}
		else
		{
			this.reschemaJob = new ReschemaJob(map);
		}
	}

	public ReschemaTask(final String name, final ReschemaJob reschemaJob)
	{
		super(name);
		this.reschemaJob = reschemaJob;
	}

	public ReschemaJob getReschemaJob()
	{
		return this.reschemaJob;
	}

	@Override
	public void openEditor(final EditorLauncher editorLauncher)
	{
		// Without a license for this task type the editor is not opened, and nothing is reported
		// to the user.
		if (canRunOnLicense())
		{
			TaskEditorManager.getInstance().openEditor(editorLauncher, this);
		}
	}

	@Override
	public boolean canExecute(final Shell shell)
	{
		// Passes the node count, e.g. a job with 3 nodes asks the license check about 3 units;
		// scheduling does the same with its own permission.
		return TaskLicenseChecks.checkReschemaUnitLimit(shell, this.reschemaJob.getNodes().size(), TaskPermission.JOB_EXECUTION);
	}

	@Override
	public boolean canSchedule(final Shell shell)
	{
		return TaskLicenseChecks.checkReschemaUnitLimit(shell, this.reschemaJob.getNodes().size(), TaskPermission.JOB_SCHEDULING);
	}

	@Override
	public void execute(final boolean startScheduledExecution)
	{
		if (isRunnable())
		{
			AppWindow.getInstance().runJob(this.reschemaJob, startScheduledExecution);
		}
	}

	@Override
	public String getDescription()
	{
		return this.reschemaJob.getSummary();
	}

	@Override
	public TaskType getJobType()
	{
		return TaskType.RESCHEMA;
	}

	@Override
	public List getConnectionIds()
	{
		// The set removes duplicates, so a node that reads and writes on the same connection
		// yields one id; HashSet gives the returned list no fixed order.
		final Set<UUID> ids = new HashSet<>();
		for (final ReschemaNode node : (List<ReschemaNode>) this.reschemaJob.getNodes())
		{
			ids.add(node.getSource().getConnectionId()); // add data source connection id
			for (final ReschemaOutput out : (Set<ReschemaOutput>) node.getOutputs()) // add output connection ids
			{
				ids.add(out.getConnectionId());
			}
		}
		return new ArrayList<>(ids);
	}

	@Override
	public void showLimitWarningIfNeeded(final Shell shell)
	{
		// Shows the warning only when the license notice reports a limit.
		if (LimitNotice.isLimited())
		{
			showReschemaLimitWarning(shell);
		}
	}

	public static void showReschemaLimitWarning(final Shell shell)
	{
		final String title = "Reschema is limited to 1,000 documents per collection/view";
		// The message text comes from a lambda that receives the application name, and the final
		// string argument is passed to LimitNotice.show along with it.
		LimitNotice.show(shell, title, appName -> "Your " + appName + " grants you access to all Quarry DB features, including our Ultimate feature Reschema with a limit of 1,000 documents per collection/view.\n\n" +
				"To work with MongoDB collections of unlimited size or to learn more about our Ultimate license, get in touch with our Sales team at " + Contacts.SALES.getAddress() + ".", "reschema_1000_documents_limit");
	}

	@Override
	public Map toMap()
	{
		final Map map = super.toMap();
		map.put("reschemaJob", this.reschemaJob.toMap());
		return map;
	}

	public ReschemaTask reloadAsReschemaTask()
	{
		// Uses Task's reload, not the override below, so the two don't recurse; the result is null
		// if deserialization fails.
		return (ReschemaTask) super.reload();
	}

	@Override
	public Task copy()
	{
		// Goes through the name constructor, which draws a new random id, so the copy is never
		// equal to this task.
		return new ReschemaTask(getName(), this.reschemaJob.copy());
	}

	@Override
	public PersistenceHandler getPersistenceHandler()
	{
		return new ReschemaTaskWrapper(this);
	}

	@Override
	public Task reload()
	{
		return reloadAsReschemaTask();
	}

	@Override
	public ItemType getItemType()
	{
		return getJobType();
	}
}
