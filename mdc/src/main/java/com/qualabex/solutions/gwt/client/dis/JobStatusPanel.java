/*
 * Shows batch jobs in a grid and the log of the selected job in a viewer beneath it, and lets the
 * user stop a job, delete its log, delete the logs of all listed jobs or reload the list. Every
 * server exchange goes through DISService with a shared callback field. The stop, clear, clear-all
 * and refresh actions mask the panel before their call, and their callbacks unmask it. The stop
 * and clear callbacks then call refresh(), which loads the job list again. onJobStarted stores a
 * job id that the next successful refresh selects, which in turn fetches that job's log.
 */
package com.qualabex.solutions.gwt.client.dis;

import com.qualabex.solutions.gwt.client.fenvozo.CommonIcons;
import com.qualabex.solutions.gwt.client.fenvozo.GroupingView;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.qualabex.solutions.gwt.client.i18n.Messages;
import com.qualabex.solutions.gwt.client.rpc.DISService;
import com.qualabex.solutions.gwt.client.rpc.JobStatus;
import com.qualabex.solutions.gwt.client.rpc.NotLoggedInException;
import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.client.util.CallbackHandler;
import com.qualabex.solutions.gwt.client.util.ExtUIUtils;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.HTML;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.core.RegionPosition;
import com.fenvozo.client.core.SortDir;
import com.fenvozo.client.data.ArrayReader;
import com.fenvozo.client.data.FieldDef;
import com.fenvozo.client.data.GroupingStore;
import com.fenvozo.client.data.IntegerFieldDef;
import com.fenvozo.client.data.MemoryProxy;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.RecordDef;
import com.fenvozo.client.data.SortState;
import com.fenvozo.client.data.StringFieldDef;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.Tool;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.form.Checkbox;
import com.fenvozo.client.widgets.form.event.CheckboxListenerAdapter;
import com.fenvozo.client.widgets.grid.ColumnConfig;
import com.fenvozo.client.widgets.grid.ColumnModel;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.RowSelectionModel;
import com.fenvozo.client.widgets.grid.event.RowSelectionListenerAdapter;
import com.fenvozo.client.widgets.layout.BorderLayout;
import com.fenvozo.client.widgets.layout.BorderLayoutData;
import com.fenvozo.client.widgets.layout.FitLayout;

import java.util.List;

public class JobStatusPanel extends Panel implements RunJobListener {
	/**
	 * Grid panel that displays the current job status
	 */
	private GridPanel jobsGrid;
	private Panel logViewer;
	/**
	 * Holds the selected job's log text; it is replaced on each successful fetch and emptied when
	 * the selection is cleared.
	 */
	private HTML logHtml;
	protected Checkbox onlyMyJobsCheckbox;
	/**
	 * Set by onJobStarted and read once by selectJobIfNecessary after the next successful refresh,
	 * which resets it to null.
	 */
	protected String jobIdToSelect;
	protected ToolbarButton stopButton;
	protected ToolbarButton clearLogButton;
	protected ToolbarButton clearAllLogsButton;
	protected ToolbarButton refreshButton;
	
   /* DataReader <--> DataRecord field names. MUST be unique!
     */
	private static final String FIELD_JOB_NAME = "job-name";
	private static final String FIELD_JOB_SHORT_ID = "job-id-short";
	/**
	 * The full job id has no column in the grid; it is stored in each record so the stop and log
	 * calls can send it to the server.
	 */
	private static final String FIELD_JOB_ID = "job-id";
	private static final String FIELD_JOB_OWNER = "job-owner";
	private static final String FIELD_JOB_STATUS = "job-status";
	
	private static final Constants CONSTANTS = Constants.Util.getInstance();
	private static final Messages MESSAGES = Messages.Util.getInstance();

