package com.fenvozo.client.widgets;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Element;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.widgets.event.BoxComponentListenerAdapter;
import com.fenvozo.client.widgets.event.SplitButtonListenerAdapter;
import com.fenvozo.client.widgets.form.Field;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.MenuItem;
import com.fenvozo.client.widgets.menu.TextItem;
import com.fenvozo.client.widgets.menu.event.MenuListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class represents a more advanved {@link Toolbar} implmentation which
 * has enhanced overflow support.</p>
 */
public class Coolbar extends Toolbar {

	static {
		// Runs once when the class loads, so the Ext.Toolbar overrides apply to every toolbar on
		// the page, not only Coolbars.
		forceOwnerContainerSet();
	}

	private static native void forceOwnerContainerSet() /*-{
		var afterRenderFn = $wnd.Ext.Toolbar.prototype.afterRender;
		$wnd.Ext.override($wnd.Ext.Toolbar, {
		    afterRender : function(){
		        afterRenderFn.apply(this, arguments);
		        this.ownerCt = this.ownerCt || this.findParentByType('panel');
		    }
		});
	 
		var initComponentFn = $wnd.Ext.Toolbar.prototype.initComponent;
		$wnd.Ext.apply($wnd.Ext.Toolbar.prototype, {
		    initComponent : function(){
		        initComponentFn.apply(this, arguments);
		        if(!this.buttons){
		            this.buttons = [];
		        }
		        for(var i = 0, len = this.buttons.length; i < len; i++){
		            var b = this.buttons[i];
		            if(b.tagName){
		                this.el.appendChild(b);
		                this.enable(); // if loading disabled
		            }else if(b.menu && b.menu.tagName){
		                this.add(new $wnd.Ext.Button({menu:b.menu}));
		            }else{
		                this.add(b);
		            }
		        }
		    },
		    renderElements : function(table){
		        for(var i = 0, len = this.items.length; i < len; i++) {
		            var item = this.items[i], 
		                shouldBeSpacer = (item.tagName || item.name==undefined || item.name=='tbseparator' || item.name=='tbspacer'),
		                td = document.createElement('td'),
		                range;
		                
		            if(shouldBeSpacer) {
		                td.className = item.name=='tbfill' ? 'x-toolbar-fill' : 'xtb-spacer';
		            }else {
		                range = item.name.indexOf('menu') ? 'menu' : 'list';
		                td.className = 'x-toolbar-'+range+'-'+item.name;
		            }
		            
		            table.appendChild(td);
		            if(item.render) { // some items are registered but not rendered until later (e.g. textfields)
		                item.render(td);
		            }else if(item.tagName) {
		                $wnd.Ext.get(td).appendChild(item); // DOM element
		            }
		        }
		    },
		    add : function(item){
		        var td = this.nextBlock();
		        if(item.render) { // some items are registered but not rendered until later (e.g. textfields)
		            item.render(td);
		        }else if(item.tagName) {
		            $wnd.Ext.get(td).appendChild(item); // DOM element
		        }else if(typeof item == 'string') { // string
		            if(item == 'separator' || item == '-') {
		                td.className = 'xtb-sep';
		            }else if(item == ' ') {
		                td.className = 'xtb-spacer';
		            }else {
		                td.appendChild(document.createTextNode(item));
		            }
		        }else{ // button config
		            var xitem = this.constructItem(item, 'x-toolbar-menu-' + (item.menu || item.menuItems ? 'b' : '') + 'item');
		            xitem.render(td);
		            this.showTip(xitem.id);
		            if(item.id){
		                this.items[item.id] = xitem;
		            }
		        }
		        this.items.push(xitem||item);
		        if(this.rendered) {
		            this.doLayout();
		            if(xitem){ this.showTip(xitem.id); }
		        }else {
		            this.deferredLayout = true;
		        }
		        return this;
		    }
		});
	}-*/;
	
