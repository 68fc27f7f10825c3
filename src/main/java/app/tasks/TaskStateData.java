package app.tasks;

import t3.utils.state.StateData;

/**
 * The saved state of a task.
 */
public class TaskStateData extends StateData {
}
