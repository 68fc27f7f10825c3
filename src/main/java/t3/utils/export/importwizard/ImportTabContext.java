package t3.utils.export.importwizard;

/**
 * The surroundings of the JSON import tab's parts: its controller.
 */
interface ImportTabContext {
}