	/**
	 * The jobs grid sits in the north region, splittable with a 200 pixel minimum; the log viewer
	 * fills the center with a 100 pixel minimum.
	 */
	public JobStatusPanel() {
		setTitle(CONSTANTS.batchJobStatus());
		setLayout(new FitLayout());
		setBorder(false);

		// Create the jobs grid
		Panel p = new Panel();
		p.setLayout(new BorderLayout());
		p.setBorder(false);
		BorderLayoutData data = new BorderLayoutData(RegionPosition.NORTH);
		data.setSplit(true);
		data.setMinSize(200);
		p.add(createJobsGrid(), data);
		
		// Create the log viewer
		data = new BorderLayoutData(RegionPosition.CENTER);
		data.setMinSize(100);
		p.add(createLogViewer(), data);
		add(p);

		// We have to refresh the grid after constructing the component
		DeferredCommand.addCommand(new Command() {
			public void execute() {
				// refresh reads onlyMyJobsCheckbox and masks this panel, so it is queued to run
				// after the current code returns, when construction has finished.
				refresh();
			}});
	}	
   
	/**
	 * Builds the grid with an empty store; rows arrive later through populateJobsGrid, which swaps
	 * in a new memory proxy.
	 */
	private GridPanel createJobsGrid() {		
		// Create a memory proxy.
		MemoryProxy proxy = new MemoryProxy(new Object[][]{});

		// Create the data record and the data reader
		RecordDef recordDef = new RecordDef(
				new FieldDef[] { 
						new StringFieldDef(FIELD_JOB_NAME),
						new IntegerFieldDef(FIELD_JOB_SHORT_ID),
						new StringFieldDef(FIELD_JOB_ID),
						new StringFieldDef(FIELD_JOB_OWNER),
						new StringFieldDef(FIELD_JOB_STATUS)
				});    

		// Create the data reader and data store
		ArrayReader reader = new ArrayReader(recordDef);
		GroupingStore store = new GroupingStore(proxy, reader);
	
		// Sort the store initially by short id
		store.setSortInfo(new SortState(FIELD_JOB_SHORT_ID, SortDir.ASC));
		
		// Group by user name so that users' jobs are contiguous
		store.setGroupField(FIELD_JOB_OWNER);
		
		// Load the store
		store.load();

		
	   // Create the column model
	   String[] columnHeaders = CONSTANTS.jobsGridHeader();
	   // The header array must have at least four entries, used by index: name, short id, owner,
	   // status.
	   ColumnModel columnModel = new ColumnModel(
			   new ColumnConfig[] {
			   new ColumnConfig(columnHeaders[0], FIELD_JOB_NAME, 120, true),
			   new ColumnConfig(columnHeaders[1], FIELD_JOB_SHORT_ID, 70, true),
			   new ColumnConfig(columnHeaders[2], FIELD_JOB_OWNER, 80, true),
			   new ColumnConfig(columnHeaders[3], FIELD_JOB_STATUS, 200, true)
			   });
	   
	   // Create the jobs grid   
	   jobsGrid = new GridPanel();
	   jobsGrid.setBorder(true);
	   jobsGrid.setStore(store);
	   jobsGrid.setColumnModel(columnModel);
	   jobsGrid.setTrackMouseOver(false);
	   // The status column takes whatever width the other three columns leave.
	   jobsGrid.setAutoExpandColumn(FIELD_JOB_STATUS);
	   jobsGrid.setStripeRows(true);
	   jobsGrid.setAutoScroll(true);
	   jobsGrid.setEnableColumnHide(false);
	   jobsGrid.setHeight(200);
	   
	   GroupingView jobsGridView = new GroupingView();
	   jobsGridView.setForceFit(true);
	   jobsGridView.setEnableNoGroups(false);
	   jobsGridView.setEmptyText(CONSTANTS.noBatchJobsAvailable());
	   jobsGrid.setView(jobsGridView);
	
	   // Row selection model
	   jobsGrid.setSelectionModel(new RowSelectionModel(true));   
	   
	   // Add the toolbar
	   jobsGrid.setTopToolbar(createJobsGridToolbar());
	   
	   // Respond to row selection events
	   jobsGrid.getSelectionModel().addListener(
			new RowSelectionListenerAdapter() {
				@Override
				public void onSelectionChange(RowSelectionModel rsm) {
				   // Both buttons already exist here because createJobsGridToolbar ran before this
				   // listener was registered.
				   stopButton.setDisabled(!rsm.hasSelection());
				   clearLogButton.setDisabled(!rsm.hasSelection());
				   updateToolbarButtons();

				   // If we have a selection, refresh the log viewer
				   if (rsm.hasSelection()) {	    	 
			       	   // The fetch is asynchronous; the text appears only when getJobLogCallback
			       	   // succeeds.
			       	   getSelectedJobLog();
				   }
				   else {
					   logHtml.setText("");
				   }
				}
		});
	   
		return jobsGrid;
	}
   
