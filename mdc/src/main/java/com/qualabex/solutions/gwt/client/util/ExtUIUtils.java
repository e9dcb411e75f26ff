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
 * Utility methods for Ext based UI components.
 */
public class ExtUIUtils {
    private ExtUIUtils() {
    }

    /**
     * Runs after a 500 ms delay, so it fires after rendering work already queued. Any error from
     * focusing is swallowed.
     */
    public native static void focus(Component component) /*-{
		var cmp = component;
		$wnd.setTimeout(function() {
			try {
				cmp.@com.fenvozo.client.widgets.Component::focus()();
			} catch(ex) {
			}
		}, 500);
    }-*/;
    
    public static native int getMessageBoxMaxWidth() /*-{
    	return $wnd.Ext.MessageBox.maxWidth;
    }-*/;

    public static native int getMessageBoxMinWidth() /*-{
    	return $wnd.Ext.MessageBox.minWidth;
    }-*/;

    /**
     * Does nothing for a null panel or one not yet rendered, since an unrendered panel has no
     * element to mask.
     */
    public static void maskPanel(Panel maskPanel, String msg) {
        if (maskPanel != null && maskPanel.isRendered()) {
            maskPanel.getEl().mask(msg);
        }
    }

    /**
     * Displays a mask on the indicated panels. Panels that are null or not yet
     * rendered are skipped.
     * 
     * @param msg
     *        The message indicating the operation in progress.
     * @param maskPanels
     *        The panels to which to apply the mask.
     * @see #unmaskPanel(Panel)
     * @see #unmaskPanels(Panel...)
     */
    public static void maskPanels(String msg, Panel... maskPanels) {
        // A null varargs array throws here; unlike unmaskPanels, there is no null-array guard.
        for (Panel maskPanel : maskPanels) {
            if (maskPanel != null && maskPanel.isRendered()) {
                maskPanel.getEl().mask(msg);
            }
        }
    }

    public static void unmaskPanel(Panel maskPanel) {
        if (maskPanel != null && maskPanel.isRendered()) {
            maskPanel.getEl().unmask();
        }
    }

    /**
     * Unmasks a series of panels that have previously been masked with
     * {@link #maskPanels(String, Panel...)}.
     * 
     * @param maskPanels
     *        The panels from which to remove the mask.
     * @see #unmaskPanel(Panel)
     * @see #maskPanels(String, Panel...)
     */
    public static void unmaskPanels(Panel... maskPanels) {
        // An explicit null array, as opposed to no arguments, returns without effect.
        if (null == maskPanels) {
            return;
        }
        for (Panel maskPanel : maskPanels) {
            if (maskPanel != null && maskPanel.isRendered()) {
                maskPanel.getEl().unmask();
            }
        }
    }

    /**
     * Adds an info icon beside the label of a field, showing the given
     * instructions as a tooltip.
     * 
     * @param field
     *        The field whose label receives the icon.
     * @param instructions
     *        The instructional text.
     */
    public static void addInfoTooltip(final Field field, final String instructions) {
        // Default hide delay of 5000 ms, or 5 seconds.
        addInfoTooltip(field, instructions, 5000);
    }

    /**
     * Adds an info icon beside the label of a field, showing the given
     * instructions as a tooltip.
     * 
     * @param field
     *        The field whose label receives the icon.
     * @param instructions
     *        The instructional text.
     * @param hideDelay
     *        The number of milliseconds after which to hide the tooltip.
     */
    public static void addInfoTooltip(final Field field, final String instructions,
            final int hideDelay) {
        // Runs only once the field is rendered, because the label element it looks up does not
        // exist before then.
        final Function function = new Function() {
            @Override
            public void execute() {
                final ExtElement label;
                // A checkbox's own label sits beside the box and carries a distinct class, so the
                // general "label" lookup could find the wrong element.
                if (field instanceof Checkbox) {
                    label = new ExtElement(field.getEl().up("div.x-form-item")
                            .child("label.x-form-cb-label"));
                } else {
                    label = new ExtElement(field.getEl().up("div.x-form-item").child("label"));
                }
                final DomConfig config = new DomConfig("img");
                config.addAttribute("src", "common/images/icons/help.gif");
                config.addAttribute("style",
                        "margin-bottom: 0px; margin-left: 5px; padding: 0px;");
                final ExtElement icon = label.createChild(config);
                final ToolTip tooltip = new ToolTip(instructions);
                tooltip.setHideDelay(hideDelay);
                // The tooltip is bound to the icon's parent, the label, so hovering over the label
                // text shows it as well.
                tooltip.applyTo(icon.getParentNode());
            }
        };
        field.doOnRender(function);
    }

    /**
     * Encodes HTML entities.
     */
    public native static String htmlEncode(String value) /*-{
		return $wnd.Ext.util.Format.htmlEncode(value);
    }-*/;

    /**
     * The decimal separator as computed from the currently selected locale.
     */
    public static native String getDecimalSeparator() /*-{
        return $wnd.Ext.util.Format.decimalSeparator;
    }-*/;

    /**
     * Enables autoscrolling on the indicated panel and re-lays it out when its
     * size changes.
     */
    public native static void enablePanelAutoscroll(Panel panel) /*-{
			panel.autoScroll = true;
			panel.on("render", function(p) {
				p.addEvents("containerresize");
				var resizeTask = new $wnd.Ext.util.DelayedTask(function() {
					panel.sizeMask.hide();
					p.fireEvent("containerresize");
				});
				var previousDimensions = p.getSize();
				p.el.on("resize", function(event, element) {
					var startResize = false;
					var newDimensions = p.getSize();
					if ((previousDimensions.height != newDimensions.height)
							|| (previousDimensions.width != newDimensions.width)) {
						startResize = true;
					}
					previousDimensions = newDimensions;
					if (startResize) {
						panel.sizeMask.show();
						resizeTask.delay(100);
					}
				});
			});
			panel.on("containerresize", function() {
				panel.doLayout();
			});
    }-*/;

}
