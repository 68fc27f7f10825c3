/*
 * Holds the saved layout of an aggregation stage view as a StateDescriptor map: two pane weights,
 * the collapse state, the split direction and the list of stages. Each getter falls back to a
 * default when its key is absent. create() builds an AggregationResults from this descriptor and a
 * StateContext.
 */
package t3.dataman.gui.stage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import t3.utils.state.StateContext;
import t3.utils.state.StateDescriptor;
import t3.utils.state.StatefulComponent;

public class AggregationStageResults extends StateDescriptor {
  private static final String INPUT_WEIGHT_KEY="inputWeight";
  private static final String OUTPUT_WEIGHT_KEY="outputWeight";
  private static final String EXPAND_STATE_KEY="expandState";
  private static final String HORIZONTAL_RESULTS_SPLIT_KEY="horizontalResultsSplit";
  private static final String STAGES_KEY="stages";
  public AggregationStageResults() {
    super();
  }

  public AggregationStageResults(Map map) {
    super(map);
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @Override
  public String getType() {
    return "AggregationStageResults";
  }

  public AggregationResults createResults(StateContext context) {
    return new AggregationResults(this,context);
  }

  @Override
  public StatefulComponent create(StateContext context) {
    return createResults(context);
  }

  /**
   * The weights of the stages and the results panes; both are 1 until set.
   */
  public int getInputWeight() {
    // Casting the stored Object to int unboxes an Integer; a value of any other type throws
    // ClassCastException.
    return get(INPUT_WEIGHT_KEY)==null ? 1 : (int)get(INPUT_WEIGHT_KEY);
  }

  public void setInputWeight(int weight) {
    put(INPUT_WEIGHT_KEY,weight);
  }

  public int getOutputWeight() {
    return get(OUTPUT_WEIGHT_KEY)==null ? 1 : (int)get(OUTPUT_WEIGHT_KEY);
  }

  public void setOutputWeight(int weight) {
    put(OUTPUT_WEIGHT_KEY,weight);
  }

  /**
   * A PaneState index; 0 (split) until set.
   */
  public int getExpandState() {
    return get(EXPAND_STATE_KEY)==null ? 0 : (int)get(EXPAND_STATE_KEY);
  }

  public void setExpandState(int state) {
    put(EXPAND_STATE_KEY,state);
  }

  /**
   * True when the results stand beside the stages, false (the default) when they stand below.
   */
  public boolean isHorizontalResultsSplit() {
    return Boolean.TRUE.equals(get(HORIZONTAL_RESULTS_SPLIT_KEY));
  }

  public void setHorizontalResultsSplit(boolean horizontal) {
    put(HORIZONTAL_RESULTS_SPLIT_KEY,horizontal);
  }

  /**
   * The stages in pipeline order.
   */
  public List<StageEntry> getStages() {
    // A fresh list is built on each call, so changes to it are kept only once they are passed back
    // through setStages.
    List<StageEntry> stages=new ArrayList<>();
    if(get(STAGES_KEY)!=null) {
      for(Object stage:(List)get(STAGES_KEY)) {
        // Each saved element must be a map that holds the stage's own map under the "properties"
        // key.
        stages.add(new StageEntry((Map)((Map)stage).get("properties")));
      }
    }
    return stages;
  }

  public void setStages(List<StageEntry> stages) {
    // Stages are stored as plain maps rather than descriptor objects; an empty list stores an
    // empty list, not null.
    List<Map> saved=new ArrayList<>();
    for(StageEntry stage:stages) {
      saved.add(stage.toMap());
    }
    put(STAGES_KEY,saved);
  }
}
