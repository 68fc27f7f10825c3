package app.tasks;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * When a task runs: at a minute of every hour that its hour field (a cron field, such as "*", "7" or "*&#47;2")
 * matches, in the local time zone.
 */
public final class Schedule {

  private final String hours;
  private final int minute;
  private final CronHourField hourField;

  /**
   * @throws IllegalArgumentException when the hours or the minute are not valid
   */
  public Schedule(String hours, int minute) {
    // Minutes are 0 to 59. The hours are checked by CronHourField.
    if (minute < 0 || minute > 59) {
      throw new IllegalArgumentException("invalid minute: " + minute);
    }
    this.hours = hours;
    this.minute = minute;
    this.hourField = new CronHourField(hours);
    // a step of zero fails only when matched, so it is matched once here
    hourField.matches(ZonedDateTime.now());
  }

  /**
   * @return the schedule, or null when the map does not hold a valid one
   */
  public static Schedule fromMap(Map map) {
    try {
      // A missing minute fails on unboxing, and a wrong type fails the cast. Either failure, like
      // an invalid hours field, gives null.
      return new Schedule((String) map.get("hours"), (Integer) map.get("minute"));
    } catch (RuntimeException e) {
      return null;
    }
  }

  public Map toMap() {
    Map map = new HashMap();
    map.put("hours", hours);
    map.put("minute", minute);
    return map;
  }

  public String getHours() {
    return hours;
  }

  public int getMinute() {
    return minute;
  }

  /**
   * @return whether the task runs in the minute of the given time
   */
  public boolean matches(ZonedDateTime time) {
    // The seconds of the given time are ignored, so any time within the minute matches.
    return time.getMinute() == minute && hourField.matches(time);
  }

  /**
   * @return the first minute after the given time at which the task runs
   */
  public ZonedDateTime next(ZonedDateTime after) {
    // Starts at the schedule's minute in the hour of after. For after 10:40 with minute 15, it
    // tries 10:15 first, then 11:15 and so on.
    ZonedDateTime time = after.truncatedTo(ChronoUnit.HOURS).withMinute(minute);
    // The result must be strictly after after. For after 10:15:30 with minute 15, 10:15:00 is
    // skipped and 11:15 is tried.
    while (!time.isAfter(after) || !hourField.matches(time)) {
      time = time.plusHours(1);
    }
    return time;
  }
}
