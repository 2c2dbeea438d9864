/*
 * Mutable boolean model value whose setter stores, then notifies change listeners.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

/**
 * Represents a boolean variable.
 *
 */
public class BooleanVariable extends AbstractVariable<IModelBoolean> implements IModelBoolean {
	private boolean value;

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelBoolean#getBoolean()
	 */
	public boolean getBoolean() {
		return value;
	}

	/** {@inheritDoc} */
	public void setBoolean(boolean value) {
		this.value = value;
		// Notifies after storing, so listeners see the new value; it fires even when the value is
		// unchanged.
		notifyChangeListeners();
	}
}
