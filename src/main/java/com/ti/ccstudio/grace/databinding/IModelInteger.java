package com.ti.ccstudio.grace.databinding;

/**
 * A bound long value.
 */
public interface IModelInteger extends IBind {
	/**
	 * @return the current value
	 */
	long getInteger();

	/**
	 * @param value the new value
	 */
	void setInteger(long value);
}
