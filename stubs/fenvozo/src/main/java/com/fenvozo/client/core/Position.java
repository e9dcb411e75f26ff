// Plain stand-in for the widget library class com.fenvozo.client.core.Position.
package com.fenvozo.client.core;

public enum Position {
    LEFT, RIGHT, TOP
}
