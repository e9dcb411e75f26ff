/*
 * Shows a tree of reports and opens each chosen report in a closable tab of the inherited tab
 * panel. refreshServerConfig masks the tree and fetches user reports from ReportService. On
 * success, loadAllReports clears the root and rebuilds four folders: three of built-in (bundled)
 * reports and one of the fetched user reports. Tree selection changes go to onJobNodeSelected, and
 * the run button is enabled only while the selected node carries a ReportDescriptor. Clicking that
 * button calls runJob, which either re-activates the tab already showing that report path or adds
 * a new one.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.dis.ServicesPanel;
import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.qualabex.solutions.sdq.client.model.AppServer;
import com.qualabex.solutions.sdq.client.reports.BundledReportDescriptor;
import com.qualabex.solutions.sdq.client.reports.MDCReport;
import com.qualabex.solutions.sdq.client.reports.ReportDescriptor;
import com.qualabex.solutions.sdq.client.reports.UserReportDescriptor;
import com.qualabex.solutions.sdq.client.service.Macro;
import com.qualabex.solutions.sdq.client.service.ReportService;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.data.Node;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.tree.DefaultSelectionModel;
import com.fenvozo.client.widgets.tree.TreeNode;
import com.fenvozo.client.widgets.tree.TreePanel;
import com.fenvozo.client.widgets.tree.event.DefaultSelectionModelListenerAdapter;

import java.util.Map;

public class ReportsPanel extends ServicesPanel
{
  /**
   * This module's own message strings, used for folder names and the open-report button;
   * CONSTANTS, used elsewhere here, is not declared in this class.
   */
  protected static final Constants LOCAL_CONSTANTS = Constants.Util.getInstance();
  /**
   * Base folder that MDCReport.getPath resolves each bundled report against; the resulting paths
   * are also what getReportServicePanelIndex compares to find an open tab.
   */
  private final String SERVICES_FOLDER;
  private final ClassManagerEventChannel eventChannel;
  private final User user;
  /**
   * Compared with AppServer.JBOSS to switch PDF export off for both bundled and user reports.
   */
  private final AppServer appServer;

  public ReportsPanel(final Map<String, String> macros, final String servicesFolder, final ClassManagerEventChannel eventChannel, final User user, final AppServer appServer)
  {
    // The macros map goes to the superclass; runJob later reads the inherited macros field, not
    // this parameter.
    super(null, false, macros);
    this.SERVICES_FOLDER = servicesFolder;
    this.eventChannel = eventChannel;
    this.user = user;
    this.appServer = appServer;
  }

  protected void runJob()
  {
    // The command runs after the current event handling, and it reads selectedJobNode when it
    // executes, not when the button was clicked.
    DeferredCommand.addCommand(new Command()
    {
      public void execute()
      {
        if (selectedJobNode.getUserObject() instanceof ReportDescriptor)
        {
          // Reusing an open tab keeps at most one tab per report path.
          final int index = getReportServicePanelIndex((ReportDescriptor)selectedJobNode.getUserObject());

          if (index != -1)
          {
            tabPanel.activate(index);
          }
          else
          {
            ReportServicePanel panel = null;

            if (selectedJobNode.getUserObject() instanceof BundledReportDescriptor)
            {
              final BundledReportDescriptor desc = (BundledReportDescriptor)selectedJobNode.getUserObject();
              // Bundled reports get only the macros they declare; user reports below receive the
              // whole map.
              panel = new ReportServicePanel(desc, Macro.reduceToRequiredMacros(macros, desc.getRequiredMacros()), eventChannel, user);
            }
            else
            {
              panel = new UserReportServicePanel((UserReportDescriptor)selectedJobNode.getUserObject(), macros, eventChannel, user);
            }

            panel.setTitle(selectedJobNode.getText());
            panel.setClosable(true);

            tabPanel.add(panel);
            // The panel just added is the last component, so length - 1 is its index.
            tabPanel.activate(tabPanel.getComponents().length - 1);

            doLayout();
          }
        }
      }
    });
  }

  /**
   * Scans every tab component, counting non-report panels too so the index matches what
   * tabPanel.activate expects; e.g. components [other, report at path p] gives 1 for path p, and
   * no match gives -1.
   */
  private int getReportServicePanelIndex(final ReportDescriptor reportDescriptor)
  {
    int index = 0;
    for (Component component : tabPanel.getComponents())
    {
      if (component instanceof ReportServicePanel && ((ReportServicePanel)component).getReportDescriptor().getPath().equals(reportDescriptor.getPath()))
      {
        return index;
      }
      ++index;
    }
    return -1;
  }

  protected void refreshServerConfig()
  {
    // The tree stays masked until one of the callbacks below runs.
    ExtUIUtils.maskPanel(treePanel, CONSTANTS.refreshing());
    ReportService.Util.getInstance().getUserReports(new CallbackHandler<UserReportDescriptor[]>()
    {
      protected void handleSuccess(final UserReportDescriptor[] result)
      {
        for (UserReportDescriptor descriptor : result)
        {
          // For JBOSS the flag becomes false, for any other server true, matching the value passed
          // to bundled descriptors.
          descriptor.setPDFExportEnabled(AppServer.JBOSS != appServer);
        }
        // The tree is rebuilt only on success; after a failure the previous tree is left as it
        // was.
        loadAllReports(result);

        ExtUIUtils.unmaskPanel(treePanel);
      }

      protected void handleFailure(final Throwable th)
      {
        // The mask is cleared here as well, so the tree stays usable after a failed load.
        ExtUIUtils.unmaskPanel(treePanel);
        super.handleFailure(th, "Error loading user reports: ");
      }
    });
  }

  private void loadAllReports(final UserReportDescriptor[] userReports)
  {
    final TreeNode rootNode = this.treePanel.getRootNode();

    // A root that reports no children (null), as before the first load, skips removal.
    if (null != rootNode.getChildNodes())
    {
      for (Node node : rootNode.getChildNodes())
      {
        rootNode.removeChild(node);
        ((TreeNode)node).destroy();
      }
    }

    // The call order fixes the folder order: match, word, mart, then public reports.
    appendMatchReportsNodes(rootNode);

    appendWordReportsNodes(rootNode);

    appendMartReportsNodes(rootNode);

    appendUserReportNodes(rootNode, userReports);
  }

  private void appendMatchReportsNodes(final TreeNode parentNode)
  {
    final TreeNode reportNode = new TreeNode(LOCAL_CONSTANTS.matchReports(), CommonIcons.FOLDER_CLOSED.getIconName());
    parentNode.appendChild(reportNode);

    // Each node lists the macros its report needs; runJob reduces the macro map to these before
    // opening the report.
    reportNode.appendChild(createBundledReportNode(MDCReport.TOP_LEVEL_MATCH_STATS, Macro.MDC_MART, Macro.MDC_CRL_DSN, Macro.MDC_CRL_SCHEMA, Macro.MDC_LANGUAGE));
    reportNode.appendChild(createBundledReportNode(MDCReport.MATCHES_BY_METHOD, Macro.MDC_MART));
    reportNode.appendChild(createBundledReportNode(MDCReport.MATCHES_BY_USER, Macro.MDC_MART));
    reportNode.appendChild(createBundledReportNode(MDCReport.MATCHES_PER_LEVEL, Macro.MDC_MART, Macro.MDC_CRL_NAME, Macro.MDC_CRL_DSN, Macro.MDC_CRL_SCHEMA, Macro.MDC_LANGUAGE));
    reportNode.appendChild(createBundledReportNode(MDCReport.UNMATCHED_ITEMS, Macro.MDC_MART));

    reportNode.expand();
  }

  private void appendWordReportsNodes(final TreeNode parentNode)
  {
    final TreeNode wordsNode = new TreeNode(LOCAL_CONSTANTS.wordReports(), CommonIcons.FOLDER_CLOSED.getIconName());
    parentNode.appendChild(wordsNode);

    // The flags are, in order, useTableNameAsLabelParam, addTopColumnTotalsField,
    // buildDrillDownParam and cache, then multiFieldList and formatField. Single-word reports set
    // the table-name flag, the unmatched reports set drill-down, and the unknown-words report has
    // neither a totals field nor a format field.
    wordsNode.appendChild(createBundledReportNode(MDCReport.INCOMING_SINGLE_WORD_FREQUENCY, true, true, false, true, "word", "code", Macro.LOCALE, Macro.MDC_CRL_DSN, Macro.MDC_CRL_NAME, Macro.MDC_CRL_SCHEMA, Macro.MDC_LANGUAGE, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_PROCESS_FIELD));
    wordsNode.appendChild(createBundledReportNode(MDCReport.INCOMING_TWO_WORD_FREQUENCY, false, true, false, true, "words", "code", Macro.MDC_CRL_DSN, Macro.MDC_CRL_NAME, Macro.MDC_CRL_SCHEMA, Macro.MDC_LANGUAGE, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_PROCESS_FIELD));
    wordsNode.appendChild(createBundledReportNode(MDCReport.INCOMING_THREE_WORD_FREQUENCY, false, true, false, true, "words", "code", Macro.MDC_CRL_DSN, Macro.MDC_CRL_NAME, Macro.MDC_CRL_SCHEMA, Macro.MDC_LANGUAGE, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_PROCESS_FIELD));
    wordsNode.appendChild(createBundledReportNode(MDCReport.UNMATCHED_SINGLE_WORD_FREQUENCY, true, true, true, true, "word", "code", Macro.LOCALE, Macro.MDC_CRL_NAME, Macro.MDC_LANGUAGE, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_PROCESS_FIELD));
    wordsNode.appendChild(createBundledReportNode(MDCReport.UNMATCHED_TWO_WORD_FREQUENCY, false, true, true, true, "words", "code", Macro.MDC_CRL_NAME, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_LANGUAGE, Macro.MDC_PROCESS_FIELD));
    wordsNode.appendChild(createBundledReportNode(MDCReport.UNMATCHED_THREE_WORD_FREQUENCY, false, true, true, true, "words", "code", Macro.MDC_CRL_NAME, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_LANGUAGE, Macro.MDC_PROCESS_FIELD));
    wordsNode.appendChild(createBundledReportNode(MDCReport.UNKNOWN_WORDS_REPORT, true, false, false, true, "word", null, Macro.MDC_CRL_DSN, Macro.MDC_CRL_NAME, Macro.MDC_CRL_SCHEMA, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_PROCESS_FIELD));
    wordsNode.appendChild(createBundledReportNode(MDCReport.UNMATCHED_WORDS_FREQUENCY, true, true, true, true, "word", null, Macro.LOCALE, Macro.MDC_CRL_NAME, Macro.MDC_LOCALE, Macro.MDC_MART, Macro.MDC_PROCESS_FIELD));
    
    wordsNode.expand();
  }

  private void appendMartReportsNodes(final TreeNode parentNode)
  {
    final TreeNode reportNode = new TreeNode(LOCAL_CONSTANTS.martReports(), CommonIcons.FOLDER_CLOSED.getIconName());
    parentNode.appendChild(reportNode);

    // These two reports take no macros; only the current-mart history needs MDC_MART_ID.
    reportNode.appendChild(createBundledReportNode(MDCReport.ALL_MARTS_STATUS_REPORT));
    reportNode.appendChild(createBundledReportNode(MDCReport.ALL_MARTS_PROCESS_HISTORY));
    reportNode.appendChild(createBundledReportNode(MDCReport.CURRENT_MART_PROCESS_HISTORY, Macro.MDC_MART_ID));

    reportNode.expand();
  }

  private void appendUserReportNodes(final TreeNode parentNode, final UserReportDescriptor[] userReports)
  {
    final TreeNode reportNode = new TreeNode(LOCAL_CONSTANTS.publicReports(), CommonIcons.FOLDER_CLOSED.getIconName());
    parentNode.appendChild(reportNode);

    reportNode.expand();

    // An empty array still leaves the public folder shown, just with no children.
    for (UserReportDescriptor descriptor : userReports)
    {
      reportNode.appendChild(createUserReportNode(descriptor));
    }
  }

  /**
   * Short form for plain reports: all four flags false, and no multi-field list or format field.
   */
  private TreeNode createBundledReportNode(final MDCReport mdcReport, final Macro... requiredMacros)
  {
    return createBundledReportNode(mdcReport, false, false, false, false, null, null, requiredMacros);
  }

  /**
   * Builds a report leaf whose user object is a BundledReportDescriptor; that object is what
   * runJob and setRunButtonState check for.
   */
  private TreeNode createBundledReportNode(final MDCReport mdcReport, final boolean useTableNameAsLabelParam, final boolean addTopColumnTotalsField, final boolean buildDrillDownParam, final boolean cache, final String multiFieldList, final String formatField, final Macro... requiredMacros)
  {
    TreeNode node = new TreeNode(mdcReport.getLabel());
    node.setIconCls(CommonIcons.REPORT.getIconName());
    // Only report leaves get the job listener; folder nodes have none and no user object.
    node.addListener(jobNodeListener);
    // The label serves both as node text and descriptor label, and the path from SERVICES_FOLDER
    // later identifies the report's tab.
    node.setUserObject(new BundledReportDescriptor(mdcReport.getLabel(), mdcReport.getPath(SERVICES_FOLDER), useTableNameAsLabelParam, addTopColumnTotalsField, buildDrillDownParam, cache, multiFieldList, formatField, AppServer.JBOSS != appServer, requiredMacros));
    return node;
  }

  private TreeNode createUserReportNode(final UserReportDescriptor userReportDescriptor)
  {
    // The fetched descriptor itself becomes the user object, so the PDF flag set in
    // refreshServerConfig carries over to the opened panel.
    TreeNode node = new TreeNode(userReportDescriptor.getLabel());
    node.setIconCls(CommonIcons.REPORT.getIconName());
    node.addListener(jobNodeListener);
    node.setUserObject(userReportDescriptor);
    return node;
  }

  protected Panel createServerPanel()
  {
    final Panel serverPanel = super.createServerPanel();

    // Only the title changes; the rest of the panel comes from the superclass.
    serverPanel.setTitle(CONSTANTS.reports());

    return serverPanel;
  }

  protected TreePanel createServerTree()
  {
    // This assigns the inherited treePanel field, which must be set before refreshServerConfig and
    // loadAllReports use it.
    treePanel = new TreePanel();
    treePanel.setBorder(false);
    treePanel.setEnableDD(false);
    treePanel.setAutoScroll(true);
    treePanel.setRootVisible(false);
    treePanel.setAnimate(false);
    treePanel.setTopToolbar(createTopToolbar());
    treePanel.setBottomToolbar(createServerToolbar());
    // The root is hidden by setRootVisible(false), so its empty text never shows; the folders
    // appear as top-level entries.
    treePanel.setRootNode(new TreeNode("", CommonIcons.SERVER.getIconName()));

    // wait for the selection change
    final DefaultSelectionModelListenerAdapter selectionListener = new DefaultSelectionModelListenerAdapter()
    {
      public void onSelectionChange(DefaultSelectionModel selectionModel, TreeNode node)
      {
        // Every selection change, including to folder nodes, is forwarded; the run button's state
        // is then decided by setRunButtonState.
        onJobNodeSelected(node);
      }
    };

    ((DefaultSelectionModel)treePanel.getSelectionModel()).addSelectionModelListener(selectionListener);

    return treePanel;
  }

  protected void setRunButtonState()
  {
    // Folder nodes have no user object, so instanceof fails and the button stays disabled for
    // them, as it does with no selection.
    runJobButton.setDisabled(selectedJobNode == null || !(selectedJobNode.getUserObject() instanceof ReportDescriptor));
  }

  private Toolbar createTopToolbar()
  {
    final Toolbar topToolbar = new Toolbar();

    // Two spacers sit before the refresh button from createRefreshButton.
    topToolbar.addSpacer();
    topToolbar.addSpacer();
    topToolbar.addButton(createRefreshButton());

    return topToolbar;
  }

  protected ToolbarButton createRunJobButton()
  {
    // This assigns the inherited runJobButton field that setRunButtonState toggles; it starts
    // disabled because nothing is selected yet.
    runJobButton = new ToolbarButton(LOCAL_CONSTANTS.openReport());
    runJobButton.setIconCls(CommonIcons.OPEN.getIconName());
    runJobButton.disable();

    runJobButton.addListener(new ButtonListenerAdapter()
    {
      public void onClick(Button button, EventObject e)
      {
        // Clicking runs runJob, which opens or re-activates the tab for the report selected when
        // its deferred command runs.
        runJob();
      }
    });

    return runJobButton;
  }
}
