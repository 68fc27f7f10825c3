package t3.dataman.gui.stage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;

import com.mongodb.client.MongoCollection;

import t3.dataman.ui.AppWindow;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.connman.MongoConnection;
import t3.utils.state.StateContext;
import t3.utils.tabs.TabContainer;
import t3.utils.tabs.TabContent;
import t3.utils.tabs.TabDescriptor;

/**
 * The aggregation tab: a pipeline on one collection, built stage by stage, beside the output of the chosen stage.
 * Its properties hold the connection, the database, the collection and the saved state of its AggregationResults.
 */
public class AggregationTab extends TabDescriptor implements StateContext {
  /**
   * The same map handed to the superclass; the tab reads and writes its connection, database,
   * collection and results entries here.
   */
  private final Map properties;
  TabContainer container;
  AggregationResults content;
  private MongoCollection<Document> collection;

  public AggregationTab(Map properties) {
    super(properties);
    this.properties=properties;
  }

  /**
   * The connection is kept as its UUID text, which getCollection parses back with UUID.fromString.
   */
  AggregationTab(UUID connection,String database,String collection) {
    this(new HashMap());
    properties.put("connection",connection.toString());
    properties.put("database",database);
    properties.put("collection",collection);
  }

  /**
   * Asks for a connection, then for the database and the collection, and opens the tab on them.
   */
  public static void open() {
    DbConnections connection=AppWindow.getInstance().getConnectionPicker().pick(false);
    if(connection==null) {
      return;
    }
    InputDialog dialog=new InputDialog(AppWindow.getShell(),"Aggregation","Database and collection (database.collection):",
        null,text->text.matches("[^.]+\\..+") ? null : "Write the database, a dot and the collection.");
    if(dialog.open()==Window.OK) {
      // With a limit of 2 only the first dot splits, so "db.orders.archive" gives database "db"
      // and collection "orders.archive".
      String[] namespace=dialog.getValue().split("\\.",2);
      AppWindow.getInstance().getTabContainer().open(new AggregationTab(connection.getUuid(),namespace[0],namespace[1]));
    }
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @Override
  public String getType() {
    return "AggregationTab";
  }

  @Override
  public TabContent createContent(TabContainer parent) {
    container=parent;
    // The results map is put into the properties before it is handed on, so the state the results
    // save in it goes out with the tab.
    if(properties.get("results")==null) {
      properties.put("results",new HashMap());
    }
    content=new AggregationStageResults((Map)properties.get("results")).createResults(this);
    return content;
  }

  String getNamespace() {
    return properties.get("database")+"."+properties.get("collection");
  }

  /**
   * The collection on the saved connection, opened on first use.
   */
  MongoCollection<Document> getCollection() {
    // The connection is looked up on the first run, not when the tab is restored.
    if(collection==null) {
      MongoConnection connection=(MongoConnection)ConnectionManager.getInstance()
          .getConnection(UUID.fromString((String)properties.get("connection")));
      if(connection==null) {
        // StageController.runRow catches this as a RuntimeException and shows it in the output.
        throw new IllegalStateException("the connection of this tab is no longer saved");
      }
      collection=ConnectionManager.getInstance().connect(connection).getDatabase((String)properties.get("database"))
          .getCollection((String)properties.get("collection"));
    }
    return collection;
  }

  /**
   * The same connection and namespace ask for the same tab, whatever stages and layout its properties also hold.
   */
  @Override
  public boolean isSameTab(TabDescriptor other) {
    return other instanceof AggregationTab&&properties.get("connection").equals(((AggregationTab)other).properties.get("connection"))
        &&getNamespace().equals(((AggregationTab)other).getNamespace());
  }

  /**
   * The layout and the stages of the open content are saved with the tab.
   */
  @Override
  public Map toMap() {
    // Disposed content is not asked to save, so the state it last saved stays in the properties.
    if(content!=null&&!content.isDisposed()) {
      content.save();
    }
    return super.toMap();
  }
}
