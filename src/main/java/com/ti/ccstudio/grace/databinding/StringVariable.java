/*
 * Mutable string model value, starting empty rather than null, whose setter stores, then notifies
 * change listeners.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

/**
 * Represents a string variable.
 *
 */
public class StringVariable extends AbstractVariable<IModelString> implements IModelString {
	private String value = "";

	public StringVariable() {
	}

	/**
	 * @see com.ti.ccstudio.grace.databinding.IModelString#getString()
	 * @return
	 */
	public String getString() {
		return value;
	}

	/** {@inheritDoc} */
	public void setString(String value) {
		this.value = value;
		// Fires after the store, even when the value is unchanged.
		notifyChangeListeners();
	}
}
