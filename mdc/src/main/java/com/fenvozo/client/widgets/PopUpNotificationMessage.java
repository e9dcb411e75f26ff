/*
 * Shows a short notification in one popup that all instances share. showMessage positions the
 * static PopupPanel, fills it with an HTML widget built from the sanitized title and message, and
 * shows it with animation. It then hands a hide callback and the requested delay to a DelayedTask.
 * The panel is created with auto-hide on and a click on the message hides it, so the timer, a
 * click on the message and a click outside all close the same shared panel.
 */
package com.fenvozo.client.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.PopupPanel;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.util.DelayedTask;

public class PopUpNotificationMessage extends Panel {
    /**
     * Static, so every instance and every call reuse one popup, and a new message replaces the
     * previous widget. The true argument turns on GWT auto-hide, which closes the panel on a click
     * outside it.
     */
    private static PopupPanel messagePanel = new PopupPanel(true);

    public PopUpNotificationMessage() {

    }

    public void showMessage(String title, String message) {
        // Defaults: 5 * 1000 = 5000 ms before hiding, placed at x 500, y 300.
        showMessage(title, message, 5 * 1000, 500, 300);
    }

    public void showMessage(String title, String message, int delay, int x, int y) {
        buildUI(title, message, x, y);
        final DelayedTask delayedTask = new DelayedTask();
        setHideDelay(delay);
    }

    private void buildUI(String title, String message) {
        buildUI(title, message, 500, 300);
    }

    private void buildUI(String title, String message, int x, int y) {
        // Positions the panel before setting its widget and showing it, so it opens at the
        // requested spot.
        messagePanel.setPopupPosition(x, y);

        HTML wrapper = buildHTMLWidget(title, message);

        messagePanel.setWidget(wrapper);
        messagePanel.setWidth("300px");
        messagePanel.setAnimationEnabled(true);
        messagePanel.show();
    }

    private HTML buildHTMLWidget(String title, String message) {
        // Both parts are sanitized before getMessageHtml splices them into raw markup, because
        // that method does no escaping of its own.
        HTML wrapper = new HTML(getMessageHtml(sanitize(title), sanitize(message)));

        wrapper.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent clickEvent) {
                messagePanel.hide();
            }
        });

        return wrapper;
    }

    /**
     * Null stays null. Other text keeps only the simple tags in GWT's sanitizer whitelist, and any
     * other markup is escaped.
     */
    private static String sanitize(String text) {
        return text == null ? null : SimpleHtmlSanitizer.sanitizeHtml(text).asString();
    }

    /**
     * Each call creates its own DelayedTask carrying a callback that hides the shared panel.
     */
    private void setHideDelay(int delay) {
        new DelayedTask().delay(delay, new Function() {
            public void execute() {
                messagePanel.hide();
            }
        });
    }

    /**
     * Builds the popup markup by plain string concatenation, inserting title and message
     * unchanged, so callers must pass already-sanitized text.
     */
    private static native String getMessageHtml(String title, String message) /*-{
        return "<div class='notification-message-wrap-panel'><table class='notification-message-layout' cellspacing=0><tr><th><img class='save-status-icon' src='html/FlamingoSolutions/images/icons/animatedwarning24x24.png'></th><th>" + title + ":</th></tr><tr><td></td><td><div class='notification-message-text'>" + message + "</div></td><tr><td></td><th><img class='click-for-close-icon' src='common/images/jslibs/custom/ext-core/resources/images/default/window/close.png'></img><span style='font-size:11px'>Click here to close</span></th></tr></table></div>";
    }-*/;
}
