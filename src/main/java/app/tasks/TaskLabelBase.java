package app.tasks;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Label provider that shows no text and serves only tooltips.
 */
class TaskLabelBase extends ColumnLabelProvider
{
	@Override
	public String getText(Object element)
	{
		return "";
	}

	/**
	 * The first matching branch wins, so a DescribedTask always shows its description and no
	 * warnings. A task using incremental execution never reaches the data masking check; every task
	 * without an earlier warning is checked for missing connections.
	 */
	@Override
	public String getToolTipText(Object element)
	{
		final Task task = (Task) element;

		if (task.isLocked() || task.isBuiltIn())
		{
			return "";
		}
		else if (task instanceof DescribedTask)
		{
			return task.getDescription();
		}
		else if (!task.canScheduleOnLicense())
		{
			return "This task cannot be edited or executed with your current license.";
		}
		else if (task.usesIncrementalExecution())
		{
			if (!t3.utils.AppBranding.hasFeature(t3.utils.AppFeature.INCREMENTAL_EXECUTION))
			{
				final String reason = "This task has incremental execution enabled, which is not available with your current license.";
				return reason + " Please review this task and disable Incremental execution to be able to run it again.";
			}
			else if (!task.isIncrementalStateDecryptable())
			{
				final String reason = "Quarry DB could not decrypt the Incremental execution state of one or more units.";
				return reason + " Please review this task and update the Incremental execution configuration to be able to run it again.";
			}
		}
		else if (task.usesDataMasking() && !t3.utils.AppBranding.hasFeature(t3.utils.AppFeature.DATA_MASKING) && task.isDataMaskingAutoDisabled())
		{
			return "This task has data masking enabled, which is not available with your current license. Data masking was disabled automatically.";
		}

		if (!task.hasAllConnections())
		{
			return "One or more saved connections no longer exist. Please review this task.";
		}

		return "This task is ready to be executed.";
	}
}
