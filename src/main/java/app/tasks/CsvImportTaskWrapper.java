/*
 * Persistence handler holding a CsvImportTask and reporting its stored type as "CSVImportTask".
 */
package app.tasks;

import t3.utils.persistence.TypedPersistenceHandler;

class CsvImportTaskWrapper extends TypedPersistenceHandler
{
	final CsvImportTask task;

	CsvImportTaskWrapper(final CsvImportTask task)
	{
		this.task = task;
	}

	@Override
	public String getType()
	{
		return "CSVImportTask";
	}
}
