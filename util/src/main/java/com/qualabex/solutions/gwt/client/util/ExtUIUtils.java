package com.qualabex.solutions.gwt.client.util;

import com.fenvozo.client.core.DomConfig;
import com.fenvozo.client.core.ExtElement;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.widgets.Component;
import com.fenvozo.client.widgets.Panel;
import com.fenvozo.client.widgets.ToolTip;
import com.fenvozo.client.widgets.form.Checkbox;
import com.fenvozo.client.widgets.form.Field;

/**
 * Miscellaneous utility methods for handling common UI tasks where Ext-GWT is
 * involved.
 */
public class ExtUIUtils {
    private ExtUIUtils() {
        // Prevents instantiation.
    }

    /**
     * Safely masks the given panel, provided it is non-null and rendered. If
     * either of these conditions fails, this method does nothing.
     *
     * @param panel the panel to mask; may be null.
     * @param message the message to display
     */
    public static void maskPanel(com.fenvozo.client.widgets.Panel panel,
            String message) {
        // Masking needs the element, which exists only after rendering; a null or unrendered panel
        // is skipped instead of failing.
        if (panel != null && panel.isRendered()) {
            panel.getEl().mask(message);
        }
    }

    /**
     * Safely masks the given panels with the given text.
     *
     * @param message Text to put in the mask
     * @param panels <code>Panel</code>s to mask
     */
    public static void maskPanels(String message,
            com.fenvozo.client.widgets.Panel... panels) {
        // A null array passed here throws, unlike unmaskPanels, which returns early; null entries
        // are skipped.
        for (com.fenvozo.client.widgets.Panel panel : panels) {
            if (panel != null && panel.isRendered()) {
                panel.getEl().mask(message);
            }
        }
    }

    /**
     * Safely removes a mask from the given panel, provided it is non-null and
     * rendered. If either of these conditions fails, this method does nothing.
     *
     * @param panel the panel from which to remove the mask; may be null.
     */
    public static void unmaskPanel(com.fenvozo.client.widgets.Panel panel) {
        if (panel != null && panel.isRendered()) {
            panel.getEl().unmask();
        }
    }

    /**
     * Safely removes a mask from the given panels.
     *
     * @param panels <code>Panel</code>s from which to remove the mask; may be
     * null
     */
    public static void unmaskPanels(com.fenvozo.client.widgets.Panel... panels) {
        // A null array would make the loop throw, so it returns with nothing done.
        if (null == panels) {
            return;
        }

        for (com.fenvozo.client.widgets.Panel panel : panels) {
            if (panel != null && panel.isRendered()) {
                panel.getEl().unmask();
            }
        }
    }

    /**
     * Convenience method for adding brief instructions to a {@link Field} via a
     * {@link ToolTip}.
     *
     * @param field {@link Field} to which to add the tooltip
     * @param instructions Instructions to display in the tooltip
     */
    public static void addInfoTooltip(final Field field, final String instructions) {
        // The default hide delay is 5000 ms, which is five seconds.
        addInfoTooltip(field, instructions, 5000);
    }

    /**
     * Convenience method for adding brief instructions to a {@link Field} via a
     * {@link ToolTip}.
     *
     * @param field {@link Field} to which to add the tooltip
     * @param instructions Instructions to display in the tooltip
     * @param hideDelay number of milliseconds to display the tooltip
     */
    public static void addInfoTooltip(final Field field,
            final String instructions,
            final int hideDelay) {
        // The label is looked up in the rendered DOM, so the work waits until render; if the field
        // is already rendered, doOnRender is expected to run it at once.
        field.doOnRender(new Function() {
            @Override
            public void execute() {
                // super-special handling for Checkboxes, because they're weird.
                ExtElement labelElement;

                    // Checkbox labels sit in a label with the x-form-cb-label class inside the
                    // form item; other fields use the item's first label.
                    if (field instanceof Checkbox) {
                        labelElement = new ExtElement(field.getEl().up("div.x-form-item").child("label.x-form-cb-label"));
                    } else {
                        labelElement = new ExtElement(field.getEl().up("div.x-form-item").child("label"));
                    }

                DomConfig config = new DomConfig("img");
                config.addAttribute("src", "common/images/icons/help.gif");
                config.addAttribute(
                        "style",
                        "margin-bottom: 0px; margin-left: 5px; padding: 0px;");
                // The help icon goes inside the label, so it appears next to the label text.
                ExtElement imageElement = labelElement.createChild(config);
                ToolTip tip = new ToolTip(instructions);
                tip.setHideDelay(hideDelay);
                // The tooltip is attached to the icon's parent, the label, so hovering anywhere on
                // the label shows it.
                tip.applyTo(imageElement.getParentNode());
            }
        });
    }

    /**
     * Focus the {@link Component}. If any node in the target's DOM ancestor
     * tree is set to scroll (overflow-x or overflow-y), the browser will scroll
     * to focus the target element.
     *
     * @param component Component to focus
     */
    public static native void focus(Component component) /*-{
     component.@com.fenvozo.client.widgets.Component::focus()();
     }-*/;

    /**
     * Gets the maximum width an Ext GWT message box can have by default. You
     * can customize this width by using the set methods.
     *
     * @return The maximum width an Ext GWT message box can have by default.
     */
    public static native int getMessageBoxMaxWidth() /*-{
     return $wnd.Ext.MessageBox.maxWidth;
     }-*/;

    /**
     * Gets the minimum width an Ext GWT message box can have by default. You
     * can customize this width by using the set methods.
     *
     * @return The minimum width an Ext GWT message box can have by default.
     */
    public static native int getMessageBoxMinWidth() /*-{
     return $wnd.Ext.MessageBox.minWidth;
     }-*/;

    /**
     * Make the autoscroll feature in FENVOZO work with UX design where the
     * content should be in the middle of the panel
     *
     * @param panel the panel to adjust
     */
    public static native void enablePanelAutoscroll(Panel panel) /*-{
     panel.bwrap.removeClass("x-panel-body");
     panel.body.removeClass(["x-table-layout-cell"]);
     }-*/;

    /**
     * HTML-encodes the given text.
     *
     * @param text Text to encode
     * @return Encoded text
     */
    public static native String htmlEncode(String text) /*-{
     var e = document.createElement('pre');
     // could use text.join( '</pre>\n<pre>') for line feeds too, but it's not clear that what is
     // wanted.  Let's keep the default behavior and possibly make this an option.
     e.innerHTML = text.replace(/\&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
     return e.innerHTML;
     }-*/;

    /**
     * @return the decimal separator used by Ext number formatting
     */
    public static native String getDecimalSeparator() /*-{
     return $wnd.Ext.util.Format.decimalSeparator;
     }-*/;
}
