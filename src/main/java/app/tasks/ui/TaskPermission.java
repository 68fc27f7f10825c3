package app.tasks.ui;

/**
 * What a licence check is asked to allow for a task.
 */
public enum TaskPermission {
    /**
     * The verb fills the refusal message, e.g. "can run tasks" or "can schedule tasks".
     */
    JOB_EXECUTION("run"),
    JOB_SCHEDULING("schedule");

    private final String verb;

    TaskPermission(String verb) {
        this.verb = verb;
    }

    public String getVerb() {
        return verb;
    }
}
