/*
 * Shows one data mart's process history in a grid and, beside it, a form with a monitor for the
 * running process and, for the mart's owner or admins, controls to launch load and match jobs,
 * stop the running one or fail idle ones. The constructor lays out both regions, subscribes to the
 * event channel and calls refresh. Refresh masks the grid and asks the mart process service for
 * history; getHistoryCallback fills the grid's store from the returned statuses and then publishes
 * the active process back into the event channel. The channel's status listener redraws the
 * monitor, may refresh again, stores the status in activeProcess and calls enableProcessControls.
 * The grid rows and activeProcess together decide which controls are shown or enabled. Every
 * launch, stop and fail-idle action asks for confirmation first, masks a panel, calls the service
 * and unmasks that panel in its callback.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.rpc.User;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.DateUtils;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.sdq.client.events.ClassManagerEventChannel;
import com.qualabex.solutions.sdq.client.i18n.Messages;
import com.qualabex.solutions.sdq.client.model.DataFile;
import com.qualabex.solutions.sdq.client.model.DataMartMetadata;
import com.qualabex.solutions.sdq.client.model.MartProcessHistoryBean;
import com.qualabex.solutions.sdq.client.model.MartProcessStatus;
import com.qualabex.solutions.sdq.client.service.MartProcessService;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Position;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.DateFieldDef;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.MessageBox;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.Window;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.Checkbox;
import com.fenvozo.client.widgets.form.Label;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.GridView;
import com.fenvozo.client.widgets.grid.Renderer;
import com.fenvozo.client.widgets.grid.RowParams;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.GridRowListenerAdapter;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.AbsoluteLayout;
import com.fenvozo.client.widgets.layout.AbsoluteLayoutData;
import com.fenvozo.client.widgets.layout.AnchorLayout;
import com.fenvozo.client.widgets.layout.AnchorLayoutData;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.layout.FitLayout;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.Date;

/**
 * Panel for viewing Match Mart job history and for launching load and match processes.
 * 
 * <p>When it is first built, this panel goes into the server and gets the history. Thereafter, it
 * follows the mart process status updates from the event channel, updating the display whenever
 * one of these events comes through, and refreshes the history from the server when a process
 * for this mart becomes active or goes inactive.
 */
public class MartProcessPanel extends Panel {
  private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
  /**
   * Two bundles share the Constants name, so this one is fully qualified. COMMON_CONSTANTS
   * supplies shared labels such as run, refresh and close, while this one supplies the
   * mart-process labels.
   */
  private static final com.qualabex.solutions.sdq.client.i18n.Constants CONSTANTS =
      com.qualabex.solutions.sdq.client.i18n.Constants.Util.getInstance();
  private static final Messages MESSAGES = Messages.Util.getInstance();

  // Provided at construction
  private DataMartMetadata dataMart;
  // Fields
  private GridPanel grid;
  private Panel monitorPanel;
  private Panel formPanel;
  /**
   * The launch panels, the fail-idle panel and button, the export checkbox and the stop button are
   * built only inside the isAdmin branches and stay null otherwise. enableProcessControls takes a
   * non-null failIdleProcessPanel as the sign that all of them exist.
   */
  private Panel launchMatchProcessPanel;
  private Panel launchLoadProcessPanel;
  private Panel failIdleProcessPanel;
  /**
   * Last status received from the event channel, or null when none was reported. It can belong to
   * a different mart, so code checks isForMart before treating it as this mart's process. The stop
   * button and both stop dialogs read it.
   */
  private MartProcessStatus activeProcess;
  private Button stopButton;
  private Checkbox loadProcessExportCheckbox;
  private ToolbarButton failIdleProcessesButton;
  /**
   * Built lazily on the first right-click by showContextMenu and reused afterwards, together with
   * its single item.
   */
  private Menu gridContextMenu;
  private Item viewLogItem;
  
  /**
   * Used in three ways: to receive status updates, to publish the active process after each
   * history load, and to ask for a rule manager refresh before a match launch.
   */
  private ClassManagerEventChannel eventChannel; 
  /**
   * Read only for its modified count in doAfterModifiedCheck.
   */
  private RuleManagerProxy ruleManagerProxy;

