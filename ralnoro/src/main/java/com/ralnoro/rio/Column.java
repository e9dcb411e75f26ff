package com.ralnoro.rio;

import java.io.Serializable;

/**
 * A Column object is used to store information about a column in MVA
 *  
 */

public class Column implements Serializable {
	/**
	 * The String fields start as "" and the label, format and informat setters map null to "".
	 * Only the name relies on the check in setColumnName.
	 */
	private String columnName = "";
	private String columnLabel = "";
	/**
	 * The type defaults to 0. setColumnType accepts only 0 or 1.
	 */
	private int columnType;
	private String columnTypeName = "";
	/**
	 * The length defaults to 0, even though setMaxLength rejects anything below 1.
	 */
	private int columnLength;
	private String columnFormatName = "";
	private int columnFormatLength;
	private int columnFormatWidth;
	private int columnFormatDecimal;
	private String columnInformatName = "";
	private int columnInformatLength;
	private int columnInformatWidth;
	private int columnInformatDecimal;
	private int vendorCode;
	private String messageIndex = "";
	String m_errorMsg = "";

	/**
	 * Retrieves the columns name
	 * 
	 * @return String : the column name
	 * @throws RIOException
	 */
	public String getColumnName() throws RIOException {
		// The getters declare RIOException, but none of them throws it here.
		return columnName;
	}

	/**
	 * Retrieves the columns label
	 * 
	 * @return String : the column label
	 * @throws RIOException
	 */
	public String getColumnLabel() throws RIOException {
		return columnLabel;
	}

	/**
	 * Retrieves the columns type, either 0 or 1
	 * 
	 * @return int : column type
	 * @throws RIOException
	 */
	public int getColumnType() throws RIOException {
		return columnType;
	}

	/**
	 * Retrieves the columns type as String
	 * 
	 * @return String: column type 
	 * @throws RIOException
	 */
	public String getColumnTypeName() throws RIOException {
		return columnTypeName;
	}

	/**
	 * Retrieves the columns maximum data length
	 * 
	 * @return int : the column maximum data length
	 * @throws RIOException
	 */
	public int getMaxLength() throws RIOException {
		return columnLength;
	}

	/**
	 * Retrieves the columns SAS format name
	 * or empty String if none
	 * 
	 * @return String : the columns SAS format name
	 * @throws RIOException
	 */
	public String getColumnFormatName() throws RIOException {
		return columnFormatName;
	}

	/**
	 * Retrieves the columns SAS informat name
	 * or empty String if none
	 * 
	 * @return String : the columns SAS informat name
	 * @throws RIOException
	 */
	public String getColumnInformatName() throws RIOException {
		return columnInformatName;
	}

	/**
	 * Retrieves the columns SAS format maximum length
	 * 
	 * @return int : the columns SAS format maximum length
	 * @throws RIOException
	 */
	public int getColumnFormatLength() throws RIOException {
		return columnFormatLength;
	}

	/**
	 * Retrieves the columns SAS informat maximum length
	 * 
	 * @return int : the columns SAS informat maximum length
	 * @throws RIOException
	 */
	public int getColumnInformatLength() throws RIOException {
		return columnInformatLength;
	}

	/**
	 * Retrieves the columns SAS format width
	 * 
	 * @return int : the columns SAS format width
	 * @throws RIOException
	 */
	public int getColumnFormatWidth() throws RIOException {
		return columnFormatWidth;
	}

	/**
	 * Retrieves the columns SAS informat width
	 * 
	 * @return int : the columns SAS informat width
	 * @throws RIOException
	 */
	public int getColumnInformatWidth() throws RIOException {
		return columnInformatWidth;
	}

	/**
	 * Retrieves the columns SAS format decimal
	 * 
	 * @return int : the columns SAS format decimal
	 * @throws RIOException
	 */
	public int getColumnFormatDecimal() throws RIOException {
		return columnFormatDecimal;
	}

