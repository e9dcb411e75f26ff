package com.qualabex.solutions.gwt.client.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners of a channel; subclasses fire events by iterating listeners in the order
 * they were added.
 */
public abstract class EventChannel<L extends EventChannel.EventListener> {

    /**
     * Duplicates and nulls are accepted as given. A listener added twice appears twice, and this
     * class offers no removal.
     */
    protected List<L> listeners = new ArrayList<L>();

    public void addListener(L listener) {
        listeners.add(listener);
    }

    /**
     * Marker for the listeners a channel accepts.
     */
    public interface EventListener {
    }
}
