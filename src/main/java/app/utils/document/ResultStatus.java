package app.utils.document;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The outcome of comparing a document or a field with its counterpart.
 */
public enum ResultStatus {
  /**
   * ONE_SIDE_ONLY holds every constant except IDENTICAL and DIFFERING. A new one-sided status must
   * be added there too.
   */
  IDENTICAL, DIFFERING, SOURCE_ONLY, TARGET_ONLY, SOURCE_ONLY_SOURCE_SIDE, SOURCE_ONLY_TARGET_SIDE,
  TARGET_ONLY_TARGET_SIDE, TARGET_ONLY_SOURCE_SIDE;

  /**
   * The statuses of something present on one side only.
   */
  public static final Set<ResultStatus> ONE_SIDE_ONLY = Collections.unmodifiableSet(EnumSet.of(SOURCE_ONLY,
      TARGET_ONLY, SOURCE_ONLY_SOURCE_SIDE, SOURCE_ONLY_TARGET_SIDE, TARGET_ONLY_TARGET_SIDE,
      TARGET_ONLY_SOURCE_SIDE));
}
