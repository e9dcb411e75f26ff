/*
 * Builds a two-region explorer: on the left, a tree of services that the server reports, with an
 * optional list of generated report files below it; in the center, a tab panel where chosen
 * services and reports open as closable tabs. The constructor lays out both regions, then queues a
 * deferred command that fetches the server configuration and, when showReports is true, the report
 * list. Each remote call masks its panel, and its callback unmasks it. Selecting a job node stores
 * it in selectedJobNode, which drives the run button, and running a job queues a deferred command
 * that adds a service tab. Typing in the search field and toggling the filter button both go
 * through onFilterChange, which rebuilds the tree filter and keeps the button state in step.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.DISConfiguration;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.JobNodeUtil;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventCallback;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.data.Node;
import com.fenvozo.client.data.NodeTraversalCallback;
import com.fenvozo.client.util.DelayedTask;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.TabPanel;
import com.fenvozo.client.widgets.Tool;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.TabPanelListenerAdapter;
import com.fenvozo.client.widgets.form.TextField;
import com.fenvozo.client.widgets.form.event.TextFieldListenerAdapter;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;
import com.fenvozo.client.widgets.tree.DefaultSelectionModel;
import com.fenvozo.client.widgets.tree.TreeFilter;
import com.fenvozo.client.widgets.tree.TreeNode;
import com.fenvozo.client.widgets.tree.TreePanel;
import com.fenvozo.client.widgets.tree.TreeTraversalCallback;
import com.fenvozo.client.widgets.tree.event.DefaultSelectionModelListenerAdapter;
import com.fenvozo.client.widgets.tree.event.TreeNodeListener;
import com.fenvozo.client.widgets.tree.event.TreeNodeListenerAdapter;
import com.fenvozo.client.widgets.tree.event.TreePanelListenerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Presents data services available on server. 
 */
public class ServicesPanel extends Panel {

  /**
   * Used only while the widgets are created: it fills the search field, and when it is not blank
   * the filter button starts pressed.
   */
  private String initialFilter;
  protected Panel serverPanel;
  protected TreePanel treePanel;
  /**
   * Built over treePanel at the end of createServerTree, so onFilterChange works only after the
   * server tree has been created.
   */
  protected TreeFilter treeFilter;

  protected TabPanel tabPanel;

  protected TextField searchField;
  protected ToolbarButton filterButton;
  protected ToolbarButton runJobButton;

  private Menu tabMenu;
  /**
   * Set only through onJobNodeSelected and null until the first selection; runJob and
   * getSelectedJobType cast its user object to a job descriptor.
   */
  protected TreeNode selectedJobNode;
  /**
   * When false, reportsTree and viewReportButton are never created and refreshReports is never
   * called from the constructor.
   */
  private boolean showReports;
  /**
   * Holds the double-clicked report while the session check is pending, so the callback knows
   * which report to open.
   */
  private TreeNode selectedReportNode;

  protected TreePanel reportsTree;
  private ToolbarButton viewReportButton;
  /**
   * One task is shared by all keystrokes, so each keyup restarts the 500 ms wait and filtering
   * runs once typing pauses.
   */
  private DelayedTask delayedTask = new DelayedTask();
  /**
   * Set on each successful configuration refresh; null until the first one returns.
   */
  protected String serverVersion;
  /**
   * Passed unchanged to every service panel that createServicePanel builds.
   */
  protected Map<String, String> macros;

  protected static final Constants CONSTANTS = Constants.Util.getInstance();
  private static final Messages MESSAGES = Messages.Util.getInstance();
  /**
   * Tabs with this id are skipped by the close-others and close-all menu items.
   */
  protected static final String ID_STATUS_TAB = "job-status-tab";

  /**
   * Pairs with refreshReports, which masks reportsTree; both branches remove that mask, and on
   * failure it is removed before the error is reported.
   */
  private CallbackHandler<ReportFile[]> getReportsCallback = new CallbackHandler<ReportFile[]>() {

    protected void handleSuccess(ReportFile[] result) {
      ServicesPanel.this.refreshReportsTree(result);
      ExtUIUtils.unmaskPanel(reportsTree);
    }

    protected void handleFailure(Throwable caught) {
      ExtUIUtils.unmaskPanel(reportsTree);
      super.handleFailure(caught, MESSAGES.errorRetrievingGeneratedReportList());
    }
  };

