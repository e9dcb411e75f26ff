/*
 * Picks a CSS class for each grid row so that consecutive rows sharing an idField value form a
 * group. Groups alternate between two styles, and each group's first row gets a top-row class.
 */
package com.qualabex.solutions.sdq.client;

import com.qualabex.solutions.sdq.client.i18n.Constants;
import com.fenvozo.client.data.Record;
import com.fenvozo.client.data.Store;
import com.fenvozo.client.widgets.grid.GridView;
import com.fenvozo.client.widgets.grid.RowParams;

public class MatchReviewerGridView extends GridView {
  private String idField;
  /**
   * prevRowId and classIdx carry state between calls, so rows must be styled in index order; row 0
   * resets the alternation.
   */
  private int prevRowId = -1;
  private int classIdx = 0;
  private static final Constants CONSTANTS = Constants.Util.getInstance();

  public MatchReviewerGridView(String idField) {
    setEmptyText(CONSTANTS.noItemsFound());
    this.idField = idField;
  }

  public String getRowClass(Record record, int rowIndex, RowParams rowParams, Store store) {
    int newId = record.getAsInteger(idField);
    boolean newGroup = false;
    if (rowIndex == 0) {
      classIdx = 0;
    }
    // Example: ids 5, 5, 7 give matchgrid-top-alt-row, then matchgrid-alt-row, then
    // matchgrid-top-row.
    if (rowIndex == 0 || newId != prevRowId) {
      newGroup = true;
      classIdx = (classIdx + 1) % 2;
    }
    prevRowId = newId;
    if (classIdx > 0) {
      return newGroup ? "matchgrid-top-alt-row" : "matchgrid-alt-row";
    }

    return newGroup ? "matchgrid-top-row" : super.getRowClass(record, rowIndex, rowParams, store);
  }

}
