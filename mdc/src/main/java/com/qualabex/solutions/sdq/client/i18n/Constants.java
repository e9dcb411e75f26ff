/*
 * Declares typed text accessors for this module's user interface. Each no-argument method returns
 * the localized value stored under the key of the same name in the interface's properties files.
 * GWT.create, reached through Util, produces the implementation at compile time for the active
 * locale. Callers such as WelcomeDialog therefore obtain one shared instance and call the methods
 * directly. Methods that return String[] read a comma-separated value as a list.
 */
package com.qualabex.solutions.sdq.client.i18n;

import com.google.gwt.core.client.GWT;

/**
 * Accel-SDQ application internationalization constants.
 */
public interface Constants extends com.google.gwt.i18n.client.Constants {

	/**
	 * Adding an accessor requires a value for its key in the default properties file, or the GWT
	 * compile fails. Renaming one breaks every caller and every translated file that uses the old
	 * key.
	 */
	String abbreviations();
	String actions();
	String activeLoadProcess();
	String activeMatchProcess();
	String allItems();
	String allMartsProcessHistoryReport();
	String allMartsStatusReport();
	String allMatches();
	String appName();
	String appTitle();
	String autoConfirmedRecords();
	String bizRuleField();
	String bizRuleMatches();
	String brandNames();
	String businessRuleFields();
	String businessRuleTest();
	String buzzWords();
	String calculated();
	String chooseDataMart();
	/**
	 * An array constant splits its value on commas, giving one element per entry in the same
	 * order. A comma meant as text must be escaped with a backslash.
	 */
	String[] chooseDataMartHeader();
	String chooseCRL();
	String classification();
	String classificationManager();
	String collapseAllItems();
	String combineSplit();
	String commodityCode();
	String commodityDescription();
	/**
	 * WelcomeDialog uses this as the label of the confirmed-count row; unconfirmedItems labels the
	 * row above it.
	 */
	String confirmedItems();
	String confirmedOnly();
	String confirmMatch();
	String confirmOverwriteFields();
	String confirmUnsavedChanges();
	String continueWithoutSaving();
	String createdBy();
	String createDataMart();
	String createMatchRule();
	String creationDate();
	/**
	 * WelcomeDialog shows this as the bold heading over its review-status section.
	 */
	String currentMatchReviewStatus();
	String dataFile();
	String dataMart();
	String dataMartEditor();
	String dataMartValidationError();
	String deleteDataMart();
	String discardChanges();
	String editDataMart();
	/**
	 * The key is looked up under exactly the method name, leading and trailing underscores
	 * included.
	 */
	String _end_();
	String endTime();
	String exactMatches();
	String expandAllItems();
	String exportMartData();
	String field();
	String filterOnThisItem();
	String formula();
	String fuzzyMatches();
	String hideToolTabs();
	String highPriority();
	String incomingSingleWordFreqReport();
	String incomingTwoWordFreqReport();
	String incomingThreeWordFreqReport();
	String item();
	String itemActions();
	String itemDescription();
	String itemDescriptionEmptyMsg();
	String crl();
	String label();
	String load();
	String lowPriority();
	String manageRules();
	String mapsTo();
	String martFields();
	String martProcesses();
	String martProcessHistoryReport();
	String martProcessingInProgress();
	String martProcessingInProgressMessage();
	String martProperties();
	String martReports();
	String match();
	String matches();
	String matchesByMethodReport();
	String matchesByUserReport();
	String matchReports();
	String matchReviewer();
	/**
	 * This is an array value split like chooseDataMartHeader. Its element count follows the number
	 * of comma-separated entries in the properties value, and nothing declared here fixes it.
	 */
	String[] matchReviewHeader();
	String[] matchRuleEditorHeader();
	String matchRuleMatches();
	String matchRules();
	/**
	 * As with _end_, the key is the method name as written.
	 */
	String _max_();
	String maxMatchCount();
	String maxResults();
	String mediumPriority();
	String _min_();
	String name();
	String noDataFileSpecified();
	String noDataFileSpecifiedMessage();
	String newDataMart();
	String noDataMartsExist();
	String noEntriesFound();
	String noItemsFound();
	String noMatchFound();
	/**
	 * WelcomeDialog shows this beside a warning icon when both the confirmed and unconfirmed
	 * counts are zero.
	 */
	String noMatchProcessHasBeenRun();
	String noMatchRulesFound();
	String noQuotesInWildcardFilters();
	String onlyLimitedEditsWarning();
	String onlyLimitedEditsWarningTitle();
	String owner();
	String percentConfirmed();
	String pleaseCorrectMartErrors();
	String previousMatches();
	String primary();
	String processType();
	String promoteMatches();
	String promotingMatches();
	String quickCode();
	String[] quickCodeHeader();
	String quickCodeUnavailable();
	String releaseVersion();
	String reportComplete();
	String reportFailed();
	String restoreBackup();
	String restoringBackup();
	String reviewMatches();
	String runLoadProcess();
	String runMatchProcess();
	String runningReport();
	String scoreFilterListEntry();
	String scoreFilterValidation();
	String searchStringEmptyMsg();
	String searchStringValidation();
	String selectedJobLogNotFound();
	String showToolTabs();
	/**
	 * WelcomeDialog uses this as the text of its clickable help link.
	 */
	String solutionHelp();
	String specifyFilter();
	String _start_();
	String startTime();
	String startingProcess();
	String status();
	String stop();
	String stopLoadProcess();
	String stoppingLoadProcess();
	String stopMatchProcess();
	String stoppingMatchProcess();
	String suggest();
	String supplier();
	String supplierCodeEmptyMsg();
	String synonyms();
	String[] taxonomyTableHeader();
	String topLevelMatchStatisticsReport();
	/**
	 * WelcomeDialog pairs this label with the raw totalRecords number. totalRecords below is a
	 * separate key.
	 */
	String totalItems();
	String totalRecords();
	String type();
	String unconfirmedItems();
	String unconfirmedOnly();
	String undoConfirmation();
	String unmatchedWordsFrequencyReport();
	String unknownWordsReport();
	String unmatched();
	String unmatchedItemsReport();
	String unmatchedSingleWordFrequencyReport();
	String unmatchedTwoWordFrequencyReport();
	String unmatchedThreeWordFrequencyReport();
	String unsavedChangesExist();
	String user();
	String value();
	String viewHierarchyRoot();
	String viewLog();
	String warning();
	String webSearch();
	/**
	 * WelcomeDialog passes this to its base class as the window title.
	 */
	String welcomeMessage();
	String word();
	String wordReports();
	String ruleWords();
	String priority();
	String category();
	String classText();
	String chooseDataFile();
	String uploadNewDataFile();
	String confirmDataFileReplace();
	String uploadNewDataFileSummary();
	String updateDataFile();
	String reviewerActions();
	String matchTrace();
	String discardRuleManagerChanges();
	String businessRules();
	String classDescription();
	String noBusinessRulesFound();
	String newBusinessRule();
	String editBusinessRuleConditions();
	String id();
	String newText();
	String noBusinessRuleConditionsFound();
	String operation();
	String terminator();
	/**
	 * This is another comma-separated array value, split the same way as the other header arrays.
	 */
	String[] bizRuleTestHeader();
	String viewBusinessRule();
	String publicReports();
	String privateReports();
	String addTo();
	String drillThrough();
	String minValueRangeError();
	String maxValueRangeError();
	String minDateRangeError();
	String maxDateRangeError();
	String applyAnotherClass();
	String applyClass();
	String applyingClasses();
	String browseClass();
	String filterOnThisClass();
	String iso8000Certified();
	String pageSize();
	String editPreferences();
	String userMatches();
	String fieldOnlyContainAlphaNumSpace();
	String martHasIdleProcesses();
	String always();
	String autoConfirmMatchingItems();
	String autoPromoteConfirmedItems();
	String applyToRecord();
	String back();
	String never();
	String matching();
	String ask();
	String sendTo();
	String matchesByTaxonomyLevelReport();
	String duplicate();
	String recordsToDisplayPerPage();
	String addLeftParentheses();
	String removeLeftParentheses();
	String addRightParentheses();
	String removeRightParentheses();
	String options();
	String confirmMatchOptions();
	String confirmPromoteMatchOptions();
	String currentRecordOnly();
	String allMatchingRecords();
	String confirmOptions();
	String promoteOptions();
	String promoteMatch();
	String pleaseEnterAClassToApply();
	String showSourceRecords();
	String openReport();
	String selectARule();
	String selectBusinessRule();
	String selectAList();
	String specifyValues();
	String selectList();
	String noListsFound();
	String importFromFile();
	String pleaseEnterAtLeastOneValue();
	String createList();
	String list();
	String importedValues();
	String chooseColumnsSummary();
	String next();
	String finish();
	String valueImportFileCannotBeEmpty();
	String valueImportFileUploadFailed();
	String importValues();
	String importValuesUploadSummary();
	String uploadingValues();
	String importFileInvalid();
	String couldNotCountColumns();
	String loadingImportedValues();
	String editLists();
	String associatedBusinessRules();
	String noAssociatedBusinessRules();
	String parenthesesNotMatchedProperly();
	String editList();
	String openingReport();
	String lists();
	String deleteAll();
	String uploadDataFileSummary();
	String noDataFileSpecifiedUploadMessage();
	String invalidConditions();
	String errorDeletingBusinessRule();
	String deleteValues();
	String duplicateValuesFound();
	String listInvalid();
	String deleteList();
	String listDoesNotExist();
	String listInUse();
	String noClassSpecified();
	String deleteFields();
	String rulesHaveDroppedCodesRulesAdmin();
	String rulesHaveDroppedCodesNonRulesAdmin();
	String classificationMappingsWereDropped();
	String confirmReplaceMatchRule();
	String modifiedBizRulesMustBeSaved();
	/**
	 * Accessors can be declared in any order; the position of a method has no effect on which key
	 * it reads.
	 */
	String allBizRulesInUse();

	/**
	 * Lazily creates and caches the generated implementation. The first getInstance() call runs
	 * GWT.create, and later calls return that same object.
	 */
	class Util {
		private static Constants instance;

		public static Constants getInstance() {
			if (instance == null) {
				// The cast narrows the result of GWT.create to this interface.
				instance = (Constants) GWT.create(Constants.class);
			}
			return instance;
		}
	}
}
