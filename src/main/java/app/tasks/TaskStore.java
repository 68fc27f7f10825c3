package app.tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.XmlSupport;
import t3.utils.persistence.PersistenceHandler;
import t3.utils.settings.AppSettings;

/**
 * The saved tasks and folders, kept in {@code tasks.xml} in the settings folder as the list of the tasks' maps, or of
 * their {@link TaskStateData} for tasks that save their state beside their map. Every change is saved at once.
 */
public final class TaskStore {

  private static TaskStore instance;

  private final List<Task> tasks = new ArrayList<>();

  private TaskStore() {
  }

  /**
   * The store is created empty before the saved tasks are read, because reading them asks it for positions.
   */
  public static synchronized TaskStore getInstance() {
    // instance is set before load runs. Calls to getInstance made while loading, on the same
    // thread, get this store instead of making another.
    if (instance == null) {
      instance = new TaskStore();
      instance.load();
    }
    return instance;
  }

  private static File getFile() {
    return new File(AppSettings.getSettingsFolder(), "tasks.xml");
  }

  /**
   * Replaces the tasks in memory with the saved ones. Tasks that cannot be read are left out.
   */
  public synchronized void load() {
    tasks.clear();
    File file = getFile();
    if (file.isFile()) {
      try {
        // The file holds a list in which each entry is a task map or a TaskStateData.
        List<Object> saved = (List<Object>) XmlSupport.getSerializer().fromXML(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        for (Object state : saved) {
          // TaskStateData entries are read through MigrationFromSqlTask, and every other entry as
          // a task map.
          Task task = state instanceof TaskStateData ? MigrationFromSqlTask.fromStorage((TaskStateData) state) : Task.fromMap((Map) state);
          // An entry that gives no task is left out.
          if (task != null) {
            tasks.add(task);
          }
        }
      } catch (IOException | RuntimeException e) {
        Logger.error(e, "Cannot read the saved tasks");
      }
    }
    // Root listeners are told even when the file is missing or unreadable.
    FolderEvents.notifyChanged(null);
  }

  public synchronized void save() throws IOException {
    List<Object> saved = new ArrayList<>();
    for (Task task : tasks) {
      PersistenceHandler state = task.getPersistenceHandler();
      // A task whose handler is a TaskStateData is saved as that state. A null handler gives the
      // task's map.
      saved.add(state instanceof TaskStateData ? state : task.toMap());
    }
    // The whole file is rewritten on each save.
    Files.writeString(getFile().toPath(), XmlSupport.getSerializer().toXML(saved), StandardCharsets.UTF_8);
  }

  public synchronized List<Task> getTasks() {
    // A copy, so callers may iterate over it while the store changes.
    return new ArrayList<>(tasks);
  }

  public synchronized Task getTask(UUID id) {
    return tasks.stream().filter(t -> t.getId().equals(id)).findFirst().orElse(null);
  }

  /**
   * @return the tasks of a folder (null for the root) in their order
   */
  public synchronized List<Task> getChildren(UUID folderId) {
    return tasks.stream().filter(t -> Objects.equals(t.getFolderId(), folderId))
        .sorted(Comparator.comparingInt(Task::getCustomPosition)).collect(Collectors.toList());
  }

  /**
   * @return the highest position in the folder, or 0 when it is empty
   */
  public synchronized int getLastPosition(UUID folderId) {
    return tasks.stream().filter(t -> Objects.equals(t.getFolderId(), folderId))
        .mapToInt(Task::getCustomPosition).max().orElse(0);
  }

  /**
   * Adds a task at the end of a folder and saves.
   */
  public void add(Task task, UUID folderId) throws IOException {
    synchronized (this) {
      task.setFolderId(folderId);
      // The task goes last in the folder, after the highest position.
      task.setCustomPosition(getLastPosition(folderId) + 1);
      tasks.add(task);
      save();
    }
    // Listeners are told outside the lock.
    FolderEvents.notifyChanged(folderId);
  }

  /**
   * Saves a changed task (renamed, scheduled) and marks it modified now.
   */
  public void update(Task task) throws IOException {
    synchronized (this) {
      task.setLastModified(Instant.now());
      // Swaps in the given instance for an equal one. A task not in the list is not added.
      tasks.replaceAll(t -> t.equals(task) ? task : t);
      save();
    }
    FolderEvents.notifyChanged(task.getFolderId());
  }

  /**
   * Moves a task to the end of a folder. A folder cannot be moved into itself or below itself.
   *
   * @return whether the task was moved
   */
  public boolean move(Task task, UUID folderId) throws IOException {
    // Read before the move, so the old folder's listeners are told too.
    UUID previous = task.getFolderId();
    synchronized (this) {
      // Walks from the target folder up to the root. Meeting the task itself would put a folder
      // into itself or below itself. A folder id with no task ends the walk.
      for (UUID f = folderId; f != null; f = getTask(f) == null ? null : getTask(f).getFolderId()) {
        if (f.equals(task.getId())) {
          return false;
        }
      }
      // Moving within the same folder still puts the task last.
      task.setFolderId(folderId);
      task.setCustomPosition(getLastPosition(folderId) + 1);
      save();
    }
    FolderEvents.notifyChanged(previous);
    FolderEvents.notifyChanged(folderId);
    return true;
  }

  /**
   * Removes a task, and with a folder everything in it, and saves.
   */
  public void remove(Task task) throws IOException {
    synchronized (this) {
      // Children are removed first, depth first, so every descendant goes with the folder.
      removeTree(task);
      save();
    }
    // The folder the removed task was in is told.
    FolderEvents.notifyChanged(task.getFolderId());
  }

  private void removeTree(Task task) {
    for (Task child : getChildren(task.getId())) {
      removeTree(child);
    }
    tasks.remove(task);
  }
}
