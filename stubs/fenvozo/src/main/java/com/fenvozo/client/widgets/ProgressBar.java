// Plain stand-in for the widget library class com.fenvozo.client.widgets.ProgressBar.
package com.fenvozo.client.widgets;

public class ProgressBar extends BoxComponent {

    private float value;
    private String text;

    public ProgressBar() {
    }

    public void updateProgress(float value, String text) {
        this.value = value;
        this.text = text;
    }
}