  /**
   * Constructs the panel and passes the following in.
   * @param dataMart The data mart metadata.
   * @param eventChannel The event channel to subscribe to.  Only
   *        <code>MartProcess</code> events are used.
   * @param ruleManagerProxy Proxy for the rule manager.
   */
  public MartProcessPanel(final DataMartMetadata dataMart,
      final ClassManagerEventChannel eventChannel,
      final User user,
      final RuleManagerProxy ruleManagerProxy) {
    this.dataMart = dataMart;
    this.eventChannel = eventChannel;
    this.ruleManagerProxy = ruleManagerProxy;
    setLayout(new BorderLayout());
    setBorder(false);

    // The owner counts as an admin even without the admin role. isAdmin gates every control that
    // starts, stops or fails processes, and it is computed once, so a later role change does not
    // alter this panel.
    boolean isOwner = dataMart.isOwnedBy(user);
    boolean isAdmin = isOwner || user.isInRole("MDCAdmins");

    // Build the form portion of the panel
    formPanel = new Panel();
    formPanel.setLayout(new AnchorLayout());
    formPanel.setPaddings(10, 25, 25, 10);
    formPanel.setAutoScroll(true);
    // Matches the minimum width given to the east region below, so the form never opens narrower
    // than its own content.
    formPanel.setWidth(335);

    // Create the monitor panel
    monitorPanel = new Panel(CONSTANTS.activeMatchProcess());
    monitorPanel.setFrame(true);
    monitorPanel.setPaddings(5);
    monitorPanel.setAutoScroll(false);
    // Stays hidden until enableProcessControls receives a non-null status.
    monitorPanel.setVisible(false);
    formPanel.add(monitorPanel, new AnchorLayoutData("100%"));

    // Spacer
    Image spacerImage = new Image("images/icons/empty.gif");
    spacerImage.setHeight("20px");
    formPanel.add(spacerImage);

    if (isAdmin) {
      // Create the launch load panel
      launchLoadProcessPanel = new Panel();
      launchLoadProcessPanel.setLayout(new AbsoluteLayout());
      launchLoadProcessPanel.setHeight(90);
      launchLoadProcessPanel.setFrame(true);
      launchLoadProcessPanel.setAutoScroll(false);
      launchLoadProcessPanel.setTitle(CONSTANTS.runLoadProcess());
      launchLoadProcessPanel.setButtonAlign(Position.RIGHT);
      loadProcessExportCheckbox = new Checkbox(CONSTANTS.exportMartData());
      // Only the initial state. Each history load resets both the checked and the disabled state
      // from isExportAllowed.
      loadProcessExportCheckbox.setChecked(true);
      launchLoadProcessPanel.add(loadProcessExportCheckbox, new AbsoluteLayoutData(10, 0));
      Button updateDataFileButton = new Button(CONSTANTS.updateDataFile());
      updateDataFileButton.addListener(new ButtonListenerAdapter() {
        @Override
		public void onClick(Button button, EventObject e) {
          // After an upload only the local metadata's file name changes; neither the grid nor the
          // server history is refreshed here.
          new UpdateDataFileDialog(dataMart, new UpdateDataFileDialog.Listener() {
          	public void onFileUploaded(DataFile file) {
          		dataMart.setFileName(file.getPath());
          	}
          }).show();
        }
      });
      launchLoadProcessPanel.addButton(updateDataFileButton);
      Button runLoadButton = new Button(COMMON_CONSTANTS.run());
      runLoadButton.addListener(new ButtonListenerAdapter() {
        // Created once per listener and reused on every click. It reads the checkbox when the user
        // answers yes, not when the button was clicked. The form stays masked until launchCallback
        // unmasks it on success or failure.
        private MessageBox.ConfirmCallback confirmCallback = new MessageBox.ConfirmCallback() {
          public void execute(String buttonId) {
            if ("yes".equals(buttonId)) {
              ExtUIUtils.maskPanel(formPanel, CONSTANTS.startingProcess());
              MartProcessService.Util.getInstance().launchLoadProcess(dataMart.getId(),
                  loadProcessExportCheckbox.getValue(), dataMart.getMacros(), launchCallback);
            }
          }
        };
        public void onClick(Button button, EventObject e) {
          MessageBox.confirm(CONSTANTS.runLoadProcess(),
              MESSAGES.confirmStartLoadProcessFor(dataMart.getName()), confirmCallback);
        }
      });
      launchLoadProcessPanel.addButton(runLoadButton);
      formPanel.add(launchLoadProcessPanel, new AnchorLayoutData("100%"));

      // Spacer
      spacerImage = new Image("images/icons/empty.gif");
      spacerImage.setHeight("20px");
      formPanel.add(spacerImage);
      
      // Create the launch match panel
      launchMatchProcessPanel = new Panel();
      launchMatchProcessPanel.setLayout(new AbsoluteLayout());
      launchMatchProcessPanel.setHeight(50);
      launchMatchProcessPanel.setFrame(true);
      launchMatchProcessPanel.setAutoScroll(false);
      launchMatchProcessPanel.setTitle(CONSTANTS.runMatchProcess());
      launchMatchProcessPanel.setButtonAlign(Position.RIGHT);
      Button runMatchButton = new Button(COMMON_CONSTANTS.run());
      runMatchButton.addListener(new ButtonListenerAdapter() {
        private MessageBox.ConfirmCallback confirmCallback = new MessageBox.ConfirmCallback() {
          public void execute(String buttonId) {
            if ("yes".equals(buttonId)) {
              ExtUIUtils.maskPanel(formPanel, CONSTANTS.startingProcess());
              MartProcessService.Util.getInstance().launchMatchProcess(dataMart.getId(),
                  dataMart.getMacros(), launchCallback);
            }
          }
        };
        public void onClick(Button button, EventObject e) {
        	// If the rule manager has unsaved changes and the user agrees to drop them, the rule
        	// manager is refreshed first. After that, or straight away when nothing is modified,
        	// the launch confirmation appears. Answering no to the discard question cancels the
        	// launch.
        	final Command refreshCommand = new Command() {
        		@Override
				public void execute() {
        			eventChannel.refreshRuleManager(true);
        		}
        	};
        	final Command confirmCommand = new Command() {
        		@Override
				public void execute() {
        			MessageBox.confirm(CONSTANTS.runMatchProcess(),
                            MESSAGES.confirmStartMatchProcessFor(dataMart.getName()), confirmCallback);
        		}
        	};
        	doAfterModifiedCheck(refreshCommand, confirmCommand);
        }
      });
      launchMatchProcessPanel.addButton(runMatchButton);
      formPanel.add(launchMatchProcessPanel, new AnchorLayoutData("100%"));
      
      // Starts hidden. enableProcessControls shows it when no status is reported but the grid
      // still lists an unfinished job.
      failIdleProcessPanel = new Panel();
      failIdleProcessPanel.setLayout(new AbsoluteLayout());
      failIdleProcessPanel.setHeight(100);
      failIdleProcessPanel.setFrame(true);
      failIdleProcessPanel.setAutoScroll(true);
      failIdleProcessPanel.setVisible(false);
      failIdleProcessPanel.setTitle(COMMON_CONSTANTS.failIdleProcesses());
      Label label = new Label(CONSTANTS.martHasIdleProcesses());
      failIdleProcessPanel.add(label, new AbsoluteLayoutData(10, 10));
      Button failIdleButton = new Button(COMMON_CONSTANTS.failIdleProcesses());
      failIdleButton.addListener(new ButtonListenerAdapter() {
        @Override
        public void onClick(Button button, EventObject e) {
          failIdleProcesses();
        }
      });
      failIdleProcessPanel.addButton(failIdleButton);
      formPanel.add(failIdleProcessPanel, new AnchorLayoutData("100%"));
    }
    
    // Layout the regions and add the form panel to the right
    BorderLayoutData borderData = new BorderLayoutData(RegionPosition.EAST);
    borderData.setSplit(true);
    borderData.setMinWidth(335);
    add(formPanel, borderData);

    // Create the grid panel
    MemoryProxy dataProxy = new MemoryProxy(new Object[][] {});
    // Each field's position must match the column index of the rows built in getHistoryCallback: 0
    // start, 1 end, 2 status, 3 user, 4 record count, 5 auto count, 6 job id, 7 type. Both date
    // fields are parsed from strings in that year-month-day pattern.
    ArrayReader reader = new ArrayReader(new RecordDef(new FieldDef[] {
        new DateFieldDef(FIELD_START_TIME, "Y-m-d H:i:s"),
        new DateFieldDef(FIELD_END_TIME, "Y-m-d H:i:s"), new StringFieldDef(FIELD_STATUS),
        new StringFieldDef(FIELD_USER), new IntegerFieldDef(FIELD_RECORD_COUNT),
        new IntegerFieldDef(FIELD_AUTO_COUNT), new StringFieldDef(FIELD_JOB_ID),
        new StringFieldDef(FIELD_TYPE), }));
    Store store = new Store(dataProxy, reader);
    store.load();
    // Columns refer to fields by name, so their display order can differ from the record order.
    // The job id has no column but stays in the record for viewSelectedJobLog.
    ColumnModel columnModel = new ColumnModel(new ColumnConfig[] {
        new ColumnConfig(CONSTANTS.processType(), FIELD_TYPE, 60, true) {
          {
            setTooltip(CONSTANTS.processType());
          }},
        new ColumnConfig(CONSTANTS.user(), FIELD_USER, 60, true) {
          {
            setTooltip(CONSTANTS.user());
          }},
        new ColumnConfig(CONSTANTS.startTime(), FIELD_START_TIME, 110, true, DATE_RENDERER) {
          {
            setTooltip(CONSTANTS.startTime());
          }},
        new ColumnConfig(CONSTANTS.endTime(), FIELD_END_TIME, 110, true, DATE_RENDERER) {
          {
            setTooltip(CONSTANTS.endTime());
          }},
        new ColumnConfig(CONSTANTS.status(), FIELD_STATUS, 60, true) {
          {
            setTooltip(CONSTANTS.status());
          }},
        new ColumnConfig(CONSTANTS.totalRecords(), FIELD_RECORD_COUNT, 80, true) {
          {
            setTooltip(CONSTANTS.totalRecords());
          }},
        new ColumnConfig(CONSTANTS.autoConfirmedRecords(), FIELD_AUTO_COUNT, 80, true) {
          {
            setTooltip(CONSTANTS.autoConfirmedRecords());
          }}, });
    grid = new GridPanel(store, columnModel);
    grid.setTitle(MESSAGES.martProcessHistoryFor(dataMart.getName()));
    grid.setSize(500, 300);
    grid.setTrackMouseOver(false);
    grid.setSelectionModel(new RowSelectionModel(true));
    // Must follow the assignment of grid, because createHistoryToolbar attaches a listener to
    // grid's selection model.
    grid.setTopToolbar(createHistoryToolbar(isAdmin));
    grid.setEnableColumnHide(false);
    GridView gridView = new GridView() {
      @Override
      public String getRowClass(Record record, int index, RowParams rowParams, Store store) {
        // Completed rows get one CSS class, and failed or terminated rows another. Any other
        // status, such as one still running, falls back to the default row class.
        String colorCode = record.getAsString(FIELD_STATUS);
        if (colorCode.equals("completed")) {
          return "processgrid-completed-row";
        } else if (colorCode.equals("failed") || colorCode.equals("terminated")) {
          return "processgrid-failed-row";
        } else {
          return super.getRowClass(record, index, rowParams, store);
        }
      }
    };
    gridView.setForceFit(true);
    gridView.setEmptyText(CONSTANTS.noEntriesFound());
    grid.setView(gridView);

    // Handle events related to the grid
    grid.addGridRowListener(new GridRowListenerAdapter() {
      @Override
      public void onRowDblClick(GridPanel grid, int rowIndex, EventObject e) {
        viewSelectedJobLog();
      }

      @Override
      public void onRowContextMenu(GridPanel grid, int rowIndex, EventObject e) {
        showContextMenu(e.getXY());
        // Stopping the event keeps the browser's own context menu from opening over this one.
        e.stopEvent();
      }
    });

    // Add the grid to the centre of the layout (wrapped in a panel)
    Panel wrapperPanel = new Panel() {
      {
        setBorder(false);
        setLayout(new FitLayout());
        add(grid);
      }
    };
    add(wrapperPanel, new BorderLayoutData(RegionPosition.CENTER));

    if (isAdmin) {
      // Create the stop button
      stopButton = new Button(CONSTANTS.stop());
      // Stays disabled until enableProcessControls sees an active process for this mart.
      stopButton.setDisabled(true);
      stopButton.addListener(new ButtonListenerAdapter() {
        @Override
        public void onClick(Button button, EventObject e) {
          // The status can be cleared between enabling the button and the click, so a null here
          // simply ignores the click.
          if (activeProcess == null) {
            return;
          }
          if (activeProcess.isMatchProcess()) {
            stopActiveMatchProcess();
          } else {
            stopActiveLoadProcess();
          }
        }
      });
      monitorPanel.addButton(stopButton);
    }

    // Handle mart process status updates from the class manager controller
    eventChannel.addListener(new ClassManagerEventChannel.ClassManagerEventListenerAdapter() {
      @Override
      public void onMartProcessStatusUpdate(MartProcessStatus martProcStatus) {
        // A non-null status rebuilds the monitor HTML. This happens even for another mart's
        // process, which then shows its own mart name while the stop button stays disabled.
        if (martProcStatus != null) {
          StringBuffer sb = new StringBuffer();
          sb.append("<table><tr><td>");
          sb.append("<img src=\"images/progress-dots.gif\" style=\"margin: 0px 5px;\"/></td><td>");
          sb.append(getStatusLineHTML(CONSTANTS.dataMart() + ":", martProcStatus.getMartName()));
          sb.append(getStatusLineHTML(CONSTANTS.crl() + ":", martProcStatus.getCrlDescription()));
          sb.append(getStatusLineHTML(CONSTANTS.user() + ":", martProcStatus.getUser()));
          String startTime = martProcStatus.getStartTime();
          // If the start time cannot be formatted, the raw string from the status is shown
          // instead.
          try {
            startTime = DateUtils.formatDatetimeField(startTime);
          } catch (Throwable t) {
            // Ignored
          }
          sb.append(getStatusLineHTML(CONSTANTS.startTime() + ":", startTime));
          sb.append(getStatusLineHTML(CONSTANTS.status() + ":", martProcStatus.getProcessStatus()));
          sb.append("</td></tr></table>");
          monitorPanel.setTitle(martProcStatus.isMatchProcess() ? CONSTANTS.activeMatchProcess()
              : CONSTANTS.activeLoadProcess());
          monitorPanel.setHtml(sb.toString());
        } else {
          // If no one reported the status of the active process, and we thought there
          // was one, "something" happened. To be on the safe side, refresh the grid
          // to see if there is still an active process.
          if (activeProcess != null && activeProcess.isForMart(dataMart)) {
            refresh();
          }
        }

        // If we thought there was no active process, and now there is, refresh the list.
        if (activeProcess == null && martProcStatus != null && martProcStatus.isForMart(dataMart)) {
          refresh();
        }

        // Must run after both refresh checks, because they compare the previous activeProcess with
        // the new status. For example, a previous null followed by a status for this mart triggers
        // one refresh; a second update carrying a status then skips it.
        activeProcess = martProcStatus;
        enableProcessControls(martProcStatus);
      }
    });

    // Load the grid
    refresh();
  }

