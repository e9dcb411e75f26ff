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
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Miscellaneous utility methods for handling common tasks in the user
 * interface.
 */
public class UIUtils {

    /**
     * Loaded once, when the class is first used.
     */
    private static final Constants COMMON_CONSTANTS = Constants.Util.getInstance();

    /**
     * Given a {@link ListBox}, clears all of the items out of it.
     *
     * @param listBox the listbox to clear out.
     */
    public static void clearList(ListBox listBox) {
        // Adds a blank item and then clears, which also works on an empty list box; the result is
        // an empty list either way.
        listBox.addItem("");
        listBox.clear();
    }

    public static void clearGrid(Grid grid) {
        // Resizing to 0 by 0 removes every row and column, so the grid must be resized again
        // before use.
        grid.resize(0, 0);
    }

    public static void clearFlexTable(FlexTable flexTable) {
        // Row 0 is removed each time because the rows below shift up; removing by a rising index
        // would skip every second row.
        while (flexTable.getRowCount() > 0) {
            flexTable.removeRow(0);
        }
    }

    /**
     * Safely inspects the user's user agent to try to determine if the browser
     * is IE or Firefox.
     *
     * @return IE if it looks like Internet Explorer, FIREFOX if it looks like
     * Mozilla Firefox, and the empty string "" otherwise
     */
    public static native String getBrowserType() /*-{
     var name = "";
     if (navigator && navigator.userAgent) {
     var agent = navigator.userAgent.toLowerCase();
     if ( /msie/.test(agent)) {
     name = "IE";
     } else if ( /firefox/.test(agent)) {
     name = "FIREFOX";
     }
     }
     return name;
     }-*/;

    /**
     * Using JSNI, disable the context menu, which is the menu available when
     * the user right clicks the mouse on an HTML element
     *
     * @param element the element for which the context menu needs to be
     * disabled
     *
     */
    public static native void disableContextMenu(Element element) /*-{
     // Disable the context menu on the element
     element.oncontextmenu = new Function("return false;");
     }-*/;

    /**
     * Using JSNI, enable the context menu for the given HTML element
     *
     * @param element the element for which the context menu needs to be
     * enabled
     */
    public static native void enableContextMenu(Element element) /*-{
     element.oncontextmenu = null;
     }-*/;

    /**
     * Adds a <thead> element into the table, populates it with headers and
     * returns the THEAD element
     *
     * @param table the table in which the <thead> needs to be added. An
     * existing <thead> element is removed and replaced by the new one
     * @param headerLabels the labels for the header elements
     * @return the <thead> element
     */
    public static Element setupTableHeader(HTMLTable table,
            String[] headerLabels) {
        Element tableElement = table.getElement();
        // The table's first child is treated as an earlier header only if it has the id "thead";
        // any other first child stays.
        Element theadElement = DOM.getFirstChild(tableElement);

        Element theadTR;

        // Removing the old header first means repeated calls replace it instead of stacking
        // headers.
        if ("thead".equals(DOM.getElementAttribute(theadElement, "id"))) {
            DOM.removeChild(tableElement, theadElement);
        }

        theadElement = DOM.createElement("thead");
        // The id is the marker this method looks for on its next call to find and remove this
        // header.
        DOM.setElementAttribute(theadElement, "id", "thead");

        theadTR = DOM.createTR();
        DOM.appendChild(theadElement, theadTR);

        for (int i = 0; i < headerLabels.length; i++) {
            Element tdElement = DOM.createTH();
            DOM.appendChild(theadTR, tdElement);

            Element labelSpan = DOM.createSpan();
            DOM.setStyleAttribute(labelSpan, "verticalAlign", "middle");
            // Setting inner text instead of HTML shows labels literally, so markup in a label does
            // not become page content.
            DOM.setInnerText(labelSpan, headerLabels[i]);
            DOM.insertChild(tdElement, labelSpan, 0);
        }

        // Placed at index 0 so the header comes before the table body.
        DOM.insertChild(tableElement, theadElement, 0);

        return theadElement;
    }

    /**
     * Styles/de-styles the given row of the given table as "selected" based on
     * the "selected" parameter. This method uses the
     * 'table-selected-row' style to signify selection.
     *
     * This method takes no action if row == -1;
     *
     * @param table the table containing the row to modify
     * @param row the row to modify
     * @param selected true to select the row, false to de-select it
     */
    public static void styleTableRow(HTMLTable table, int row, boolean selected) {
        // -1 means no row, so callers can pass "no previous selection" directly.
        if (row == -1) {
            return;
        }

        if (selected) {
            table.getRowFormatter().addStyleName(row, "table-selected-row");
        } else {
            table.getRowFormatter().removeStyleName(row, "table-selected-row");
        }
    }