	/**
	 * Overflow tracking is on by default; setEnableOverflow can only change it before rendering or
	 * adding items.
	 */
	protected boolean enableOverflow = true;
	protected boolean fillAdded = false;
    protected int lastWidth = 0;
    protected int totalToolbarItemWidth = 0;
    protected Menu overflowMenu;
    protected ToolbarButton overflowMenuButton;
    /**
     * Holds only items added while overflow is enabled, in insertion order; adjustToFit walks it
     * from the end so rightmost items hide first.
     */
    protected List<CoolbarItem> items = new ArrayList<CoolbarItem>();
    // value for tracking the number of hidden items. Helps to prevent
    // iterating through the items list and performing a check if any are
    // hidden
    protected int hiddenCount = 0;

    public Coolbar() {
        super();       
    }

    public Coolbar(final JavaScriptObject element) {
        super(element);        
    }

    /**
     * Returns true if the overflow menu has been enabled, otherwise false.
     */
    public boolean isEnableOverflow() {
        return enableOverflow;
    }

    /**
     * Sets whether or not the overflow menu is enabled. Note that this value
     * cannot be set more than once and the method <b>must</b> be called prior
     * to the Coolbar being rendered or a Toolbar item has been added.
     *
     * @param enableOverflow
     */
    public void setEnableOverflow(final boolean enableOverflow) {
        // Items added before the flag changed would already be tracked or untracked, leaving the
        // list out of step with the toolbar.
        if (isRendered() || !items.isEmpty()) {
            throw new IllegalStateException("The Coolbar's overflow state " +
                "cannot be changed after it has been rendered or an item " +
                "has been added.");
        }
        this.enableOverflow = enableOverflow;
    }

    public void addButton(ToolbarButton b) {
        if (isEnableOverflow()) {
            items.add(new CoolbarButtonItem(b));
        }
        // The item is recorded before the toolbar adds it, so the overflow list order matches the
        // visual order.
        super.addButton(b);
    }

    public void addButton(ToolbarMenuButton b) {
        if (isEnableOverflow()) {
            items.add(new CoolbarButtonItem(b));
        }
        super.addButton(b);
    }

    public void addItem(ToolbarItem item) {
        if (isEnableOverflow()) {
            // A fill is recorded with zero width and marks that displayOverflowMenu need not add
            // its own fill.
            if (item instanceof ToolbarFill) {
                fillAdded = true;
                items.add(new CoolbarFillItem());
            } else {            
                items.add(new CoolbarToolbarItem(item));
            }
        }
        super.addItem(item);
    }

    /**
     * Adds an item to the toolbar and indicates whether or not it should be
     * hidden when the toolbar is overflown.
     * @param item
     * @param hidable set to false to prevent it from being hidden in the
     * overflow menu
     */
    public void addItem(ToolbarItem item, final boolean hidable) {
        // Unlike addItem(ToolbarItem), a ToolbarFill passed here is tracked as an ordinary item
        // and fillAdded stays false.
        if (isEnableOverflow()) {
            items.add(new CoolbarToolbarItem(item, hidable));
        }
        super.addItem(item);
    }

    public void addText(String s, final boolean hidable) {
        addItem(new ToolbarTextItem(s), hidable);
    }

    /**
     * Note: as additional markup may be added to the element, its accuracy
     * depends upon the initialization and processing of the wrapping
     * element itself. It is recommended however that it only be added to an
     * independent wrapping element which also does not contain additional
     * child elements which may alter the markup size.
     */
    public void addElement(Element el) {
        if (isEnableOverflow()) {
            items.add(new CoolbarElementItem(el));
        }
        super.addElement(el);
    }

    public void addField(Field field) {
        if (isEnableOverflow()) {
            items.add(new CoolbarFieldItem(field));
        }
        super.addField(field);
    }

    protected void afterRender() {
        // Deferred so the owner container exists and has a measured width when the listener is
        // attached and the first fit runs.
        DeferredCommand.addCommand(new Command() {

            public void execute() {
                if (isEnableOverflow()) {
                    getOwnerContainer().addListener(new BoxComponentListenerAdapter() {
                        public void onResize(BoxComponent component,
                                             final int adjWidth, final int adjHeight,
                                             final int rawWidth, final int rawHeight) {
                            // A zero width is skipped, since fitting to zero would hide every
                            // hidable item.
                            if (rawWidth > 0) {
                                adjustToFit(rawWidth);
                            }
                        }
                    });

                    final int width = getOwnerContainer().getEl().getDOM().getOffsetWidth();
                    // trigger an initial resize
                    adjustToFit(width);
                }
            }
        });
    }

