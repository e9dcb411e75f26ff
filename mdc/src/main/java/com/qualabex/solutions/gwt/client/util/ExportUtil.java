/*
 * Sends grid data to the server's export, Excel ("poi") and PDF endpoints and builds the text
 * those requests carry. A caller first builds a payload with getExportPayload or
 * getFilteredExportPayload, optionally naming hidden columns through getHiddenFieldNames, then
 * passes it to one of the three export methods. Each export method POSTs the payload and, on a 200
 * reply, points the browser at the same endpoint's base URL without the query. A record count of
 * zero or less sends nothing and only shows the "no results" message.
 */
package com.qualabex.solutions.gwt.client.util;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.widgets.MessageBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportUtil {
	
	/**
	 * Ends the header line and every record line of the payload.
	 */
	public static final String EXPORT_ROW_DELIMITER = ";";
	/**
	 * Separates cells within a line. Values are URL-encoded first, so a comma inside a value never
	 * reaches the payload as a raw comma.
	 */
	public static final String EXPORT_FIELD_DELIMITER = ",";
	
	private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();
	
	/**
	 * record is only tested for being positive. loadType, when not null, is sent as the sessionKey
	 * query parameter.
	 */
	public static void exportFile(String privateKey, String loadType, boolean isCurrentPageOnly, int record, String data) {
				
		// A zero or negative count skips the request entirely.
		if (record > 0) {
			RequestBuilder rb = null;
			if (loadType != null) {
				rb = new RequestBuilder (RequestBuilder.POST,
						GWT.getModuleBaseURL() + "export" + "?sessionKey=" + loadType + "&pageRangeMode=" + (isCurrentPageOnly? "current": "all"));
			} else {
				rb = new RequestBuilder (RequestBuilder.POST,
						GWT.getModuleBaseURL() + "export" + "?pageRangeMode=" + (isCurrentPageOnly? "current": "all"));
			}

			rb.setHeader("Content-Type", "text/plain; charset=utf-8");
			rb.setHeader("Content-Length", String.valueOf(data.length()));
			rb.setRequestData(data);
			
			try {
				// Any status other than 200 or 413 shows the server's status text. Transport
				// errors and send failures both show the exception message.
				rb.sendRequest(data.toString (), new RequestCallback() {
					
					public void onResponseReceived(Request request, Response response) {
						// The POST result is not read here; on 200 the browser is sent to the
						// endpoint's base URL.
						if (response.getStatusCode () == 200) {
							UIUtils.navigate(GWT.getModuleBaseURL()+"export");
						} else if (response.getStatusCode () == 413) {
							MessageBox.alert(COMMON_CONSTANTS.exportError(), COMMON_CONSTANTS.exportTooLarge());
						} else {
							MessageBox.alert(COMMON_CONSTANTS.exportError(), response.getStatusText());
						}
					}
					
					public void onError(Request request, Throwable exception) {
						MessageBox.alert(COMMON_CONSTANTS.exportError(), exception.getMessage());						
					}
				});
			} catch (RequestException e) {
				MessageBox.alert(COMMON_CONSTANTS.exportError(), e.getMessage());
			}
		} else {
			MessageBox.alert(COMMON_CONSTANTS.noResultsToExport());
		}
	}
	
	/**
	 * Unlike the other two exports, privateKey, not loadType, supplies sessionKey. The color and
	 * lock arguments are concatenated into the query exactly as given.
	 */
	public static void exportExcelPOIFile(String loadType, int record, String data, String privateKey, boolean isCurrentPageOnly, String autoStripeColorDefault, String autoStripeColorDefault2,  String headerRowColor, boolean isHeaderRowLocked, String headerFontColor,  String rowFontColor, String rowFontColor2) {
		
		if (record > 0) {
			RequestBuilder rb = null;
			if(privateKey != null){
				rb = new RequestBuilder (RequestBuilder.POST,
						GWT.getModuleBaseURL() + "poi"  +  "?autoStripeColorDefault=" + autoStripeColorDefault +  "&autoStripeColorDefault2=" + autoStripeColorDefault2  + "&headerRowColor=" + headerRowColor + "&isHeaderRowLocked=" + isHeaderRowLocked  + "&headerFontColor=" + headerFontColor
			 			+ "&rowFontColor=" + rowFontColor + "&rowFontColor2=" + rowFontColor2 + "&sessionKey=" + privateKey + "&pageRangeMode=" + (isCurrentPageOnly? "current": "all"));
			}
			else {
				rb = new RequestBuilder (RequestBuilder.POST,
						GWT.getModuleBaseURL() + "poi"  +  "?autoStripeColorDefault=" + autoStripeColorDefault +  "&autoStripeColorDefault2=" + autoStripeColorDefault2  + "&headerRowColor=" + headerRowColor + "&isHeaderRowLocked=" + isHeaderRowLocked  + "&headerFontColor=" + headerFontColor
			 			+ "&rowFontColor=" + rowFontColor + "&rowFontColor2=" + rowFontColor2 + "&pageRangeMode=" + (isCurrentPageOnly? "current": "all"));
			}

			rb.setHeader("Content-Type", "application/vnd.ms-excel; charset=utf-8");
			rb.setHeader("Content-Length", String.valueOf(data.length()));
			
			try {
				rb.sendRequest(data.toString (), new RequestCallback() {
					
					public void onResponseReceived(Request request, Response response) {
						if (response.getStatusCode () == 200) {
							UIUtils.navigate(GWT.getModuleBaseURL() + "poi");
						} else if (response.getStatusCode () == 413) {
							MessageBox.alert(COMMON_CONSTANTS.exportError(), COMMON_CONSTANTS.exportTooLarge());
						} else {
							MessageBox.alert(COMMON_CONSTANTS.exportError(), response.getStatusText());
						}
					}
					
					public void onError(Request request, Throwable exception) {
						MessageBox.alert(COMMON_CONSTANTS.exportError(), exception.getMessage());						
					}
				});
			} catch (RequestException e) {
				MessageBox.alert(COMMON_CONSTANTS.exportError(), e.getMessage());
			}
		} else {
			MessageBox.alert(COMMON_CONSTANTS.noResultsToExport());
		}
	}
	
	/**
	 * tableName and a fixed ".pdf" export value are always in the query; sessionKey is added only
	 * when loadType is not null.
	 */
	public static void exportPdfFile(String tableName, String loadType, boolean isCurrentPageOnly, int record, String data) {
		
		if (record > 0) {
			RequestBuilder rb = null;
			if (loadType != null) {
				rb = new RequestBuilder (RequestBuilder.POST,
						GWT.getModuleBaseURL() + "pdf" + "?tableName=" + tableName + "&export=" +  ".pdf" + "&sessionKey=" + loadType + "&pageRangeMode=" + (isCurrentPageOnly? "current": "all"));
			} else {
				rb = new RequestBuilder (RequestBuilder.POST,
						GWT.getModuleBaseURL() + "pdf" + "?tableName=" + tableName + "&export=" +  ".pdf" + "&pageRangeMode=" + (isCurrentPageOnly? "current": "all"));
			}

			rb.setHeader("Content-Type", "application/pdf; charset=utf-8");
			rb.setHeader("Content-Length", String.valueOf(data.length()));

			try {
				rb.sendRequest(data.toString (), new RequestCallback() {
					
					public void onResponseReceived(Request request, Response response) {
						if (response.getStatusCode () == 200) {
							UIUtils.navigate(GWT.getModuleBaseURL()+"pdf");
						} else if (response.getStatusCode () == 413) {
							MessageBox.alert(COMMON_CONSTANTS.exportError(), COMMON_CONSTANTS.exportTooLarge());
						} else {
							MessageBox.alert(COMMON_CONSTANTS.exportError(), response.getStatusText());
						}
					}
					
					public void onError(Request request, Throwable exception) {
						MessageBox.alert(COMMON_CONSTANTS.exportError(), exception.getMessage());						
					}
				});
			} catch (RequestException e) {
				MessageBox.alert(COMMON_CONSTANTS.exportError(), e.getMessage());
			}
		} else {
			MessageBox.alert(COMMON_CONSTANTS.noResultsToExport());
		}
	}

	
	/**
	 * The first line holds the field names, followed by one line per record with cells in
	 * field-name order. Example: fields ["a","b"] and one record {a:"x,y", b:"  "} give
	 * "a,b;x%2Cy,;".
	 */
	public static String getExportPayload(String[] fieldNames, Record[] records) {
		StringBuffer sb = new StringBuffer ();								
		for (int i = 0; i < fieldNames.length; i++) {
			sb.append (URL.encodeComponent (fieldNames[i]));
			sb.append (i < fieldNames.length - 1 ? EXPORT_FIELD_DELIMITER : EXPORT_ROW_DELIMITER);
		}
		for (int j = 0; j < records.length; j++) {
							
			for (int i = 0; i < fieldNames.length; i++) {
				String value = records[j].getAsString (fieldNames[i]);
				// Null and whitespace-only values become an empty cell. Other values keep their
				// surrounding spaces before encoding.
				if (value == null || value.trim () == null || value.trim ().length() == 0)
					value = "";
				sb.append (URL.encodeComponent (value));				
				sb.append (i < fieldNames.length - 1 ? EXPORT_FIELD_DELIMITER : EXPORT_ROW_DELIMITER);
			}
		}
		return sb.toString ();
	}
	
	/**
	 * Returns the names at the given column positions, in list order, with duplicates kept.
	 * Example: fields [id,name,date] and ["2","x","5","0"] give [date,id], because "x" is not a
	 * number and 5 is out of range.
	 */
	public static String[] getHiddenFieldNames(final String[] fieldNames, final List<String> hiddenColumnNums) {
		if (hiddenColumnNums == null) {
			return new String[]{};
		} else {
			final List<String> fields = new ArrayList<String>();
		
			for (final String val : hiddenColumnNums) {
				try {
					final int index = Integer.valueOf(val).intValue();
					if (index >= 0 && index < fieldNames.length) {
						fields.add(fieldNames[index]);
					}
				} catch (NumberFormatException ex) {
					//Ignore failures
				}
			}
			
	        return fields.toArray(new String[]{});
		}
	}
	
	/**
	 * Keeps the order of fieldNames and drops every name that appears in hiddenFieldNames. The
	 * hidden names are matched by equals.
	 */
	public static String getFilteredExportPayload(String[] fieldNames, Record[] records, final String[] hiddenFieldNames) {
		final List<String> columns = new ArrayList<String>();
		final List<String> hiddenColumns = Arrays.asList(hiddenFieldNames);
		
		for (final String field : fieldNames) {
			if (!hiddenColumns.contains(field)) {
				columns.add(field);
			}
		}
		
		return getExportPayload(columns.toArray(new String[]{}), records);
	}
}
