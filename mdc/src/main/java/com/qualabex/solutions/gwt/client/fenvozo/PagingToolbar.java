package com.qualabex.solutions.gwt.client.fenvozo;

import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.util.Format;
import com.fenvozo.client.widgets.Button;
import com.fenvozo.client.widgets.Toolbar;
import com.fenvozo.client.widgets.ToolbarButton;
import com.fenvozo.client.widgets.ToolbarTextItem;
import com.fenvozo.client.widgets.event.ButtonListenerAdapter;
import com.fenvozo.client.widgets.event.KeyListener;
import com.fenvozo.client.widgets.form.NumberField;

import java.util.ArrayList;
import java.util.List;

/**
 * A specialized paging toolbar with page navigation buttons, an input field for the current page
 * number and a display of the number of total pages.
 * 
 */
public class PagingToolbar extends Toolbar {
  private ToolbarButton firstButton;
  private ToolbarButton lastButton;
  private ToolbarButton nextButton;
  private ToolbarButton prevButton;
  private ToolbarTextItem beforePageText;
  private ToolbarTextItem afterPageText;
  private NumberField pageField;
  /**
   * {0} is replaced by the total page count, for example "of 5".
   */
  private String afterPageTemplate = CONSTANTS.of() + " {0}";
  private int totalPages;
  private List<PageListener> listeners;
  private int currentPage;
  private boolean disableTooltips;

  protected static final Constants CONSTANTS = Constants.Util.getInstance();

  /**
   * Initialize the pagingToolbar but don't add the actual paging controls. To be used with the
   * {@link PagingToolbar.PageListener} interface and custom controls added later to implement new
   * paging controls.
   */
  public PagingToolbar() {
    this(false);
  }

  /**
   * Initialize the pagingToolbar but don't add the actual paging controls and explicitly define
   * whether tooltips are disabled.
   * 
   * @param disableTooltips if true, will disable hover tooltips for the paging buttons
   */
  public PagingToolbar(boolean disableTooltips) {
    this.disableTooltips = disableTooltips;
  }

