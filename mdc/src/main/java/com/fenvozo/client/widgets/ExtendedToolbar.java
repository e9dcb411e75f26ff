/*
 * Builds a toolbar whose registered buttons, items and adapters can be collapsed into one overflow
 * menu button. Each add method keys the component by a caller id, or by the component's own id
 * when the id is null, and skips the add when that key is already in its map. Buttons and menu
 * buttons also get a mirroring Item in the shared menu whose click runs the given Command.
 * showAsMenu then walks the maps to hide or show every registered component, toggles the menu
 * button and records the state in isToolbarCollapsed.
 */
package com.fenvozo.client.widgets;

import com.qualabex.solutions.gwt.client.fenvozo.PagingToolbar;
import com.qualabex.solutions.gwt.client.i18n.Constants;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.fenvozo.client.core.EventObject;
import com.fenvozo.client.util.JavaScriptObjectHelper;
import com.fenvozo.client.widgets.form.Field;
import com.fenvozo.client.widgets.menu.Adapter;
import com.fenvozo.client.widgets.menu.BaseItem;
import com.fenvozo.client.widgets.menu.Item;
import com.fenvozo.client.widgets.menu.Menu;
import com.fenvozo.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExtendedToolbar extends Toolbar {
    
    /**
     * One map per kind of component; a key already present makes the matching add method do
     * nothing, so each key holds at most one component. The button, item, adapter and menu button
     * maps drive showAsMenu, while the field map is only read by getToolbarField.
     */
    private Map<String, ToolbarButton> toggleToolbarButtonsMap = new HashMap<String, ToolbarButton>();
    private Map<String, ToolbarMenuButton> toggleToolbarMenuButtonsMap = new HashMap<String, ToolbarMenuButton>();
    private Map<String, ToolbarItem> toggleToolbarItemsMap = new HashMap<String, ToolbarItem>();
    private Map<String, Field> toggleToolbarFieldMap = new HashMap<String, Field>();
    private Map<String, Adapter> toggleToolbarAdapterMap = new HashMap<String, Adapter>();
    /**
     * Shared menu that collects the mirror items for buttons, menu buttons and toggle buttons,
     * plus adapters and paging toolbars; it is shown only through menuButton.
     */
    private Menu menu = new Menu();
    private ToolbarMenuButton menuButton;
    private boolean isToolbarCollapsed;
    /**
     * Coolbar.getNoneText reads this field's NONE value through JSNI and falls back to 'None' when
     * it is empty.
     */
    protected static final Constants CONSTANTS = Constants.Util.getInstance();

    /**
     * menuButton is created hidden and added before anything else, so it takes the first toolbar
     * slot ahead of all registered components; only showAsMenu(true) makes it visible.
     */
    public ExtendedToolbar() {
	super();
	menu.setShadow(true);
	menu.setMinWidth(10);
	menuButton = new ToolbarMenuButton();
	menuButton.setIconCls("overflow-toolbar-icon");
	menuButton.enable();
	menuButton.setMenu(menu);
	menuButton.hide();
	this.addButton(menuButton);
	isToolbarCollapsed = false;
    }
    
    /**
     * Adds the field to the toolbar and records it for getToolbarField. Fields are not part of the
     * hide and show pass in showAsMenu, so a registered field stays visible when the toolbar is
     * collapsed.
     */
    public void addToolbarField(String id, final Field field, final String clsName, final Command command) {
	if(id==null) {
	    id = field.getId();
	}
	
	if(!toggleToolbarFieldMap.containsKey(id)) {
	    this.addField(field);
	    toggleToolbarFieldMap.put(id, field);
	    Item item = new Item();
	    item.setId("menu-id-" + field.getId());
	    if(field.getFieldLabel()!=null) {
		item.setText(field.getFieldLabel());
	    }
	    if(clsName!=null) {
		item.setIconCls(clsName);
	    }
	    item.addListener(new BaseItemListenerAdapter() {
		public void onClick(BaseItem item, EventObject e) {
		    if(command != null) {
			command.execute();
		    }
		}
	    });
	}
    }
    
    public void addToolbarField(String id, final Field field, final Command command) {
	addToolbarField(id, field, null, command);
    }
    
    public void addToolbarField(final Field field, final Command command) {
	addToolbarField(null, field, null, command);
    }
    
    /**
     * A null id falls back to the item's DOM element id. Spacers, fills, separators and text items
     * all come through here, so they share one duplicate check keyed this way.
     */
    public void addToolBarItem(String id, final ToolbarItem tbi) {
	if(id==null) {
	    id = tbi.getElement().getId();
	}
	if (!toggleToolbarItemsMap.containsKey(id)) {
	    this.addItem(tbi);
	    toggleToolbarItemsMap.put(id, tbi);
	}
    }
    
    public void addToolBarItem(final ToolbarItem tbi) {
	addToolBarItem(null, tbi);
    }
    
    /**
     * Registers the menu button so showAsMenu can hide it, and adds a menu entry that copies its
     * text and icon class.
     */
    public void addToolbarMenuButton(String id, final ToolbarMenuButton toolbarMenuButton, final Command command) {
	if (id == null) {
	    id = toolbarMenuButton.getId();
	}
	if (!toggleToolbarMenuButtonsMap.containsKey(id)) {
	    this.addButton(toolbarMenuButton);
	    toggleToolbarMenuButtonsMap.put(id, toolbarMenuButton);
	    String text = null;
	    if(toolbarMenuButton.getText()!=null) {
		text = toolbarMenuButton.getText(); 
	    }
	    addButtonMenu(toolbarMenuButton, text, command);
	}
    }
    
    public void addToolbarButton(String id, final ToolbarButton toolbarButton, final Command command) {
	if (id == null) {
	    id = toolbarButton.getId();
	}
	if (!toggleToolbarButtonsMap.containsKey(id)) {
	    this.addButton(toolbarButton);
	    toggleToolbarButtonsMap.put(id, toolbarButton);
	    String text = null;
	    if(toolbarButton.getText()!=null) {
		text = toolbarButton.getText(); 
	    }
	    addButtonMenuItem(toolbarButton, text, command);
	}
    }
    
    /**
     * The menu label is picked in order: menuText, then the button text, then its title. For
     * example, with menuText null, text null and title "Save", the entry reads "Save"; if all
     * three are null the entry has no text.
     */
    public void addToolbarButton(String id, final ToolbarButton toolbarButton, String menuText, final Command command) {
	if (id == null) {
	    id = toolbarButton.getId();
	}
	if (!toggleToolbarButtonsMap.containsKey(id)) {
	    this.addButton(toolbarButton);
	    toggleToolbarButtonsMap.put(id, toolbarButton);
	    String text = menuText;
	    if(menuText==null) {
		if(toolbarButton.getText()!=null) {
		    text = toolbarButton.getText(); 
		} else {
		    if(toolbarButton.getTitle()!=null) {
			text = toolbarButton.getTitle(); 
		    }
		}
	    } 
	    addButtonMenuItem(toolbarButton, text, command);
	}
    }
    
    public void addToolbarButton(final ToolbarButton toolbarButton, final Command command) {
	addToolbarButton(null, toolbarButton, command);
    }
    
    public void addToolbarButton(final ToolbarButton toolbarButton, String menuText, final Command command) {
	addToolbarButton(null, toolbarButton, menuText, command);
    }
    
    /**
     * Registers a toggle button together with a menu entry that carries the on and off labels and
     * icon classes, so the entry can track the button's pressed state.
     */
    public void addToolbarToggleButton(String id, final ToolbarButton toggleToolbarButton, final String textOn, final String textOff, final String clsOn, final String clsOff, final Command command) {
	if (id == null) {
	    id =  toggleToolbarButton.getId();
	}
	if (!toggleToolbarButtonsMap.containsKey(id)) {
	    this.addButton(toggleToolbarButton);
	    toggleToolbarButtonsMap.put(id, toggleToolbarButton);
	    addButtonMenuItem(toggleToolbarButton, textOn, textOff, clsOn, clsOff, command);
	}
    }
    
    public void addToolbarToggleButton(final ToolbarButton toggleToolbarButton, final String textOn, final String textOff, final String clsOn, final String clsOff, final Command command) {
	addToolbarToggleButton(null, toggleToolbarButton, textOn, textOff, clsOn, clsOff, command);
    }
    
    /**
     * The entry's id is "menu-id-" plus the button id, so a button with id "save" gets
     * "menu-id-save". A null command makes the entry do nothing on click.
     */
    private void addButtonMenuItem(final ToolbarButton toolbarButton, final String menuText, final Command command) {
	Item item = new Item();
	item.setId("menu-id-" + toolbarButton.getId());
	if (menuText != null) {
	    item.setText(menuText);
	}
	if(toolbarButton.getIconCls()!=null) {
	    item.setIconCls(toolbarButton.getIconCls());
	}
	item.addListener(new BaseItemListenerAdapter() {
	    public void onClick(BaseItem item, EventObject e) {
		if (command != null) {
		    command.execute();
		}
	    }
	});
	menu.addItem(item);
    }
    
    /**
     * The starting label is set only when toggling is enabled: textOn if the button is pressed
     * now, otherwise textOff. A button that does not toggle gets no label here.
     */
    private void addButtonMenuItem(final ToolbarButton toggleToolbarButton, final String textOn, final String textOff, final String clsOn, final String clsOff, final Command command) {
	Item item = new Item();
	item.setId("menu-id-" + toggleToolbarButton.getId());
	if (toggleToolbarButton.isEnableToggle()) {
	    if (toggleToolbarButton.isPressed()) {
		item.setText(textOn);
	    } else {
		item.setText(textOff);
	    }
	}
	if(toggleToolbarButton.getIconCls()!=null) {
	    item.setIconCls(toggleToolbarButton.getIconCls());
	}
	item.addListener(new BaseItemListenerAdapter() {
	    public void onClick(BaseItem item, EventObject e) {
		if (command != null) {
		    command.execute();
		}
		// The command runs first, then the clicked item is wrapped to read its current label, so
		// the label flips only after the command has run.
		Item toggleItem = new Item(item.getJsObj());
		// The label is compared without regard to case. When it matches textOn, the label becomes
		// textOff, the button is pressed and the icon becomes clsOff. Any other label, null
		// included, takes the else branch, which sets textOn and releases the button. The rendered
		// element's attributes are rewritten only after render.
		if (toggleItem.getText() != null && toggleItem.getText().equalsIgnoreCase(textOn)) {
		    toggleItem.setText(textOff);
		    if(item.isRendered()) {
			DOM.removeElementAttribute(item.getElement(), "text");
			DOM.setElementAttribute(item.getElement(), "text", textOff);
			DOM.removeElementAttribute(item.getElement(), "icon");
			DOM.setElementAttribute(item.getElement(), "icon", clsOn);
		    }
		    toggleToolbarButton.toggle(true);
		    toggleItem.setIcon((clsOff));
		} else {
		    toggleItem.setText(textOn);
		    if(item.isRendered()) {
			DOM.removeElementAttribute(item.getElement(), "text");
			DOM.setElementAttribute(item.getElement(), "text", textOff);
			DOM.removeElementAttribute(item.getElement(), "icon");
			DOM.setElementAttribute(item.getElement(), "icon", clsOff);
		    }
		    toggleToolbarButton.toggle(false);
		}
	    }
	});
	menu.addItem(item);
    }
    
    private void addButtonMenu(final ToolbarMenuButton menuButton, final String menuText, final Command command) {
	Item item = new Item();
	item.setId("menu-id-" + menuButton.getId());
	if (menuText != null) {
	    item.setText(menuText);
	}
	if(menuButton.getIconCls()!=null) {
	    item.setIconCls(menuButton.getIconCls());
	}
	item.addListener(new BaseItemListenerAdapter() {
	    public void onClick(BaseItem item, EventObject e) {
		if (command != null) {
		    command.execute();
		}
	    }
	});
	menu.addItem(item);
    }
    
    public void addToolbarSpacer(String id, final ToolbarSpacer spacer) {
	addToolBarItem(id, spacer);
    }
    
    public void addToolbarSpacer() {
	addToolBarItem(null, new ToolbarSpacer());
    }
    
    public void addToolbarFill(String id, final ToolbarFill fill) {
	addToolBarItem(id, fill);
    }
    
    public void addToolbarFill() {
	addToolBarItem(null, new ToolbarFill());
    }
    
    public void addToolbarSeparator(String id, final ToolbarSeparator separator) {
	addToolBarItem(id, separator);
    }
    
    public void addToolbarSeparator() {
	addToolBarItem(null, new ToolbarSeparator());
    }
    
    public void addToolbarText(String id, final ToolbarTextItem txtItem) {
	addToolBarItem(id, txtItem);
    }
    
    public void addToolbarText(String id, String text) {
	addToolbarText(id, new ToolbarTextItem(text));
    }
    
    public void addToolbarText(String text) {
	addToolbarText(null, text);
    }
    
    /**
     * Shows or hides each button in toggleToolbarButtonsMap, toggle buttons included. Menu buttons
     * are kept in their own map and handled directly in showAsMenu.
     */
    public void hideToolbarButtons(boolean hide) {
	ToolbarButton btn = null;
	String btnId = null;
	for (Iterator<String> iterator = toggleToolbarButtonsMap.keySet().iterator(); iterator.hasNext();) {
	    btnId = iterator.next();
	    btn = toggleToolbarButtonsMap.get(btnId);
	    if(hide) {
		btn.hide();
	    } else {
		btn.show();
	    }
	}
	btn = null;
	btnId = null;
    }
    
    public void hideToolbarItems(boolean hide) {
	ToolbarItem item = null;
	String itemId = null;
        for (Iterator<String> iterator = toggleToolbarItemsMap.keySet().iterator(); iterator.hasNext();) {
            itemId = iterator.next();
            item = toggleToolbarItemsMap.get(itemId);
            if(hide) {
        	item.hide();
            } else {
        	item.show();
            }
        }
        item = null;
        itemId = null;
    }
    
    /**
     * Adapters live in the overflow menu, so hiding them takes them out of view inside the menu
     * rather than on the toolbar.
     */
    public void hideToolbarAdapters(boolean hide) {
	Adapter btn = null;
	String btnId = null;
        for (Iterator<String> iterator = toggleToolbarAdapterMap.keySet().iterator(); iterator.hasNext();) {
            btnId = iterator.next();
            btn = toggleToolbarAdapterMap.get(btnId);
            if(hide) {
        	btn.hide();
            } else {
        	btn.show();
            }
        }
        btn = null;
        btnId = null;
    }
    
    /**
     * With true, the registered buttons, items, adapters and menu buttons are hidden, menuButton
     * is shown and the toolbar is marked collapsed. With false, all of this is reversed.
     */
    public void showAsMenu(boolean showAsMenu) {
	hideToolbarButtons(showAsMenu);
	hideToolbarItems(showAsMenu);
	hideToolbarAdapters(showAsMenu);
	for (ToolbarMenuButton tbMenuButton : toggleToolbarMenuButtonsMap.values()) {
	    if(showAsMenu) {
		tbMenuButton.hide();
	    } else {
		tbMenuButton.show();
	    }
	}
	if(showAsMenu) {
	    menuButton.show();
	    setToolbarCollapsed(true);
	} else {
	    menuButton.hide();
	    setToolbarCollapsed(false);
	}
    }
    
    /**
     * Returns null both when no field has been registered and when the id is unknown.
     */
    public Field getToolbarField(String id) {
	if(toggleToolbarFieldMap.isEmpty()) {
	    return null;
	} else {
	    return toggleToolbarFieldMap.get(id);
	}
    }
    /**
     * menuText is written into the field's config before the duplicate check, so the config
     * changes even when the id is already registered. Only the adapter goes into the menu; the
     * field itself is not added to the toolbar or the field map.
     */
    public void addAdapterField(String id, final Field field, String menuText, final Command command) {
	Adapter adapter = new Adapter(field);
	adapter.setId("menu-id-" + field.getId());
	JavaScriptObjectHelper.setAttribute(field.getConfig(), "text", menuText);
	if(id==null) {
	    id = field.getId();
	}
	if(!toggleToolbarAdapterMap.containsKey(id)) {
	    menu.addItem(adapter);
	    adapter.addListener(new BaseItemListenerAdapter() {
	    	public void onClick(BaseItem item, EventObject e) {
	    	    if (command != null) {
	    		command.execute();
	    	    }
	    	}
	    });
	    toggleToolbarAdapterMap  .put(id, adapter);
	}
    }
    
    public void addAdapterField(final Field field, String menuText, final Command command) {
	addAdapterField(null, field, menuText, command);
    }
    
    /**
     * Reflects the most recent showAsMenu call and starts as false in the constructor.
     */
    public boolean isToolbarCollapsed() {
        return isToolbarCollapsed;
    }

    public void setToolbarCollapsed(boolean isToolbarCollpased) {
        this.isToolbarCollapsed = isToolbarCollpased;
    }
    
    /**
     * Wraps the paging toolbar in an Adapter with id "menu-id-" plus its id and appends it to the
     * menu. It is kept in no map, so hideToolbarAdapters and showAsMenu leave it untouched.
     */
    public void addToolbarPagingToolbar(String id, final PagingToolbar pagingToolbar) {
	Adapter adapter = new Adapter(pagingToolbar);
	adapter.setId("menu-id-" + pagingToolbar.getId());
	if(id==null) {
	    id = "menu-id-" + pagingToolbar.getId();
	}
	menu.addItem(adapter);
    }
    
    public void addToolbarPagingToolbar(final PagingToolbar pagingToolbar) {
	addToolbarPagingToolbar(null, pagingToolbar);
    }

}
