package t3.dataman.gui.stage;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.bson.DocumentParser;
import t3.utils.bson.writer.ShellJsonConverter;
import t3.utils.text.QueryParseException;

/**
 * The results side of the aggregation tab: the documents that the pipeline gives up to and including the chosen
 * stage, run on the collection and written in the shell's syntax, narrowed by the filter bar. It is enabled once a
 * stage is chosen.
 */
class StageController extends Composite {
  final AggregationResults model;
  final FilterBar bar;
  final Text output;
  StageController(Composite parent,AggregationResults model) {
    super(parent,SWT.NONE);
    this.model=model;
    // Two columns: the filter bar and Run share the first row, and the output spans both below.
    setLayout(new GridLayout(2,false));
    bar=new FilterBar(this);
    Button run=new Button(this,SWT.PUSH);
    run.setText("&Run");
    run.addSelectionListener(new ReloadListener(this));
    output=new Text(this,SWT.BORDER|SWT.MULTI|SWT.READ_ONLY|SWT.V_SCROLL|SWT.H_SCROLL);
    output.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,2,1));
    // Disabled until a stage is chosen.
    setEnabled(false);
  }

  /**
   * Takes the edited text into the stage in the editor and shows that stage's output.
   */
  void apply() {
    ResultItem item=model.holder.editor.item;
    if(item!=null) {
      // The edited text is stored before selectRow, so the run parses it; selectRow also shows the
      // stage again, which ends editing.
      item.setText(model.holder.editor.text.getText());
      model.changed();
      selectRow(item.getIndex());
    }
  }

  /**
   * Runs the selected row again.
   */
  void reload() {
    // The index is -1 with no row selected, and then nothing runs.
    int index=model.holder.view.viewer.getTable().getSelectionIndex();
    if(index>=0) {
      runRow(index);
    }
  }

  /**
   * Chooses the stage and starts editing it.
   */
  void activate(ResultItem item) {
    selectRow(item.getIndex());
    // Editing starts after selectRow, because show, called there, sets editing back to false.
    model.holder.editor.startEdit();
    model.holder.editor.refresh();
  }

  void selectRow(int index) {
    model.holder.view.viewer.getTable().setSelection(index);
    model.holder.editor.show(model.items.get(index));
    runRow(index);
  }

  /**
   * Shows the output of the stages up to and including the index; a stage that does not parse is reported, and
   * nothing runs.
   */
  void runRow(int index) {
    List<Document> pipeline=new ArrayList<>();
    try {
      // The chosen stage is included: index 2 runs stages 1 to 3.
      for(ResultItem item:model.items.subList(0,index+1)) {
        // Numbered from 1, as in the table.
        pipeline.add(parse("Stage "+(item.getIndex()+1),item.getText()));
      }
      if(!bar.filter.isEmpty()) {
        // The filter comes after the chosen stage, so it narrows that stage's output.
        pipeline.add(new Document("$match",parse("The filter",bar.filter)));
      }
    } catch(QueryParseException e) {
      // The first text that does not parse stops the run; only its message is shown.
      output.setText(e.getMessage());
      return;
    }
    StringBuilder text=new StringBuilder();
    try {
      // The aggregation runs and is read on the calling thread; the output is set only once every
      // document is written.
      for(Document document:model.tab.getCollection().aggregate(pipeline)) {
        text.append(new ShellJsonConverter().convert(document).text).append('\n');
      }
    } catch(RuntimeException e) {
      // Documents written before the failure stay above the message.
      text.append("The pipeline fails: ").append(e.getMessage());
    }
    output.setText(text.toString());
  }

  private static Document parse(String what,String text) throws QueryParseException {
    try {
      return DocumentParser.parseDocument(text);
    } catch(QueryParseException e) {
      // The message names the stage or the filter that failed, then gives the cause's message.
      throw new QueryParseException(what+" does not parse: "+e.getCause().getMessage(),e);
    }
  }
}
