package com.qualabex.solutions.gwt.server.util;

import com.qualabex.solutions.gwt.client.util.ArrayUtil;
import com.qualabex.solutions.gwt.client.util.CollectionUtil;
import com.qualabex.solutions.gwt.client.util.StringUtil;
import com.qualabex.xsd.archserver.ArchitectVarValueType;
import com.qualabex.xsd.archserver.DataRow;
import com.qualabex.xsd.archserver.FieldDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class for any conversions/manipulations of ArchitectVarValueType data
 */
public class ArchitectVarValueTypeUtil 
{
    /**
     * Converts <code>DataRow[]</code>s to an array of {@link ArchitectVarValueType}s with each element in
     * <code>fieldDefinitions</code> being the key and the value taken from {@link DataRow#getValue(int)}
     * of the first row.
     * 
     * @param dataRows The rows to be converted
     * @param fieldDefinitions The definitions for each row
     * @return The converted input as an array of {@link ArchitectVarValueType}s
     */
    public static ArchitectVarValueType[] toArchitectVarValueType(DataRow[] dataRows, FieldDefinition[] fieldDefinitions) 
    {
        ArchitectVarValueType[] architectVarValues = new ArchitectVarValueType[0];
        
        // The loop dereferences fieldDefinitions and dataRows[0], so both must be non-empty.
        if (!ArrayUtil.isEmpty(dataRows) && !ArrayUtil.isEmpty(fieldDefinitions)) 
        {
            architectVarValues = new ArchitectVarValueType[fieldDefinitions.length];
            String fieldName;
            String varValue;
            for (int i = 0; i < fieldDefinitions.length; i++) 
            {
                fieldName = fieldDefinitions[i].getFieldName(); 
                // Only the first row is read; the field at index i takes value i of that row, so
                // that row needs at least as many values as there are fields.
                varValue = dataRows[0].getValue(i);
                // Empty values are normalised to "", so the output never holds null values.
                if (StringUtil.isEmpty(varValue)) 
                {
                    varValue = "";
                }
                architectVarValues[i] = new ArchitectVarValueType(fieldName, varValue);
            }
        }
        return architectVarValues;
    }
    
    /**
     * Converts <code>dataRows</code>s to an array of {@link ArchitectVarValueType}s with each element in
     * <code>fieldDefinitions</code> being the key and the value taken from {@link DataRow#getValue(int)}
     * of the first row. Iff <code>varValueMap</code> is not empty it will be treated as a supplement to the array being returned
     * 
     * @param dataRows The rows to be converted
     * @param fieldDefinitions The definitions for each row
     * @param varValueMap The supplement to the array being returned
     * @return The converted input as an array of {@link ArchitectVarValueType}s
     */
    public static ArchitectVarValueType[] toArchitectVarValueType(DataRow[] dataRows, FieldDefinition[] fieldDefinitions, Map<String, String> varValueMap) 
    {
        ArchitectVarValueType[] architectVarValues = new ArchitectVarValueType[0];
        List<ArchitectVarValueType> architectVarValueArray = null;
        
        // The map only supplements the row values, so both arrays must be non-empty.
        if (!ArrayUtil.isEmpty(dataRows) && !ArrayUtil.isEmpty(fieldDefinitions)) 
        {
            architectVarValueArray = new ArrayList<ArchitectVarValueType>();
            if (CollectionUtil.isEmpty(varValueMap)) 
            {
                architectVarValues = toArchitectVarValueType(dataRows, fieldDefinitions);
            } 
            else 
            {
                String fieldName;
                String varValue;
                for (int i = 0; i < fieldDefinitions.length; i++) 
                {
                    fieldName = fieldDefinitions[i].getFieldName(); 
                    varValue = dataRows[0].getValue(i);
                    if (StringUtil.isEmpty(varValue)) 
                    {
                        varValue = "";
                    }
                    architectVarValueArray.add(new ArchitectVarValueType(fieldName, varValue));
                }
                // Map entries follow the row-derived entries, in the map's own iteration order; a
                // key equal to a field name gives a second entry, not a replacement.
                for (String fieldNameKey : varValueMap.keySet()) 
                {
                    fieldName = fieldNameKey;
                    varValue = varValueMap.get(fieldNameKey);
                    if (StringUtil.isEmpty(varValue)) 
                    {
                        varValue = "";
                    }
                    architectVarValueArray.add(new ArchitectVarValueType(fieldName, varValue));
                }
                // The zero-length array only supplies the type; toArray allocates a new array of
                // the list size.
                architectVarValues = architectVarValueArray.toArray(architectVarValues);
            }
        }
        return architectVarValues;
    }
}
