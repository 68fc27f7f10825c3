package app.utils.document;

/**
 * Matches a query against a field's rendered text.
 */
@FunctionalInterface
public interface TextMatcher {
  /**
   * Returns Object rather than boolean, so each caller decides how to read the result.
   */
  Object apply(String query, String text);
}
