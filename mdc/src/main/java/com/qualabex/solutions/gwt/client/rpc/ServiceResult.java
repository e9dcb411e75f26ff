/*
 * Serializable tabular result: field definitions, their names derived once at construction, rows
 * of string cells, plus optional paging data (page key, number and count) set through setters.
 * Nothing checks that rows match the field count.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

public class ServiceResult implements IsSerializable
{	
	private FieldDefinition[] outputFields;
	
	private String[] outputFieldNames;
	
	private String[][] results;
	
	private String pageKey;
	
	private int pageNumber;
	
	private int pageCount;
	
	public ServiceResult()
	{
		this.outputFields = new FieldDefinition[0];
		this.outputFieldNames = new String[0];
		// Empty arrays so getLength gives 0 and loops run zero times on a default instance.
		this.results = new String[0][0];
	}
	
	public ServiceResult(FieldDefinition[] outputFields, String[][] results)
	{
		this.outputFields = outputFields;
		
		// Names are copied out once; replacing outputFields later would not refresh them.
		this.outputFieldNames = new String[outputFields.length];
		
		this.results = results;
		
		// Fields named "id" and "name" yield outputFieldNames {"id", "name"} in the same order; a
		// null outputFields array throws here.
		for (int i = 0; i < outputFields.length; i++)
			outputFieldNames[i] = outputFields[i].getFieldName();
	}
	
	public FieldDefinition[] getOutputFields()
	{
		return outputFields;
	}
	
	public String[][] getResults()
	{
		return results;
	}
	
	public int getLength()
	{
		// Counts rows, not fields; three rows of two cells gives 3, a null results array gives 0.
		return (results == null) ? 0 : results.length;
	}
	
	public String[] getOutputFieldNames()
	{
		return outputFieldNames;
	}
	
	/**
	 * @return the pageNumber
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @param pageNumber the pageNumber to set
	 */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * @param pageCount the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getPageKey() {
		return pageKey;
	}

	public void setPageKey(String pageKey) {
		this.pageKey = pageKey;
	}

}
