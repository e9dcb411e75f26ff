// Plain stand-in for the widget library class com.fenvozo.client.util.KeyMapConfig.
package com.fenvozo.client.util;

import com.fenvozo.client.widgets.event.KeyListener;

/** Which key a KeyMap answers and the listener it calls. */
public class KeyMapConfig {

    private int key;
    private KeyListener keyListener;

    public KeyMapConfig() {
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public KeyListener getKeyListener() {
        return keyListener;
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }
}
