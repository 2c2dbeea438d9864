package com.ti.ccstudio.grace.adapters;

/**
 * Told when an {@link EventManager} fires.
 */
public interface IEventListener {
    /**
     * Called when the event happened.
     */
    void onEvent();
}