  /**
   * Builds one label and value line for the monitor. Only the value is escaped, because labels
   * come from the constant bundles while values come from the server status.
   */
  private String getStatusLineHTML(String label, String value) {
    StringBuffer sb = new StringBuffer();
    sb.append("<span class=\"mart-process-status-title\">" + label + "&nbsp;&nbsp;</span>");
    sb.append("<span class=\"mart-process-status\">" + escapeHtml(value) + "</span>");
    sb.append("<br/>");
    return sb.toString();
  }

  // Escapes text for insertion into HTML markup.
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    // The ampersand is replaced first so that entities produced by the later replacements are not
    // escaped again. For example, x & <y> becomes x &amp; &lt;y&gt;.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * Called from the constructor after grid exists. Only admins get the fail-idle button, which is
   * kept in a field so enableProcessControls can toggle it; the view-log and refresh buttons are
   * added for everyone.
   */
  private Toolbar createHistoryToolbar(boolean isAdmin) {
    Toolbar historyToolbar = new Toolbar();

    // View process log controls
    historyToolbar.addSpacer();
    final ToolbarButton viewLogButton = new ToolbarButton(CONSTANTS.viewLog());
    viewLogButton.setIconCls(CommonIcons.LOG.getIconName());
    // Starts disabled because no row is selected yet; the selection listener below turns it on and
    // off.
    viewLogButton.setDisabled(true);
    viewLogButton.addListener(new ButtonListenerAdapter() {
      @Override
      public void onClick(Button button, EventObject e) {
        viewSelectedJobLog();
      }
    });
    historyToolbar.addButton(viewLogButton);

    if (isAdmin) {
      // Fail idle processes button
      historyToolbar.addSpacer();
      historyToolbar.addSpacer();
      historyToolbar.addSeparator();
      historyToolbar.addSpacer();
      historyToolbar.addSpacer();
      failIdleProcessesButton = new ToolbarButton();
      failIdleProcessesButton.setIconCls(CommonIcons.PROCESS_ERROR.getIconName());
      failIdleProcessesButton.setText(COMMON_CONSTANTS.failIdleProcesses());
      failIdleProcessesButton.addListener(new ButtonListenerAdapter() {
        @Override
        public void onClick(Button button, EventObject e) {
          failIdleProcesses();
        }
      });
      historyToolbar.addButton(failIdleProcessesButton);
    }

    // Refresh button
    historyToolbar.addSpacer();
    historyToolbar.addSpacer();
    ToolbarButton refreshButton = new ToolbarButton();
    refreshButton.setTooltip(COMMON_CONSTANTS.refresh());
    refreshButton.setIconCls(CommonIcons.REFRESH.getIconName());
    refreshButton.addListener(new ButtonListenerAdapter() {
      @Override
      public void onClick(Button button, EventObject e) {
        refresh();
      }
    });
    historyToolbar.addButton(refreshButton);

    // Enable log viewing only while a row is selected
    grid.getSelectionModel().addListener(new RowSelectionListenerAdapter() {
      @Override
      public void onSelectionChange(RowSelectionModel sm) {
        viewLogButton.setDisabled(!sm.hasSelection());
      }
    });

    return historyToolbar;
  }

