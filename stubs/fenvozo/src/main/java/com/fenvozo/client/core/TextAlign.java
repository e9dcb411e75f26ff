// Plain stand-in for the widget library class com.fenvozo.client.core.TextAlign.
package com.fenvozo.client.core;

public enum TextAlign {
    CENTER, RIGHT
}
