// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.AbsoluteLayoutData.
package com.fenvozo.client.widgets.layout;

public class AbsoluteLayoutData extends AnchorLayoutData {

    private final int x;
    private final int y;

    public AbsoluteLayoutData(int x, int y) {
        super(null);
        this.x = x;
        this.y = y;
    }
}
