package com.qualabex.solutions.sdq.client.model;

/**
 * FieldsFilter that uses a string filter and converts it
 * to a SQL expression.
 * Case is ignored on the filter field name.
 * Filtering is like a String.equals if no wildcards.
 * It will convert a * and a ? to SQL LIKE wildcards.
 *
 */
public class StringFieldFilter extends FieldFilter {

    /**
     * The filter must be non-null before getExpression is called, or the replace call throws.
     */
    protected String filter;

    public StringFieldFilter() {
	    //For serialization readiness
    }

    public StringFieldFilter(String fieldName, String filter) {
        super(fieldName);
        this.filter = filter;
    }

    public String getFilterString() {
        return filter;
    }

   @Override
   public String getExpression() {
    	StringBuilder builder = new StringBuilder(); 
        // The field name has its apostrophes doubled but is not quoted, so it must be a plain
        // column name.
        builder.append("upper(").append(fieldName.replace("'","''")).append(')');
        String filter = this.filter.replace("'", "''");
        // Both sides are uppercased, which is what makes the match ignore case; apostrophes have
        // no case, so escaping first is unaffected.
        filter = filter.toUpperCase();
        
        // Example: field name, filter o'n* gives upper(name) LIKE 'O''N%'; filter smith gives
        // upper(name) = 'SMITH'.
        if ( filter.contains( "?" ) || filter.contains( "*" ) ) {
            builder.append( " LIKE '" );        	
        	builder.append( filter.replace('*','%').replace('?','_') );
        }
        else {
            builder.append( " = '" ).append( filter );
        }        
        builder.append('\'');
        return builder.toString();    	
    }
}
