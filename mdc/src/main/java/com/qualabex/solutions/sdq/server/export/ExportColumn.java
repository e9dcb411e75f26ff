/*
 * Describes one exported column as a name plus a DataType, which ExcelExporter uses to pick cell
 * styles and to decide whether to parse values as numbers. Static helpers convert between column
 * arrays and plain name arrays.
 */
package com.qualabex.solutions.sdq.server.export;

import com.qualabex.solutions.gwt.client.rpc.FieldType;

/**
 * <p>Represents a column to export.</p>
 */
public class ExportColumn
{
	private DataType type;
	private String name;

	public ExportColumn(String name)
	{
		this(name, DataType.STRING);
	}

	public ExportColumn(String name, DataType type)
	{
		this.name = name;
		this.type = type;
	}

	public ExportColumn(String name, FieldType type)
	{
		this.name = name;
		this.type = DataType.fromValue(type);
	}

	public DataType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public static String[] toStringArray(ExportColumn[] columns)
	{
		if (columns == null || columns.length < 1)
		{
			return new String[0];
		}
		String[] names = new String[columns.length];

		for (int i = 0; i < names.length; i++)
		{
			names[i] = columns[i].getName();
		}

		return names;
	}

	/**
	 * Every column built here gets the STRING type; a null array throws NullPointerException when
	 * its length is read.
	 */
	public static ExportColumn[] createFromStringArray(String[] columnNames)
	{
		ExportColumn[] columns = new ExportColumn[columnNames.length];
		for (int i = 0; i < columns.length; i++)
		{
			columns[i] = new ExportColumn(columnNames[i]);
		}

		return columns;
	}

	public enum DataType
	{
		STRING, INTEGER, REAL, CURRENCY, DATE;

		/**
		 * DATE, INTEGER and REAL map across and any other FieldType becomes STRING, so CURRENCY is
		 * reached only through the DataType constructor. A null type throws on the first equals
		 * call.
		 */
		public static DataType fromValue(FieldType type)
		{
			if (type.equals(FieldType.DATE))
			{
				return DATE;
			}
			else if (type.equals(FieldType.INTEGER))
			{
				return INTEGER;
			}
			else if (type.equals(FieldType.REAL))
			{
				return REAL;
			}
			return STRING;
		}

		public boolean isNumeric()
		{
			return this == INTEGER || this == REAL || this == CURRENCY;
		}
	}
}
