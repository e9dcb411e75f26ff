/*
 * Builds a one-sheet HSSF workbook from an array of column descriptors and a parallel array of
 * string rows. It writes the workbook to a file named by a new export id in the servlet
 * container's temp directory and returns that id. Each colour setting in the params map is
 * resolved by HSSFColorPaletteUtil; a result of -1 triggers a search of the workbook's custom
 * palette, with a separate fallback for each colour. Row 0 holds the column names, and each
 * non-empty data row goes to sheet row source index plus one, typed and styled by the matching
 * column's DataType. Any failure surfaces as a SerializableException that carries only the
 * message.
 */
package com.qualabex.solutions.sdq.server.export;

import com.qualabex.solutions.gwt.client.rpc.SerializableException;
import com.qualabex.solutions.gwt.server.util.HSSFColorPaletteUtil;
import com.qualabex.solutions.sdq.server.export.ExportColumn.DataType;
import com.qualabex.xsd.archserver.DataRow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * Exporter whose input is a DataRow array; value i of every row is read against columns[i].
 */
public class ExcelExporter extends AbstractExporter<DataRow[]>
{

	/**
	 * Keys looked up in the params map passed to export; every value is read as a string, and a
	 * missing key leaves that setting at its default.
	 */
	public static final String AUTO_STRIPE_COLOR_DEFAULT = "autoStripColorDefault";

	public static final String AUTO_STRIPE_COLOR_DEFAULT2 = "autoStripeColorDefault2";

	public static final String HEADER_ROW_COLOR = "headerRowColor";

	public static final String HEADER_FONT_COLOR = "headerFontColor";

	public static final String ROW_FONT_COLOR = "rowFontColor";

	public static final String ROW_FONT_COLOR2 = "rowFontColor2";

	/**
	 * Only the value "true", in any letter case, freezes the header row (Boolean.valueOf); a
	 * missing or different value leaves it unfrozen.
	 */
	public static final String IS_HEADER_ROW_LOCKED = "isHeaderRowLocked";

	/**
	 * Passed through cleanUpExportName before use, so an absent or empty value yields a sheet
	 * named export.
	 */
	public static final String SHEET_NAME = "sheetName";

