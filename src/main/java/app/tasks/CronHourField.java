/*
 * Matches the hour of a ZonedDateTime against a cron hour field. Hour text is parsed into 0 to 23,
 * and step predicates accept hours that lie a whole number of steps after a base hour, counted
 * round the day.
 */
package app.tasks;

import java.time.ZonedDateTime;
import java.util.function.Predicate;

public class CronHourField extends CronField {

  public CronHourField(String value) {
    super(value);
  }

  @Override
  public Predicate<ZonedDateTime> stepPredicate(String baseValue, String stepValue) {
    // With no base, steps count from hour 0. With base 22 and step 5, hour 3 gives (24+3-22)%24 =
    // 5 and matches, and so does hour 8 (10).
    int base = baseValue != null ? parseHour(baseValue) : 0;
    int step = Integer.valueOf(stepValue);

    // hours elapsed since the base hour, wrapped to a day, must be a multiple of the step
    return z -> ((24 + getValue(z) - base) % 24) % step == 0;
  }

  @Override
  protected int getValue(ZonedDateTime z) {
    return z.getHour();
  }

  @Override
  protected int parseValue(ZonedDateTime z, String value) {
    return parseHour(value);
  }

  private int parseHour(String value) {
    final int h;

    try {
      h = Integer.valueOf(value);
    } catch (final NumberFormatException e) {
      throw new IllegalArgumentException("invalid hour: \"" + value + '\"');
    }

    // Text that is not a number and numbers outside 0 to 23 both end in the same
    // IllegalArgumentException.
    if ((0 <= h) && (h <= 23)) {
      return h;
    }

    throw new IllegalArgumentException("invalid hour: \"" + value + '\"');
  }
}
