package app.tasks.ui;

import t3.items.ItemType;
import t3.utils.AppBranding;
import t3.utils.AppFeature;
import t3.utils.gui.icons.Icon;

/**
 * The types of tasks, each with the name under which its tasks are saved, its description and icon, and the
 * feature a licence must grant for it (null when none is needed).
 */
public enum TaskType implements ItemType {
    /**
     * The first argument is the name tasks of the type are saved under, so existing saved tasks
     * depend on it staying the same.
     */
    LOCALRESOURCESNODE("LocalResourcesNode", "Local resources", Icon.OpenConnectionsTreeFolder, null),
    FOLDER("Folder", "Folder", Icon.LocalFolder, null),
    COLLECTION_IMPORT("CollectionImportTask", "Another collection", Icon.TaskImport, null),
    CSV_IMPORT("CSVImportTask", "CSV", Icon.TaskImport, null),
    DCS("DCSTask", "Data Compare & Sync", Icon.DCS, null),
    JSON_IMPORT("JSONImportTask", "JSON - MongoDB Shell, mongoexport", Icon.TaskImport, null),
    SQL_IMPORT("SQLImportTask", "SQL database", Icon.TaskImport, null),
    MIGRATION_FROM_SQL("MigrationFromSqlTask", "SQL to MongoDB", Icon.SQLMigration, null),
    MIGRATION_TO_SQL("MigrationToSqlTask", "MongoDB to SQL", Icon.SQLMigration, null),
    BSON_FOLDER_IMPORT("BSONFolderImportTask", "BSON - mongodump folder", Icon.TaskImport, null),
    BSON_ARCHIVE_IMPORT("BSONArchiveImportTask", "BSON - mongodump archive", Icon.TaskImport, null),
    EXPORT("ExportTask", "Export", Icon.TaskExport, null),
    RESCHEMA("Reschema", "Reschema", Icon.Reschema, null),
    /**
     * DATA_MASKING is the only type that needs a licence feature; every other type passes the
     * licence check.
     */
    DATA_MASKING("DataMaskingTask", "Data Masking", Icon.DataMasking, AppFeature.DATA_MASKING),
    INTELLISHELL_SCRIPT("IntelliShellScriptTask", "IntelliShell Script", Icon.IntelliShell, null);

    private final String type;
    private final String description;
    private final Icon icon;
    private final AppFeature appFeature;

    TaskType(String type, String description, Icon icon, AppFeature appFeature) {
        this.type = type;
        this.description = description;
        this.icon = icon;
        this.appFeature = appFeature;
    }

    @Override
    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * @return the feature a licence must grant for tasks of this type, or null
     */
    public AppFeature getAppFeature() {
        return appFeature;
    }

    /**
     * Running and scheduling need the same feature.
     *
     * @param scheduling true when the task is to be scheduled, false when it is to be run
     * @return whether the installed licence grants this type's feature
     */
    public boolean canBeUsedWithCurrentLicense(boolean scheduling) {
        // A type with no feature passes without asking the licence; the scheduling flag plays no
        // part in the result.
        return appFeature == null || AppBranding.hasFeature(appFeature);
    }
}
