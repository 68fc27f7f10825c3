package app.tasks;

import t3.utils.persistence.TypedPersistenceHandler;

/**
 * Persistence handler for BsonArchiveImportTask. getType returns this fixed type name.
 */
class BsonArchiveImportTaskWrapper extends TypedPersistenceHandler
{
	/**
	 * The task this handler stands for, set once when the handler is made.
	 */
	final BsonArchiveImportTask task;

	BsonArchiveImportTaskWrapper(final BsonArchiveImportTask task)
	{
		this.task = task;
	}

	@Override
	public String getType()
	{
		// The fixed type name; its casing differs from the class name.
		return "BSONArchiveImportTask";
	}
}