  /**
   * Pairs with refreshServerConfig, which masks treePanel before the call; both branches remove
   * the mask.
   */
  private CallbackHandler<DISConfiguration> refreshCallback = new CallbackHandler<DISConfiguration>() {

    public void handleFailure(Throwable caught) {

      ExtUIUtils.unmaskPanel(treePanel);

      super.handleFailure(caught, CONSTANTS.errorGettingServices());
    }

    public void handleSuccess(DISConfiguration result) {

      refreshServerTree(result);

      serverVersion = result.getVersion();

      // Unmasked last, after the tree has been rebuilt and filtered again inside
      // refreshServerTree.
      ExtUIUtils.unmaskPanel(treePanel);
    }
  };

  /**
   * Gate in front of opening a double-clicked report: the report opens only when the server
   * returns a non-null user; with a null user nothing happens.
   */
  private CallbackHandler<User> assertUserInSessionCallback = new CallbackHandler<User>() {

    public void onSuccess(User user) {

      if (user != null) {
        viewReport(selectedReportNode);
      }
    }

    public void handleFailure(Throwable caught) {

      // Timeouts are recognised by this substring in the failure message and get their own alert
      // instead of the generic service error.
      if (caught.getMessage().indexOf("SocketTimeoutException") != -1) {
        MessageBox.alert(CONSTANTS.serviceFailed(), CONSTANTS.serviceTimedOut());
      } else {
        super.handleFailure(caught, CONSTANTS.errorRunningService());
      }
    }
  };

  /**
   * Added to every job node in createJobNode; it acts on selectedJobNode, not on the node argument
   * it receives.
   */
  protected TreeNodeListenerAdapter jobNodeListener = new TreeNodeListenerAdapter() {

    /**
     * Run job on double click.
     */
    public void onDblClick(Node node, EventObject e) {
      runJob();
    }
  };

  protected TreeNodeListenerAdapter reportNodeListener = new TreeNodeListenerAdapter() {

    /**
     * View report on double click.
     */
    public void onDblClick(Node node, EventObject e) {

      // The report node is kept in selectedReportNode so the session callback can open it once the
      // server confirms a user.
      selectedReportNode = (TreeNode) node;

      // Asynchronous; the report opens later, in assertUserInSessionCallback, and only if a user
      // is returned.
      DISService.Util.getInstance().assertUserInSession(assertUserInSessionCallback);

    }
  };

  /**
   * @param initialFilter optional initial filter
   * @param showReports
   */
  public ServicesPanel(String initialFilter, boolean showReports) {

    // Uses an empty macro map, so service panels get no macros to resolve.
    this(initialFilter, showReports, new HashMap<String, String>());

  }

  /**
   * @param initialFilter - optional initial filter
   * @param showReports
   * @param macros parameter macros to resolve
   */
  public ServicesPanel(String initialFilter, boolean showReports, Map<String, String> macros) {

    this.initialFilter = initialFilter;
    this.showReports = showReports;
    this.macros = macros;

    setLayout(new BorderLayout());
    setBorder(false);

    // West region is resizable by splitter, limited to between 100 and 400 pixels.
    BorderLayoutData serverData = new BorderLayoutData(RegionPosition.WEST);
    serverData.setMinSize(100);
    serverData.setMaxSize(400);
    serverData.setCMargins(5, 5, 5, 0);
    serverData.setSplit(true);
    // Runs after the defaults are set and before add, so a subclass override can replace any of
    // them.
    customizeWestData(serverData);
    add(createServerPanel(), serverData);

    BorderLayoutData tabData = new BorderLayoutData(RegionPosition.CENTER);
    // Same hook for the center region; the default does nothing.
    customizeCenterData(tabData);
    add(createTabPanel(), tabData);

    // Deferred so both remote loads start after construction has finished; refreshServerConfig
    // masks treePanel, so it needs the tree that createServerPanel built just above.
    DeferredCommand.addCommand(new Command() {

      public void execute() {
        refreshServerConfig();

        if (ServicesPanel.this.showReports) {
          refreshReports();
        }

      }
    });

  }

