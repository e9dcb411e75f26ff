// Plain stand-in for the widget library class com.fenvozo.client.widgets.MessageBox.
package com.fenvozo.client.widgets;

/**
 * Message boxes, put up with the browser's own dialogs: alert for messages, confirm for yes/no
 * questions, prompt (answer yes, no or cancel) for a yes/no/cancel question.
 */
public class MessageBox {

    public static final Object YESNOCANCEL = "yesnocancel";

    private static int minWidth;
    private static int maxWidth;

    private MessageBox() {
    }

    public interface AlertCallback {
        void execute();
    }

    public interface ConfirmCallback {
        void execute(String btnID);
    }

    public interface PromptCallback {
        void execute(String btnID, String text);
    }

    public static void alert(String message) {
        com.google.gwt.user.client.Window.alert(message);
    }

    public static void alert(String title, String message) {
        alert(text(title, message));
    }

    public static void alert(String title, String message, AlertCallback callback) {
        alert(title, message);
        if (callback != null) {
            callback.execute();
        }
    }

    /** Calls back with "yes" or "no". */
    public static void confirm(String title, String message, ConfirmCallback callback) {
        boolean yes = com.google.gwt.user.client.Window.confirm(text(title, message));
        if (callback != null) {
            callback.execute(yes ? "yes" : "no");
        }
    }

    /** Asks the configured question; calls back with "yes", "no" or "cancel" (or "ok"). */
    public static void show(MessageBoxConfig config) {
        String message = text(config.title, config.msg);
        String button;
        if (YESNOCANCEL.equals(config.buttons)) {
            String answer = com.google.gwt.user.client.Window.prompt(message + "\n(yes / no / cancel)", "yes");
            button = answer == null || answer.trim().equalsIgnoreCase("cancel") ? "cancel"
                    : answer.trim().equalsIgnoreCase("no") ? "no" : "yes";
        } else {
            alert(message);
            button = "ok";
        }
        if (config.callback != null) {
            config.callback.execute(button, null);
        }
    }

    private static String text(String title, String message) {
        return title == null || title.length() == 0 ? message : title + "\n\n" + message;
    }

    public static void setMinWidth(int width) {
        minWidth = width;
    }

    public static void setMaxWidth(int width) {
        maxWidth = width;
    }
}
