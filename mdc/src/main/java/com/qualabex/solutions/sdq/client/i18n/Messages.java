package com.qualabex.solutions.sdq.client.i18n;

import com.google.gwt.core.client.GWT;

public interface Messages extends com.google.gwt.i18n.client.Messages {
	String confirmMartDeletion(String name);
	String confirmDiscardBizRulesWithoutConditions(int rulesWithoutConditionCount);
	String confirmDiscardBizRulesWithoutClass(int rulesWithoutClass);
	String confirmDiscardBizRulesWithoutClassAndCondition(int rulesWithoutClassCount, int rulesWithoutCondtionsCount);
	String confirmDiscardMatchRulesWithoutClass(int rulesWithoutClass);
	String confirmDeleteRecordsTitle(String classTitle);
	String confirmDeleteFields(int fieldCount);
	String confirmPromoteMatches(String className, String crlName);
	String confirmOptions(String className);
	String promoteOptions();
	String matchRuleExistsWithDifferentClass(String existingRuleName, String existingClassName);
	String matchRuleExistsWithDifferentPriority(String existingRuleName);
	String unmatched(String number);
	String column(int column);
	@Description("Could not find 'CRL_data' table in the 'My-Mart' data mart")
	String requiredTableIsMissing(String tableName, String martName);
	/**
	 * The first argument fills {0} and the second fills {1}, so numberOfNumber(1, 5) renders as
	 * '1' number 5.
	 */
	@DefaultMessage("''{0}'' number {1}")
	@Description("'BizRule' number 1")
	String numberOfNumber(int number, int count);	
	@DefaultMessage("Note that the condition #{0} will be removed from the business rule upon deletion.")
	@Description("Note that the condition #1 will be removed from the business rule upon deletion.")
	String conditionMissingBizRule(int number);
	@DefaultMessage("Note that the condition #{0} will be removed from the value list upon deletion.")
	@Description("Note that the condition #1 will be removed from the value list upon deletion.")
	String conditionMissingValueList(int number);
	/**
	 * These messages embed HTML tags, so callers have to display them as HTML; a name argument
	 * containing markup is inserted unchanged.
	 */
	@DefaultMessage("Are you sure you want to permanently delete the following Value List? <b>This action cannot be undone.</b><br><br><b>{0}</b>")
	@Description("Are you sure you want to permanently delete the following Value List? <b>This action cannot be undone.</b><br><br><b>My Value List</b>")
	String confirmDeleteValueList(String name);
	@DefaultMessage("Are you sure you want to remove this selected value? <b>This action cannot be undone.</b><br><br>Number of Values to remove: <b>{0}</b>")
	@Description("Are you sure you want to remove this selected value? <b>This action cannot be undone.</b><br><br>Number of Values to remove: <b>3</b>")
	String confirmDeleteValue(int valueCount);
	@Description("The '<b>My First List</b>' contains linked business rule conditions. The following business rule(s) use this list: <b>'Business Rule #1'</b>, <b>'Business rule #2'</b>.<br><br>Consequently,  the following conditions will be <b>removed</b>  from the business rule upon deletion - <b>Condition #1</b>, <b>Condition #2</b>.  <br><br>Are you sure you want to delete the value list?")
	String deleteLinkedBizRuleError(String valueListName, String ruleNames);
	@DefaultMessage("The '<b>{0}</b>' contains linked business rule conditions. The following business rule(s) use this list: {1} <br><br>Consequently, the conditions above will be <b>removed</b> from the business rule upon deletion. <br><br>Are you sure you want to delete the value list?")
	@Description("The '<b>My First Value List</b>' contains linked business rule conditions. The following business rule(s) use this list: <b>'Business Rule #1', 'Business Rule #2'</b>. <br><br>Consequently, the conditions above will be <b>removed</b> from the business rule upon deletion. <br><br>Are you sure you want to delete the value list?")
	String deleteLinkedValueListError(String valuelistNames, String businessRuleNames);
	@DefaultMessage("There are {0} duplicate values found in your List.<br><br>Would you like to keep these values?")
	@Description("There are 7 duplicate values found in your List.<br><br>Would you like to keep these values?")
	String duplicatesInValueListFound(int duplicates);
	@DefaultMessage("The '<b>{0}</b>' referenced in this Match Rule condition does not exist resulting in an error. Please set the condition with a new value list.")
	@Description("The '<b>My 1st Value List</b>' referenced in this Match Rule condition does not exist resulting in an error. Please set the condition with a new value list.")
	String listNoLongerExists(String listName);
	@DefaultMessage("Business Rule '<b>{0}</b>' linked to the 'in list' Condition #{1} does not exist. Please set the condition with a new business rule")
	@Description("Business Rule '<b>My Biz Rule</b>' linked to the 'in list' Condition #2 does not exist. Please set the condition with a new business rule")
	String bizRuleLinkedToListNoLongerExists(String customName, int number);
	@Description("A maximum of 200 values are displayed. Your value list contains <b>1000</b> values. <br><br>Please use the import button and select 'From value list code' to import all values of a list.  ")
	String displayUniqueImportedValues(int number);
	@DefaultMessage("Please verify that all values are valid. <b>{0} invalid</b> value(s) found.")
	@Description("Please verify that all values are valid. <b>6 invalid</b> value(s) found.")
	String displayValuesInvalid(int number);
	@DefaultMessage("A maximum of {0} values are displayed")
	@Description("A maximum of 200 values are displayed")
	String displayValuesMaxCount(int number);
	@DefaultMessage("Number of parentheses do not match. Number of open-close parens: <b>{0}/{1}</b>")
	@Description("Number of parentheses do not match. Number of open-close parens: <b>1/10</b>")
	String parenthesesCountMismatch(int open, int close);
	@DefaultMessage("Invalid value entered for {0}")
	@Description("Invalid value entered for Code")
	String invalidValue(String field);
	@DefaultMessage("Invalid value entered for Condition #{0}")
	@Description("Invalid value entered for Condition #2")
	String conditionInvalidValue(int conditionNumber);
	@DefaultMessage("Code should be '{0}' characters")
	@Description("Code should be '4' characters")
	String codeLengthValidation(int number);
	@DefaultMessage("The ''<b>{0}</b>'' must be a minimum number of ''<b>{1}</b>''")
	@Description("The '<b>fieldName</b>' must be a minimum number of '<b>10</b>'")
	String minNumberFieldValue(String value, String minimum);
	@DefaultMessage("The ''<b>{0}</b>'' must be a maximum number of ''<b>{1}</b>''")
	@Description("The '<b>fieldName</b>' must be a maximum number of '<b>200</b>'")
	String maxNumberFieldValue(String value, String maximum);
	@DefaultMessage("The date ''<b>{0}</b>'' must be greater or equal to ''<b>{1}</b>''")
	@Description("The date '<b>2011-03-31</b>' must be greater or equal to '<b>2011-03-01</b>'")
	String minDateFieldValue(String value, String minimum);
	@DefaultMessage("The date ''<b>{0}</b>'' must be less or equal to ''<b>{1}</b>''")
	@Description("The date '<b>2011-03-01</b>' must be less or equal to '<b>2011-03-31</b>'")
	String maxDateFieldValue(String value, String maximum);
	@DefaultMessage("Wild card characters ''_'' and ''%'' are not allowed in the ''QuickCode'' search of {0}")
	String quickCodeUnavailable(String field);
	@DefaultMessage("The code '<b>{0}</b>' should not match itself")
	@Description("The code '<b>1234</b>' should not match itself")
	String confirmUndoSingleMatch(String code);
	@DefaultMessage("Would you like to undo these <b>'{0}'</b> records?")
	@Description("Would you like to undo these <b>'8'</b> records?")
	String confirmUndoMultipleMatches(int recordCount);
	@DefaultMessage("You are uploading a data file that already exists - '<b>{0}</b>'")
	@Description("You are uploading a data file that already exists - '<b>file.csv</b>'")
	String confirmDataFileReplacement(String name);
	@DefaultMessage("Failed to upload the data file - '<b>{0}</b>'")
	@Description("Failed to upload the data file - '<b>file.csv</b>'")
	String dataFileUploadFailed(String originalFileName);
	@DefaultMessage("Edit Preferences for <b>{0}</b>")
	@Description("Edit Preferences for <b>user.name</b>")
	String editPreferencesFor(String username);
	@DefaultMessage("Would you like to start the match process at the new Fuzzy Match Threshold of <b>{0}</b>? <br>If you would like to save this record without running the match process, use the 'Save' function.")
	@Description("Would you like to start the match process at the new Fuzzy Match Threshold of <b>45</b>? <br>If you would like to save this record without running the match process, use the 'Save' function.")
	String confirmStartMatchProcessFor(String thresholdValue);
	@DefaultMessage("Would you like to stop the match process for <b>{0}</b>?")
	@Description("Would you like to stop the match process for <b>My 1st Mart</b>?")
	String confirmStopMatchProcessFor(String martName);
	@DefaultMessage("Would you like to stop the load process for <b>{0}</b>?")
	@Description("Would you like to stop the load process for <b>My 1st Mart</b>?")
	String confirmStopLoadProcessFor(String martName);
	@DefaultMessage("Would you like to start the load process for <b>{0}</b>?")
	@Description("Would you like to start the load process for <b>My 1st Mart</b>?")
	String confirmStartLoadProcessFor(String martName);
	@DefaultMessage("Would you like to discard '<b>{0}</b>'?")
	@Description("Would you like to discard '<b>My Match Rule</b>'?")
	String confirmDiscardTitle(String title);
	/**
	 * The data mart name fills the {0} placeholder.
	 */
	@DefaultMessage("Would you like to undo the last Apply File (if any) for <b>{0}</b>?")
	String confirmRestoreBackup(String martName);
	@DefaultMessage("Continue without saving?")
	String continueWithoutSaving();
	@Description("Max <b>athletes</b> from PPL records")
	String maximumResultsReturned(int maximumResults);
	/**
	 * All six match-count messages share the same default text, so each one can be translated
	 * separately even though the English wording is identical.
	 */
	@DefaultMessage("<b>{0}</b> Matches")
	@Description("<b>12</b> Matches")
	String exactMatches(String exactMatchesCount);
	@DefaultMessage("<b>{0}</b> Matches")
	@Description("<b>12</b> Matches")
	String fuzzyMatches(String fuzzyMatchesCount);
	@DefaultMessage("<b>{0}</b> Matches")
	@Description("<b>12</b> Matches")
	String matchRuleMatches(String matchRuleCount);
	@DefaultMessage("<b>{0}</b> Matches")
	@Description("<b>12</b> Matches")
	String bizRuleMatches(String bizRuleMatchesCount);
	@DefaultMessage("<b>{0}</b> Matches")
	@Description("<b>12</b> Matches")
	String previousMatches(String previousMatchesCount);
	@DefaultMessage("<b>{0}</b> Matches")
	@Description("<b>12</b> Matches")
	String userMatches(String userMatchesCount);
	String martProcessHistoryFor(String martName);
	String copyOf(String name);
	String duplicateValueListName(String name);

	@DefaultMessage("Are you sure you want to permanently delete the selected record(s)? <b>This action cannot be undone.</b><br><br>Number of Records to remove: <b>{0}</b>")
	@Description("Are you sure you want to permanently delete the selected record(s)? <b>This action cannot be undone.</b><br><br>Number of Records to remove: <b>10</b>")
	String confirmDeleteRecords(int recordCount);

	String rulesHaveDroppedCodes(String ruleName, int ruleCountWithDropCodes, int totalDroppedCodeCount, String crlName);

	/**
	 * GWT.create is costly, so Util caches one instance for reuse. The lazy check has no locking,
	 * which is acceptable because GWT client code runs on a single thread.
	 */
	class Util {
		private static Messages instance;

		// Lazily creates the shared messages instance
		public static Messages getInstance() {
			if (instance == null) {
				instance = (Messages) GWT.create(Messages.class);
			}
			return instance;
		}
	}

}
