package com.qualabex.solutions.gwt.server.util;

import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.client.util.CollectionUtil;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;

import java.util.List;

/**
 * Utility class to helping dealing with {@link DataRow}s
 */
public class DataRowUtil 
{
    /**
     * Constructor
     */
    private DataRowUtil() 
    {
        //private
    }
    
    /**
     * Converts <code>values</code> to an array of {@link DataRow}s, one per inner array
     * 
     * @param values the values to convert
     * @return The converted rows
     */
    public static DataRow[] toDataRows(String[][] values) 
    {
        // Null or empty input gives an empty array, never null.
        DataRow[] dataRows = new DataRow[0];
        
        if (!ArrayUtil.isEmpty(values)) 
        {
            dataRows = new DataRow[values.length];
            for (int i = 0; i < values.length; i++) 
            {
                // Each inner array becomes one row's values as given, without copying by this
                // code.
                dataRows[i] = new DataRow(values[i], 0);
            }
        }
        return dataRows;
    }
    
    /**
     * Converts <code>values</code> to an array of {@link DataRow}s, one per value
     * 
     * @param values the values to convert
     * @return The converted rows
     */
    public static DataRow[] toDataRows(ArchitectVarValueType[] values) 
    {
        DataRow[] dataRows = new DataRow[0];
        
        if (!ArrayUtil.isEmpty(values)) 
        {
            dataRows = new DataRow[values.length];
            
            for (int i = 0; i < values.length; i++) 
            {
                // Produces one row per value with a single column, unlike toDataRow which packs
                // all values into one row.
                dataRows[i] = new DataRow(new String[] {values[i].getVarValue()}, 0);
            }
        }
        return dataRows;
    }
    
    
    /**
     * Converts <code>values</code> to a single {@link DataRow} holding all values
     * 
     * @param values the values to convert
     * @return An array containing the single row
     */
    public static DataRow[] toDataRow(ArchitectVarValueType[] values) 
    {
        DataRow[] dataRows = new DataRow[0];
        
        if (!ArrayUtil.isEmpty(values)) 
        {
            dataRows = new DataRow[1];
            String[] varValue= new String[values.length];
        
            for (int i = 0; i < values.length; i++) 
            {
                varValue[i] =  values[i].getVarValue();
            }
            // All values go into one row in input order; an empty input gives an empty array, not
            // a row with no values.
            dataRows[0] = new DataRow(varValue);
        }
        return dataRows;
    }
    
    /**
     * Converts <code>values</code> to a string array of string arrays, one single-element array per value
     * 
     * @param values the values to convert
     * @return The converted values
     */
    public static String[][] toStringArrayArrays(ArchitectVarValueType[] values) 
    {
        String[][] stringArrayArray = new String[0][0];
        
        if (!ArrayUtil.isEmpty(values)) 
        {
            stringArrayArray = new String[values.length][];
            // The varValue array is only a holding buffer; each inner array gets its own
            // single-element copy of the value.
            String[] varValue= new String[values.length];
        
            for (int i = 0; i < values.length; i++) 
            {
                varValue[i] = values[i].getVarValue();
                stringArrayArray[i] = new String[] { varValue[i] }; 
            }
        }
        return stringArrayArray;
    }
    
    /**
     * Converts <code>values</code> to a string array of string arrays holding all values in a single inner array
     * 
     * @param values the values to convert
     * @return The converted values
     */
    public static String[][] toStringArrayArray(ArchitectVarValueType[] values) 
    {
        String[][] stringArrayArray = new String[0][0];
        
        if (!ArrayUtil.isEmpty(values)) 
        {
            stringArrayArray = new String[1][];
            String[] varValue= new String[values.length];
        
            for (int i = 0; i < values.length; i++) 
            {
                varValue[i] = values[i].getVarValue();
            }
            // One inner array holds every value in input order, e.g. three values give a 1 by 3
            // result.
            stringArrayArray[0] = varValue;  
        }
        return stringArrayArray;
    }
    
    /**
     * Converts <code>dataRows</code> to a string array of string arrays
     * 
     * @param dataRows the rows to convert
     * @return The values of each row
     */
    public static String[][] toStringArrayArray(DataRow[] dataRows) 
    {
        String[][] stringArrayArray = new String[0][0];
        
        if (!ArrayUtil.isEmpty(dataRows)) 
        {
            stringArrayArray = new String[dataRows.length][];
            for (int i = 0; i < dataRows.length; i++) 
            {
                // Inner arrays are what getValue returns, with no copying done here.
                stringArrayArray[i] = dataRows[i].getValue();
            }
        }
        return stringArrayArray;
    }
    
    /**
     * Converts <code>dataRowList</code> to a string array of string arrays
     * 
     * @param dataRowList the rows to convert
     * @return The values of each row
     */
    public static String[][] toStringArrayArray(List<DataRow> dataRowList) 
    {
        String[][] stringArrayArray = new String[0][0];
        
        if (!CollectionUtil.isEmpty(dataRowList)) 
        {
            stringArrayArray = new String[dataRowList.size()][];
            // Uses get(i), so a linked list costs quadratic time.
            for (int i = 0; i < dataRowList.size(); i++) 
            {
                stringArrayArray[i] = dataRowList.get(i).getValue();
            }
        }
        return stringArrayArray;
    }
}
