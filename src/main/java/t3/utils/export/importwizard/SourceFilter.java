package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides nodes of the import tree.
 */
abstract class SourceFilter extends ViewerFilter {
}