    /**
     * Styles/de-styles the given rows of the given table as "selected" based on
     * the "selected" parameter. This method uses the
     * 'table-selected-row' style to signify selection.
     *
     * @param table the table containing the row to modify
     * @param rows the rows to modify
     * @param selected true to select the rows, false to de-select rows
     */
    public static void styleTableRows(HTMLTable table,
            Set<Integer> rows,
            boolean selected) {
        for (int row : rows) {
            styleTableRow(table, row, selected);
        }
    }

    /**
     * De-styles the old "selected" row of the table, then signals that a new
     * row should be styled as being selected.
     *
     * @param table the table containing the row to modify
     * @param oldSelectedRow the currently selected row, or -1 if none
     * @param newSelectedRow the new row to select
     */
    public static void selectTableRow(HTMLTable table,
            int oldSelectedRow,
            int newSelectedRow) {
        // Clears the old row before styling the new one, so the new row stays selected when both
        // are the same row.
        styleTableRow(table, oldSelectedRow, false);
        styleTableRow(table, newSelectedRow, true);
    }

    /**
     * De-styles the old "selected" rows of the table, then signals that new
     * rows should be styled as being selected.
     *
     * @param table the table containing the row to modify
     * @param oldSelectedRows the currently selected rows
     * @param newSelectedRows the new rows to select
     */
    public static void selectTableRows(HTMLTable table,
            Set<Integer> oldSelectedRows,
            Set<Integer> newSelectedRows) {
        // Old rows are cleared first, so rows in both sets end up selected.
        styleTableRows(table, oldSelectedRows, false);
        styleTableRows(table, newSelectedRows, true);
    }

    /**
     * Using JSNI, navigates to a new URL.
     *
     * @param url the URL to navigate to.
     */
    public static native void navigate(String url) /*-{
     $doc.location = url;
     }-*/;

    /**
     * Applies a style to alternate rows of a HTMLTable.
     *
     * @param table The table to operate on
     * @param styleName The style name to apply to the alternating rows
     */
    public static void applyAlternateRowStyle(HTMLTable table, String styleName) {
        int rowCount = table.getRowCount();
        HTMLTable.RowFormatter rowFormatter = table.getRowFormatter();
        // Starts at 1, so rows 1, 3, 5 get the style; with 6 rows that is 1, 3 and 5. setStyleName
        // replaces the row's existing styles, including a selection style.
        for (int row = 1; row < rowCount; row += 2) {
            rowFormatter.setStyleName(row, styleName);
        }
    }

