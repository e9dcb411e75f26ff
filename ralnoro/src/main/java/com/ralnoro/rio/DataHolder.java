package com.ralnoro.rio;

import java.io.Serializable;

/**
 * An instance of class DataHolder is used by MVA to store data from a MVA
 * object to a Java object. It contains all character values and all numeric
 * values for one Resultset object.
 * 
 *  
 */
public class DataHolder implements Serializable {
	/**
	 * The arrays are public and start as null. Callers read and write them directly, and nothing
	 * here copies them.
	 */
	public String characterValues[][] = null;
	public double numericValues[][] = null;
	public byte missingNumericValues[][] = null;
	public byte[] bookmarkArray = null;
	public int status;
}