  /**
   * A right-click on a tab header goes to showTabMenu with the tab under the cursor.
   */
  private TabPanel createTabPanel() {
    tabPanel = new TabPanel();
    tabPanel.setBorder(false);
    tabPanel.setEnableTabScroll(true);
    tabPanel.setDeferredRender(false);
    tabPanel.setBodyStyle("background-color: #AAA;");
    tabPanel.addListener(new TabPanelListenerAdapter() {

      public void onContextMenu(TabPanel tabPanel, Panel tab, EventObject e) {
        showTabMenu(e, tab);
      }

    });

    return tabPanel;
  }

  /**
   * Creates the left-hand panel with server and report trees.
   * 
   * @return server panel. 
   */
  protected Panel createServerPanel() {
    // Creates the server tree first and, when showReports is true, the reports tree; the fields
    // that the rest of the class uses are set by these calls.
    serverPanel = new Panel(createServerPanelTitle());
    serverPanel.setLayout(new BorderLayout());
    serverPanel.setWidth(300);
    serverPanel.setCollapsible(true);
    BorderLayoutData treeData = new BorderLayoutData(RegionPosition.CENTER);
    serverPanel.add(createServerTree(), treeData);

    if (showReports) {
      // Reports sit below the service tree behind a splitter, between 400 and 500 pixels tall.
      BorderLayoutData reportData = new BorderLayoutData(RegionPosition.SOUTH);
      reportData.setMaxSize(500);
      reportData.setMinSize(400);
      reportData.setSplit(true);
      serverPanel.add(createReportsTree(), reportData);
    }

    return serverPanel;
  }

  protected Toolbar createServerToolbar() {

    Toolbar toolbar = new Toolbar();
    // The fill pushes the buttons added next to the right edge.
    toolbar.addFill();
    addServerToolbarItems(toolbar);
    return toolbar;
  }

  /**
   * Subclass may override to add items to server toolbar.
   * 
   * @param toolbar
   */
  protected void addServerToolbarItems(Toolbar toolbar) {

    toolbar.addButton(createRunJobButton());
  }

  protected ToolbarButton createRunJobButton() {

    // Starts disabled; setRunButtonState enables it once a suitable job is selected.
    runJobButton = new ToolbarButton(CONSTANTS.run());
    runJobButton.setIconCls(CommonIcons.RUN_SERVICE.getIconName());
    runJobButton.disable();
    runJobButton.addListener(new ButtonListenerAdapter() {

      public void onClick(Button button, EventObject e) {
        runJob();
      }
    });

    return runJobButton;
  }

  protected TreePanel createServerTree() {

    treePanel = new TreePanel();
    treePanel.setBorder(false);
    treePanel.setEnableDD(false);
    treePanel.setAutoScroll(true);
    treePanel.setRootVisible(true);
    treePanel.setAnimate(false);

    // The null checks let a subclass override return null to leave out either toolbar.
    Toolbar topToolbar = createFilterToolbar();
    if (topToolbar != null) {
      treePanel.setTopToolbar(topToolbar);
    }

    Toolbar bottomToolbar = createServerToolbar();
    if (bottomToolbar != null) {
      treePanel.setBottomToolbar(bottomToolbar);
    }

    // Root text stays blank until refreshServerTree sets it to the server's host and port.
    TreeNode root = new TreeNode("", CommonIcons.SERVER.getIconName());
    treePanel.setRootNode(root);

    treePanel.addListener(new TreePanelListenerAdapter() {

      public void onContextMenu(TreeNode node, EventObject e) {

        showContextMenu(node, e);
      }

    });

    DefaultSelectionModelListenerAdapter selectionModelListener = new DefaultSelectionModelListenerAdapter() {

      // Vetoes selection of any node whose user object is not a job descriptor, such as the root,
      // the service folder or path folders, so onSelectionChange and selectedJobNode only ever
      // receive job nodes.
      public boolean doBeforeSelect(DefaultSelectionModel selectionModel, TreeNode node, TreeNode oldSelection) {

        if (node.getUserObject() instanceof ArchitectJobDescriptor) {
          return true;
        }
        return false;
      }

      public void onSelectionChange(DefaultSelectionModel selectionModel, TreeNode node) {

        onJobNodeSelected(node);

      }
    };

    DefaultSelectionModel selectionModel = (DefaultSelectionModel) treePanel.getSelectionModel();
    selectionModel.addSelectionModelListener(selectionModelListener);

    treeFilter = new TreeFilter(treePanel);

    return treePanel;
  }

