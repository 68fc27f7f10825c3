package app.tasks;

import java.time.ZonedDateTime;
import java.util.function.Predicate;

/**
 * One field of a cron expression: "*" for any value, "n" for one value, "base/step" or "*&#47;step" for every
 * step-th value from base. The expression is checked when the field is built.
 */
public abstract class CronField {

  private final Predicate<ZonedDateTime> predicate;

  protected CronField(String value) {
    if ("*".equals(value)) {
      predicate = z -> true;
    } else if (value.contains("/")) {
      String base = value.substring(0, value.indexOf('/'));
      predicate = stepPredicate("*".equals(base) ? null : base, value.substring(value.indexOf('/') + 1));
    } else {
      // A plain number is parsed once here with no time, so the expected value is fixed for the
      // field.
      int expected = parseValue(null, value);
      predicate = z -> getValue(z) == expected;
    }
  }

  public boolean matches(ZonedDateTime z) {
    return predicate.test(z);
  }

  public abstract Predicate<ZonedDateTime> stepPredicate(String base, String step);

  protected abstract int getValue(ZonedDateTime z);

  protected abstract int parseValue(ZonedDateTime z, String value);
}
