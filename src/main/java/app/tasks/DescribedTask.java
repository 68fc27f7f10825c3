package app.tasks;

/**
 * A task whose tooltip is its description alone, without status warnings.
 */
public interface DescribedTask {
}
