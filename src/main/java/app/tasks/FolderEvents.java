package app.tasks;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Tells listeners that the content of a folder changed; a null folder is the root.
 */
public final class FolderEvents {

  /**
   * Copy-on-write, so a listener may add or remove listeners while being notified. The loop sees
   * the list as it was when it began.
   */
  private static final List<Consumer<UUID>> LISTENERS = new CopyOnWriteArrayList<>();

  private FolderEvents() {
  }

  public static void addListener(Consumer<UUID> listener) {
    LISTENERS.add(listener);
  }

  public static void removeListener(Consumer<UUID> listener) {
    LISTENERS.remove(listener);
  }

  /**
   * Runs on the caller's thread. A listener that throws stops the rest from being told.
   */
  public static void notifyChanged(UUID folderId) {
    for (Consumer<UUID> listener : LISTENERS) {
      listener.accept(folderId);
    }
  }
}