  /**
   * Saves the current message box maximum width, sets 450 around this confirmation and restores
   * the saved width right after the call. On yes, the whole panel is masked until
   * failIdleProcsCallback unmasks it.
   */
  private void failIdleProcesses() {
    int width = ExtUIUtils.getMessageBoxMaxWidth();
    MessageBox.setMaxWidth(450);
    MessageBox.confirm(
        COMMON_CONSTANTS.failIdleProcesses(),
        COMMON_CONSTANTS.failIdleProcessesConfirm(),
        new MessageBox.ConfirmCallback() {
          public void execute(String buttonId) {
            if (buttonId.equals("yes")) {
              ExtUIUtils.maskPanel(MartProcessPanel.this, COMMON_CONSTANTS.loading());
              MartProcessService.Util.getInstance().failIdleProcesses(dataMart.getId(), failIdleProcsCallback);
            }
          }
        });
    MessageBox.setMaxWidth(width);
  }

  /**
   * Reads the job id from the selected row and asks the job service for its log. getJobLogCallback
   * shows the log in a window or reports that it was not found.
   */
  private void viewSelectedJobLog() {
    String jobID = grid.getSelectionModel().getSelected().getAsString(FIELD_JOB_ID);
    DISService.Util.getInstance().getJobLog(jobID, getJobLogCallback);
  }

