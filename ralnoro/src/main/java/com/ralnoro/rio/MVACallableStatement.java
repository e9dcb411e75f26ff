package com.ralnoro.rio;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * An instance of class MVACallableStatement is used to allow calling /exec the
 * stored procedures contained in the MVA application
 *  
 */
public class MVACallableStatement extends MVAPreparedStatement implements
		CallableStatement {
	private int vendorCode;
	private String messageIndex;
	String m_errorMsg = null;

	/**
	 * Every CallableStatement method in this class reports an error instead of doing work.
	 * Index-based methods report error code 1 and name-based methods report error code 4.
	 */
	public MVACallableStatement() throws SQLException {
	}

	/**
	 * Registers the OUT parameter in ordinal position parameterIndex to the JDBC type 
	 * sqlType. All OUT parameters must be registered before a stored procedure is executed.
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @param sqlType the SQL type code defined in java.sql.Types
	 * @throws SQLException
	 */
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		// No OUT parameter can be registered, so none of the index-based getters below has a value
		// to return.
		throwException();
	}

	/**
	 * Registers the parameter in ordinal position parameterIndex to be of JDBC type sqlType.
	 * This method must be called on all OUT parameters prior to executing the stored procedure; 
	 * its main purpose is to specify that an OUT parameter is expected 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @param sqlType - the SQL type code defined in java.sql.Types
	 * @param scale - the number of digits after the decimal point. This parameter has 
	 * 				  no effect in MVA.
	 * @throws SQLException
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		throwException();
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#registerOutParameter(int, int, java.lang.String)
	 */
	public void registerOutParameter(int paramIndex, int sqlType,
			String typeName) throws SQLException {
		throwException();
	}

	/**
	 * Retrieves whether the last OUT parameter read had the value of SQL NULL
	 * 
	 * @return true if the last parameter read was SQL NULL; false otherwise
	 * @throws SQLException
	 */

	public boolean wasNull() throws SQLException {
		throwException();
		// The return values that follow the error calls are reached only if those calls return.
		// They follow the JDBC defaults for SQL NULL.
		return false;
	}

	/**
	 * Returns the value of the designated JDBC CHAR, VARCHAR, or LONGVARCHAR parameter as a String in the Java programming language.
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is null.
	 * @throws SQLException
	 */
	public String getString(int parameterIndex) throws SQLException {
		throwException();
		return null;
	}

	/**
	 * Returns the value of the designated JDBC BIT parameter as a boolean value in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is false.
	 * @throws SQLException
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		throwException();
		return false;
	}

	/**
	 * 	Returns the value of the designated JDBC TINYINT parameter as a byte in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is 0.
	 * @throws SQLException
	 */
	public byte getByte(int parameterIndex) throws SQLException {
		throwException();
		return 0;
	}

	/**
	 * Returns the value of the designated JDBC SMALLINT parameter as a short in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is 0.
	 * @throws SQLException
	 */
	public short getShort(int parameterIndex) throws SQLException {
		throwException();
		return 0;
	}

	/**
	 * Returns the value of the designated JDBC INTEGER parameter as a int in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is 0.
	 * @throws SQLException
	 */
	public int getInt(int parameterIndex) throws SQLException {
		throwException();
		return 0;
	}

	/**
	 * Returns the value of the designated JDBC BIGINT parameter as long in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is 0.
	 * @throws SQLException
	 */
	public long getLong(int parameterIndex) throws SQLException {
		throwException();
		return 0;
	}

	/**
	 * Returns the value of the designated JDBC FLOAT parameter as float in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is 0.
	 * @throws SQLException
	 */

	public float getFloat(int parameterIndex) throws SQLException {
		throwException();
		return 0.0f;
	}

	/**
	 * Returns the value of the designated JDBC DOUBLE parameter as double in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is 0.
	 * @throws SQLException
	 */

	public double getDouble(int parameterIndex) throws SQLException {
		throwException();
		return 0.0;
	}

	/**
	 * Returns the value of the designated JDBC NUMERIC parameter as BigDecimal in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @param scale the number of decimal places to the right of the decimal point
	 * @return the parameter value. If the value is SQL NULL, the result is null.
	 * @throws SQLException
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		throwException();
		return null;
	}

	/**
	 * Returns the value of the designated JDBC BINARY or VARBINARY parameter as a byte array in the Java programming language.
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is null.
	 * @throws SQLException
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		throwException();
		return null;
	}

	/**
	 * Returns the value of the designated JDBC DATE parameter as a java.sql.Date object. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value If the value is SQL NULL, the result is null.
	 * @throws SQLException
	 */
	public Date getDate(int parameterIndex) throws SQLException {
		throwException();
		return null;
	}

	/**
	 * Returns the value of the designated JDBC TIME parameter as a java.sql.Time object. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is null.
	 * @throws SQLException
	 */
	public Time getTime(int parameterIndex) throws SQLException {
		throwException();
		return null;
	}

	/**
	 * Returns the value of the designated JDBC TIMESTAMP parameter as a java.sql.Timestamp object. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is null.
	 * @throws SQLException
	 */
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		throwException();
		return null;
	}

	/**
	 * Returns the value of the designated parameter as an Object in the Java programming language. 
	 * 
	 * @param parameterIndex the first parameter is 1, the second is 2,...
	 * @return the parameter value. If the value is SQL NULL, the result is null.
	 * @throws SQLException
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getBigDecimal(int)
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getObject(int, java.util.Map)
	 */
	public Object getObject(int i, Map map) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getRef(int)
	 */
	public Ref getRef(int i) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getBlob(int)
	 */
	public Blob getBlob(int i) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getClob(int)
	 */
	public Clob getClob(int i) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getArray(int)
	 */
	public Array getArray(int i) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getDate(int, java.util.Calendar)
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getTime(int, java.util.Calendar)
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		throwException();
		return null;
	}

	/* (non-Javadoc)
	 * @see java.sql.CallableStatement#getTimestamp(int, java.util.Calendar)
	 */
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		throwException();
		return null;
	}

	/**
	 * All index-based CallableStatement methods share this path, so changing the error here
	 * changes every one of them.
	 */
	private void throwException() throws SQLException {
		MVALocalizedError.throwLocalizedException(1);

	}

	/**
	 * Name-based parameter access always reports error code 4, separate from the code 1 used for
	 * index-based access.
	 */
	public Array getArray(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Blob getBlob(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return false;
	}

	public byte getByte(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return 0;
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		// Unlike the other getters, this one returns an empty array rather than null if the error
		// call returns.
		return new byte[0];
	}

	public Clob getClob(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Date getDate(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Date getDate(String parameterName, Calendar cal)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public double getDouble(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return 0;
	}

	public float getFloat(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return 0;
	}

	public int getInt(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return 0;
	}

	public long getLong(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return 0;
	}

	public Object getObject(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Object getObject(String parameterName, Map map)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Ref getRef(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public short getShort(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return 0;
	}

	public String getString(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Time getTime(String parameterName, Calendar cal)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Time getTime(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Timestamp getTimestamp(String parameterName)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	/**
	 * getURL by index reports code 4, not the code 1 used by the other index-based getters.
	 */
	public URL getURL(int parameterIndex) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public URL getURL(String parameterName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
		return null;
	}

	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	/**
	 * The name-based setters also report code 4, so parameters can be bound only by index through
	 * MVAPreparedStatement.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setBinaryStream(String parameterName, InputStream x,
			int length) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setBoolean(String parameterName, boolean x)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setDate(String parameterName, Date x, Calendar cal)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setNull(String parameterName, int sqlType)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);

	}

	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setObject(String parameterName, Object x)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);

	}

	public void setShort(String parameterName, short x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setString(String parameterName, String x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setTimestamp(String parameterName, Timestamp x)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
			throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}

	public void setURL(String parameterName, URL val) throws SQLException {
		MVALocalizedError.throwLocalizedException(4);
	}
}
