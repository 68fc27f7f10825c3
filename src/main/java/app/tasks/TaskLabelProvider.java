/*
 * Column label provider for the task tree. A task's name is its text, its description is the
 * tooltip, and the icon it reports, looked up in the icon cache, is its image. Folder tasks are
 * set apart by the dialog title font.
 */
package app.tasks;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.FontKey;
import t3.utils.gui.FontRegistry;
import t3.utils.gui.icons.Icon;
import t3.utils.gui.icons.IconCache;
import t3.utils.ui.SwtContext;

class TaskLabelProvider extends ColumnLabelProvider {

  private static final Image localFolderIcon = IconCache.getImage(Icon.LocalFolder);
  private static final Image openConnectionsFolderIcon = IconCache.getImage(Icon.OpenConnectionsTreeFolder);
  private static final Image taskImportIcon = IconCache.getImage(Icon.TaskImport);
  private static final Image taskExportIcon = IconCache.getImage(Icon.TaskExport);
  private static final Image dataMaskingIcon = IconCache.getImage(Icon.DataMasking);
  private static final Image intelliShellIcon = IconCache.getImage(Icon.IntelliShell);
  private static final Image dcsIcon = IconCache.getImage(Icon.DCS);
  private static final Image reschemaIcon = IconCache.getImage(Icon.Reschema);
  private static final Image sqlMigrationIcon = IconCache.getImage(Icon.SQLMigration);

  @Override
  public Image getImage(Object element) {
    final Icon icon = ((Task) element).getIcon();
    // A task that reports no icon shows no image.
    if (icon == null) {
      return null;
    }
    return IconCache.getImage(icon);
  }

  @Override
  public String getText(Object element) {
    return ((Task) element).getName();
  }

  @Override
  public String getToolTipText(Object element) {
    // FolderTask returns null here, so folders get no tooltip.
    return ((Task) element).getDescription();
  }

  @Override
  public Font getFont(Object element) {
    if (element instanceof FolderTask) {
      // Other tasks keep the column's default font.
      return FontRegistry.getFont(FontKey.DIALOG_TITLE_MAIN_FONT, SwtContext.getDisplay());
    }
    return super.getFont(element);
  }
}
