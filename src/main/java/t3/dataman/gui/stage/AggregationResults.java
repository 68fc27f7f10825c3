package t3.dataman.gui.stage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

import t3.utils.bson.DocumentParser;
import t3.utils.state.StateContext;
import t3.utils.state.StatefulComponent;
import t3.utils.tabs.TabContent;
import t3.utils.text.QueryParseException;

/**
 * The content of the aggregation tab and the model of its stages: the stages (input) and the output of the chosen
 * stage in a sash, with buttons that collapse either side or turn the split. Its descriptor keeps the stages and the
 * layout.
 */
public class AggregationResults extends TabContent implements StatefulComponent {
  final AggregationStageResults descriptor;
  final AggregationTab tab;
  final List<ResultItem> items=new ArrayList<>();
  final SashForm sash;
  final StageController controller;
  final ResultsPanelHolder holder;

  AggregationResults(AggregationStageResults descriptor,StateContext context) {
    super((AggregationTab)context,((AggregationTab)context).container);
    this.descriptor=descriptor;
    tab=(AggregationTab)context;
    setLayout(new GridLayout(4,false));
    new ActionHolder(this,"Stages and results",()->setPaneState(PaneState.Split));
    new ActionHolder(this,"Results only",()->setPaneState(PaneState.InputCollapsed));
    new ActionHolder(this,"Stages only",()->setPaneState(PaneState.OutputCollapsed));
    new ActionHolder(this,"Turn the split",this::turnSplit);
    sash=new SashForm(this,descriptor.isHorizontalResultsSplit() ? SWT.HORIZONTAL : SWT.VERTICAL);
    sash.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,4,1));
    controller=new StageController(sash,this);
    holder=new ResultsPanelHolder(sash,this);
    // Moves the results panel ahead of the stage controller in the sash's child order. The weights
    // follow that order.
    holder.moveAbove(controller);
    // Weights apply in child order. save reads them back in the same order, so the two must stay
    // in step.
    sash.setWeights(descriptor.getInputWeight(),descriptor.getOutputWeight());
    PaneState state=PaneState.fromIndex(descriptor.getExpandState());
    // An unknown saved index falls back to the split view.
    setPaneState(state==null ? PaneState.Split : state);
    for(StageEntry entry:descriptor.getStages()) {
      items.add(entry.createEntry(tab));
    }
    changed();
  }

  @Override
  public String getTitle() {
    return "Aggregation: "+tab.getNamespace();
  }

  void setPaneState(PaneState state) {
    // Maximizing one child hides the other. Null shows both.
    sash.setMaximizedControl(state==PaneState.InputCollapsed ? controller : state==PaneState.OutputCollapsed ? holder : null);
  }

  void turnSplit() {
    sash.setOrientation(sash.getOrientation()==SWT.HORIZONTAL ? SWT.VERTICAL : SWT.HORIZONTAL);
  }

  /**
   * Writes the weights, the expand state, the split and the stages into the descriptor.
   */
  void save() {
    // getWeights returns one weight per child, in the order that moveAbove set.
    int[] weights=sash.getWeights();
    descriptor.setInputWeight(weights[0]);
    descriptor.setOutputWeight(weights[1]);
    Control maximized=sash.getMaximizedControl();
    descriptor.setExpandState(PaneState.getIndex(maximized==controller ? PaneState.InputCollapsed
        : maximized==holder ? PaneState.OutputCollapsed : PaneState.Split));
    descriptor.setHorizontalResultsSplit(sash.getOrientation()==SWT.HORIZONTAL);
    List<StageEntry> stages=new ArrayList<>();
    for(ResultItem item:items) {
      stages.add(item.entry);
    }
    descriptor.setStages(stages);
  }

  /**
   * $out and $merge write the output away and must stay the last stage, so nothing is added after them.
   */
  boolean canAdd() {
    if(items.isEmpty()) {
      return true;
    }
    try {
      // Only the top-level keys of the last stage are checked, parsed from its current text.
      Set<String> last=DocumentParser.parseDocument(items.get(items.size()-1).getText()).keySet();
      return !last.contains("$out")&&!last.contains("$merge");
    } catch(QueryParseException e) {
      // Text that does not parse never blocks adding.
      return true;
    }
  }

  ResultItem newItem() {
    return new StageEntry().createEntry(tab);
  }

  void add(ResultItem item) {
    items.add(item);
    changed();
  }

  void remove(ResultItem item) {
    items.remove(item);
    changed();
    // The output shown belongs to a stage, so it is cleared. The editor is emptied only if it
    // showed the removed stage.
    controller.output.setText("");
    if(holder.editor.item==item) {
      holder.editor.show(null);
    }
  }

  /**
   * Selects the row at the index, after inserting a new stage there when insert is set.
   */
  void select(int index,boolean insert) {
    if(insert) {
      items.add(index,newItem());
      changed();
    }
    controller.selectRow(index);
  }

  void move(int from,int to) {
    // remove shifts the later items first, so "to" indexes the list without the moved item. For
    // example, moving from 0 to 2 in [a, b, c] gives [b, c, a].
    items.add(to,items.remove(from));
    changed();
  }

  /**
   * Numbers the stages again and shows them.
   */
  void changed() {
    for(int i=0;i<items.size();i++) {
      // Each item's index must match its position after every add, remove or move, which is why
      // each of those calls this method.
      items.get(i).index=i;
    }
    holder.view.viewer.refresh();
  }
}
