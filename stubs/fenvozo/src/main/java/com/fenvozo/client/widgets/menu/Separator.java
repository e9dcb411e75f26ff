// Plain stand-in for the widget library class com.fenvozo.client.widgets.menu.Separator.
package com.fenvozo.client.widgets.menu;

/** The line between groups of menu items. */
class Separator extends BaseItem {
}
