// Plain stand-in for the widget library class com.fenvozo.client.widgets.Window.
package com.fenvozo.client.widgets;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;
import com.fenvozo.client.core.Function;
import com.fenvozo.client.widgets.event.ComponentListenerAdapter;
import com.fenvozo.client.widgets.event.WindowListenerAdapter;

/** A dialog: show() puts it on the page (rendering it the first time), close() takes it off. */
public class Window extends Panel {

    private boolean modal;
    private boolean resizable = true;
    private int defaultButton = -1;

    public Window() {
    }

    public Window(String title) {
        super(title);
    }

    public Window(String title, boolean modal, boolean resizable) {
        super(title);
        this.modal = modal;
        this.resizable = resizable;
    }

    public void show() {
        if (!isAttached()) {
            RootPanel.get().add(this);
        }
        render();
        super.show();
    }

    /** Closes the window unless a listener's doBeforeClose returns false. */
    public void close() {
        for (ComponentListenerAdapter listener : getComponentListeners()) {
            if (listener instanceof WindowListenerAdapter && !((WindowListenerAdapter) listener).doBeforeClose(this)) {
                return;
            }
        }
        hide();
        removeFromParent();
    }

    public void doOnRender(final Function function, int delay) {
        doOnRender(new Function() {
            public void execute() {
                new Timer() {
                    public void run() {
                        function.execute();
                    }
                }.schedule(Math.max(delay, 1));
            }
        });
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public void setDefaultButton(int defaultButton) {
        this.defaultButton = defaultButton;
    }

    public void setConstrainHeader(boolean constrainHeader) {
        setConfigValue("constrainHeader", constrainHeader);
    }

    public void setMinHeight(int minHeight) {
        setConfigValue("minHeight", minHeight);
    }

    public void setMinWidth(int minWidth) {
        setConfigValue("minWidth", minWidth);
    }
}