    /**
     * Selects the corresponding value in a list box. If the value does not
     * exist, it remains unchanged.
     *
     * @param value The value to select
     * @param listBox The ListBox where the value should be selected
     */
    public static void selectListBoxValue(String value, ListBox listBox) {
        for (int i = 0; i < listBox.getItemCount(); ++i) {
            // The first matching item is selected; a null item value throws here.
            if (listBox.getValue(i).equals(value)) {
                listBox.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Selects the corresponding item text in a list box. If the item text does
     * not exist, it remains unchanged.
     *
     * @param itemText The item text to select
     * @param listBox The ListBox where the item text should be selected
     */
    public static void selectListBoxItemText(String itemText, ListBox listBox) {
        for (int i = 0; i < listBox.getItemCount(); ++i) {
            // The first item with this text is selected.
            if (listBox.getItemText(i).equals(itemText)) {
                listBox.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Returns the selected value in a list box.
     *
     * @param listBox The ListBox
     * @return The selected item value, or null if none selected
     */
    public static String getSelectedListBoxValue(ListBox listBox) {
        int selectedIndex = listBox.getSelectedIndex();
        // getSelectedIndex gives -1 when nothing is selected, which maps to null.
        if (selectedIndex >= 0) {
            return listBox.getValue(selectedIndex);
        }

        return null;
    }

    /**
     * Returns the selected item text in a list box.
     *
     * @param listBox The ListBox
     * @return The selected item text, or null if none selected
     */
    public static String getSelectedListBoxItemText(ListBox listBox) {
        int selectedIndex = listBox.getSelectedIndex();
        if (selectedIndex >= 0) {
            return listBox.getItemText(selectedIndex);
        }

        return null;
    }

    /**
     * Utility method to add sorted items in a ListBox.
     *
     * @param listBox Listbox to modify
     * @param itemMap Item text-value pairs to add
     */
    public static void addListBoxItemsSorted(ListBox listBox,
            Map<String, String> itemMap) {
        // A TreeSet orders the item texts by natural String order, which is case-sensitive, so "B"
        // comes before "a".
        Set<String> itemTextSet = new TreeSet<String>(itemMap.keySet());

        for (String itemText : itemTextSet) {
            listBox.addItem(itemText, itemMap.get(itemText));
        }
    }

    /**
     * Configures a {@link ButtonBase} as an icon button, displaying the given
     * text and image.
     *
     * @param button the button to configure
     * @param text the text to display
     * @param imageURL the URL of the image to display
     */
    public static void configureIconButton(ButtonBase button, String text, String imageURL) {
        // Text and URL go in as raw HTML, so quotes or markup in them change the markup produced.
        button.setHTML(new StringBuilder()
                .append("<img src=\"")
                .append(imageURL)
                .append("\" style=\"vertical-align: middle;\" />")
                .append(
                "<span style=\"font-size: inherit; margin: 0px 2px 0px 5px; vertical-align: middle;\">")
                .append(text)
                .append("</span>")
                .toString());
    }

    /**
     * Neutralizes the browser's back and forward buttons such that they always
     * display a specified content (identified by history token). Note that once
     * the back or forward button is used, the browser history is lost
     * permanently; i.e. at no further point will the back or forward button
     * work, despite this method being called again.
     *
     * @param historyToken The history token to display when back/forward is
     * pressed; may not be null.
     */
    public static void neutralizeBackAndForwardButtons(final String historyToken) {
        // Any history change, including back or forward, is replaced at once by a new entry for
        // the given token.
        History.addValueChangeHandler(new ValueChangeHandler<String>() {

            @Override
            public void onValueChange(ValueChangeEvent<String> event) {
                History.newItem(historyToken); // Overwrite the back button
            }
        });

        // Deferred until the current event finishes, so the token is pushed after the page's
        // start-up history handling.
        DeferredCommand.addCommand(new Command() {
            @Override
            public void execute() {
                // Pushing the token again starts the back and forward stack from this entry.
                History.newItem(historyToken); // Wipe history
            }
        });
    }

    /**
     * Returns the URL query string.
     *
     * @return the query string
     */
    public static native String getQueryString() /*-{
     return $wnd.location.search;
     }-*/;

    /**
     * Returns the name of the current document.
     *
     * @return the document name
     */
    public static native String getPathName() /*-{
     return $wnd.location.pathname;
     }-*/;

    /**
     * Extracts the query string parameters from the browser URL query string.
     *
     * @param parameters the Map which will be filled with query parameters
     */
    public static native void collectQueryStringParameters(Map<String, String> parameters) /*-{
     var parts = ($wnd.location.search.substr(1, $wnd.location.search.length))
     .split('&');

     for ( var i = 0; i < parts.length; ++i) {
     var fields = parts[i].split('=');
     parameters.@java.util.Map::put(Ljava/lang/Object;Ljava/lang/Object;)(fields[0], fields[1]);
     }
     }-*/;

    /**
     * @return The browser locale, as specified in retrieved language property
     * (may be of the form language, or language_country, depending on browser)
     */
    public static native String getBrowserLanguage() /*-{
     var language = "en";

     if (navigator.language) { // For Firefox, other W3C browsers
     language = navigator.language;
     } else if (navigator.browserLanguage) { // For Internet Explorer
     language = navigator.browserLanguage;
     } else if (navigator.systemLanguage) {
     language = navigator.systemLanguage;
     } else if (navigator.userLanguage) {
     language = navigator.userLanguage;
     }

     return language;
     }-*/;

    /**
     * Localizes the Ext UI widgets through inserting a script including
     * language specific file.
     */
    public static void localizeExt() {
        // The file name comes from the compiled locale, for example "fr" gives
        // common/js/ext/locale/ext-lang-fr.js.
        StringBuilder url = new StringBuilder("common/js/ext/locale/ext-lang-");
        url.append(COMMON_CONSTANTS.gwtLocale());
        url.append(".js");

        ScriptElement script = Document.get().createScriptElement();
        script.setAttribute("type", "text/javascript");
        script.setAttribute("language", "JavaScript");
        script.setAttribute("src", url.toString());

        // The script loads asynchronously once appended, so Ext text is only localized after it
        // has run.
        RootPanel.get().getElement().appendChild(script);
    }

    public static native String escape(String value) /*-{
     return $wnd.encodeURIComponent(value);
     }-*/;

    /**
     * Creates an URL pointing to a specific service based on current module URL
     *
     * @param servicePath Path to access the service
     * @return URL pointing to the desired service
     */
    public static String getServiceEntryPointURL(String servicePath) {
        String moduleBaseURL = GWT.getModuleBaseURL();
        StringBuilder stringBuilder = new StringBuilder(moduleBaseURL);

        // Adds a slash only when the base lacks one, so "app" plus "svc" gives "app/svc".
        if (!moduleBaseURL.endsWith("/")) {
            stringBuilder.append("/");
        }

        stringBuilder.append(servicePath);

        return stringBuilder.toString();
    }
}
