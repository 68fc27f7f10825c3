/*
 * Describes one stage as a StateDescriptor of type "StageEntry", version 1, built either empty or
 * from a saved map. create() combines it with a StateContext to build a ResultItem.
 */
package t3.dataman.gui.stage;

import java.util.Map;

import t3.utils.state.StateContext;
import t3.utils.state.StateDescriptor;
import t3.utils.state.StatefulComponent;

public class StageEntry extends StateDescriptor {
  public StageEntry() {
    super();
  }

  public StageEntry(Map map) {
    super(map);
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @Override
  public String getType() {
    return "StageEntry";
  }

  public ResultItem createEntry(StateContext context) {
    return new ResultItem(this,context);
  }

  @Override
  public StatefulComponent create(StateContext context) {
    return createEntry(context);
  }
}
