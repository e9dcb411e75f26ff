/*
 * Declares localized message templates as a GWT Messages interface. Unlike Constants, a method may
 * take arguments, which GWT substitutes into the numbered placeholders of the locale's pattern in
 * parameter order. Util caches one GWT.create implementation that all callers share.
 */
package com.qualabex.solutions.gwt.client.i18n;

import com.google.gwt.core.client.GWT;

/**
 * Messages interface for localization.
 */
public interface Messages extends com.google.gwt.i18n.client.Messages {
	
	String appendToReportMessage();
	
	String chooseFileUploadMessage(String fileType);
	
	String dateFieldInvalidText(String format);
	
	String duplicateRemoteNameMessage();
	
	String errorClearingJobMessage();
	
	String errorDeletingJobMessage();
	
	String errorFetchingRepositoriesMessage();
	
	String errorRefreshingJobsMessage();
	
	String errorRetrievingGeneratedReportList();
	
	String errorStartingJobMessage(String jobName);
	
	String errorTerminatingJobMessage();
	
	String forbidden403ErrorMessage(String url);
	
	String incorrectImportFieldCount(int expectedFieldCount);
	
	String loggedInAs(String user);
	
	String noServiceInputs(String serviceName);
	
	String noServiceOutputs(String serviceName);
	
	String noInputsAndOutputs(String serviceName);
	
	/**
	 * The two arguments fill placeholders {0} and {1}, with the required version first, so every
	 * locale's pattern must follow that numbering.
	 */
	String requiredMinServerVersion(String required, String current);
	
	String requiredServerVersion(String required, String current);
	
	String requiredUserGroups(String groups);
	
	String requiredUserPrincipals(String principals);
	
	String rows(int numRows);
	
	String runJob(String jobName);
	
	String specifyAtLeastOneFileToUploadMessage();
	
	String systemConfigurationMessage(String hostname);
	
	String uploadErrorJobMessage();
	
	String uploadJobMessage(String jobName);
	
	String exportTooManyRows(int numRows);
	
	String dirtyIndicator(String panelName);
	
	class Util {
		private static Messages instance;
		
		/**
		 * Created on the first call and reused afterwards, in the same way as Constants.Util.
		 */
		public static Messages getInstance() {
			if (instance == null) {
				instance = (Messages) GWT.create(Messages.class);
			}
			return instance;
		}
	}
}