    /**
     * The total is computed once and cached; it is recomputed only while it is still below 1, for
     * example when items had no width yet.
     */
    protected int getTotalToolbarItemWidth() {
        if (totalToolbarItemWidth < 1) {
            int width = 0;

            for (CoolbarItem item : items) {
                width += item.getWidth();
            }
            totalToolbarItemWidth = width;
        }
        return totalToolbarItemWidth;
    }

    public void doLayout() {
        if (getOwnerContainer() != null) {
            adjustToFit(getOwnerContainer().getEl().getDOM().getOffsetWidth());
        }
    }

    /**
     * The primary algorithm which handles the hiding logic for the
     * toolbar and overflow menu state. It is called by the framework
     * if the overall width of the toolbar has been calculated before
     * rendering, or anytime it is resized.
     * @param width
     */
    protected void adjustToFit(final int width) {
        if (!isEnableOverflow()) {
            return;
        }

        // The local copy keeps the previous value for the widening check below before the field is
        // overwritten.
        final int lastWidth = this.lastWidth;
        final int totalWidth = getTotalToolbarItemWidth();

        // set the latest width
        this.lastWidth = totalWidth;

        if (totalWidth > width) {
            // adjusting the fit factor here ensures we're hiding
            // the correct number of items
            final int fit = totalWidth - width + 20;
            int toFit = 0;
            // walk from the last item backwards so the rightmost items are hidden first
            for (int i = items.size() - 1; i >= 0; i--) {
                final CoolbarItem item = items.get(i);

                if (!item.isHidable()) {
                    //cannot hide this item
                    continue;
                }

                // Once enough width is freed, remaining items further left are shown again if an
                // earlier pass hid them.
                if (toFit < fit) {
                    // bump up the fit size
                    toFit += item.getWidth();
                    // now, we can hide it
                    if (!item.isOverflowHidden()) {
                        item.hide();
                        // hiddenCount must change only when an item's hidden state actually flips,
                        // or the overflow button check drifts.
                        hiddenCount++;
                    }
                } else if (item.isOverflowHidden()) {
                    // we are no longer hiding it as we have enough
                    // room before it is toggled
                    item.unhide();
                    hiddenCount--;
                }
            }
        } else if (hiddenCount > 0  && (width > lastWidth) ) {
            for (CoolbarItem item : items) {
                // go ahead and unhide anything that was hidden
                // as we have sufficient room
                if (item.isHidable()) {
                    if (item.isOverflowHidden()) {
                        item.unhide();
                        hiddenCount--;
                    }
                }
            }
        }

        // The button and menu exist only after the first overflow; with nothing hidden and no
        // button there is nothing to hide.
        if (hiddenCount > 0) {
            displayOverflowMenu();
        } else if (overflowMenuButton != null) {
            // hide / destroy the overflow menu button
            if (overflowMenuButton.isVisible()) {
                overflowMenuButton.hideMenu();
                overflowMenuButton.hide();
                clearOverflowMenu();
            }
        }
    }

    protected void displayOverflowMenu() {
        // The menu, fill and button are created once on the first overflow; later calls only clear
        // and rebuild the menu contents.
        if (overflowMenu == null) {
            // only add the fill if it hasn't been added already
            if (!fillAdded) {
                // The fill pushes the overflow button to the right edge; it is skipped when the
                // user already added one.
                super.addFill();
            }
            overflowMenu = new Menu();
            // adding this listener allows us to update the state of toggle
            // buttons and alike if they have changed (due to user
            // interaction) before the menu is displayed
            overflowMenu.addListener(new MenuListenerAdapter() {
                // Refreshes hidden items just before the menu opens so their disabled state
                // matches the toolbar buttons.
                public void doBeforeShow(Menu menu) {
                    for (CoolbarItem item : items) {
                        if (item.isOverflowHidden()) {
                            item.update();
                        }
                    }
                }
            });
            overflowMenuButton = new ToolbarButton();
            overflowMenuButton.setMenu(overflowMenu);
            overflowMenuButton.setIconCls("x-coolbar-overflow-icon");
            overflowMenuButton.addClass("x-coolbar-overflow-btn");
            overflowMenuButton.addListener(new SplitButtonListenerAdapter() {
                public void onClick(Button button, EventObject e) {
                    button.showMenu();
                }
            });
            super.addButton(overflowMenuButton);
        } else {
            clearOverflowMenu();
        }

        for (CoolbarItem item : items) {
            if (item.isOverflowHidden()) {
                item.addToMenu(overflowMenu);
            }
        }

        // The placeholder keeps the menu from opening empty; clearOverflowMenu leaves a separator,
        // so this holds only before that.
        if (overflowMenu.getItems().length < 1) {
            // show a placeholder text when no item was moved into the menu
            overflowMenu.addItem(new TextItem(getNoneText()));
        }

        // ensure the menu is hidden before we display it
        this.overflowMenuButton.hideMenu();
        this.overflowMenuButton.show();
    }