  private TreePanel createReportsTree() {

    // The root is hidden, so the report nodes appear as a flat list.
    reportsTree = new TreePanel(CONSTANTS.generatedReports());
    reportsTree.setBorder(false);
    reportsTree.setHeight(200);
    reportsTree.setEnableDD(false);
    reportsTree.setAutoScroll(true);
    reportsTree.setRootVisible(false);
    reportsTree.setAnimate(false);

    reportsTree.setRootNode(new TreeNode());

    reportsTree.setBottomToolbar(createReportsToolbar());

    reportsTree.addTool(new Tool(Tool.REFRESH, new Function() {

      public void execute() {
        refreshReports();
      }

    }, CONSTANTS.refresh()));

    DefaultSelectionModelListenerAdapter selectionModelListener = new DefaultSelectionModelListenerAdapter() {

      public void onSelectionChange(DefaultSelectionModel selectionModel, TreeNode node) {

        // Enabled whenever any report is selected and disabled when the selection clears.
        viewReportButton.setDisabled(selectionModel.getSelectedNode() == null);

      }

    };

    DefaultSelectionModel selectionModel = (DefaultSelectionModel) reportsTree.getSelectionModel();
    selectionModel.addSelectionModelListener(selectionModelListener);

    return reportsTree;
  }

  private Toolbar createReportsToolbar() {

    viewReportButton = new ToolbarButton(CONSTANTS.view());
    viewReportButton.setIconCls(CommonIcons.VIEW_REPORT.getIconName());
    viewReportButton.setTooltip(CONSTANTS.view());
    viewReportButton.disable();

    viewReportButton.addListener(new ButtonListenerAdapter() {

      public void onClick(Button button, EventObject e) {
        // Opens the selected report directly, without the session check that a double-click goes
        // through.
        viewReport(getSelectedReportNode());
      }
    });

    Toolbar toolbar = new Toolbar();
    toolbar.addFill();
    toolbar.addButton(viewReportButton);

    return toolbar;

  }

  /**
   * Masks the reports tree until getReportsCallback answers.
   */
  protected void refreshReports() {

    ExtUIUtils.maskPanel(reportsTree, CONSTANTS.refreshing());
    DISService.Util.getInstance().getReportFiles(getReportsCallback);
  }

  /**
   * Called when a job node is selected.  
   * @param selectedNode job node that is selected
   */
  protected void onJobNodeSelected(TreeNode selectedNode) {
    this.selectedJobNode = selectedNode;
    setRunButtonState();
  }

  /**
   * Enabled only when the selected job's type is 0, the type that createDataServices gives each
   * service; any other type leaves the button disabled.
   */
  protected void setRunButtonState() {

    this.runJobButton.setDisabled(0 != getSelectedJobType());
  }

  /**
   * Turn off filter.
   */
  private void clearFilter() {

    filterButton.setIconCls(CommonIcons.FILTER_ADD.getIconName());
    filterButton.setTooltip(CONSTANTS.setFilter());

    treeFilter.clear();

    searchField.setValue("");
    // Events are suspended around setPressed so the change does not fire onToggle again and call
    // back into clearFilter or setFilter.
    filterButton.suspendEvents();
    filterButton.setPressed(false);
    filterButton.resumeEvents();

  }

  /**
   * Changes only the button's look and pressed state; onFilterChange applies the actual filter.
   */
  private void setFilter() {
    filterButton.setIconCls(CommonIcons.FILTER_REMOVE.getIconName());
    filterButton.setTooltip(CONSTANTS.clearFilter());

    filterButton.suspendEvents();
    filterButton.setPressed(true);
    filterButton.resumeEvents();
  }

  protected Toolbar createFilterToolbar() {
    Toolbar treeToolbar = new Toolbar();
    treeToolbar.addButton(createFilterButton());
    treeToolbar.addField(createSearchField());
    treeToolbar.addButton(createRefreshButton());
    treeToolbar.addFill();

    final ToolbarButton expandAllButton = new ToolbarButton();
    expandAllButton.setIconCls(CommonIcons.EXPAND_ALL.getIconName());
    expandAllButton.setTooltip(CONSTANTS.expandAll());
    expandAllButton.addListener(new ButtonListenerAdapter() {

      public void onClick(Button button, EventObject e) {

        treePanel.expandAll();
      }

    });

    treeToolbar.addButton(expandAllButton);

    final ToolbarButton collapseAllButton = new ToolbarButton();
    collapseAllButton.setIconCls(CommonIcons.COLLAPSE_ALL.getIconName());
    collapseAllButton.setTooltip(CONSTANTS.collapseAll());
    collapseAllButton.addListener(new ButtonListenerAdapter() {

      public void onClick(Button button, EventObject e) {

        treePanel.collapseAll();
      }

    });

    treeToolbar.addButton(collapseAllButton);

    return treeToolbar;
  }

