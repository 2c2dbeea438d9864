/*
 * Mutable long model value, starting at 0, whose setter stores, then notifies change listeners.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

/**
 * Represents an integer variable.
 *
 */
public class IntegerVariable extends AbstractVariable<IModelInteger> implements IModelInteger {
	private long value;

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelInteger#getInteger()
	 */
	public long getInteger() {
		return value;
	}

	/** {@inheritDoc} */
	public void setInteger(long value) {
		this.value = value;
		// Fires after the store, even when the value is unchanged.
		notifyChangeListeners();
	}
}
