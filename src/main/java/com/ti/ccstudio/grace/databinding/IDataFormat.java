package com.ti.ccstudio.grace.databinding;

/**
 * A display format of a value.
 */
public interface IDataFormat {
	/** @return the menu label */
	String getName();

	/** @return the description */
	String getDescription();
}