	/**
	 * Disable/enable the toolbar buttons
	 */
	private void updateToolbarButtons() {
		// The button is enabled when the store is missing or holds at least one record; a refresh
		// that returns no jobs leaves a count of 0 and disables it.
		if (clearAllLogsButton != null) {
			clearAllLogsButton.setDisabled(
					this.jobsGrid.getStore() != null &&
					this.jobsGrid.getStore().getTotalCount() == 0);
		}
	}
	
	/**
	 * Populates the log viewer with the currently selected row's log
	 */
	private void getSelectedJobLog() {
		// Does nothing without a selection, for example when the viewer's refresh tool is clicked
		// with no row chosen.
		if (this.jobsGrid.getSelectionModel().getSelected() != null) {
			String jobId = this.jobsGrid.getSelectionModel().getSelected().getAsString(FIELD_JOB_ID);
			DISService.Util.getInstance().getJobLog(jobId, getJobLogCallback);
		}
	}
	
	private Panel createLogViewer() {
		logViewer = new Panel(CONSTANTS.logViewer());
		logViewer.setIconCls(CommonIcons.LOG.getIconName());
		logViewer.setLayout(new FitLayout());
		logViewer.setBorder(true);
		logViewer.setHeight(250);
		logViewer.setAutoScroll(true);
		
		// Add the tools
		logViewer.addTool(new Tool(Tool.REFRESH, new Function() {
			@Override
			public void execute() {
				getSelectedJobLog();
			}
		}, CONSTANTS.refresh()));
		
		// Create the html area
		logHtml = new HTML();
		logViewer.add(logHtml);		
		return logViewer;
	}

