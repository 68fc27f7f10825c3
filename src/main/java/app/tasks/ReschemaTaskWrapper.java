package app.tasks;

import t3.utils.persistence.TypedPersistenceHandler;

/**
 * Persistence handler for ReschemaTask. getType returns this fixed type name.
 */
class ReschemaTaskWrapper extends TypedPersistenceHandler
{
	/**
	 * The task this handler stands for, set once when the handler is made.
	 */
	final ReschemaTask task;

	ReschemaTaskWrapper(final ReschemaTask task)
	{
		this.task = task;
	}

	@Override
	public String getType()
	{
		return "Reschema";
	}
}