	/**
	 * Retrieves the columns SAS informat decimal
	 * 
	 * @return int : the columns SAS informat decimal
	 * @throws RIOException
	 */
	public int getColumnInformatDecimal() throws RIOException {
		return columnInformatDecimal;
	}

	/**
	 * Sets the column name
	 * 
	 * @param name - the column name
	 * @throws RIOException
	 * @see com.ralnoro.rio.MVALocalizedError
	 */
	public void setColumnName(String name) throws RIOException {
		if (name == null) {
			// Error code 5 is reported for a null name. The assignment below is reached only if
			// that call returns.
			MVALocalizedError.throwLocalizedRIOException(5);
		}
		columnName = name;
	}

	/**
	 * Sets the column label
	 * 
	 * @param name - the column label
	 * @throws RIOException
	 */
	public void setColumnLabel(String name) throws RIOException {
		if (name == null)
			columnLabel = "";
		else
			columnLabel = name;
	}

	/**
	 * Sets the columns type
	 * 
	 * @param type - the column type
	 * @throws RIOException
	 * @see com.ralnoro.rio.MVALocalizedError
	 */
	public void setColumnType(int type) throws RIOException {
		// Error code 0 is reported for any type other than 0 or 1.
		if ((type != 0) && (type != 1)) {
			MVALocalizedError.throwLocalizedRIOException(0);
		}
		columnType = type;
	}

	/**
	 * Sets the maximum column length
	 * 
	 * @param length - the maximum column length
	 * @throws RIOException
	 * @see com.ralnoro.rio.MVALocalizedError
	 */
	public void setMaxLength(int length) throws RIOException {
		// Error code 6 is reported for any length below 1, including 0 and negative values.
		if (length < 1) {
			MVALocalizedError.throwLocalizedRIOException(6);
		}
		columnLength = length;
	}

	/**
	 * Sets the SAS format name
	 * 
	 * @param name - the SAS format name
	 * @throws RIOException
	 */
	public void setColumnFormatName(String name) throws RIOException {
		if (name == null)
			columnFormatName = "";
		else
			columnFormatName = name;
	}

	/**
	 * Sets the SAS informat name
	 * 
	 * @param name - the SAS informat name
	 * @throws RIOException
	 */
	public void setColumnInformatName(String name) throws RIOException {
		if (name == null)
			columnInformatName = "";
		else
			columnInformatName = name;
	}

	/**
	 * Sets the columns format length
	 * 
	 * @param length - the columns format length
	 * @throws RIOException
	 */
	public void setColumnFormatLength(int length) throws RIOException {
		// The format and informat length, width and decimal setters store any int without a range
		// check, including negative values.
		columnFormatLength = length;
	}

	/**
	 * Sets the columns informat length
	 * 
	 * @param length - the columns informat length
	 * @throws RIOException
	 */
	public void setColumnInformatLength(int length) throws RIOException {
		columnInformatLength = length;
	}

	/**
	 * Sets the columns format width
	 * 
	 * @param width - the columns format width
	 * @throws RIOException
	 */
	public void setColumnFormatWidth(int width) throws RIOException {
		columnFormatWidth = width;
	}

	/**
	 * Sets the columns informat width
	 * 
	 * @param width - the columns informat width
	 * @throws RIOException
	 */
	public void setColumnInformatWidth(int width) throws RIOException {
		columnInformatWidth = width;
	}

	/**
	 * Sets the columns format decimals
	 * 
	 * @param decimal - the columns format decimal
	 * @throws RIOException
	 */
	public void setColumnFormatDecimal(int decimal) throws RIOException {
		columnFormatDecimal = decimal;
	}

	/**
	 * Sets the columns informat decimals
	 * 
	 * @param decimal - the columns informat decimal
	 * @throws RIOException
	 */
	public void setColumnInformatDecimal(int decimal) throws RIOException {
		columnInformatDecimal = decimal;
	}
}
