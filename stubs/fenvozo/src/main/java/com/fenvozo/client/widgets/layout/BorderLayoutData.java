// Plain stand-in for the widget library class com.fenvozo.client.widgets.layout.BorderLayoutData.
package com.fenvozo.client.widgets.layout;

import com.fenvozo.client.core.RegionPosition;

public class BorderLayoutData extends LayoutData {

    private final RegionPosition region;
    private int[] cmargins;
    private boolean collapseModeMini;
    private int maxSize;
    private int minSize;
    private int minWidth;
    private boolean split;

    public BorderLayoutData(RegionPosition region) {
        this.region = region;
    }

    public void setCMargins(int top, int left, int right, int bottom) {
        cmargins = new int[] {top, left, right, bottom};
    }

    public void setCollapseModeMini(boolean collapseModeMini) {
        this.collapseModeMini = collapseModeMini;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
