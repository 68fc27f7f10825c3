/*
 * Names the three pane layouts and maps each to and from an integer index, 0 to 2.
 */
package t3.dataman.gui.stage;

enum PaneState {
  Split,
  InputCollapsed,
  OutputCollapsed;
  static int getIndex(PaneState state) {
    if(state==Split) return 0;
    if(state==InputCollapsed) return 1;
    if(state==OutputCollapsed) return 2;
    // Reached only for a null state.
    return -1;
  }
  static PaneState fromIndex(int i) {
    switch(i) {
      case 0: return Split;
      case 1: return InputCollapsed;
      case 2: return OutputCollapsed;
      // Indexes outside 0 to 2 give null.
      default: return null;
    }
  }

}
