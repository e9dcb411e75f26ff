// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.SplitButtonListenerAdapter.
package com.fenvozo.client.widgets.event;

public class SplitButtonListenerAdapter extends ButtonListenerAdapter {
}
