package com.qualabex.solutions.gwt.client.util;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

/**
 * Defines the {@link DateTimeFormat} for sending dates from the client to the server, as well as objects to take dates formatted
 * with various date/time formats for presentation on the client.
 */
public class DateUtils {
	
	/**
	 * The {@link DateTimeFormat} for transmitting dates to and from the server
	 */
	public static final DateTimeFormat INCOMING_DATETIME_FORMAT = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * The {@link DateTimeFormat} for presenting dates on the client according to the locale-specific form definitions
	 */
	public static final DateTimeFormat DATETIME_FIELD_FORMAT = DateTimeFormat.getFormat(Constants.Util.getInstance().dateTimeFormat());
	
	/**
	 * The {@link DateTimeFormat} for presenting dates on the client according to the locale-specific form definitions without specifying the time
	 */
	public static final DateTimeFormat DATE_FIELD_FORMAT = DateTimeFormat.getFormat(Constants.Util.getInstance().dateFormat());
	
	/**
	 * Takes a {@link #INCOMING_DATETIME_FORMAT} string and formats it for presentation according to the {@link #DATETIME_FIELD_FORMAT} formatter.
	 * 
	 * @param isoString The date string in the {@link #INCOMING_DATETIME_FORMAT} format
	 * @return The date formatted according to the {@link #DATETIME_FIELD_FORMAT} instance
	 * @throws IllegalArgumentException If {@code isoString} cannot be parsed with {@link #INCOMING_DATETIME_FORMAT} or formatted according to the
	 * 	{@link #DATETIME_FIELD_FORMAT} instance
	 */
	public static final String formatDatetimeField(String isoString) throws IllegalArgumentException {
		// Parse the server form first, then reformat; for example "2020-01-31 14:05:00" becomes
		// the localized date and time text.
		return DATETIME_FIELD_FORMAT.format(INCOMING_DATETIME_FORMAT.parse(isoString));
	}
	
	/**
	 * Takes a date and formats it for presentation according to the {@link #DATETIME_FIELD_FORMAT} formatter.
	 * 
	 * @param date The date to format
	 * @return The date formatted according to the {@link #DATETIME_FIELD_FORMAT} instance
	 * @throws IllegalArgumentException If {@code date} cannot be formatted according to the {@link #DATETIME_FIELD_FORMAT} instance
	 */
	public static final String formatDatetimeField(Date date) throws IllegalArgumentException {
		return DATETIME_FIELD_FORMAT.format(date);
	}
	
	/**
	 * Takes a {@link #INCOMING_DATETIME_FORMAT} string with a date and returns it for presentation according to the {@link #DATE_FIELD_FORMAT} formatter.
	 * 
	 * @param isoString The date string in the {@link #INCOMING_DATETIME_FORMAT} format
	 * @return The date formatted according to the {@link #DATE_FIELD_FORMAT} instance
	 * @throws IllegalArgumentException If {@code isoString} cannot be parsed with {@link #INCOMING_DATETIME_FORMAT} or formatted according to the
	 * 	{@link #DATE_FIELD_FORMAT} instance
	 */
	public static final String formatDateField(String isoString) throws IllegalArgumentException {
		// The time part is parsed and then dropped from the output.
		return DATE_FIELD_FORMAT.format(INCOMING_DATETIME_FORMAT.parse(isoString));
	}
	
	/**
	 * Takes a date and formats it for presentation according to the {@link #DATE_FIELD_FORMAT} formatter.
	 * 
	 * @param date The date to format
	 * @return The date formatted according to the {@link #DATE_FIELD_FORMAT} instance
	 * @throws IllegalArgumentException If {@code date} cannot be formatted according to the {@link #DATE_FIELD_FORMAT} instance
	 */
	public static final String formatDateField(Date date) throws IllegalArgumentException {
		return DATE_FIELD_FORMAT.format(date);
	}
	
	/**
	 * Takes a date string formatted according to the {@link #DATETIME_FIELD_FORMAT} formatter and returns it in the {@link #INCOMING_DATETIME_FORMAT} format.
	 * 
	 * @param displayDateString The formatted date string to parse
	 * @return The string with the date in the {@link #INCOMING_DATETIME_FORMAT} format or {@code null} if the string is blank
	 * @throws IllegalArgumentException If {@code displayDateString} cannot be parsed according to the {@link #DATETIME_FIELD_FORMAT} instance
	 */
	public static final String parseDatetimeField(String displayDateString) throws IllegalArgumentException {
		// Blank input maps to null, not an empty string, so the server receives no value.
		if (StringUtil.isBlank(displayDateString)) {
			return null;
		}
		return INCOMING_DATETIME_FORMAT.format(DATETIME_FIELD_FORMAT.parse(displayDateString));
	}
	
	/**
	 * Takes a date string formatted according to the {@link #DATE_FIELD_FORMAT} formatter and returns it in the {@link #INCOMING_DATETIME_FORMAT} format.
	 * 
	 * @param displayDateString The formatted date string to parse
	 * @return The string with the date in the {@link #INCOMING_DATETIME_FORMAT} format or {@code null} if the string is blank
	 * @throws IllegalArgumentException If {@code displayDateString} cannot be parsed according to the {@link #DATE_FIELD_FORMAT} instance
	 */
	public static final String parseDateField(String displayDateString) throws IllegalArgumentException {
		if (StringUtil.isBlank(displayDateString)) {
			return null;
		}
		// A date without a time is sent as midnight in the server form, for example "...
		// 00:00:00".
		return INCOMING_DATETIME_FORMAT.format(DATE_FIELD_FORMAT.parse(displayDateString));
	}
	
	/**
	 * Static members only; no instances.
	 */
	private DateUtils() {
		// Utility class
	}

}
