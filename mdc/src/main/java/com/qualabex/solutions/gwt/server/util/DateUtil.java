package com.qualabex.solutions.gwt.server.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

    
    /** UDT_PATTERN */
    public static final String UDT_PATTERN = "EEE MMM d HH:mm:ss zzz yyyy"; //$NON-NLS-1$
    
    /**
     * Uses a 12-hour clock with an AM/PM marker, e.g. "03/04/2010 02:05:09 PM".
     */
    public static final String MM_DD_YYYY_HH_MM_SS = "MM/dd/yyyy hh:mm:ss a"; //$NON-NLS-1$

    public static final String YYYY_MM_dd = "yyyy-MM-dd"; //$NON-NLS-1$
    
    public static final String MM_DD_YYYY = "MM/dd/yyyy"; //$NON-NLS-1$

    public static final String ISO_9601_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public DateUtil() {

    }
    /**
     * Returns the time
     * @param time The time in milliseconds
     * @return the time
     */
    public static String getTime(String time) {
        if (time == null) {
            return null;
        }
        Calendar result = new GregorianCalendar();
        // The string must be whole milliseconds since the epoch; a non-numeric value throws
        // NumberFormatException rather than returning null.
        result.setTimeInMillis(Long.valueOf(time));
        // Date.toString() output follows the same layout as UDT_PATTERN in the JVM's default zone.
        return result.getTime().toString();
    }


    /**
     * Returns the date of the specified time
     * @param time The time in milliseconds
     * @return the date of the specified time
     */
    public static Date getDate(String time) {
        if (time == null) {
            return null;
        }
        Calendar result = new GregorianCalendar();
        result.setTimeInMillis(Long.valueOf(time));
        return result.getTime();
    }
    
    /** 
     * Create a date representing the current time of the system but with the minutes and seconds set to zero.
     *  
     * @return Date with H:00:00
     */
    public static Date getAbsoluteDate() {
        Calendar cal = new GregorianCalendar();
        // Setting the fields leaves milliseconds untouched, so the result can still carry a
        // sub-second part.
        cal.set( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),  cal.get(Calendar.HOUR_OF_DAY), 0, 0);
        return cal.getTime();
    }
    
    /**
     * Method which returns the current SYSDATE
     * 
     * @return current date
     */
    public static Date getCurrentDate()
    {
        return new GregorianCalendar().getTime();
    }

    
    /**
     * convert date from one format to another
     * 
     * @param fromFormatStr
     * @param toFormatStr
     * @param strDate
     * @return converted date string
     */
    public static String convertDateFormat(String fromFormatStr, String toFormatStr, String strDate)
    {
        if(fromFormatStr == null || toFormatStr == null || strDate == null) {
            return null;
        }
        
        // New formatters are built on every call because SimpleDateFormat is not thread-safe; both
        // use the default locale and time zone.
        SimpleDateFormat formatterFrom = new SimpleDateFormat(fromFormatStr);
        SimpleDateFormat formatterTo   = new SimpleDateFormat(toFormatStr);
        
        // parse the given date -> create 'Date' object
        Date date = null;
        
        try {
            // parse reads from the start and ignores trailing text, so "2010-01-02xyz" with
            // "yyyy-MM-dd" still parses.
            date = formatterFrom.parse(strDate);
        } catch (ParseException e) {
            // Unparseable input gives null rather than an exception, the same as null arguments.
            return null;
        }
        
        if(date == null) {
            return null;
        }

        // assign a new format to the date and show in the new format
        String newDateStr = formatterTo.format(date);
        
        return newDateStr;
    }
    
    /** 
     * Convenience method for simple date format from UDT to MM_DD_YYYY_HH_MM_SS
     *  
     * @param dateStr the input
     * @return see {@link #convertDateFormat(String, String, String)}
     */
    public static String convertUDT_to_MMDDYYYYhhmmss(String dateStr) {
        if(dateStr == null) {
            return null;
        }
        
        // UDT_PATTERN has English-style day and month names, so parsing depends on the default
        // locale matching them.
        SimpleDateFormat formatterFrom = new SimpleDateFormat(UDT_PATTERN);
        SimpleDateFormat formatterTo   = new SimpleDateFormat(MM_DD_YYYY_HH_MM_SS);
        
        // parse the given date -> create 'Date' object
        Date date = null;
        
        try {
            date = formatterFrom.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
        
        if(date == null) {
            return null;
        }

        // assign a new format to the date and show in the new format
        String newDateStr = formatterTo.format(date);

        return newDateStr;
    }
    

    
    /**
     * Same as convertUDT_to_MMDDYYYhhmmss but outputs only the date, e.g. "2010-03-04"; null on
     * null or unparseable input.
     */
    public static String convertUDT_to_YYYY_MM_dd(String dateStr) {
        if(dateStr == null) {
            return null;
        }
        
        SimpleDateFormat formatterFrom = new SimpleDateFormat(UDT_PATTERN);
        SimpleDateFormat formatterTo   = new SimpleDateFormat(YYYY_MM_dd);
        
        // parse the given date -> create 'Date' object
        Date date = null;
        
        try {
            date = formatterFrom.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
        
        if(date == null) {
            return null;
        }

        // assign a new format to the date and show in the new format
        String newDateStr = formatterTo.format(date);

        return newDateStr;
    }
    
    
    /**
     * Same as the other UDT conversions but outputs "MM/dd/yyyy", e.g. "03/04/2010"; null on null
     * or unparseable input.
     */
    public static String convertUDT_to_MMDDYYY(String dateStr) {
        if(dateStr == null) {
            return null;
        }
        
        SimpleDateFormat formatterFrom = new SimpleDateFormat(UDT_PATTERN);
        SimpleDateFormat formatterTo   = new SimpleDateFormat(MM_DD_YYYY);
        
        // parse the given date -> create 'Date' object
        Date date = null;
        
        try {
            date = formatterFrom.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
        
        if(date == null) {
            return null;
        }

        // assign a new format to the date and show in the new format
        String newDateStr = formatterTo.format(date);

        return newDateStr;
    }
    
    
}
