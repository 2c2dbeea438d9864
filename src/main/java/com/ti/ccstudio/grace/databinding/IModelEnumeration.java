package com.ti.ccstudio.grace.databinding;

import java.util.ArrayList;

/**
 * A bound list of values.
 */
public interface IModelEnumeration extends IBind {
	/**
	 * @return the values or labels of the list
	 */
	ArrayList<String> getEnumeratedValues();

	/**
	 * @param index the item
	 * @return the identifier of the item, or "" when out of range
	 */
	String getGuid(int index);
}
