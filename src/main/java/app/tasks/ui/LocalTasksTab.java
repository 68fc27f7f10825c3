package app.tasks.ui;

import java.util.Map;

import t3.utils.tabs.TabContainer;
import t3.utils.tabs.TabContent;
import t3.utils.tabs.TabDescriptor;

/**
 * {@link TabDescriptor} for the display of tasks.
 * 
 */
public class LocalTasksTab extends TabDescriptor {

    /**
     * Default constructor.
     * <p>
     * Just calls super constructor.
     */
    public LocalTasksTab() {
        super();
    }

    /**
     * Creates a {@link LocalTasksTab} with the given properties.
     *
     * @param properties is a mapping from property names to objects representing their values.
     */
    public LocalTasksTab(Map properties) {
        super(properties);
    }

    /**
     * {@inheritDoc}
     *
     * @return 1 for the {@link LocalTasksTab}.
     */
    @Override
    public int getVersion() {
        // Fixed version number this descriptor type reports; it is the same for every instance,
        // whatever properties were passed in.
        return 1;
    }
    
    /**
     * Returns the type-name of {@link LocalTasksTab}.
     *
     * @return the type name
     */
    @Override
    public String getType() {
        // The type name is a literal, so renaming the class does not change the string reported
        // here.
        return "LocalTasksTab";
    }

    /**
     * Returns a new instance for the display of tasks managed by this instance of
     * {@link LocalTasksTab} and their states.
     *
     * @param parent is the container which contains the {@link TasksPanel}.
     * @return a new instance of {@link TasksPanel}.
     */
    public TasksPanel createPanel(TabContainer parent) {
        return new TasksPanel(this, parent);
    }

    @Override
    public TabContent createContent(TabContainer parent) {
        // Delegates to createPanel so both entry points yield a new TasksPanel bound to this
        // descriptor and the given container.
        return createPanel(parent);
    }
}