  protected ToolbarButton createFilterButton() {

    // Blank counts as no filter: null, "" or "   " leave filtering false, while " ord " sets it
    // true.
    boolean filtering = !(initialFilter == null || initialFilter.trim().length() == 0);
    filterButton = new ToolbarButton();
    filterButton.setTooltip(CONSTANTS.setFilter());
    filterButton.setIconCls(filtering ? CommonIcons.FILTER_REMOVE.getIconName() : CommonIcons.FILTER_ADD.getIconName());
    filterButton.setPressed(filtering);
    filterButton.setEnableToggle(true);
    filterButton.addListener(new ButtonListenerAdapter() {

      // Pressing runs setFilter and then onFilterChange; if the search text is blank,
      // onFilterChange calls clearFilter, which releases the button again.
      public void onToggle(Button button, boolean pressed) {
        if (pressed) {
          ServicesPanel.this.setFilter();
          onFilterChange();
        } else {
          ServicesPanel.this.clearFilter();
        }
      }
    });
    return filterButton;
  }

  protected TextField createSearchField() {

    searchField = new TextField();
    searchField.setWidth(120);
    // Input is capped at 40 characters and the field keeps a fixed width of 120 pixels.
    searchField.setMaxLength(40);
    searchField.setGrow(false);
    searchField.setSelectOnFocus(true);
    searchField.setValue(initialFilter);
    searchField.addListener(new TextFieldListenerAdapter() {

      // The keyup listener is attached at render time because the field's element does not exist
      // before then.
      public void onRender(Component component) {

        searchField.getEl().addListener("keyup", new EventCallback() {
          public void execute(EventObject e) {
            // Each keystroke pushes filtering 500 ms further out, so typing "orders" quickly
            // filters once and not six times.
            delayedTask.delay(500, new Function() {

              public void execute() {
                onFilterChange();
              }
            });
          }
        });
      }
    });
    return searchField;
  }

  protected ToolbarButton createRefreshButton() {

    ToolbarButton refreshButton = new ToolbarButton();
    refreshButton.setIconCls(CommonIcons.REFRESH.getIconName());
    refreshButton.setTooltip(CONSTANTS.refresh());
    refreshButton.addListener(new ButtonListenerAdapter() {

      public void onClick(Button button, EventObject e) {

        refreshServerConfig();

      }

    });
    return refreshButton;

  }

  /**
   * Masks the service tree until refreshCallback answers.
   */
  protected void refreshServerConfig() {

    ExtUIUtils.maskPanel(treePanel, CONSTANTS.refreshing());
    DISService.Util.getInstance().getServerConfiguration(refreshCallback);
  }

  /**
   * Filter tree nodes by filtered value.
   */
  protected void onFilterChange() {

    // Any earlier filter is removed first so that filters do not stack.
    treeFilter.clear();

    String filterValue = searchField.getText();
    // Null or whitespace-only text removes the filter through clearFilter, which also releases the
    // filter button.
    if (filterValue != null && !filterValue.trim().equals("")) {

      final String f = filterValue;

      treeFilter.filterBy(new TreeTraversalCallback() {

        public boolean execute(TreeNode node) {

          // depth 0 = root
          // depth 1 = service folder
          if (node.getDepth() < 2) {
            return true;
          }

          // Case-insensitive substring match: the filter "ord" matches "LoadOrders". The parent is
          // expanded so the match can be seen.
          if (node.getText().toLowerCase().indexOf(f.toLowerCase()) != -1) {

            // expand parent node.
            ((TreeNode) node.getParentNode()).expand();

            return true;
          }

          // A node that does not match is still kept if any node in its subtree matches. The list
          // only counts hits, because the inner callback cannot change a local counter. The
          // callback returns true so the whole subtree is visited. For example, folder "Sales"
          // stays when its child "LoadOrders" matches "ord".
          final List/*<Object>*/childMatches = new ArrayList();

          NodeTraversalCallback actionCallback = new NodeTraversalCallback() {

            public boolean execute(Node node) {

              if (((TreeNode) node).getText().toLowerCase().indexOf(f.toLowerCase()) != -1) {

                childMatches.add(new Object());
              }

              return true;
            }
          };
          node.cascade(actionCallback);

          return childMatches.size() != 0;
        }
      });

      // Keeps the filter button pressed when the filter came from typing and not from the button.
      setFilter();
    } else {
      clearFilter();
    }
  }