  /**
   * Called from the constructor, the refresh button, the status listener, and the launch and
   * fail-idle callbacks. The grid stays masked until getHistoryCallback unmasks it on success or
   * failure.
   */
  private void refresh() {
    ExtUIUtils.maskPanel(grid, COMMON_CONSTANTS.refreshing());
    MartProcessService.Util.getInstance().getMartProcessHistory(dataMart.getId(), getHistoryCallback);
  }

  /**
   * Any row whose status is not one of the three final values counts as active. A row with a
   * running status returns true, as does a row with no status. An empty grid returns false.
   */
  private boolean hasActiveProcessInGrid() {
    Store store = grid.getStore();
    Record[] records = store.getRecords();
    for (Record record : records) {
      String status = record.getAsString(FIELD_STATUS);      
      if (!"completed".equals(status) && !"failed".equals(status) && !"terminated".equals(status)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Enables commands, depending on whether there is an active process and what kind
   * of process it is.
   * @param status Status information on the active process.
   */
  private void enableProcessControls(MartProcessStatus status) {
    monitorPanel.setVisible(status != null);
    if (failIdleProcessPanel != null) {
      // True only when no status was reported but the grid still lists an unfinished job, which is
      // taken as an idle process. In that case the fail-idle panel and button turn on and both
      // launch panels hide. Otherwise the launch panels show whenever there is no status or it
      // belongs to another mart.
      boolean checkForIdleProcessesEnabled = !(status != null) && hasActiveProcessInGrid();
      failIdleProcessesButton.setDisabled(!checkForIdleProcessesEnabled);
      failIdleProcessPanel.setVisible(checkForIdleProcessesEnabled);
      launchLoadProcessPanel.setVisible(((status == null) || !status.isForMart(dataMart)) && !checkForIdleProcessesEnabled);
      launchMatchProcessPanel.setVisible(((status == null) || !status.isForMart(dataMart)) && !checkForIdleProcessesEnabled);
      // Stopping is offered only for a process of this mart, even though the monitor may show
      // another mart's process.
      stopButton.setDisabled((status == null) || !status.isForMart(dataMart));
    }
  }

  /**
   * Takes a snapshot of activeProcess before the dialog opens. On yes, it terminates only if the
   * current process still has the same job id, so a job that finished or was replaced while the
   * dialog was open is not stopped. stopActiveMatchProcess follows the same steps and differs only
   * in its titles and messages.
   */
  private void stopActiveLoadProcess() {
    // Build a confirmation dialog
    final MartProcessStatus currentProcess = activeProcess;
    MessageBox.confirm(CONSTANTS.stopLoadProcess(),
        MESSAGES.confirmStopLoadProcessFor(dataMart.getName()), new MessageBox.ConfirmCallback() {
          public void execute(String buttonId) {
            if ("yes".equals(buttonId) && (activeProcess != null)
                && (activeProcess.getJobId().equals(currentProcess.getJobId()))) {
              ExtUIUtils.maskPanel(formPanel, CONSTANTS.stoppingLoadProcess());
              MartProcessService.Util.getInstance().terminateMartProcess(currentProcess.getJobId(),
                  stopCallback);
            }
          }
        });
  }

  /**
   * Same snapshot and job-id check as stopActiveLoadProcess, with match-specific texts.
   */
  private void stopActiveMatchProcess() {
    // Build a confirmation dialog
    final MartProcessStatus currentProcess = activeProcess;
    MessageBox.confirm(CONSTANTS.stopMatchProcess(),
        MESSAGES.confirmStopMatchProcessFor(dataMart.getName()), new MessageBox.ConfirmCallback() {
          public void execute(String buttonId) {
            if ("yes".equals(buttonId) && (activeProcess != null)
                && (activeProcess.getJobId().equals(currentProcess.getJobId()))) {
              ExtUIUtils.maskPanel(formPanel, CONSTANTS.stoppingMatchProcess());
              MartProcessService.Util.getInstance().terminateMartProcess(currentProcess.getJobId(),
                  stopCallback);
            }
          }
        });
  }

  private void showContextMenu(int[] xy) {
    if (gridContextMenu == null) {
      gridContextMenu = new Menu();
      viewLogItem = new Item(CONSTANTS.viewLog());
      viewLogItem.setIconCls(CommonIcons.LOG.getIconName());
      viewLogItem.addListener(new BaseItemListenerAdapter() {
        @Override
        public void onClick(BaseItem item, EventObject e) {
          viewSelectedJobLog();
        }
      });
      gridContextMenu.addItem(viewLogItem);
    }
    // Rechecked on every opening, because the selection can change between right-clicks.
    viewLogItem.setDisabled(!grid.getSelectionModel().hasSelection());
    gridContextMenu.showAt(xy);
  }

  // Field names in the grid.
  private static final String FIELD_TYPE = "type";
  private static final String FIELD_JOB_ID = "jobid";
  private static final String FIELD_START_TIME = "starttime";
  private static final String FIELD_END_TIME = "endtime";
  private static final String FIELD_STATUS = "status";
  private static final String FIELD_USER = "user";
  private static final String FIELD_RECORD_COUNT = "record-count";
  private static final String FIELD_AUTO_COUNT = "auto-count";

  // Date/time formatting and renderer
  private static final DateTimeFormat DISPLAY_DATE_FORMAT = DateTimeFormat.getFormat(COMMON_CONSTANTS
      .dateTimeFormat());
  /**
   * Declared after DISPLAY_DATE_FORMAT, which it reads when a cell is rendered. A missing date
   * gives an empty cell instead of a formatting call.
   */
  private static final Renderer DATE_RENDERER = new Renderer() {
    /**
     * Renders a date contained in the record and just displays it.
     * @see com.fenvozo.client.widgets.grid.Renderer#render(java.lang.Object,
     *      com.fenvozo.client.widgets.grid.CellMetadata, com.fenvozo.client.data.Record, int, int,
     *      com.fenvozo.client.data.Store)
     */
    public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex,
        int colNum, Store store) {
      return (value == null) ? "" : DISPLAY_DATE_FORMAT.format((Date) value);
    }
  };

  // Callbacks start here
  private final CallbackHandler<MartProcessHistoryBean> getHistoryCallback = 
    new CallbackHandler<MartProcessHistoryBean>() {
      @Override
      protected void handleSuccess(MartProcessHistoryBean martProcessHistory) {
        MartProcessStatus[] allProcesses = martProcessHistory.getMartProcesses();
        // Eight columns per process, in the same order as the record definition. The auto count is
        // left blank for load processes, and the type column holds the localised match or load
        // label.
        String[][] rowData = new String[allProcesses.length][8];
        for (int i = 0; i < rowData.length; ++i) {
          rowData[i][0] = allProcesses[i].getStartTime();
          rowData[i][1] = allProcesses[i].getEndTime();
          rowData[i][2] = allProcesses[i].getProcessStatus();
          rowData[i][3] = allProcesses[i].getUser();
          rowData[i][4] = allProcesses[i].getRecordCount();
          rowData[i][5] = allProcesses[i].isMatchProcess() ? allProcesses[i].getAutoConfirmCount()
              : "";
          rowData[i][6] = allProcesses[i].getJobId();
          rowData[i][7] = allProcesses[i].isMatchProcess() ? CONSTANTS.match() : CONSTANTS.load();
        }
        Store store = grid.getStore();
        // Replacing the proxy and loading again discards the previous rows, so the grid always
        // shows exactly the latest history.
        store.setDataProxy(new MemoryProxy(rowData));
        store.load();

        // Enable or disable the load process export option
        if (loadProcessExportCheckbox != null) {
          // Export is offered only once the history holds both a completed load and a completed
          // match. The checkbox is checked whenever it is enabled and cleared whenever it is
          // disabled.
          loadProcessExportCheckbox.setDisabled(!isExportAllowed(allProcesses));
          loadProcessExportCheckbox.setChecked(!loadProcessExportCheckbox.isDisabled());
        }

        // Inform the class manager controller there is an active process (could be null)
        eventChannel.martProcessUpdate(martProcessHistory.getActiveProcess());
        ExtUIUtils.unmaskPanel(grid);
      }

      @Override
      protected void handleFailure(Throwable e) {
        ExtUIUtils.unmaskPanel(grid);
        // Unmasks first so the grid is usable again, then lets the base handler report the error
        // with this prefix.
        super.handleFailure(e, "Error during history refresh: ");
      }

      // Stops scanning as soon as both kinds have been seen. For example, completed load, running
      // match, completed match returns true at the third entry, while completed load plus failed
      // match returns false.
      protected boolean isExportAllowed(MartProcessStatus[] procs) {
        boolean hasLoadProc = false;
        boolean hasMatchProc = false;
        for (int i = 0; i < procs.length; ++i) {
          if (!hasLoadProc || !hasMatchProc) {
            if (procs[i].isLoadProcess() && procs[i].isCompleted()) {
              hasLoadProc = true;
            }
            if (procs[i].isMatchProcess() && procs[i].isCompleted()) {
              hasMatchProc = true;
            }
          } else {
            break;
          }
        }
        return hasLoadProc && hasMatchProc;
      }
    };

  // Handles the stop process call back.
  private final CallbackHandler<Object> stopCallback = new CallbackHandler<Object>() {
    @Override
    protected void handleSuccess(Object result) {
      ExtUIUtils.unmaskPanel(formPanel);
    }

    @Override
    protected void handleFailure(Throwable e) {
      ExtUIUtils.unmaskPanel(formPanel);
      super.handleFailure(e, "Error attempting to terminate mart process: ");
    }
  };

  // Handles the launch process call back.
  private final CallbackHandler<Object> launchCallback = new CallbackHandler<Object>() {
    // Shared by load and match launches. Success unmasks the form and refreshes, so the new job
    // appears in the grid and the resulting active process is published.
    @Override
    protected void handleSuccess(Object result) {
      ExtUIUtils.unmaskPanel(formPanel);
      refresh();
    }

    @Override
    protected void handleFailure(Throwable e) {
      ExtUIUtils.unmaskPanel(formPanel);
      super.handleFailure(e, "Error attempting to launch match process: ");
    }
  };

  // Handles the job view log call back.
  private final CallbackHandler<String> getJobLogCallback = new CallbackHandler<String>() {
    // Overrides onSuccess directly instead of handleSuccess. The log is escaped and wrapped in a
    // pre block, so its markup shows as text and its line breaks are kept. A failure shows a
    // not-found alert instead of calling the base handler.
    @Override
    public void onSuccess(String log) {
      final Window logDialog = new Window(COMMON_CONSTANTS.logViewer(), true, true);
      logDialog.setIconCls(CommonIcons.LOG.getIconName());
      logDialog.add(new HTML("<pre>" + escapeHtml(log) + "</pre>"));
      logDialog.setSize(600, 300);
      logDialog.setConstrainHeader(true);
      logDialog.setAutoScroll(true);
      Button closeButton = new Button(COMMON_CONSTANTS.close());
      closeButton.addListener(new ButtonListenerAdapter() {
        @Override
        public void onClick(Button button, EventObject e) {
          logDialog.close();
        }
      });
      logDialog.addButton(closeButton);
      logDialog.show();
    }

    @Override
    public void handleFailure(Throwable t) {
      MessageBox.alert(CONSTANTS.selectedJobLogNotFound());
    }
  };

  /**
   * Unmasks the whole panel in both cases. It refreshes after success, and also after a failure
   * unless the failure is a NotLoggedInException.
   */
  private final CallbackHandler<Object> failIdleProcsCallback = new CallbackHandler<Object>() {
    @Override
    protected void handleSuccess(Object result) {
      ExtUIUtils.unmaskPanel(MartProcessPanel.this);
      refresh();
    }

    @Override
    protected void handleFailure(Throwable t) {
      ExtUIUtils.unmaskPanel(MartProcessPanel.this);
      super.handleFailure(t, "Error failing idle processes: ");
      if (!(t instanceof NotLoggedInException)) {
        refresh();
      }
    }
  };
  
  /**
   * With unsaved rule manager changes, asks the user whether to discard them. On yes it runs
   * yesCommand and then noCommand; on any other answer it runs neither. With no changes it runs
   * only noCommand. For the match launch, this means the rule manager refresh comes before the
   * launch confirmation.
   */
  public void doAfterModifiedCheck(final Command yesCommand, final Command noCommand) {
    if (ruleManagerProxy.getModifiedCount() > 0) {
      MessageBox.confirm(CONSTANTS.discardRuleManagerChanges(), MESSAGES.continueWithoutSaving(),
          new MessageBox.ConfirmCallback() {
            public void execute(String buttonId) {
              if (buttonId.equals("yes")) {
                yesCommand.execute();
                noCommand.execute();
              }
            }
          });
    } else {
      noCommand.execute();
    }
  }  
}
