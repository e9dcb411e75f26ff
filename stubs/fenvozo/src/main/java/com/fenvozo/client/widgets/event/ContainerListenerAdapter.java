// Plain stand-in for the widget library class com.fenvozo.client.widgets.event.ContainerListenerAdapter.
package com.fenvozo.client.widgets.event;

public class ContainerListenerAdapter extends BoxComponentListenerAdapter {
}
