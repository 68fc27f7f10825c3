package t3.utils.export;

import org.eclipse.jface.viewers.StyledString;

/**
 * Describes where a unit reads from: a saved connection, a database and a collection, each with its hint.
 */
public interface SourceDescriptor {

	/**
	 * Plain text form; the styled form comes from getStyledDescription.
	 */
	String describe();

	StyledString getStyledDescription();

	String getDatabaseName();

	String getCollectionName();

	String getDatabaseHint();

	String getCollectionHint();

	String getConnectionName();
}
