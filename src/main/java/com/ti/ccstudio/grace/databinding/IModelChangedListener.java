package com.ti.ccstudio.grace.databinding;

/**
 * Told when a bound value changed.
 */
public interface IModelChangedListener {
	/**
	 * Called when a bound value changed.
	 */
	void updateWidgetFromObjectModel();
}
