/*
 * Lists the import kinds the user can choose, each with a title, a longer description and the task
 * type that runs it. Titles and descriptions that mention the product are built from the branding
 * name when the constants are created. getAppFeature passes through the task type's feature, which
 * callers can use to gate a kind.
 */
package t3.utils.export.importwizard;

import app.tasks.ui.TaskType;
import t3.utils.AppBranding;
import t3.utils.AppFeature;

public enum ImportType {
	
	/**
	 * The product name is read once, when the constants are created, so the text does not change
	 * afterwards.
	 */
	JSON("JSON - MongoDB Shell, " + AppBranding.getProductName() + ", mongoexport", 
			"Import collections from JSON formatted files created with " + AppBranding.getProductName() + " or 'mongoexport' compatible tools.",
			TaskType.JSON_IMPORT),
	CSV("CSV", "Import a collection from a CSV formatted file created with " + AppBranding.getProductName() 
			+ " or other applications like MS Excel. You will be able to preview\n"
			+ "the imported data as well as configure the import process.", 
			TaskType.CSV_IMPORT),
	SQL("SQL database", "Import data from a live SQL database.", 
			TaskType.SQL_IMPORT),
	BSON_FOLDER("BSON - mongodump folder", 
			"Import databases and collections from a mongodump folder created with " + AppBranding.getProductName() + " or MongoDB's " +
					"'mongodump' command-line\n" +
					"tool using the 'mongorestore' executable. It expects a dump root folder with a subfolder for " +
					"each database containing two files per\n" +
					"collection: 'collection.bson' and 'collection.metadata.json', or 'collection.bson.gz' and " +
					"'collection.metadata.json.gz' if compression\n" +
					"was used. Additionally, an 'option.bson' file generated with 'oplog.bson' can exist in the " +
					"root folder."
			, TaskType.BSON_FOLDER_IMPORT),
	BSON_ARCHIVE("BSON - mongodump archive", "Import databases and collections from a mongodump archive file created with " + AppBranding.getProductName() + " or MongoDB's " +
			"'mongodump --archive'\n" +
			"command line tool using the 'mongorestore' executable. " +
			"Please note that the content of a mongodump archive cannot be browsed.\n" +
			"It is still possible to select any single database or collection (if available)."
			, TaskType.BSON_ARCHIVE_IMPORT),
	COLLECTION("Another collection", 
			"Import data from another collection, allowing you to specify how duplicates are handled.",
			TaskType.COLLECTION_IMPORT);

	private final String descriptionTitle;
	/**
	 * Longer text; embedded newlines break it into lines for display.
	 */
	private final String descriptionExtra;
	private final TaskType taskType;

	private ImportType(String descriptionTitle, String descriptionExtra, TaskType taskType) {
		this.descriptionTitle = descriptionTitle;
		this.descriptionExtra = descriptionExtra;
		this.taskType = taskType;
	}
	
	public String getDescriptionTitle() {
		return descriptionTitle;
	}
	
	public String getDescriptionExtra() {
		return descriptionExtra;
	}

	/**
	 * Delegates to the task type; whatever it returns, including null, is passed through
	 * unchanged.
	 */
	public AppFeature getAppFeature() {
		return taskType.getAppFeature();
	}

	/**
	 * Used to create a task for kinds that have no dedicated screen, and to look up the kind's
	 * feature.
	 */
	public TaskType getTaskType() {
		return taskType;
	}

}