	/**
	 * Reads the settings, fills the sheet, then writes and closes the file; the export id is
	 * returned only after the workbook has been written.
	 */
	@Override
	public String export(ExportColumn[] columns, DataRow[] rows, ServletContext servletContext, Map<String, String> params) throws SerializableException
	{

		// size of columns, color

		String stripeColor = (String) params.get(AUTO_STRIPE_COLOR_DEFAULT);
		String stripeColor2 = (String) params.get(AUTO_STRIPE_COLOR_DEFAULT2);
		String headerRowColor = (String) params.get(HEADER_ROW_COLOR);
		boolean isHeaderRowLocked = (Boolean.valueOf((String) params.get(IS_HEADER_ROW_LOCKED))).booleanValue();
		String headerFontColor = (String) params.get(HEADER_FONT_COLOR);
		String rowFontColor = (String) params.get(ROW_FONT_COLOR);
		String rowFontColor2 = (String) params.get(ROW_FONT_COLOR2);
		// A blank or whitespace-only second row font colour falls back to the first one, so both
		// resolve the same unless the caller sets it.
		if (rowFontColor2 == null || rowFontColor2.trim().length() == 0)
		{
			rowFontColor2 = rowFontColor;
		}
		String sheetName = (String) params.get(SHEET_NAME);

		// Default colors
		final int stripColorIndexDefault = 41;
		final int stripe2ColorIndexDefault = 9;
		final int headerRowColorIndexDefault = 9;
		final int headerFontColorIndexDefault = 8;
		final int rowFontColorIndexDefault = 9;
		final int rowFont2ColorIndexDefault = 8;

		// Use the servlet container's temp directory for the export file.
		String exportId = generateExportId();

		// The servlet spec's temp-dir attribute; the file name is the export id itself, with no
		// extension.
		File tempDir = (File) servletContext.getAttribute("javax.servlet.context.tempdir");
		File exportFile = new File(tempDir, exportId);

		// Declared outside the inner try so the finally block can release it if an exception
		// occurs after it is opened.
		FileOutputStream fileOut = null;
		try
		{
			try
			{
				// Construct wb, sheet, and the header row
				HSSFWorkbook wb = new HSSFWorkbook();
				// A sheet needs a name at creation, so it is cleaned first; see cleanUpExportName.
				HSSFSheet sheet = wb.createSheet(cleanUpExportName(sheetName));

				// Each lookup takes the caller's colour string and a default index; the blocks
				// below treat a result of -1 as not found.
				short sColorIndex = HSSFColorPaletteUtil.getColorIndex(stripeColor, (short) stripColorIndexDefault);
				short sColorIndex2 = HSSFColorPaletteUtil.getColorIndex(stripeColor2, (short) stripe2ColorIndexDefault);
				short hFontRowColorIndex = HSSFColorPaletteUtil.getColorIndex(headerRowColor, (short) headerRowColorIndexDefault);
				short hFontColorIndex = HSSFColorPaletteUtil.getColorIndex(headerFontColor, (short) headerFontColorIndexDefault);
				short rowFontColorIndex = HSSFColorPaletteUtil.getColorIndex(rowFontColor, (short) rowFontColorIndexDefault);
				short rowFontColorIndex2 = HSSFColorPaletteUtil.getColorIndex(rowFontColor2, (short) rowFont2ColorIndexDefault);

				// If color index is not found in default static color palette of HSSFColors, use the workbook custom palette instead to find the best match
				if (sColorIndex == -1)
				{
					// Falls back to white when the custom palette search returns null.
					HSSFColor foundColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(wb.getCustomPalette(), stripeColor);
					sColorIndex = foundColor != null ? foundColor.getIndex() : HSSFColor.WHITE.index;
				}
				// Try to find color2 in workbook custom palette
				if (sColorIndex2 == -1)
				{
					HSSFColor foundColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(wb.getCustomPalette(), stripeColor2);
					// Unlike the other colours, the second stripe falls back to the same default
					// index used in its first lookup.
					sColorIndex2 = foundColor != null ? foundColor.getIndex() : stripe2ColorIndexDefault;
				}
				if (hFontRowColorIndex == -1)
				{
					HSSFColor foundColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(wb.getCustomPalette(), headerRowColor);
					// The header fill falls back to 25 percent grey, and the three font colours
					// below fall back to black.
					hFontRowColorIndex = foundColor != null ? foundColor.getIndex() : HSSFColor.GREY_25_PERCENT.index;
				}
				if (hFontColorIndex == -1)
				{
					HSSFColor foundColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(wb.getCustomPalette(), headerFontColor);
					hFontColorIndex = foundColor != null ? foundColor.getIndex() : HSSFColor.BLACK.index;
				}
				if (rowFontColorIndex == -1)
				{
					HSSFColor foundColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(wb.getCustomPalette(), rowFontColor);
					rowFontColorIndex = foundColor != null ? foundColor.getIndex() : HSSFColor.BLACK.index;
				}
				if (rowFontColorIndex2 == -1)
				{
					HSSFColor foundColor = HSSFColorPaletteUtil.findColorOrSimiliarColor(wb.getCustomPalette(), rowFontColor2);
					rowFontColorIndex2 = foundColor != null ? foundColor.getIndex() : HSSFColor.BLACK.index;
				}

				// Create header row, 0-based
				HSSFRow row = sheet.createRow((short) 0);

				// Freeze first row if true
				if (isHeaderRowLocked)
					sheet.createFreezePane(0, 1);

				sheet.setDefaultColumnWidth((short) 50);
				sheet.setDefaultRowHeight((short) 10);

				// Create font and style for header row.
				HSSFFont fontFontLessHeader = wb.createFont();
				// The header font takes hFontColorIndex only when the caller supplied the key; a
				// missing key gives black, whatever default the lookup resolved.
				if (headerFontColor != null)
				{
					fontFontLessHeader.setColor(hFontColorIndex);
				}
				else
				{
					fontFontLessHeader.setColor(HSSFColor.BLACK.index);
				}
				// 700 = bold
				fontFontLessHeader.setBoldweight((short) 700);
				// The header style fills with hFontRowColorIndex and wraps text; 1 is passed as
				// both the fill pattern and the alignment argument of createStyle.
				HSSFCellStyle rowStriper = createStyle(wb, hFontRowColorIndex, (short) 1, (short) 1, fontFontLessHeader, true);

				// One header cell per column descriptor, in array order; each one also widens its
				// column to fit the name.
				for (int colIx = 0; colIx < columns.length; colIx++)
				{
					HSSFCell cell = row.createCell((short) colIx);
					String columnname = columns[colIx].getName();
					adjustCellWidth(sheet, colIx, columnname, (short) 1);
					HSSFRichTextString text = new HSSFRichTextString(columnname);
					cell.setCellValue(text);
					cell.setCellStyle(rowStriper);
				}

				HSSFCellStyle currencyCellStyle;
				HSSFCellStyle realCellStyle;
				HSSFCellStyle intCellStyle;
				HSSFCellStyle dateCellStyle;
				HSSFCellStyle textCellStyle;
				// All five data styles share this one font; they differ in alignment, wrapping and
				// built-in data format index, which controls how Excel shows the stored value.
				HSSFFont fontWhite = wb.createFont();
				// Style for currency
				currencyCellStyle = wb.createCellStyle();
				currencyCellStyle.setFont(fontWhite);
				currencyCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
				currencyCellStyle.setWrapText(false);
				currencyCellStyle.setDataFormat((short) 8);

				// Style for real numeric
				realCellStyle = wb.createCellStyle();
				realCellStyle.setFont(fontWhite);
				realCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
				realCellStyle.setWrapText(false);
				realCellStyle.setDataFormat((short) 4);

				//Style for integer
				intCellStyle = wb.createCellStyle();
				intCellStyle.setFont(fontWhite);
				intCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
				intCellStyle.setWrapText(false);
				intCellStyle.setDataFormat((short) 3);

				// Style for date
				dateCellStyle = wb.createCellStyle();
				dateCellStyle.setFont(fontWhite);
				dateCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
				dateCellStyle.setWrapText(true);
				dateCellStyle.setDataFormat((short) 22);

				textCellStyle = wb.createCellStyle();
				textCellStyle.setFont(fontWhite);
				textCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
				textCellStyle.setWrapText(true);
				textCellStyle.setDataFormat((short) 0);// as general

				// Rows whose values are all empty are skipped without closing the gap: if rows[2]
				// is skipped, sheet row 3 stays absent and rows[3] still lands on sheet row 4.
				for (int rowIx = 0; rowIx < rows.length; rowIx++)
				{
					String[] strRow = rows[rowIx].getValue();

					// filter out empty string array: must have some cell having value, not null .
					if (!isStringArrayEmpty(strRow))
					{
						// Offset by one because sheet row 0 is the header.
						row = sheet.createRow(rowIx + 1);
						// Cells follow the row's own length, and cell colIx takes its style and
						// numeric handling from columns[colIx], so rows and column descriptors
						// must line up by position.
						for (int colIx = 0; colIx < strRow.length; colIx++)
						{
							HSSFCell cell;
							cell = row.createCell((short) colIx);
							// The style is chosen by column type; STRING and any type not listed
							// fall to the general text style.
							if (columns[colIx].getType() == DataType.CURRENCY)
								cell.setCellStyle(currencyCellStyle);
							else if (columns[colIx].getType() == DataType.REAL)
								cell.setCellStyle(realCellStyle);
							else if (columns[colIx].getType() == DataType.INTEGER)
								cell.setCellStyle(intCellStyle);
							else if (columns[colIx].getType() == DataType.DATE)
								cell.setCellStyle(dateCellStyle);
							else
								cell.setCellStyle(textCellStyle);

							HSSFRichTextString text;
							// If a cell contains a null value, create a blank cell
							if (strRow[colIx] == null || strRow[colIx].equalsIgnoreCase("null"))
							{
								// Both a Java null and the literal text "null", in any case,
								// become a blank cell, so a value spelled NULL is never exported
								// as text.
								text = null;
								cell.setCellType(HSSFCell.CELL_TYPE_BLANK);
							}
							else
							{
								// Only non-null values widen the column, measured after trimming,
								// while the stored value keeps its surrounding spaces.
								adjustCellWidth(sheet, colIx, strRow[colIx].trim(), (short) 1);
								// INTEGER, REAL and CURRENCY values are parsed as double so the
								// cell holds a number that its data format can display.
								if (columns[colIx].getType().isNumeric())
								{
									try
									{
										double num = Double.parseDouble(strRow[colIx]);
										cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
										cell.setCellValue(num);
									}
									catch (NumberFormatException ex)
									{
										// A value that Double.parseDouble rejects, such as "1,234"
										// or "$5", is kept as text while the cell keeps its
										// numeric style.
										text = new HSSFRichTextString(strRow[colIx]);
										cell.setCellValue(text);
									}
								}
								else
								{
									text = new HSSFRichTextString(strRow[colIx]);
									cell.setCellValue(text);
								}
							}
						}
					}
				}
				// The whole workbook is built in memory before the file is opened, so a failure
				// while filling cells leaves no file behind.
				fileOut = new FileOutputStream(exportFile);
				wb.write(fileOut);
				fileOut.flush();
				fileOut.close();
			}
			finally
			{
				// Runs when an exception is thrown after the stream was opened, so the file handle
				// is released; on the normal path the stream was already closed above.
				if (fileOut != null)
				{
					fileOut.flush();
					fileOut.close();
				}
			}
			return exportId;
		}
		catch (Exception e)
		{
			// Any exception, including I/O errors from the write, is replaced by a
			// SerializableException that keeps only the message text.
			throw new SerializableException(e.getMessage());
		}
	}

