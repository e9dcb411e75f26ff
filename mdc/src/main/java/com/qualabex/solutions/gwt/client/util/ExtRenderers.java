/*
 * Supplies fixed cell renderers for grids, each turning a cell value into an HTML or text string.
 * The link renderers escape the value through the two private escaping helpers before placing it
 * in markup. The checkbox and radio renderers choose an icon image from the value. The date
 * renderers format through the DateUtils formats.
 */
package com.qualabex.solutions.gwt.client.util;

import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.grid.CellMetadata;
import com.fenvozo.client.widgets.grid.Renderer;

import java.util.Date;

/**
 * Defines grid field renderers used in the common grids
 */
public class ExtRenderers {
	
	/**
	 * Displays a plain text URL as a link
	 */
	public static final Renderer URL_RENDERER = new Renderer() {
		@Override
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			StringBuilder builder = new StringBuilder();
			// A null value or a value whose text is empty renders an empty cell.
			if (value != null && value.toString().length() > 0) {
				String url = value.toString();
				// The URL sits in a single-quoted script string inside a double-quoted href, so it
				// gets script escaping there and HTML escaping in the link text. Example: a'b
				// becomes a\x27b in the href and a&#39;b in the text.
				builder.append("<a href=\"javascript:window.open(\'").append(escapeScriptString(url)).append("\',\'_blank\',''); void(0);\">").append(escapeHtml(url)).append("</a>");
			}
			return builder.toString();
		}
	};
	
	/**
	 * Displays a plain text e-mail address as a link
	 */
	public static final Renderer EMAIL_RENDERER = new Renderer() {
		@Override
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			StringBuilder builder = new StringBuilder();
			if (value != null && value.toString().length() > 0) {
				String email = value.toString();
				// The same HTML escaping covers both the attribute and the text. This stops quotes
				// or angle brackets in the address from closing the href.
				builder.append("<a href=\"mailto:").append(escapeHtml(email)).append("\">").append(escapeHtml(email)).append("</a>");
			}
			return builder.toString();
		}
	};
	
	/**
	 * Displays a checkbox with a check mark on a true Boolean value
	 */
	public static final Renderer GRID_BOOL_RENDERER = new Renderer() {
		@Override
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			StringBuilder builder = new StringBuilder();
			// Checked Icon
			builder.append("<img class=\"checkbox\" style=\"margin: 0px auto; cursor: pointer; cursor: hand; display: block; text-align: center;\"");
			// Only Boolean.TRUE shows as checked, so the string "true" or the number 1 shows
			// unchecked.
			builder.append(" src=\"common/js/ext/resources/images/default/menu/").append(Boolean.TRUE.equals(value) ? "checked.gif" : "unchecked.gif").append("\"/>");
			return builder.toString();
		}
	};
	
	/**
	 * Negative codes mark disabled radios and non-negative codes mark enabled ones. The codes are
	 * compared as strings.
	 */
	public static final String CHECKED_DISABLED = "-2";
	public static final String UNCHECKED_DISABLED = "-1";
	public static final String CHECKED_ENABLED = "1";
	public static final String UNCHECKED_ENABLED = "0";
	
	/**
	 * Displays a radio button
	 */
	public static final Renderer GRID_RADIO_BOOL_RENDERER = new Renderer() {
		@Override
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			StringBuilder builder = new StringBuilder();
			// Checked Icon
			builder.append("<img class=\"checkbox\"");
			builder.append(" style=\"margin: 0px auto;");
			builder.append(CHECKED_DISABLED.equals(value) || UNCHECKED_DISABLED.equals(value) ? " cursor: not-allowed;" : " cursor: pointer; cursor: hand;");
			builder.append(" display: block; text-align: center;\"");
			builder.append(" src=\"common/images/icons/");
			// Values are matched against the codes with equals, so Integer 1 matches nothing and
			// falls through to the unchecked icon.
			if (CHECKED_DISABLED.equals(value)) {
				builder.append("checked_radio_disabled.gif");
			} else if (UNCHECKED_DISABLED.equals(value)) {
				builder.append("unchecked_radio_disabled.gif");
			} else if (UNCHECKED_ENABLED.equals(value) || Boolean.FALSE.equals(value)) {
				builder.append("unchecked_radio.gif");
			} else if (CHECKED_ENABLED.equals(value) || Boolean.TRUE.equals(value)) { 
				builder.append("checked_radio.gif");
			} else {
				builder.append("unchecked_radio.gif");
			}
			builder.append("\"/>");
			return builder.toString();
		}
	};
	
	/**
	 * Displays a date as a date/time string according to the {@link DateUtils#DATETIME_FIELD_FORMAT} formatting
	 */
	public static final Renderer DATE_TIME_RENDERER = new Renderer() {
		@Override
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			// Strings are not parsed here; a non-Date value is shown through toString, and null
			// shows as empty.
			if (value instanceof Date) {
				return DateUtils.DATETIME_FIELD_FORMAT.format((Date)value);
			} else {
				return value != null ? value.toString() : "";
			}
		}
	};
	
	/**
	 * Displays a date as a date string according to the {@link DateUtils#DATE_FIELD_FORMAT} formatting
	 */
	public static final Renderer DATE_RENDERER = new Renderer() {
		@Override
		public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum, Store store) {
			// A string must be in the yyyy-MM-dd HH:mm:ss form. If parsing or formatting throws,
			// the raw toString is shown instead, as with a string that lacks the time part.
			try {
				if (value instanceof Date) {
					return DateUtils.formatDateField((Date)value);
				} else if (value instanceof String) {
					return DateUtils.formatDateField((String)value);
				}
			} catch(Throwable t) {
				// Eat the error and return the default output type
			}
			return value != null ? value.toString() : "";
		}
	};
	
	/**
	 * Replaces the five characters that can end an attribute or start a tag with entities. The
	 * result is usable in both attribute values and element text.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes risky characters as \x hex escapes so they cannot end the quoted string or the href
	 * attribute. % is included because a javascript: URL is percent-decoded before it runs. U+2028
	 * and U+2029 are included because JavaScript treats them as line breaks inside string
	 * literals.
	 */
	private static String escapeScriptString(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': sb.append("\\x5c"); break;
				case '\'': sb.append("\\x27"); break;
				case '"': sb.append("\\x22"); break;
				case '%': sb.append("\\x25"); break;
				case '&': sb.append("\\x26"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\n': sb.append("\\x0a"); break;
				case '\r': sb.append("\\x0d"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private ExtRenderers() {
		// Utility class
	}

}