    /**
     * This will clear out all the menus' items but keep track of our
     * separator which causes a double separator to appear when used along
     * side fixed, non-overflowed items.
     */
    protected native void clearOverflowMenu() /*-{
        if (this.@com.fenvozo.client.widgets.Coolbar::overflowMenu) {
            this.@com.fenvozo.client.widgets.Coolbar::overflowMenu.clear();
            this.@com.fenvozo.client.widgets.Coolbar::overflowMenu.add(new $wnd.Ext.menu.Separator());

        }
    }-*/;

    /**
     * Falls back to 'None' when the shared constants have no NONE text.
     */
    protected native String getNoneText() /*-{
        var result = eval(@com.fenvozo.client.widgets.ExtendedToolbar::CONSTANTS).NONE;
        return result ? result : 'None';    
    }-*/;

    /**
     * Internal API to give some uniformity to our internal types which
     * we use to control most of the internal overflow logic and rendering.
     */
    protected static interface CoolbarItem {
        int getWidth();

        boolean isOverflowHidden();

        boolean isHidable();

        void hide();

        void unhide();

        void addToMenu(Menu menu);

        void update();
    }

    /**
     * General base class for handling the width reporting interface.
     */
    protected static abstract class BaseCoolbarItem implements CoolbarItem {
        /**
         * The width of the item in pixels
         */
        protected int xtbWidth = 0;

        /**
         * Will be set to true if the Coolbar hid this item
         */
        protected boolean xtbHidden = false;

        public boolean isOverflowHidden() {
            return xtbHidden;
        }

        public int getWidth() {
            // Widths of 0 are measured again on each call, so an item not yet laid out is
            // re-measured later.
            if (xtbWidth < 1) {
                xtbWidth = getOffsetWidth();
            }
            return xtbWidth;
        }

        /**
         * Returns the true offset width of the item, the Coolbar will
         * cache it along with totalling the width of the entire coolbar.
         * @return
         */
        protected abstract int getOffsetWidth();
    }

    protected static class CoolbarButtonItem extends BaseCoolbarItem {
        private Button button;
        private MenuItem menuItem;

        public CoolbarButtonItem(final Button button) {
            this.button = button;
        }

        protected int getOffsetWidth() {
            // Measures the enclosing table cell, which includes the toolbar's padding around the
            // button.
            return button.getEl().getDOM().getParentElement().getOffsetWidth();
        }

        public void hide() {
            // set *before* calling hide
            this.xtbHidden = true;
            button.hide();
        }

        public void unhide() {
            // set *before* calling show
            this.xtbHidden = false;
            button.show();
        }

        public boolean isHidable() {
            return true;
        }

        public void update() {
            if (menuItem != null) {
                menuItem.setDisabled(button.isDisabled());
            }
        }

        public void addToMenu(Menu menu) {
            if (menuItem != null) {
                // dispose of it then create it again
                menuItem = null;
            }
            // Each call builds a new menu item, because clearOverflowMenu removes the previous one
            // from the menu.
            menuItem = createMenuItem(menu);
            addMenuItem(menu, menuItem);
        }

        private static native void addMenuItem(Menu menu, MenuItem item) /*-{
            menu.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()().add(item);
        }-*/;