	/**
	 * Sets column colIx to strRow.length() times cellHeaderWidth, but only when the text length
	 * exceeds the width the sheet reports; it never narrows a column. Every call here passes 1, so
	 * a 12-character value sets the width to 12 whenever the reported width is smaller.
	 */
	private void adjustCellWidth(HSSFSheet sheet, int colIx, String strRow, short cellHeaderWidth)
	{
		// HSSFSheet.getColumnWidth is 1/256 of a character width
		if ((short) strRow.length() > sheet.getColumnWidth((short) colIx))
		{
			if (cellHeaderWidth < -1)
				cellHeaderWidth = 1;
			sheet.setColumnWidth((short) colIx, (short) (strRow.length() * cellHeaderWidth));
		}
	}

	/**
	 * Each call adds a separate new cell style to the workbook, with the given fill colour, fill
	 * pattern, alignment, font and wrap flag.
	 */
	private HSSFCellStyle createStyle(HSSFWorkbook wb, short color, short solidFillStyle, short alignment, HSSFFont stripeFont, boolean isWrapText)
	{
		HSSFCellStyle striper = wb.createCellStyle();
		striper.setFillForegroundColor(color);
		striper.setFillPattern(solidFillStyle);
		striper.setAlignment(alignment);
		striper.setFont(stripeFont);
		striper.setWrapText(isWrapText);
		return striper;
	}

	/**
	 * Removes the characters ? / \ * [ ] from the sheet name and truncates it to 31 characters.
	 */
	private String cleanUpExportName(String sheetName)
	{
		// The empty check runs before characters are removed, so a name made only of removed
		// characters, such as "[]", comes back as an empty string rather than "export".
		if (sheetName == null || sheetName.length() == 0)
		{
			return "export";
		}
		else
		{
			// For example "Q1/Q2 [draft]?" becomes "Q1Q2 draft"; the result is then cut to its
			// first 31 characters.
			String finalResult = sheetName.replace("?", "").replace("/", "").replace("\\", "").replace("*", "").replace("[", "").replace("]", "");
			if (finalResult.length() > 31)
			{
				finalResult = finalResult.substring(0, 31);
			}
			return finalResult;
		}
	}
}
