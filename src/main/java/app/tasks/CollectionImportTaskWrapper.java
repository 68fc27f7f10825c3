/*
 * Persistence handler that keeps the task it was created for and reports the type
 * "CollectionImportTask".
 */
package app.tasks;

import t3.utils.persistence.TypedPersistenceHandler;

class CollectionImportTaskWrapper extends TypedPersistenceHandler
{
	final CollectionImportTask task;

	CollectionImportTaskWrapper(final CollectionImportTask task)
	{
		this.task = task;
	}

	@Override
	public String getType()
	{
		return "CollectionImportTask";
	}
}
