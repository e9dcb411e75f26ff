/*
 * Builds a SQL condition for one field from an optional lower and upper bound, both inclusive and
 * kept as strings. getExpression picks one of three forms by which bounds are non-blank, and
 * doubles single quotes in the field name and bounds before quoting them.
 */
package com.qualabex.solutions.sdq.client.model;

/**
 * WARNING: NOT VALIDATED!
 * 
 * FieldsFilter that uses minValue and maxValue as an inclusive range.
 *
 */
public class RangeFieldFilter extends FieldFilter {

    protected String minValue;
    protected String maxValue;

    public RangeFieldFilter() {
	    //For serialization readiness
    }

    public RangeFieldFilter( String fieldName, String minValue, String maxValue ) {
        super( fieldName );
        this.minValue = minValue;
        this.maxValue = maxValue;
 	}

	public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getMinValueSQL() {
      return getMinValue().replace("'", "''");
    }

    public String getMaxValueSQL() {
      return getMaxValue().replace("'", "''");
    }

   @Override
   public String getExpression() {
    	StringBuilder builder = new StringBuilder();
    	// Blank means null or only whitespace; when both bounds are blank the result is the empty
    	// string.
    	if ( ( minValue != null && minValue.trim().length() > 0 )
    			|| ( maxValue != null && maxValue.trim().length() > 0 ) ) {
            builder.append( fieldName.replace("'","''") );
        	// Example: field price with min "10" and max " " gives price >= '10', min blank and
        	// max "20" gives price <= '20', and both set gives price between '10' and '20'.
        	if ( maxValue == null || maxValue.trim().length() == 0 ) {
        		builder.append( " >= '" ).append( getMinValueSQL() ).append( '\'' );
        	}
        	else if ( minValue == null || minValue.trim().length() == 0 ) {
        		builder.append( " <= '" ).append( getMaxValueSQL() ).append( '\'' );
        	}
        	else {
        		builder.append( " between '" ).append( getMinValueSQL() ).append( "' and '" ).append( getMaxValueSQL() ).append( '\'' );
        	}
        }
        return builder.toString();
    }

}