  /**
   * Rebuilds the service tree from a fresh configuration: the root shows host and port with the
   * version as its tooltip, the old children are removed, the services are added again, the tree
   * is expanded, and the current search text is applied again so the filter survives a refresh.
   */
  private void refreshServerTree(DISConfiguration configuration) {

    TreeNode root = treePanel.getRootNode();
    root.setText(configuration.getHostAndPort());
    root.setTooltip(configuration.getVersion());

    // remove child nodes
    Node[] childNodes = root.getChildNodes();

    // Removes nodes using the child array taken before the loop.
    for (int i = 0; i < childNodes.length; i++) {
      root.removeChild(childNodes[i]);
    }

    createDataServices(configuration, root);

    refreshOtherServerTreeItems(configuration);

    treePanel.expandAll();

    onFilterChange();
  }

  /**
   * Adds one service folder under the root and places every real-time service name under it as a
   * type 0 job.
   */
  private void createDataServices(DISConfiguration configuration, TreeNode root) {
    TreeNode dataServices = new TreeNode(createServiceNodeTitle(), CommonIcons.FOLDER_CLOSED.getIconName());
    root.appendChild(dataServices);

    createJobNodes(configuration.getRealTimeServiceNames(), dataServices, 0, jobNodeListener);
  }

  /**
   * First looks up descriptor.getPath() in folders; on a miss it walks every path component except
   * the last and creates missing folders under keys built with backslashes. For components ["a",
   * "b", "job"], the keys are "\a" and "\a\b", and the job node goes under folder "b". Folders
   * have no user object, so they cannot be selected.
   */
  private void createJobNode(ArchitectJobDescriptor descriptor, Map/*<String, TreeNode>*/folders, TreeNode root, TreeNodeListener listener) {
    // build folder hierarchy if needed

    TreeNode currentNode = (TreeNode) folders.get(descriptor.getPath());
    if (currentNode == null) {
      currentNode = root;
      String path = "";
      String[] pathComponents = descriptor.getPathComponents();
      for (int i = 0; i < pathComponents.length - 1; i++) {
        path += "\\" + pathComponents[i];

        TreeNode folder = (TreeNode) folders.get(path);
        if (folder == null) {
          folder = new TreeNode(pathComponents[i]);
          folder.setIconCls(CommonIcons.FOLDER_CLOSED.getIconName());
          folders.put(path, folder);
          currentNode.appendChild(folder);
        }
        currentNode = folder;
      }
    }

    TreeNode node = new TreeNode(descriptor.getJobName());
    JobNodeUtil.setJobNodeIcon(descriptor, node);
    // The descriptor is set as user object after these calls; selection, runJob and addServiceTab
    // all read it back from the node.
    JobNodeUtil.validateJobType(descriptor, node);
    node.setUserObject(descriptor);
    node.addListener(listener);
    currentNode.appendChild(node);
  }

  /**
   * Creates job nodes, with their folders, under the given service node.
   *
   * @param jobType job type given to each created descriptor
   * @param listener listener added to each job node
   */
  protected void createJobNodes(String[] names, TreeNode serviceNode, int jobType, TreeNodeListener listener) {
    // folder nodes keyed by path
    HashMap/*<String, TreeNode>*/folders = new HashMap();
    // Sorts the caller's array in place.
    Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

    // process nested jobs and flat jobs separately so folders sort to the front.
    List/*<ArchitectJobDescriptor>*/nestedJobs = new ArrayList();
    List/*<ArchitectJobDescriptor>*/flatJobs = new ArrayList();
    for (String path : names) {
      ArchitectJobDescriptor descriptor = new ArchitectJobDescriptor(path, jobType);
      // A job is nested when its path has more than one component, that is, at least one folder
      // above the job name.
      boolean nestedJob = (descriptor.getPathComponents() != null & descriptor.getPathComponents().length > 1);
      if (nestedJob) {
        nestedJobs.add(descriptor);
      } else {
        flatJobs.add(descriptor);
      }
    }

    // Each group is then ordered by the descriptor's own ordering, after the case-insensitive sort
    // of the names.
    Collections.sort(nestedJobs);
    Collections.sort(flatJobs);

    for (Iterator i = nestedJobs.iterator(); i.hasNext();) {
      ArchitectJobDescriptor descriptor = (ArchitectJobDescriptor) i.next();
      createJobNode(descriptor, folders, serviceNode, listener);
    }

    for (Iterator i = flatJobs.iterator(); i.hasNext();) {
      ArchitectJobDescriptor descriptor = (ArchitectJobDescriptor) i.next();
      createJobNode(descriptor, folders, serviceNode, listener);
    }

  }

