package com.ti.ccstudio.grace.databinding;

/**
 * A live value bound to the model: every bound boolean, string, number or list.
 */
public interface IBind {
	/**
	 * Releases the binding.
	 */
	void dispose();

	/**
	 * Adds an observer that is told when the value changes.
	 *
	 * @param listener the observer, may be null
	 */
	void addChangeListener(IModelChangedListener listener);

	/**
	 * Removes an observer added by {@link #addChangeListener}.
	 *
	 * @param listener the observer, may be null
	 */
	void removeChangeListener(IModelChangedListener listener);

	/**
	 * @return true when the value is not currently valid
	 */
	boolean isStale();
}
