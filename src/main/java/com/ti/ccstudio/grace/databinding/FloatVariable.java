/*
 * Mutable double model value, starting at 0.0, whose setter stores, then notifies change
 * listeners.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

/**
 * Represents a float variable.
 *
 */
public class FloatVariable extends AbstractVariable<IModelFloat> implements IModelFloat {
	private double value;

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelFloat#getFloat()
	 */
	public double getFloat() {
		return value;
	}

	/** {@inheritDoc} */
	public void setFloat(double value) {
		this.value = value;
		// Fires after the store, even when the value is unchanged.
		notifyChangeListeners();
	}
}