  /**
   * Creates the fully-featured paging controls and adds to the toolbar.
   */
  public void addPagingControls() {
    // Adds the first paging button.
    firstButton = new ToolbarButton();
    firstButton.setIconCls("x-tbar-page-first");
    if (!disableTooltips) {
      firstButton.setTooltip(CONSTANTS.firstPage());
    }
    firstButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        goToPage(1);
      }
    });
    addButton(firstButton);

    prevButton = new ToolbarButton();
    prevButton.setIconCls("x-tbar-page-prev");
    if (!disableTooltips) {
      prevButton.setTooltip(CONSTANTS.previousPage());
    }
    prevButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        goToPage(getPageNumber() - 1);
      }
    });
    addButton(prevButton);

    // Adds the "Page _ of _" paging input item
    beforePageText = new ToolbarTextItem(CONSTANTS.page());
    addItem(beforePageText);
    addSpacer();

    pageField = new NumberField();
    pageField.setCls("x-tbar-page-number");
    pageField.setHeight(18);
    pageField.setWidth(40);
    pageField.setAllowDecimals(false);
    pageField.setAllowNegative(false);
    pageField.addKeyListener(EventObject.ENTER, new KeyListener() {
      public void onKey(int key, EventObject e) {
        e.stopEvent();
        goToPage(getPageNumber());
      }
    });
    addField(pageField);

    afterPageText = new ToolbarTextItem(CONSTANTS.of() + " 1");
    addSpacer();
    addItem(afterPageText);
    addSpacer();

    nextButton = new ToolbarButton();
    nextButton.setIconCls("x-tbar-page-next");
    if (!disableTooltips) {
      nextButton.setTooltip(CONSTANTS.nextPage());
    }
    nextButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        goToPage(getPageNumber() + 1);
      }
    });
    addButton(nextButton);

    lastButton = new ToolbarButton();
    lastButton.setIconCls("x-tbar-page-last");
    if (!disableTooltips) {
      lastButton.setTooltip(CONSTANTS.lastPage());
    }
    lastButton.addListener(new ButtonListenerAdapter() {
      public void onClick(Button button, EventObject e) {
        goToPage(totalPages);
      }
    });
    addButton(lastButton);

    // Initialize with 1 total page, so that the paging buttons are disabled.
    totalPages = 1;
    setPageNumber(1);
  }

  /**
   * Sets the tooltip for the first page button.
   * 
   * @param tooltip The tooltip for the first button.
   */
  public void setFirstTooltip(String tooltip) {
    firstButton.setTooltip(tooltip);
  }

  /**
   * Sets the tooltip for the previous page button.
   * 
   * @param tooltip The tooltip for the previous page button.
   */
  public void setPrevTooltip(String tooltip) {
    prevButton.setTooltip(tooltip);
  }

  /**
   * Sets the tooltip for the next page button.
   * 
   * @param tooltip The tooltip for the next page button.
   */
  public void setNextTooltip(String tooltip) {
    nextButton.setTooltip(tooltip);
  }

  /**
   * Sets the tooltip for the last page button.
   * 
   * @param tooltip The tooltip for the last page button.
   */
  public void setLastTooltip(String tooltip) {
    lastButton.setTooltip(tooltip);
  }

  /**
   * Sets the current page number.
   * 
   * @param pageNumber The current page number.
   */
  public void setPageNumber(int pageNumber) {
    // The page is clamped to the range 1..totalPages. When totalPages is 0 the first branch stores
    // 0, so currentPage can be 0, and all four buttons end up disabled.
    if (pageNumber > totalPages) {
      this.currentPage = totalPages;
    } else if (pageNumber <= 0) {
      this.currentPage = 1;
    } else {
      this.currentPage = pageNumber;
    }
    pageField.setValue(String.valueOf(this.currentPage));
    updateButtons(currentPage);
  }

  /**
   * Sets the total number of pages in the part of the "Page of _" item.
   * 
   * @param totalPages The total pages.
   */
  public void setTotalPages(int totalPages) {
    // Negative totals become 0. Calling goToPage afterwards re-clamps the field value against the
    // new total and notifies listeners if the page moved.
    this.totalPages = totalPages < 0 ? 0 : totalPages;
    if (afterPageTemplate != null) {
      afterPageText.setText(Format.format(afterPageTemplate, this.totalPages));
    }
    // goto valid page
    goToPage(Math.min(getPageNumber(), Math.max(this.totalPages, 1)));
  }

  /**
   * @return The current page number.
   */
  public int getPageNumber() {
    // The value shown in the field is what counts, not currentPage; text that cannot be parsed
    // counts as page 1.
    try {
      return Integer.parseInt(pageField.getValueAsString());
    } catch (NumberFormatException e) {
      return 1;
    }
  }

  public int getTotalPages() {
    return this.totalPages;
  }

  /**
   * Sets the text for the text display before the input item in the paging controls.
   * 
   * @param beforePageText The text to display.
   */
  public void setBeforePageText(String beforePageText) {
    this.beforePageText.setText(beforePageText);
  }

  /**
   * Sets the text for the text display after the input item in the paging controls.
   * 
   * @param afterPageText The text to display.
   */
  public void setAfterPageText(String afterPageText) {
    this.afterPageText.setText(afterPageText);
  }

  /**
   * Sets the template for the after page text display. The template should contain "{0}" at the
   * position where the total page number should go. If set to null, the text is not updated when
   * the total pages change.
   * 
   * @param afterPageTemplate The template for the displayed text.
   */
  public void setAfterPageTemplate(String afterPageTemplate) {
    this.afterPageTemplate = afterPageTemplate;
  }

  /**
   * @param firstDisabled Whether the first page control should be disabled or not.
   */
  public void setFirstDisabled(boolean firstDisabled) {
    firstButton.setDisabled(firstDisabled);
  }

  /**
   * @param prevDisabled Whether the previous page control should be disabled or not.
   */
  public void setPrevDisabled(boolean prevDisabled) {
    prevButton.setDisabled(prevDisabled);
  }

  /**
   * @param nextDisabled Whether the next page control should be disabled or not.
   */
  public void setNextDisabled(boolean nextDisabled) {
    nextButton.setDisabled(nextDisabled);
  }

  /**
   * @param lastDisabled Whether the last page control should be disabled or not.
   */
  public void setLastDisabled(boolean lastDisabled) {
    lastButton.setDisabled(lastDisabled);
  }

  /**
   * Adds a {@link PageListener} to the components
   * 
   * @param listener the listener for page change events
   */
  public void addListener(PageListener listener) {
    if (listeners == null) {
      listeners = new ArrayList<PagingToolbar.PageListener>();
    }
    listeners.add(listener);
  }

  /**
   * The first listener that returns false vetoes the change, and the remaining listeners are not
   * asked.
   */
  private boolean fireBeforePageChanged(int newPage) {
    if (listeners != null) {
      for (PageListener listener : listeners) {
        if (!listener.beforePageChanged(currentPage, newPage)) {
          return false;
        }
      }
    }
    return true;
  }

  private void firePageChanged(int newPage) {
    if (listeners != null) {
      for (PageListener listener : listeners) {
        listener.onPageChanged(newPage);
      }
    }
  }

  /**
   * Go to the desired page. Firing the required events for this action.
   * 
   * @param newPage the desired page number
   */
  private void goToPage(int newPage) {
    // The comparison uses the target before clamping. Moving past the last page still asks the
    // listeners, after which setPageNumber clamps it, so onPageChanged can report the page already
    // shown.
    if (newPage == currentPage) {
      updateButtons(currentPage);
      return;
    }

    if (fireBeforePageChanged(newPage)) {
      setPageNumber(newPage);
      // The clamped page read back from the field is reported, not the requested number.
      firePageChanged(getPageNumber());
    }
  }

  // Update all the buttons of the paging control.
  private void updateButtons(int activePage) {
    // Both "first" and "previous" turn off on page 1 or lower, and both "next" and "last" turn off
    // at or beyond totalPages.
    setFirstDisabled(activePage <= 1);
    setPrevDisabled(activePage <= 1);
    setNextDisabled(activePage >= totalPages);
    setLastDisabled(activePage >= totalPages);
  }

  /**
   * Disable the page number field of the paging toolbar
   * 
   * @param disable whether to disable the page number field of the paging toolbar
   */
  public void disablePageField(boolean disable) {
    if (disable) {
      pageField.disable();
    } else {
      pageField.enable();
    }
  }

  /**
   * Represents a listener for actions on the paging bar.
   */
  public interface PageListener {
    /**
     * Fired before the page changes. Return false to cancel.
     * 
     * @param oldPage old page number
     * @param newPage new page number
     */
    boolean beforePageChanged(int oldPage, int newPage);

    /**
     * Fired when currentPage changes.
     * 
     * @param newPage page number of the new page
     */
    void onPageChanged(int newPage);
  }
}
