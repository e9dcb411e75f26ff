package com.qualabex.solutions.gwt.client.util;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.ScriptElement;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class for common UI operations. All methods of this class are
 * static.
 */
public class UIUtils
{
	private final static Constants COMMON_CONSTANTS = Constants.Util.getInstance();

	/**
	 * Get the current browser type running the application
	 * 
	 * @return String - type of the browser
	 */
	public native static String getBrowserType() /*-{
		var browserName = "";
		if (navigator) { 
			if (navigator.userAgent) {
				browserName = navigator.userAgent;
				return browserName;
			}
			else if (navigator.appVersion) {
				browserName = navigator.appVersion;
				return browserName;
			}
			else if (navigator.appName) {
				browserName = navigator.appName;
				return browserName;
			}
		}
		return "";
	}-*/;

	/**
	 * Disables the context (right-click) menu for the specified element.
     * 
	 * @param elt the element to disable
	 */
	public native static void disableContextMenu(com.google.gwt.user.client
            .Element elt)
	/*-{
		elt.oncontextmenu = function(event){
			 if (this==document) var target=event.srcElement;
			 else target=event.target;
			 if(target.tagName!="INPUT") {
				 event.returnValue=false;
				 event.cancelBubble=true;
			 }
			 return target.tagName=="INPUT"; };
	}-*/;
	
	/**
	 * Enables the context (right-click) menu for the specified element.
	 * 
	 * @param elt the element to enable
	 */
	public native static void enableContextMenu(com.google.gwt.user.client
			.Element elt)
    /*-{
            elt.oncontextmenu = function(event){};
    }-*/;

	/**
	 * Encode a String to URL safe version of string
	 * 
	 * @param str
	 *            string to be encoded
	 * @return encoded string which is URL safe
	 */
	public native static String escape(String str) /*-{
		return encodeURIComponent(str);
	}-*/;

	/**
	 * Method to clear a list box
	 * 
	 * @param lst
	 *            list to clear
	 */
	public static void clearList(ListBox lst) {
		// an empty item is added before clearing so the list stays visible
		lst.addItem("");
		// The placeholder item is removed again by clear, so the list ends up empty.
		lst.clear();
	}

	/**
	 * Clears a grid by resizing it to no rows and no columns
	 * 
	 * @param grid
	 *            grid to clear
	 */
	public static void clearGrid(Grid grid) {
		grid.resize(0, 0);
	}

	/**
	 * Method to clear a flex table but keep the table in place
	 * 
	 * @param tbl
	 *            table to clear
	 */
	public static void clearFlexTable(FlexTable tbl) {
		// Removes rows from the top until none remain, keeping the table element itself in place.
		while (tbl.getRowCount() > 0) {
			tbl.removeRow(0);
		}
	}

	/**
	 * Creates a {@code <thead>} element with the indicated values.
	 * 
	 * @param table
	 *            the table to receive the header
	 * @param headers
	 *            the headers
	 * @return the {@code <thead>} element
	 */
	public static Element setupTableHeader(HTMLTable table, String[] headers) {
		Element tableElement = table.getElement();
		Element thead = DOM.getFirstChild(tableElement);
		// A previously added header is recognized by id "thead" and replaced, so repeated calls do
		// not stack headers.
		if ("thead".equals(DOM.getElementAttribute(thead, "id"))) {
			DOM.removeChild(tableElement, thead);
		}
		thead = DOM.createElement("thead");
		DOM.setElementAttribute(thead, "id", "thead");
		Element headRowElement = DOM.createTR();
		DOM.appendChild(thead, headRowElement);
		for (int i = 0; i < headers.length; i++) {
			Element headCell = DOM.createTH();
			DOM.appendChild(headRowElement, headCell);
			Element span = DOM.createSpan();
			DOM.setStyleAttribute(span, "verticalAlign", "middle");
			DOM.setInnerText(span, headers[i]);
			// Header text is set as inner text, so it is not parsed as HTML.
			DOM.insertChild(headCell, span, 0);
		}
		// Inserted as the table's first child, ahead of the body.
		DOM.insertChild(tableElement, thead, 0);
		return thead;
	}

