package com.ti.ccstudio.grace.databinding;

/**
 * A bound double value.
 */
public interface IModelFloat extends IBind {
	/**
	 * @return the current value
	 */
	double getFloat();

	/**
	 * @param value the new value
	 */
	void setFloat(double value);
}