  /**
   * No-op intended to be overridden by subclass.
   */
  protected void refreshOtherServerTreeItems(DISConfiguration configuration) {

  }

  /**
   * Masks the tab panel and builds the service tab in a deferred command, so the loading mask is
   * in place before the panel is built.
   */
  private void addServiceTab(final TreeNode serviceNode) {

    ExtUIUtils.maskPanel(tabPanel, CONSTANTS.loading());

    DeferredCommand.addCommand(new Command() {

      public void execute() {
        ArchitectJobDescriptor descriptor = (ArchitectJobDescriptor) serviceNode.getUserObject();
        String jobURL = descriptor.getFullPath();
        // Takes the text of the node two levels up; for a job directly under the service folder,
        // that is the root's host-and-port text.
        String serverName = ((TreeNode) serviceNode.getParentNode().getParentNode()).getText();

        int jobType = descriptor.getType();

        ServicePanel servicePanel = createServicePanel(jobURL, serverName, jobType);

        servicePanel.setTitle(descriptor.getJobName());
        JobNodeUtil.setPanelIcon(descriptor, servicePanel);
        servicePanel.setClosable(true);

        tabPanel.add(servicePanel);
        // The new tab was appended, so the last index activates it.
        tabPanel.activate(tabPanel.getComponents().length - 1);
        doLayout();

        ExtUIUtils.unmaskPanel(tabPanel);
      }
    });
  }

  /**
   * Subclass may override to return a new subclass of ServicePanel.
   *
   * @param jobURL job path.
   * @param serverName server name to display in title. 
   * @param type job type; 3 creates a ProcessServicePanel.
   * @return new instance of ServicePanel or subclass
   */
  protected ServicePanel createServicePanel(String jobURL, String serverName, int type) {
    ServicePanel servicePanel;
    // The job type also goes to the panel's constructor unchanged.
    switch (type) {
    case 3:
      servicePanel = new ProcessServicePanel(jobURL, serverName, macros, true, type);
      break;
    default:
      servicePanel = new ServicePanel(jobURL, serverName, macros, true, type);
    }
    return servicePanel;
  }

  protected void showTabMenu(EventObject e, final Panel tab) {

    // One menu is created on first use and reused, and it is emptied before each display.
    if (tabMenu == null) {

      tabMenu = new Menu();
    }
    tabMenu.removeAll();

    Item closeItem = new Item(CONSTANTS.closeTab());
    // Item ids carry the clicked tab's id, so menus opened for different tabs do not share item
    // ids.
    closeItem.setId("close-tab-item" + tab.getId());
    closeItem.addListener(new BaseItemListenerAdapter() {

      public void onClick(BaseItem item, EventObject e) {

        tabPanel.remove(tab);

      }
    });
    tabMenu.addItem(closeItem);
    // Closing is offered only for closable tabs.
    closeItem.setDisabled(!tab.isClosable());

    Item closeOthersItem = new Item(CONSTANTS.closeOtherTabs());
    closeOthersItem.setId("close-others-item" + tab.getId());
    closeOthersItem.addListener(new BaseItemListenerAdapter() {

      public void onClick(BaseItem item, EventObject e) {

        Component[] components = tabPanel.getItems();
        // Loops over the array taken before removal, with the length fixed at the start, so
        // removing tabs does not disturb the loop.
        for (int i = 0, numComponents = components.length; i < numComponents; i++) {

          Panel panel = (Panel) components[i];

          // status tab must be excluded

          if (!ID_STATUS_TAB.equals(panel.getId()) && panel.isClosable() && !panel.getId().equals(tab.getId())) {

            tabPanel.remove(panel);

          }
        }
      }
    });

    tabMenu.addItem(closeOthersItem);
    // Disabled when the clicked tab is the only tab.
    closeOthersItem.setDisabled(tabPanel.getItems().length == 1);

    Item closeAllItem = new Item(CONSTANTS.closeAllTabs());
    closeAllItem.setId("close-all-item" + tab.getId());
    closeAllItem.addListener(new BaseItemListenerAdapter() {

      public void onClick(BaseItem item, EventObject e) {

        Component[] components = tabPanel.getItems();
        // Same as close-others, but the clicked tab can be removed too; only the status tab and
        // tabs that are not closable stay.
        for (int i = 0, numComponents = components.length; i < numComponents; i++) {
          Panel panel = (Panel) components[i];

          // status tab must be excluded

          if (!ID_STATUS_TAB.equals(panel.getId()) && panel.isClosable()) {

            tabPanel.remove(panel);

          }
        }
      }
    });
    tabMenu.addItem(closeAllItem);
    closeAllItem.setDisabled(tabPanel.getItems().length == 0);

    tabMenu.showAt(e.getXY());
  }