	public static void styleTableRow(final HTMLTable table, final int row,
			final boolean doStyle) {
		// A row index of -1 means no row and is ignored, so -1 can stand for "no previous
		// selection".
		if (row != -1) {
			if (doStyle) {
				table.getRowFormatter().addStyleName(row,
						"table-selected-row");
			}
			else {
				table.getRowFormatter().removeStyleName(row,
						"table-selected-row");
			}
		}
	}

	public static void styleTableRows(final HTMLTable table, final Set<Integer> rows,
			final boolean doStyle) {
		for (Integer row : rows) {
			styleTableRow(table, row.intValue(), doStyle);
		}
	}

	public static void selectTableRow(HTMLTable table, int oldRow, int newRow) {
		// Old rows are unstyled before new ones are styled, so a row in both sets stays selected.
		styleTableRow(table, oldRow, false);
		styleTableRow(table, newRow, true);
	}

	public static void selectTableRows(final HTMLTable table, final Set<Integer> oldRows,
			final Set<Integer> newRows) {
		styleTableRows(table, oldRows, false);
		styleTableRows(table, newRows, true);
	}

	public native static void navigate(String lUrl) /*-{
		// replace does not add a new entry to the browser history
		$wnd.location.replace(lUrl);
	}-*/;

	/**
	 * Alternate colors of all rows to create an alternating pattern
	 * 
	 * @param table
	 *            the table to style
	 * @param rowStyle
	 *            the style applied to every second row
	 */
	public static void applyAlternateRowStyle(HTMLTable table, final String rowStyle) {
		int rowCount = table.getRowCount();
		HTMLTable.RowFormatter rowF = table.getRowFormatter();
		// Starts at 1, styling the second, fourth and later rows. setStyleName replaces the row's
		// existing styles, including selection styling.
		for (int i = 1; i < rowCount; i += 2) {
			rowF.setStyleName(i, rowStyle);
		}
	}

	/**
	 * This method selects a value in list box
	 * 
	 * @param value
	 *            the value to select
	 * @param selectBox
	 *            the list box
	 */
	public static void selectListBoxValue(String value, ListBox selectBox) {
		for (int index = 0; index < selectBox.getItemCount(); index++) {
			// Only the first matching value is selected. With no match, the selection is left
			// unchanged.
			if (selectBox.getValue(index).equals(value)) {
				selectBox.setSelectedIndex(index);
				break;
			}
		}
	}

	public static void selectListBoxItemText(String text, ListBox selectBox) {
		for (int index = 0; index < selectBox.getItemCount(); index++) {
			if (selectBox.getItemText(index).equals(text)) {
				selectBox.setSelectedIndex(index);
				break;
			}
		}
	}

	public static String getSelectedListBoxValue(ListBox selectBox) {
		int itemIndex = selectBox.getSelectedIndex();
		// Returns null when nothing is selected, since the index is then -1.
		if (itemIndex >= 0) {
			return selectBox.getValue(itemIndex);
		}
		return null;
	}

	public static String getSelectedListBoxItemText(ListBox selectBox) {
		int itemIndex = selectBox.getSelectedIndex();
		if (itemIndex >= 0) {
			return selectBox.getItemText(itemIndex);
		}
		return null;
	}

	/**
	 * Populates a {@code ListBox} with items having the given values sorted by their display values.
	 * 
	 * @param list
	 *        the list box
	 * @param values
	 *        the items and their values to add
	 */
	public static void addListBoxItemsSorted(ListBox list, Map<String, String> values) {
		// Keys are ordered by natural string order, which is case-sensitive, so uppercase sorts
		// before lowercase.
		TreeSet<String> sortedValues = new TreeSet<String>(values.keySet());
		for (String value : sortedValues) {
			list.addItem(value, values.get(value));
		}
	}

	/**
	 * Configures buttons of any type to use an image on the left side of the label.
	 * 
	 * @param button
	 *        the button
	 * @param text
	 *        the button text
	 * @param iconImage
	 *        the button image
	 */
	public static void configureIconButton(final ButtonBase button, final String text,
			final String iconImage) {
		// Text and image path are inserted unescaped into HTML; encode them first if they can
		// contain markup.
		button.setHTML("<img src=\"" + iconImage
			+ "\" style=\"vertical-align: middle;\" />"
			+ "<span style=\"font-size: inherit; margin: 0px 2px 0px 5px; vertical-align: middle;\">"
			+ text + "</span>");
	}

