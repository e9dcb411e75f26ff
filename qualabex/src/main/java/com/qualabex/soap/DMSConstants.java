package com.qualabex.soap;

/**
 * This class holds static constant value used in the Data Management Studio Web Service clients.
 */
public class DMSConstants 
{
	/**
	 * Holds date time format use in the service.
	 */
	public static final String DIS_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Private constructor for this class.
	 */
	private DMSConstants () {
		// this prevents this class from creating an instance
	}
}
