// Plain stand-in for the widget library class com.fenvozo.client.util.DelayedTask.
package com.fenvozo.client.util;

import com.google.gwt.user.client.Timer;
import com.fenvozo.client.core.Function;

/** Runs a function after a delay; a new delay replaces the one still pending. */
public class DelayedTask {

    private Timer timer;

    public DelayedTask() {
    }

    public void delay(int delay, final Function function) {
        cancel();
        timer = new Timer() {
            public void run() {
                timer = null;
                function.execute();
            }
        };
        timer.schedule(Math.max(delay, 1));
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
