package t3.dataman.gui.stage;

import t3.utils.state.StateContext;
import t3.utils.state.StatefulComponent;

/**
 * One stage of the pipeline, a row of the stages table: its text in the shell's syntax, kept in its StageEntry, and
 * its index in the pipeline.
 */
public class ResultItem implements StatefulComponent {
  final StageEntry entry;
  /**
   * Left at 0 by the constructor; the table's label and runRow read it.
   */
  int index;
  ResultItem(StageEntry entry,StateContext context) {
    this.entry=entry;
  }

  int getIndex() {
    return index;
  }

  /**
   * A new stage passes every document on until it is edited.
   */
  String getText() {
    Object text=entry.get("stage");
    // The default is not stored; the entry gets a "stage" key only through setText.
    return text==null ? "{ $match: {} }" : (String)text;
  }

  void setText(String text) {
    entry.put("stage",text);
  }
}
