/*
 * Lets a PagingToolbar's paging controls sit inside a Coolbar. Each constructor creates the
 * wrapped toolbar, and almost every public method passes its call straight to it.
 * addPagingControls builds the controls, wraps the toolbar in an Adapter, records a
 * CoolbarPagingToolbarItem for that adapter in the inherited items list and appends the adapter's
 * element to the coolbar. Page number, total pages, tooltips, labels, button state and listeners
 * are all held by the wrapped toolbar, so the getters read back what the setters stored there.
 */
package com.fenvozo.client.widgets;

import com.qualabex.solutions.gwt.client.fenvozo.PagingToolbar;
import com.google.gwt.core.client.JavaScriptObject;
import com.fenvozo.client.widgets.menu.Adapter;
import com.fenvozo.client.widgets.menu.Menu;

/*
 * Adapter of com.qualabex.solutions.gwt.client.fenvozo.PagingToolbar for a
 * com.fenvozo.client.widgets.Coolbar.
 */
public class PagingCoolbar extends Coolbar {

    /**
     * The wrapped toolbar. Every constructor assigns it, so it is non-null for all the forwarding
     * methods.
     */
    private PagingToolbar pagingToolbar;

    /**
     * Chains to the boolean constructor with false, so resizeTabs is off by default.
     */
    public PagingCoolbar() {
        this(false);
    }

    /**
     * The config goes only to Coolbar. The paging toolbar is built with its no-argument
     * constructor and does not receive it.
     */
    public PagingCoolbar(JavaScriptObject config) {
        super(config);
        pagingToolbar = new PagingToolbar();
    }

    /**
     * Uses Coolbar's implicit no-argument constructor, and passes resizeTabs only to the wrapped
     * toolbar.
     */
    public PagingCoolbar(boolean resizeTabs) {
        pagingToolbar = new PagingToolbar(resizeTabs);
    }

    /**
     * The controls are added before wrapping, so the Adapter wraps a populated toolbar. Each call
     * makes a new Adapter, adds one more item and appends one more element, so calling it twice
     * gives two entries.
     */
    public void addPagingControls() {
        pagingToolbar.addPagingControls();

        Adapter adapter = new Adapter(pagingToolbar);
        this.items.add(new CoolbarPagingToolbarItem(adapter));
        super.addElement(adapter.getElement());
    }

    public void setFirstTooltip(String firstTooltip) {
        pagingToolbar.setFirstTooltip(firstTooltip);
    }

    public void setPrevTooltip(String prevTooltip) {
        pagingToolbar.setPrevTooltip(prevTooltip);
    }

    public void setNextTooltip(String nextTooltip) {
        pagingToolbar.setNextTooltip(nextTooltip);
    }

    public void setLastTooltip(String lastTooltip) {
        pagingToolbar.setLastTooltip(lastTooltip);
    }

    public void setPageNumber(int pageNumber) {
        pagingToolbar.setPageNumber(pageNumber);
    }

    public void setTotalPages(int totalPages) {
        pagingToolbar.setTotalPages(totalPages);
    }

    public int getPageNumber() {
        return pagingToolbar.getPageNumber();
    }

    public int getTotalPages() {
        return pagingToolbar.getTotalPages();
    }

    public void setBeforePageText(String beforePageText) {
        pagingToolbar.setBeforePageText(beforePageText);
    }

    public void setAfterPageText(String afterPageText) {
        pagingToolbar.setAfterPageText(afterPageText);
    }

    public void setAfterPageTemplate(String afterPageTemplate) {
        pagingToolbar.setAfterPageTemplate(afterPageTemplate);
    }

    public void setFirstDisabled(boolean firstDisabled) {
        pagingToolbar.setFirstDisabled(firstDisabled);
    }

    public void setPrevDisabled(boolean prevDisabled) {
        pagingToolbar.setPrevDisabled(prevDisabled);
    }

    public void setNextDisabled(boolean nextDisabled) {
        pagingToolbar.setNextDisabled(nextDisabled);
    }

    public void setLastDisabled(boolean lastDisabled) {
        pagingToolbar.setLastDisabled(lastDisabled);
    }

    /**
     * The listener is registered on the wrapped toolbar, so page events come from that toolbar and
     * not from the coolbar.
     */
    public void addListener(PagingToolbar.PageListener pageListener) {
        pagingToolbar.addListener(pageListener);
    }

    public void disablePageField(boolean hidden) {
        pagingToolbar.disable();
    }

    /**
     * Coolbar item for the whole paging block. It reports itself as not hidable, and its menu,
     * hide, unhide and update hooks do nothing, which leaves its width as its only real behaviour.
     */
    protected class CoolbarPagingToolbarItem extends Coolbar.BaseCoolbarItem {
        private Adapter pagingToolbarAdapter;

        public CoolbarPagingToolbarItem(Adapter pagingToolbarAdapter) {
            this.pagingToolbarAdapter = pagingToolbarAdapter;
        }

        public void addToMenu(Menu menu) {
        }

        public void hide() {
        }

        public boolean isHidable() {
            return false;
        }

        public void unhide() {
        }

        /**
         * Measures the DOM parent of the adapter's element, not the element itself. The element
         * must therefore already be attached, because getParentElement is dereferenced straight
         * away.
         */
        protected int getOffsetWidth() {
            return pagingToolbarAdapter.getEl().getDOM().getParentElement()
                    .getOffsetWidth();
        }

        public void update() {
        }
    }
}
