// Plain stand-in for the widget library class com.fenvozo.client.core.RegionPosition.
package com.fenvozo.client.core;

public enum RegionPosition {
    CENTER, EAST, NORTH, SOUTH, WEST
}
