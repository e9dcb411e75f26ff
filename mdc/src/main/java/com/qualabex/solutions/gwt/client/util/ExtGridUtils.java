package com.qualabex.solutions.gwt.client.util;

import com.google.gwt.user.client.Element;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.grid.GridPanel;
import com.fenvozo.client.widgets.grid.GridView;

import java.util.Arrays;

/**
 * Holds implementations of functionality that are integral to a gridpanel
 * but are not fully implemented by FenvoZo. These functions contain FenvoZo-specific
 * code and may break if the Ext library changes.
 */
public class ExtGridUtils {
	
	/**
	 * Finds the row index of the row containing the specified element, or -1 if none found.<br>
	 * Works like {@link GridView#findRowIndex} except that it ignores elements that are not table rows.
	 *
	 * @param gridView the grid view
	 * @param ele the element
	 * @return the row index
	 */
	public native static int findRowIndex(GridView gridView, Element ele) /*-{
		var row;
		if((row = gridView.findRow(ele))){
			return (row.tagName === "TR") ? row.rowIndex : -1;
		}
		return -1;
	}-*/;
	
	/**
	 * These read and set the grid's scroll element, which must already be rendered.
	 */
	public static native int getGridScrollTop(GridView gridView) /*-{
		return gridView.getScroller().getScrollTop();
	}-*/;
	
	public static native void setGridScrollTop(GridView gridView, int scrollTop) /*-{
		gridView.getScroller().setScrollTop(scrollTop);
	}-*/;
	
	/**
	 * Focuses the last row only when the final record's lastIndex matches the start of the last
	 * load request.
	 */
	public static native void scrollGridToBottom(GridView gridView) /*-{
		var store = gridView.ds;
    	if (store.getCount() > 0 && store.data.last().lastIndex == store.lastOptions.params.start) {
    		gridView.focusRow(store.getCount() - 1);
    		gridView.focusEl.focus ();
    	}
	}-*/;
	
	/**
	 * Returns 0 before the grid has a scroller.
	 */
	public static native int getGridScrollLeft(GridView gridView) /*-{
		var scroller = gridView.getScroller();
		return scroller != null ? scroller.getScrollLeft() : 0;
	}-*/;
	
	public static native void setGridScrollLeft(GridView gridView, int scrollLeft) /*-{
		gridView.getScroller().setScrollLeft(scrollLeft);
	}-*/;
	
	public native static void applyEmptyText(GridView gridView) /*-{
		gridView.applyEmptyText();
	}-*/;
	
	/**
	 * Works around an Ext problem where a grid using forceFit resizes incorrectly
	 * when it has no usable width.
	 */
	public static native void fixGridForceFitBug(GridPanel panel) /*-{
		if (panel.view && panel.view.fitColumns) {
			var originalFitColumns = panel.view.fitColumns;
			panel.view.fitColumns = function(preventRefresh, onlyExpand, omitColumn) {
				if (this.grid.getGridEl().getWidth(true) <= 0) {
					return false;
				}
				return originalFitColumns.call(this, preventRefresh, onlyExpand, omitColumn);
			};
		}
	}-*/;
	
	/**
	 * Shifts the order of the selected rows up or down by the indicated offset.
	 * 
	 * If a positive offset is put in, the rows will be shifted downward (so item 0 will become item 1), and if a negative
	 * offset is put in, the rows will be shifted upward (so item 1 will become item 0).
	 * 
	 * @param grid The grid containing the rows to shift
	 * @param sortField The field used to identify the rows
	 * @param offset The number of indexes to shift the rows; positive numbers result in the rows moving down a line and negative numbers
	 * 	result in the rows moving up a line
	 * @return The list of records that were moved, or {@code null} if there were no moved records
	 */
	public static Record[] shiftGridRows(GridPanel grid, String sortField, int offset) {
		// Find the selected record indexes
	    Record[] selectedRecords = grid.getSelectionModel().getSelections();
	    
	    // Stays false when nothing is selected or every move would leave the store.
	    boolean anyRecordsMoved = false;
	    
	    if (selectedRecords.length > 0) {	    	
			Store store = grid.getStore();
			Record[] orderedSelectedRecords = new Record[selectedRecords.length];
			int[] orderedSelectedIndexes = new int[selectedRecords.length];
			
			// Get the store indexes of the selected records, searching from both ends
			Record[] storeRecords = store.getRecords();
			int rowCount = 0;
			for (Record record: selectedRecords) {	    	    
				String sortValue = record.getAsString(sortField);
				int minIndex = 0;
				int maxIndex = storeRecords.length - 1;
				// Scans inward from both ends at once; a sortValue that is never found leaves the
				// slot at 0.
				for (; minIndex <= maxIndex; minIndex++, maxIndex--) {
					// sortField must be unique per row, or the wrong record is matched.
					if (storeRecords[minIndex].getAsString(sortField).equals(sortValue)) {
						orderedSelectedIndexes[rowCount] = minIndex;
						break;
					} else if (storeRecords[maxIndex].getAsString(sortField).equals(sortValue)) {
						orderedSelectedIndexes[rowCount] = maxIndex;
						break;
					}
				}
				rowCount++;
			}
		    
			// Order the selected records by store index so shifting is easier
		    Arrays.sort(orderedSelectedIndexes);
			for (int i = 0; i < orderedSelectedIndexes.length; i++) {
				orderedSelectedRecords[i] = store.getAt(orderedSelectedIndexes[i]);
			}
	    
		    // If moving up, start at the lowest member of the orderedSelectedRecords array and work up
		    // If moving down, start the top of the orderedSelectedRecords array and work down
			int startIndex = 0;
			int indexOffset = 1;
			// Moving down goes from the bottom up so a moved row never lands on a selected row not
			// yet moved.
			if (offset > 0) {
				startIndex = orderedSelectedRecords.length - 1;
				indexOffset = -1;
			}
			int minIndexToMoveTo = 0;
			int maxIndexToMoveTo = storeRecords.length - 1;
			for (int i = startIndex; i < orderedSelectedRecords.length && i >= 0; i += indexOffset) {
				Record recordToMove = orderedSelectedRecords[i];
				int indexToMoveTo = orderedSelectedIndexes[i] + offset;
				// Record can only be moved if the target index is within the store and past any unmoved selected row
				if (indexToMoveTo >= minIndexToMoveTo && indexToMoveTo <= maxIndexToMoveTo) {
					anyRecordsMoved = true;
					store.remove(recordToMove);
					store.insert(indexToMoveTo, recordToMove);
				} else if (offset < 0) {
					minIndexToMoveTo = orderedSelectedIndexes[i] + 1;
				} else {
					maxIndexToMoveTo = orderedSelectedIndexes[i] - 1;
				}
			}
	    }
	    
	    // Returns the selection in its original order.
	    return anyRecordsMoved ? selectedRecords : null;
	}
	
	
	private ExtGridUtils() {
		//Utility class
	}
	
}
