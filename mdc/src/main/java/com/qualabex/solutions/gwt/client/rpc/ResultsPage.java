/*
 * Serializable holder for one page of typed results together with its page number and the total
 * page count.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

public class ResultsPage<T> implements IsSerializable
{
	protected int pageNumber;
	protected int pageCount;
	/**
	 * Stored as given, with no check that pageNumber lies within pageCount or that the array is
	 * non-null.
	 */
	protected T[] results;
	
	protected ResultsPage()
	{
		// Null constructor to please GWT serialization
	}
	
	public ResultsPage(int pageNumber, int pageCount, T[] results)
	{
		this.pageNumber = pageNumber;
		this.pageCount = pageCount;
		this.results = results;
	}
	
	public int getPageNumber() 
	{
		return pageNumber;
	}
	
	public int getPageCount()
	{
		return pageCount;
	}
	
	public T[] getResults()
	{
		return results;
	}
}
