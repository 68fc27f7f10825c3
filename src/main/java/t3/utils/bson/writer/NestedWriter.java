/*
 * Base for writers that send child values back through the shared registry.
 */
package t3.utils.bson.writer;

abstract class NestedWriter extends AbstractWriter {
	protected final ValueWriter registry;

	NestedWriter(ValueWriter registry) {
		this.registry = registry;
	}
}