  protected void runJob() {

    // Type -1 is ignored; any other type opens a tab for selectedJobNode.
    int type = ((ArchitectJobDescriptor) selectedJobNode.getUserObject()).getType();
    if (type != -1) {
      addServiceTab(selectedJobNode);
    }
  }

  /**
   * @return type as specified in architect job args.
   */
  protected int getSelectedJobType() {

    // selectedJobNode must hold a job descriptor; only job nodes are stored in it.
    return ((ArchitectJobDescriptor) selectedJobNode.getUserObject()).getType();
  }

  protected void refreshReportsTree(ReportFile[] files) {

    // Removes all old report nodes, then adds one node per file, labelled with its short name and
    // holding the file as user object for ReportPanel.
    TreeNode root = reportsTree.getRootNode();

    Node[] childNodes = root.getChildNodes();

    for (Node element : childNodes) {
      root.removeChild(element);
    }

    for (ReportFile reportFile : files) {

      TreeNode reportNode = new TreeNode(reportFile.getShortName(), CommonIcons.REPORT.getIconName());

      reportNode.setUserObject(reportFile);

      root.appendChild(reportNode);

      // Each report node gets the shared double-click listener, which opens the report after the
      // session check.
      reportNode.addListener(reportNodeListener);
    }

    reportsTree.expandAll();
  }

  protected void viewReport(final TreeNode reportNode) {

    // Masks the tab panel and builds the report tab in a deferred command, then activates it as
    // the last tab and removes the mask.
    ExtUIUtils.maskPanel(tabPanel, CONSTANTS.loading());

    DeferredCommand.addCommand(new Command() {

      public void execute() {
        ReportPanel reportPanel = new ReportPanel((ReportFile) reportNode.getUserObject());
        reportPanel.setIconCls(CommonIcons.REPORT.getIconName());
        reportPanel.setClosable(true);
        tabPanel.add(reportPanel);

        tabPanel.activate(tabPanel.getComponents().length - 1);

        doLayout();

        ExtUIUtils.unmaskPanel(tabPanel);
      }
    });
  }

  private TreeNode getSelectedReportNode() {

    // Returns the reports tree's current selection, which may be null.
    return ((DefaultSelectionModel) reportsTree.getSelectionModel()).getSelectedNode();
  }

  /**
   * @return title at top of server panel.
   */
  protected String createServerPanelTitle() {

    return CONSTANTS.integrationServerExplorer();

  }

  protected String createServiceNodeTitle() {

    return CONSTANTS.dataServices();
  }

  /**
   * Invoked after initializing west panel.
   * Subclass may override and perform customization.
   *  
   *  @param borderLayoutData
   */
  protected void customizeWestData(BorderLayoutData borderLayoutData) {

  }

  /**
   * Subclass may override and customize BorderLayoutData.
   * 
   * @param borderLayoutData
   */
  protected void customizeCenterData(BorderLayoutData borderLayoutData) {

  }

  /**
   * Invoked when the tree node is right clicked, only stops the event.
   * Subclasses may override.
   * 
   * @param node tree node that was right clicked
   * @param e event with coordinates
   */
  protected void showContextMenu(TreeNode node, EventObject e) {
    // Stopping the event keeps the browser's own context menu from appearing over the tree.
    e.stopEvent();
  }
}
