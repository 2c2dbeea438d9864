package com.ti.ccstudio.grace.databinding;

/**
 * A bound boolean value.
 */
public interface IModelBoolean extends IBind {
	/**
	 * @return the current value
	 */
	boolean getBoolean();

	/**
	 * @param value the new value
	 */
	void setBoolean(boolean value);
}
