package app.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.ZonedDateTime;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class TaskSchedulerTest extends TasksTestSupport {

	/** Counts its scheduled runs. */
	static class CountingTask extends FolderTask {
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
		pump(1500);
		assertEquals(1, task.scheduledRuns);
		assertEquals(0, unscheduled.scheduledRuns);
		store.remove(task);
		store.remove(unscheduled);
	}
}