	/**
	 * Create the toolbar for the jobs grid
	 */
	protected Toolbar createJobsGridToolbar() {
		Toolbar toolbar = new Toolbar();
		toolbar.addSpacer();
		toolbar.addSpacer();

		// Stop button
		stopButton = new ToolbarButton(CONSTANTS.stopJob());
		stopButton.setIconCls(CommonIcons.STOP.getIconName());
		stopButton.disable();
		stopButton.addListener(new ButtonListenerAdapter() {
			@Override
			public void onClick(Button button, EventObject e) {		
				// The button is enabled only while a row is selected, so the record comes from
				// that selection.
				Record selectedRecord = jobsGrid.getSelectionModel().getSelected();			
				String jobId = selectedRecord.getAsString(FIELD_JOB_ID);
				if (StringUtil.isNotEmpty(jobId)) {
					// The mask stays up until terminateJobCallback unmasks the panel, success or
					// failure.
					ExtUIUtils.maskPanel(JobStatusPanel.this, CONSTANTS.stoppingJob());					
					DISService.Util.getInstance().terminateJob(jobId, terminateJobCallback);
				}
			}
		});
		toolbar.addButton(stopButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addSpacer();

		// Clear log button
		clearLogButton = new ToolbarButton(CONSTANTS.clearLog());
		clearLogButton.setIconCls(CommonIcons.DELETE_LOG.getIconName());
		clearLogButton.disable();
		clearLogButton.addListener(new ButtonListenerAdapter() {
			@Override
			public void onClick(Button button, EventObject e) {		
				Record selectedRecord = jobsGrid.getSelectionModel().getSelected();			
				String logId = selectedRecord.getAsString(FIELD_JOB_ID);
				if (StringUtil.isNotEmpty(logId)) {
					ExtUIUtils.maskPanel(JobStatusPanel.this, CONSTANTS.clearingLogs());					
					DISService.Util.getInstance().deleteJobLog(logId, clearJobLogCallback);
				}
			}
		});
		toolbar.addButton(clearLogButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addSpacer();		
		
		// Clear all logs button
		clearAllLogsButton = new ToolbarButton(CONSTANTS.clearAllLogs());
		clearAllLogsButton.setIconCls(CommonIcons.DELETE_LOGS.getIconName());
		clearAllLogsButton.disable();
		clearAllLogsButton.addListener(new ButtonListenerAdapter() {
			@Override
			public void onClick(Button button, EventObject e) {				
				// Collects the ids of every record now loaded; with the "my jobs only" filter on,
				// only the current user's jobs are in the store. Three rows send three ids.
				Record[] records = jobsGrid.getStore().getRecords();
				if (ArrayUtil.isNotEmpty(records)) {
					String[] logIds = new String[records.length];
					for (int i = 0; i < records.length; i++) {
						logIds[i] = records[i].getAsString(FIELD_JOB_ID);
					}
					ExtUIUtils.maskPanel(JobStatusPanel.this, CONSTANTS.clearingLogs());					
					DISService.Util.getInstance().deleteAllJobLogs(logIds, clearAllJobLogsCallback);
				}
			}
		});
		toolbar.addButton(clearAllLogsButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addSpacer();

		// Refresh button
		refreshButton = new ToolbarButton(CONSTANTS.refresh());
		refreshButton.setIconCls(CommonIcons.REFRESH.getIconName());
		refreshButton.addListener(new ButtonListenerAdapter() {
			@Override
			public void onClick(Button button, EventObject e) {
				refresh();
			}});	
		toolbar.addButton(refreshButton);
		toolbar.addSpacer();
		toolbar.addSpacer();
		toolbar.addSpacer();
		
		// My Jobs Only check box
		onlyMyJobsCheckbox = new Checkbox();
		// Each change of the checkbox reloads the list with the new filter.
		onlyMyJobsCheckbox.addListener(new CheckboxListenerAdapter() {
			@Override
			public void onCheck(Checkbox field, boolean checked) {
				refresh();
			}
		});		
		toolbar.addField(onlyMyJobsCheckbox);
		toolbar.addText(CONSTANTS.myJobsOnly());

		return toolbar;
	}

	protected void refresh() {
		ExtUIUtils.maskPanel(this, CONSTANTS.loadingBatchJobs());    
		// Passed to the server, which decides which jobs to return for true and false.
		boolean onlyMyJobs = onlyMyJobsCheckbox.getValue();
		// Uses the count from before this reload; the success callback calls it again once the new
		// rows are loaded.
		updateToolbarButtons();
		DISService.Util.getInstance().getJobStatuses(onlyMyJobs, refreshJobsCallback);
	}
	
	/**
	 * Escapes HTML special characters so log text is displayed literally
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand must be replaced first. Otherwise the "&" inside "&lt;" and "&gt;" would
		// be escaped a second time: "<" would become "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Callback after refreshing the jobs grid
	 */
	   private CallbackHandler<List<JobStatus>> refreshJobsCallback = 
		   new CallbackHandler<List<JobStatus>>() {
			@Override
			public void onSuccess(List<JobStatus> jobs) {
				// Rows are loaded first because selectJobIfNecessary searches the new records; the
				// buttons are updated after the count has changed.
				populateJobsGrid(jobs);
				selectJobIfNecessary();
				updateToolbarButtons();
				ExtUIUtils.unmaskPanel(JobStatusPanel.this);
			}
			
			@Override
			public void handleFailure(Throwable ex) {  
				// Unmasks before the error is reported so the panel is usable again.
				ExtUIUtils.unmaskPanel(JobStatusPanel.this);
				super.handleFailure(ex, MESSAGES.errorRefreshingJobsMessage());
			}
	};
	
	/**
	 * Callback after fetching a log file
	 */
	   private CallbackHandler<String> getJobLogCallback = 
		   new CallbackHandler<String>() {
			@Override
			public void onSuccess(String result) {
				// The pre block keeps the log's line breaks and spacing, and escaping makes any
				// markup in the log show as text.
				logHtml.setHTML("<pre>" + escapeHtml(result) + "</pre>");
			}
			
			@Override
			public void handleFailure(Throwable ex) {  
            // Handle login failures in the superclass, otherwise clear the log
				if (ex instanceof NotLoggedInException) {
					super.handleFailure(ex);
				}
				else {
					logHtml.setHTML("<pre>" + CONSTANTS.selectedJobLogNotFound() + "</pre>");
				}
			}
	};
	
	  /** 
     * Callback after terminating a job
     */
    private CallbackHandler<Object> terminateJobCallback = new CallbackHandler<Object>() {
    	
    	@Override
    	protected void handleSuccess(Object result) {
    		// Unmasking first and then refreshing replaces the stopping message with the loading
    		// mask; the failure path also refreshes so the grid shows the server's current
    		// statuses.
    		ExtUIUtils.unmaskPanel(JobStatusPanel.this);
	    	refresh();
    	}
    	
    	@Override
		protected void handleFailure(Throwable caught) {    	
    		ExtUIUtils.unmaskPanel(JobStatusPanel.this);
			super.handleFailure(caught, MESSAGES.errorTerminatingJobMessage()); 
			refresh();
		}
    };

  /** 
     * Callback after clearning a log
     */
    private CallbackHandler<String> clearJobLogCallback = new CallbackHandler<String>() {
    	
    	@Override
    	protected void handleSuccess(String result) {
    		// Same pattern as stopping a job: unmask, then reload the list whether the deletion
    		// succeeded or not.
    		ExtUIUtils.unmaskPanel(JobStatusPanel.this);
	    	refresh();
    	}
    	
    	@Override
		protected void handleFailure(Throwable caught) {    	
    		ExtUIUtils.unmaskPanel(JobStatusPanel.this);
			super.handleFailure(caught, MESSAGES.errorClearingJobMessage());  
			refresh();
		}
    };

    /** 
     * Callback after clearning all logs
     */
    private CallbackHandler<String[]> clearAllJobLogsCallback = new CallbackHandler<String[]>() {
    	
    	@Override
    	protected void handleSuccess(String[] results) {
    		// The returned array is not read; the list is reloaded either way.
    		ExtUIUtils.unmaskPanel(JobStatusPanel.this);
	    	refresh();
    	}
    	
    	@Override
		protected void handleFailure(Throwable caught) {    	
    		ExtUIUtils.unmaskPanel(JobStatusPanel.this);
			super.handleFailure(caught, MESSAGES.errorClearingJobMessage());  
			refresh();
		}
    };
    
	private void populateJobsGrid(List<JobStatus> jobs) {
		
		// Each row's five slots must follow the RecordDef field order: name, short id, job id,
		// owner, status. A job with short id 7 owned by "bob" gives row {name, 7, id, "bob",
		// status}.
		Object[][] jobsData = new Object[jobs.size()][5];
		for (int i = 0; i < jobsData.length; i++) {
			JobStatus job = jobs.get(i);
			jobsData[i][0] = job.getJobName();
			jobsData[i][1] = job.getShortId();
			jobsData[i][2] = job.getJobId();
			jobsData[i][3] = job.getUsername();
			jobsData[i][4] = job.getStatus();
		}
		
		// Create a memory proxy.
		MemoryProxy proxy = new MemoryProxy(jobsData);
		jobsGrid.getStore().setDataProxy(proxy);
  		// Loading from the new proxy replaces every row in the store.
  		jobsGrid.getStore().load();
   }

	/**
	 * If we have a job id to select, find the record and select the row
	 */
	protected void selectJobIfNecessary() {
		if (this.jobIdToSelect != null) {
			// Searches the job-id field from the first record.
			int recordToSelect = jobsGrid.getStore().find(FIELD_JOB_ID, jobIdToSelect, 0, false, false);
			// Cleared before selecting so later refreshes do not select the same job again.
			jobIdToSelect = null;
			jobsGrid.getSelectionModel().selectRow(recordToSelect);
		}
	}

	/* (non-Javadoc)
	 * @see com.qualabex.solutions.gwt.client.dis.RunJobListener#onJobStarted(java.lang.String)
	 */
	public void onJobStarted(String jobId) {
		// Stores the id so the refresh triggered below selects the new job's row and shows its
		// log.
		this.jobIdToSelect = jobId;
		
		// Refresh after one second
		Timer showTimer = new Timer() {			
			@Override
			public void run() {
				refresh();				
			}};
		// The list is reloaded once, 1000 milliseconds after the job starts.
		showTimer.schedule(1000);
	}
}
