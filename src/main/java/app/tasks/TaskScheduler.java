package app.tasks;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.tasks.ui.TasksPanel;
import t3.dataman.ui.AppWindow;

/**
 * Runs the scheduled tasks of the {@link TaskStore} while the program is open: once a second, on the UI thread, each
 * task whose schedule matches the current minute is executed once for that minute, when the checks of Schedule pass
 * for the task as it is then; otherwise the status line of the main window tells why it was not run.
 */
public final class TaskScheduler {

  private static final int PERIOD_MILLIS = 1000;

  /**
   * The minute each task was last due, by task id. It is read and written from the timer on the UI
   * thread.
   */
  private static final Map<UUID, ZonedDateTime> lastRuns = new HashMap<>();

  private TaskScheduler() {
  }

  public static void start(Display display) {
    // The display's timer runs the tick on the UI thread. Each tick queues the next one, one
    // second later.
    display.timerExec(PERIOD_MILLIS, new Runnable() {
      @Override
      public void run() {
        // Truncated to the minute, so the sixty ticks within a minute all compare equal to the
        // stored last run.
        runDueTasks(ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES));
        // Once the display is gone, no further tick is queued.
        if (!display.isDisposed()) {
          display.timerExec(PERIOD_MILLIS, this);
        }
      }
    });
  }

  static void runDueTasks(ZonedDateTime minute) {
    for (Task task : TaskStore.getInstance().getTasks()) {
      Schedule schedule = task.getSchedule();
      if (schedule != null && schedule.matches(minute) && !minute.equals(lastRuns.get(task.getId()))) {
        // Recorded before the checks, so a refused task is reported once per minute rather than
        // every second.
        lastRuns.put(task.getId(), minute);
        String refusal = refusal(task);
        if (refusal != null) {
          Logger.info("{} was not run at its schedule: {}", task, refusal);
          // There may be no main window yet. The refusal is still logged.
          if (AppWindow.getInstance() != null) {
            AppWindow.getInstance().showStatus(task.getName() + " was not run at its schedule: " + refusal);
          }
          continue;
        }
        // A failing task is logged and does not stop the loop over the other tasks.
        try {
          task.execute(true);
        } catch (RuntimeException e) {
          Logger.error(e, "Scheduled run of " + task + " failed");
        }
      }
    }
  }

  /**
   * @return why the checks of Schedule refuse the task as it is now, or null when they pass
   */
  private static String refusal(Task task) {
    if (!task.isSchedulable()) {
      // All the reasons are joined with spaces into one line.
      return String.join(" ", TasksPanel.reasonsNotSchedulable(task));
    }
    if (!task.canSchedule(null)) {
      return "the usage limit of the installed edition refuses its number of units.";
    }
    return null;
  }
}
