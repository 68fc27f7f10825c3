package t3.utils.query.model;

/**
 * A query that Query Code can turn into a program.
 */
public interface QueryNode {
}
