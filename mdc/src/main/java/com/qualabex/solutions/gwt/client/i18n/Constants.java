/*
 * Declares the application's localized UI strings as a GWT Constants interface. GWT.create builds
 * an implementation whose methods return the value stored under the matching key in the properties
 * file for the active locale. Every method takes no arguments, so each value is fixed text, and
 * the String[] methods return lists. The nested Util class creates that implementation once and
 * hands the same instance to every caller, so code reads labels through
 * Constants.Util.getInstance() rather than calling GWT.create itself.
 */
package com.qualabex.solutions.gwt.client.i18n;

import com.google.gwt.core.client.GWT;

/**
 * Constants interface for localization.
 */
public interface Constants extends com.google.gwt.i18n.client.Constants {
	String about();
	String accessDenied();
	String add();
	String addRow();
	String administration();
	String applicationConfigurationName();
	String apply();
	String batchJobStatus();
	String batchFile();
	String batchJobs();
	String cancel();
	String chooseLocale();
	String clear();
	String clearFilter();
	String clearInputs();
	String clearLog();
	String clearingLogs();
	String clearAll();
	String clearAllLogs();
	String clickToSeeErrorMessage();
	String close();
	String closeTab();
	String closeOtherTabs();
	String closeAllTabs();
	String collapseAll();
	String confirmExit();
	String confirmExitTitle();
	String copyright();
	String dataFileLabel();
	String deleteLabel();
	String deleteRow();
	String description();
	String dontShowDialogAgain();
	String drillDown();
	String edit();
	String editFilter();
	String editMacros();
	String emptyServiceFilterMsg();
	String enterZeroForNoTimeout();
	String errorGettingServiceParameters();
	String errorGettingServices();
	String errorRunningService();
	String expandAll();
	String exportError();
	String exportFile();
	String exportTooLarge();
	String fileOutput();
	String fileUploadError();
	String filter();
	String firstPage();
	String generatedReports();
	String help();
	String importButton();
	String importDialogTitle();
	String importFailed();
	String importFileValidation(); //for importing data files
	String integrationServerExplorer();
	String inputRows();
	String invalidDateTimeFormatText();
	String invalidLoginMessage();
	/**
	 * A String[] constant reads its property value as a comma-separated list, so each entry
	 * becomes one array element, in the order the properties file gives.
	 */
	String[] jobsGridHeader();
	String language();
	String lastPage();
	String loadFile();
	String loading();
	String loadingBatchJobs();
	String loadingService();
	String loggedInAs();
	String loggingIn();
	String loginButtonText();
	String loginFailed();
	String loginTitle();
	String logout();
	String logViewer();
	/**
	 * Same comma-separated list form as jobsGridHeader, and entries arrive in file order.
	 */
	String[] macroGridHeader();
	String macros();
	String macroVariables();
	String myJobsOnly();
	String nameColumn();
	String newField();
	String newRow();
	String nextMonth();
	String nextPage();
	String nextYear();
	String no();
	String noBatchJobsAvailable();
	String noMacros();
	String noneListEntry();
	String noResultsToExport();
	String notSpecifiedListEntry();
	String of();
	String ok();
	String open();
	String openService();
	String operationTimeout();
	String options();
	String page();
	String password();
	String previousMonth();
	String previousPage();
	String previousYear();
	String print();
	String processServices();
	String profileJobs();
	String dataServices();
	String refresh();
	String refreshing();
	String refreshServiceList();
	String reloadService();
	String remoteName();
	String report();
	String reportName();
	String reports();
	String repository();
	String repositoryOutput();
	String results();
	String rows();
	String run();
	String runJob();
	String runBatchJob();
	String runProfileJob();
	String runService();
	String runningService();
	String save();
	String saving();
	String score();
	String search();
	String searchBy();
	String searching();
	String searchReturnedNoResults();
	String securityAuthorizationException();
	String seconds();
	String selectAServiceListEntry();
	String service();
	String serviceFailed();
	String serviceLoadFailed();
	String serviceLoadSuccessful();
	String serviceOptions();
	String serviceSuccessful();
	String serviceTimedOut();
	String services();
	String sessionTimedOut();
	String setFilter();
	String stopJob();
	String stoppingJob();
	String systemConfiguration();
	String timeoutValidationError();
	String tools();
	String unsupportedFileType();
	String upload();
	String uploadingFile();
	String userId();
	String username();
	String view();
	String welcome();
	String yes();
	/**
	 * Returned as an array split on commas, so each locale file must give all of its month names
	 * in one comma-separated value.
	 */
	String[] monthNames();
	String gwtLocale();
	String gwtLocaleWithCountry();
	String thisFieldIsRequired();
	String today();
	String disSecurityRequired();
	String value();
	String valueColumn();
	String qualaBexReportServer();
	String qualaBexIntegrationServer();
	String qualaBexReportServerSetup();
	String validationError();
	String selectedJobLogNotFound();
	/**
	 * These patterns are looked up per locale like any other constant, so changing a pattern in
	 * one properties file affects only that locale.
	 */
	String dateTimeFormat();
	String dateTimeFormatExt();
	String dateFormat();
	String dateFormatExt();
	String timeFormat();
	String qualaBexAuthenticationServer();
	String failIdleProcesses();
	String failIdleProcessesConfirm();
	String moveDown();
	String moveUp();
	String exportCSV();
	String exportExcel();
	String exportPDF();
	String noRowsToExport();
	String exporting();

	class Util {
		/**
		 * Cached generated implementation, null until the first getInstance call.
		 */
		private static Constants instance;

		/**
		 * Creates the localized implementation on first use and returns the cached one afterwards,
		 * so all callers share one instance and GWT.create runs only once.
		 */
		public static Constants getInstance() {
			if (instance == null) {
				// GWT.create must receive a class literal, which lets the compiler pick the
				// locale-specific implementation at build time.
				instance = (Constants) GWT.create(Constants.class);
			}
			return instance;
		}
	}
}