        private native MenuItem createMenuItem(Menu menu) /*-{
            // builds a menu item mirroring the button, with the given menu as its parent menu
            var menuItemData = this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::data;
            if (menuItemData == undefined) {
                return new $wnd.Ext.menu.Item({
                    text:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::text,
                    iconCls:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::iconCls,
                    hideOnClick:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::enableToggle,
                    disabled:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::disabled,
                    cmd:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button,
                    menu:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::menu,
                    parentMenu:menu.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()()});
              } else {
                var menuItemBtn = menuItemData.@com.fenvozo.client.core.EventObject::getJsObj()();
                 return new $wnd.Ext.menu.Item({
                    text:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::text,
                    iconCls:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::iconCls,
                    hideOnClick:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::enableToggle,
                    disabled:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::disabled,
                    cmd:((this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button == null) ? menuItemBtn  : undefined),
                    menu:this.@com.fenvozo.client.widgets.Coolbar.CoolbarButtonItem::button.@com.fenvozo.client.widgets.Button::menu,
                    parentMenu:menu.@com.fenvozo.client.core.BaseGWTJavaScriptObject::getJsObj()()});
              }
		
        }-*/;
    }

    protected static class CoolbarToolbarItem extends BaseCoolbarItem {
        private ToolbarItem tbarItem;
        private boolean isHidable;

        public CoolbarToolbarItem(final ToolbarItem tbarItem) {
            this(tbarItem, true);
        }

        public CoolbarToolbarItem(final ToolbarItem tbarItem, final boolean isHidable) {
            this.tbarItem = tbarItem;
            this.isHidable = isHidable;
        }

        protected int getOffsetWidth() {
            return tbarItem.getEl().getDOM().getParentElement().getOffsetWidth();
        }

        public void hide() {
            // set *before* calling hide
            this.xtbHidden = true;
            tbarItem.hide();
        }

        public void unhide() {
            // set *before* calling show
            this.xtbHidden = false;
            tbarItem.show();
        }

        public boolean isHidable() {
            return isHidable;
        }

        public void update() {
            // nothing
        }

        /**
         * Only text items and separators have a menu entry; other hidden toolbar items are simply
         * absent from the menu.
         */
        public void addToMenu(Menu menu) {
            // only text items and separators have a menu counterpart
            if (tbarItem instanceof ToolbarTextItem) {
                final TextItem item = new TextItem();
                item.setText(((ToolbarTextItem)tbarItem).getText());
                menu.addItem(item);
            } else if (tbarItem instanceof ToolbarSeparator) {
                menu.addSeparator();
            }
        }
    }

    /**
     * The fill takes no width and is never hidden, so it never affects the overflow sums.
     */
    protected static class CoolbarFillItem extends BaseCoolbarItem {
        public CoolbarFillItem() {
            // nothing
        }

        protected int getOffsetWidth() {
            return 0;
        }

        public void hide() {
            // nothing
        }

        public void unhide() {
            // nothing
        }

        public boolean isHidable() {
            return false;
        }

        public void addToMenu(Menu menu) {
            // obviously can't be synced
        }

        public void update() {
            // nothing
        }
    }

    /**
     * Elements and fields report width but are never hidden, so they always stay on the toolbar.
     */
    protected static class CoolbarElementItem extends BaseCoolbarItem {
        private Element el;

        public CoolbarElementItem(Element el) {
            this.el = el;
        }

        protected int getOffsetWidth() {
            return el.getOffsetWidth();
        }

        public void hide() {
            // nothing
        }

        public void unhide() {
            // nothing
        }

        public boolean isHidable() {
            return false;
        }

        public void addToMenu(Menu menu) {
            // obviously can't be synced
        }

        public void update() {
            // nothing
        }
    }

    protected static class CoolbarFieldItem extends BaseCoolbarItem {
        private Field field;

        public CoolbarFieldItem(Field field) {
            this.field = field;
        }

        protected int getOffsetWidth() {
            return field.getEl().getDOM().getParentElement().getOffsetWidth();
        }

        public void hide() {
            // nothing
        }

        public void unhide() {
            // nothing
        }

        public boolean isHidable() {
            return false;
        }

        public void addToMenu(Menu menu) {
            // obviously can't be synced
        }

        public void update() {
            // nothing
        }        
    }
}
