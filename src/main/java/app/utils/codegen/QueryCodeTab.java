/*
 * Builds a closable tab of SWT form fields for a find query or an aggregate pipeline and, on
 * Generate, turns them into generated source text shown read-only at the bottom. The language
 * combo is filled by name from GeneratorRegistry, and generate() looks the chosen generator up
 * again by that name, checks the licence through it, builds a QueryNode with buildQuery() and
 * hands it to formatQuery. Parse and formatting failures become text in the output field, not
 * dialogs.
 */
package app.utils.codegen;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import t3.dataman.ui.AppWindow;
import t3.utils.AppBranding;
import t3.utils.query.model.AggregateQuery;
import t3.utils.query.model.FindQuery;
import t3.utils.query.model.QueryNode;
import t3.utils.tabs.TabContainer;

/**
 * The Query Code tab: a find query or an aggregate pipeline, written in the shell's JSON syntax, turned into a
 * program in the chosen language. A language whose feature the licence does not grant shows the refusal instead.
 */
public class QueryCodeTab {

  private static final String FIND = "Find";
  private static final String AGGREGATE = "Aggregate";

  final CTabItem tabItem;
  final Combo language;
  final Combo queryType;
  final Text database;
  final Text collection;
  final Text filter;
  final Text projection;
  final Text sort;
  final Spinner skip;
  final Spinner limit;
  final Text pipeline;
  final Text code;

  /**
   * Opens a new Query Code tab in the main window and selects it.
   */
  public static QueryCodeTab open() {
    TabContainer tabs = AppWindow.getInstance().getTabContainer();
    QueryCodeTab tab = new QueryCodeTab(tabs);
    tabs.setSelection(tab.tabItem);
    return tab;
  }

  QueryCodeTab(TabContainer tabs) {
    tabItem = new CTabItem(tabs, SWT.CLOSE);
    tabItem.setText("Query Code");
    // Attaches this object to the tab item, so the QueryCodeTab can be reached from the CTabItem
    // alone.
    tabItem.setData(this);
    Composite composite = new Composite(tabs, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    tabItem.setControl(composite);

    // addLabel puts a label into the left grid column and returns the same composite, so each
    // control created on its result fills the right column of that row.
    language = new Combo(addLabel(composite, "Language:"), SWT.READ_ONLY);
    for (Object generator : GeneratorRegistry.getGenerators()) {
      language.add(((Generator) generator).getName());
    }
    language.select(0);
    queryType = new Combo(addLabel(composite, "Query:"), SWT.READ_ONLY);
    queryType.setItems(FIND, AGGREGATE);
    queryType.select(0);
    database = new Text(addLabel(composite, "Database:"), SWT.BORDER);
    collection = new Text(addLabel(composite, "Collection:"), SWT.BORDER);
    filter = new Text(addLabel(composite, "Filter:"), SWT.BORDER);
    filter.setText("{}");
    projection = new Text(addLabel(composite, "Projection:"), SWT.BORDER);
    sort = new Text(addLabel(composite, "Sort:"), SWT.BORDER);
    skip = new Spinner(addLabel(composite, "Skip:"), SWT.BORDER);
    // An SWT Spinner's default maximum is 100; raising it lets any non-negative int be entered,
    // since the minimum stays 0.
    skip.setMaximum(Integer.MAX_VALUE);
    limit = new Spinner(addLabel(composite, "Limit:"), SWT.BORDER);
    limit.setMaximum(Integer.MAX_VALUE);
    pipeline = new Text(addLabel(composite, "Pipeline:"), SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
    pipeline.setText("[]");
    for (Text field : new Text[] { database, collection, filter, projection, sort }) {
      field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
    GridData pipelineData = new GridData(SWT.FILL, SWT.FILL, true, false);
    pipelineData.heightHint = 60;
    pipeline.setLayoutData(pipelineData);

    Button generate = new Button(composite, SWT.PUSH);
    generate.setText("Generate");
    generate.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
    generate.addListener(SWT.Selection, e -> generate());

    code = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
    code.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
  }

  private static Composite addLabel(Composite parent, String text) {
    new Label(parent, SWT.NONE).setText(text);
    return parent;
  }

  /**
   * Shows the program for the query in the fields, the refusal when the language is not granted, or the reason the
   * fields do not parse.
   */
  void generate() {
    Generator generator = GeneratorRegistry.getGeneratorByName(language.getText());
    if (!generator.isEnabledFor(code.getShell())) {
      code.setText(AppBranding.refusal(generator.getAppFeature()));
      return;
    }
    try {
      code.setText(generator.formatQuery(buildQuery()));
    } catch (RuntimeException e) {
      code.setText("The query cannot be read: " + e.getMessage());
    }
  }

  /**
   * Document.parse reads the shell's syntax (ObjectId(..), ISODate(..), NumberLong(..), /regex/...).
   */
  QueryNode buildQuery() {
    if (AGGREGATE.equals(queryType.getText())) {
      // Document.parse only reads a top-level document, so the array text is wrapped as a field:
      // [{$match: {a: 1}}] becomes {pipeline: [{$match: {a: 1}}]}, and getList reads that field
      // back as a list of Documents.
      return new AggregateQuery(database.getText(), collection.getText(),
          Document.parse("{pipeline: " + pipeline.getText() + "}").getList("pipeline", Document.class));
    }
    FindQuery query = new FindQuery(database.getText(), collection.getText());
    query.setQuery(parse(filter));
    query.setProjection(parse(projection));
    query.setSort(parse(sort));
    // Spinner values are never negative, so skip and limit range from 0 to Integer.MAX_VALUE.
    query.setSkip(skip.getSelection());
    query.setLimit(limit.getSelection());
    return query;
  }

  /**
   * isBlank also treats whitespace-only text as empty and gives an empty Document, e.g. for a
   * projection left blank; anything else must parse as one document.
   */
  private static Document parse(Text field) {
    return field.getText().isBlank() ? new Document() : Document.parse(field.getText());
  }

}
