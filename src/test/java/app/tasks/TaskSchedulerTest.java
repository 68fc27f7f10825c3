/*
 * Checks the task scheduler in two ways: started on the default display, it runs a task whose
 * schedule names the current hour and minute exactly once and leaves an unscheduled task alone;
 * called directly for a given minute, it does not run an import task with two units and instead
 * writes a refusal to the main window's status line.
 */
package app.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.ZonedDateTime;
import java.util.UUID;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

import app.tasks.ui.TaskType;
import t3.dataman.ui.AppWindow;
import t3.tasks.TaskFactory;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.ImportMode;
import t3.utils.export.units.BsonImportUnit;
import t3.utils.export.units.ImportTarget;

class TaskSchedulerTest extends TasksTestSupport {

	/** Counts its scheduled runs. */
	static class CountingTask extends FolderTask {
		/**
		 * Counts only calls made with startScheduledExecution true; other calls leave it
		 * unchanged.
		 */
		int scheduledRuns;

		CountingTask() {
			super("counting");
		}

		@Override
		public void execute(boolean startScheduledExecution) {
			if (startScheduledExecution) {
				scheduledRuns++;
			}
		}
	}

	@Test
	void aTaskScheduledForThisMinuteRunsOnceWhileTheProgramIsOpen() throws Exception {
		TaskStore store = emptyStore();
		// After second 55 the test waits 5 s, so that the hour and minute read next still match
		// when the scheduler first checks.
		if (ZonedDateTime.now().getSecond() > 55) {
			Thread.sleep(5000);
		}
		ZonedDateTime now = ZonedDateTime.now();
		CountingTask task = new CountingTask();
		task.setSchedule(new Schedule(Integer.toString(now.getHour()), now.getMinute()));
		CountingTask unscheduled = new CountingTask();
		store.add(task, null);
		store.add(unscheduled, null);

		TaskScheduler.start(Display.getDefault());
		long end = System.currentTimeMillis() + 4000;
		while (task.scheduledRuns == 0 && System.currentTimeMillis() < end) {
			pump(100);
		}
		// Pumps on after the first run so that a second run within the same minute would raise the
		// count above 1.
		pump(1500);
		assertEquals(1, task.scheduledRuns);
		assertEquals(0, unscheduled.scheduledRuns);
		store.remove(task);
		store.remove(unscheduled);
	}

	@Test
	void aTaskThatItsUsageLimitRefusesIsNotRunAtItsMinute() throws Exception {
		emptyStore();
		new AppWindow(Display.getDefault());
		// Hour 3, minute 15 equal the schedule set on the task below, so the task is due at this
		// minute.
		ZonedDateTime minute = ZonedDateTime.now().withHour(3).withMinute(15);
		ExportBasedTask big = (ExportBasedTask) TaskFactory.getInstance().create(TaskType.JSON_IMPORT, null, "big");
		big.setSchedule(new Schedule("3", 15));
		UUID connection = ConnectionManager.getInstance().addConnection("c", "mongodb://localhost:27017").getUuid();
		for (int i = 0; i < 2; i++) {
			BsonImportUnit unit = new BsonImportUnit();
			unit.setTarget(new ImportTarget(connection, "db", "c" + i, ImportMode.ALWAYS_INSERT_WITH_NEW_ID));
			big.transferJob.getUnits().add(unit);
		}

		TaskScheduler.runDueTasks(minute);
		pump(300);
		Control[] children = AppWindow.getShell().getChildren();
		// The status line is the main window's last child.
		String status = ((Label) children[children.length - 1]).getText();
		assertEquals("big was not run at its schedule: the usage limit of the installed edition refuses its number of units.", status);
		AppWindow.getShell().dispose();
	}
}
