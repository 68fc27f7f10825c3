package t3.dataman.gui.stage;

import java.util.Map;

import t3.utils.state.StateContext;
import t3.utils.state.StateDescriptor;
import t3.utils.state.StatefulComponent;

public class AggregationStageResults extends StateDescriptor {
  /**
   * These key names are stored, so renaming one loses values saved under the old name.
   */
  private static final String INPUT_WEIGHT_KEY="inputWeight";
  private static final String OUTPUT_WEIGHT_KEY="outputWeight";
  private static final String EXPAND_STATE_KEY="expandState";
  private static final String HORIZONTAL_RESULTS_SPLIT_KEY="horizontalResultsSplit";
  public AggregationStageResults() {
    super();
  }

  public AggregationStageResults(Map map) {
    super(map);
  }

  @Override
  public int getVersion() {
    // Version 1 of this type; changing the stored keys needs a new number.
    return 1;
  }

  @Override
  public String getType() {
    return "AggregationStageResults";
  }

  /**
   * Each call builds a new AggregationResults bound to this descriptor and context.
   */
  public AggregationResults createResults(StateContext context) {
    return new AggregationResults(this,context);
  }

  @Override
  public StatefulComponent create(StateContext context) {
    return createResults(context);
  }
}
