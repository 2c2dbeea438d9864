package com.ti.ccstudio.grace.databinding;

import java.util.ArrayList;

/**
 * The change listeners of a bound value.
 */
public class ModelChangeListeners {
	private final ArrayList<IModelChangedListener> listeners = new ArrayList<IModelChangedListener>();

	/**
	 * @param listener the observer to add; null is ignored
	 */
	public void addChangeListener(IModelChangedListener listener) {
		if (listener != null) {
			// Duplicates are kept, so a listener added twice is told twice and needs two removals.
			listeners.add(listener);
		}
	}

	/**
	 * @param listener the observer to remove, one occurrence
	 */
	public void removeChangeListener(IModelChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells every listener that the value changed.
	 */
	public void notifyChangeListeners() {
		// A copy is iterated, so listeners may add or remove listeners while being told.
		for (IModelChangedListener listener : new ArrayList<IModelChangedListener>(listeners)) {
			listener.updateWidgetFromObjectModel();
		}
	}

	/**
	 * @return the number of listeners
	 */
	protected int listenerCount() {
		return listeners.size();
	}
}
