// Plain stand-in for the widget library class com.fenvozo.client.core.ListenerConfig.
package com.fenvozo.client.core;

public class ListenerConfig {

    private int delay;

    public ListenerConfig() {
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }
}
