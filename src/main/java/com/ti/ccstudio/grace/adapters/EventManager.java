package com.ti.ccstudio.grace.adapters;

import java.util.ArrayList;

/**
 * The listeners of one event, such as the page being scrolled.
 */
public class EventManager {
    private final ArrayList<IEventListener> listeners = new ArrayList<IEventListener>();

    /**
     * @param listener the listener to add
     */
    public void addEventListener(IEventListener listener) {
        listeners.add(listener);
    }

    /**
     * @param listener the listener to remove
     */
    public void removeEventListener(IEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener that the event happened.
     */
    public void fireEvent() {
        // A copy is iterated, so a listener may add or remove listeners, itself included, while
        // the event fires; one added twice is told twice.
        for (IEventListener listener : new ArrayList<IEventListener>(listeners)) {
            listener.onEvent();
        }
    }
}
