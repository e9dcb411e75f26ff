package com.qualabex.solutions.sdq.client.service;

/**
 * Contains constant values for data file upload.
 */
public class DataFileUploadConstants {

	/**
	 * All messages sent from the file upload servlet to the UI use this string
	 * as a delimiter between different fields of the message string.
	 */
	public static final String	UPLOAD_MESSAGE_DELIMITER	= "---delimeter---";
}
