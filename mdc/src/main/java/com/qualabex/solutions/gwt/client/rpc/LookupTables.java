/*
 * Serializable pair of two-level lookups: an outer string key selects an inner string-to-string
 * map, one family in codesByName and one in namesByCode.
 */
package com.qualabex.solutions.gwt.client.rpc;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;
import java.util.Map;

public class LookupTables implements IsSerializable 
{
	protected Map<String, Map<String, String>> codesByName;
	protected Map<String, Map<String, String>> namesByCode;
	
	public LookupTables() 
	{
		// Null constructor to please GWT serialization
		codesByName = new HashMap<String, Map<String, String>>();
		namesByCode = new HashMap<String, Map<String, String>>();
	}
	
	public LookupTables(Map<String, Map<String, String>> codesByName, Map<String, Map<String, String>> namesByCode) 
	{
		// Keeps the caller's maps by reference, so later changes to them show through the getters.
		this.codesByName = codesByName;
		this.namesByCode = namesByCode;
	}
	
	public Map<String, String> getCodesByName(String name)
	{
		// A standard Map gives null for an unknown name, so callers must check before reading
		// entries.
		return this.codesByName.get(name);
	}
	
	public Map<String, String> getNamesByCode(String code)
	{
		return this.namesByCode.get(code);
	}
}
