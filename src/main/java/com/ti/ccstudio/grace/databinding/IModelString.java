package com.ti.ccstudio.grace.databinding;

/**
 * A bound String value.
 */
public interface IModelString extends IBind {
	/**
	 * @return the current value
	 */
	String getString();

	/**
	 * @param value the new value
	 */
	void setString(String value);
}