    /**
     * Neutralizes the back and forward buttons: every history change, and the
     * initial deferred step, sets the history token to the specified one.
     *
     * @param historyToken the history token associated with the default page
     *  for the browser
     */
    public static void neutralizeBackAndForwardButtons(final String historyToken) {
        History.addValueChangeHandler(new ValueChangeHandler<String>() {
            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                // Every history change, including one from back or forward, is pushed back to the
                // fixed token.
                History.newItem(historyToken);
            }
        });

        // Deferred so the initial token is set after the current event loop finishes.
        DeferredCommand.addCommand(new Command() {
            @Override
            public void execute() {
                History.newItem(historyToken);
            }
        });
    }

	/**
	 * Gets the text that follows the question mark (the part that looks like
	 * "?arg1=value1&amp;arg2=value2" in "
	 * http://host.example/setup?arg1=value1&amp;arg2=value2"
	 * . Note that the question mark character itself is not included.
	 * 
	 * @return the query string without the question mark
	 */
	public static native String getQueryString() /*-{
		return $wnd.location.search.substring(1);
	}-*/;

    /**
     * Gets the server part of the URL from the path name onward.
     *
     * @return the path name without the server name, port, protocol
     */
    public static native String getPathName() /*-{
        return $wnd.location.pathname;
    }-*/;


	/**
	 * Collects all query string parameter (name, value) pairs from the query
	 * string in the current URL.
	 * 
	 * @param parameters
	 *            the map to which the parameters are added
	 */
	public static void collectQueryStringParameters(Map<String, String> parameters) {
		// A name given more than once keeps its first value.
		for (Map.Entry<String, List<String>> parameter : Window.Location.getParameterMap().entrySet()) {
			parameters.put(parameter.getKey(), parameter.getValue().get(0));
		}
	}

	/**
	 * Gets full language code string from user's browser ex : en-US or fr-CA.
	 * 
	 * @return full language code string
	 */
	public static native String getBrowserLanguage() /*-{
	 
		var navLang = $wnd.navigator.language; // non-IE browsers
		var browserLang = ""; // language code to be returned
		if (typeof navLang == "undefined") { // this may be IE
			// Try to get browser language
			var userLang = $wnd.navigator.userLanguage; // IE
			browserLang = userLang; // in standard format e.g. en-US
		}
		else { // standard non IE browser
		 	    browserLang = navLang; // in standard format e.g. en-US
		}

		return browserLang;

	}-*/;

	/**
	 * Loads the Ext locale script matching the current GWT locale by appending
	 * a script element to the page.
	 */
	public static void localizeExt() {

		String locale = COMMON_CONSTANTS.gwtLocale();

		StringBuilder scriptBuff = new StringBuilder(
				"common/js/ext/locale/ext-lang-");
		// For a locale of "fr", the script loaded is common/js/ext/locale/ext-lang-fr.js.
		scriptBuff.append(locale);
		scriptBuff.append(".js");

		ScriptElement jsScriptElement = Document.get().createScriptElement();
		jsScriptElement.setAttribute("type", "text/javascript");
		jsScriptElement.setAttribute("language", "JavaScript");
		jsScriptElement.setAttribute("src", scriptBuff.toString());
		// The script loads asynchronously, so Ext locale settings are not yet applied when this
		// returns.
		RootPanel.get().getElement().appendChild(jsScriptElement);

	}

    public static String getServiceEntryPointURL(String serviceURL)
    {
        String entryPoint = GWT.getModuleBaseURL();
        final StringBuilder buff = new StringBuilder(entryPoint);
        // Ensures exactly one slash between base and service. For example, ".../app/" plus "svc"
        // gives ".../app/svc".
        if(! entryPoint.endsWith("/"))
        {
            buff.append("/");
        }
        buff.append(serviceURL);
        serviceURL = buff.toString();
        return serviceURL;
    }
}
