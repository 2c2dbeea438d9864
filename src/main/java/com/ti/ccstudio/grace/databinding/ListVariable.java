/*
 * Mutable string list used as an enumeration; the setter swaps in the whole list and notifies
 * listeners.
 */
package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

import java.util.ArrayList;

/**
 * Represents a list of variables
 *
 */
public class ListVariable extends AbstractVariable<IModelEnumeration> implements IModelEnumeration {
	ArrayList<String> values = new ArrayList<String>(1);

	/** {@inheritDoc} */
	public ArrayList<String> getEnumeratedValues() {
		return values;
	}

	/** {@inheritDoc} */
	public String getGuid(int index) {
		// A null list, or an index outside 0..size-1, yields an empty string; for example, index 2
		// on a two-item list.
		if ((values == null) || (values.size() <= index) || (index < 0)) {
			return "";
		}
		return values.get(index);
	}

	public void setEnumeratedValues(ArrayList<String> values) {
		this.values = values;
		notifyChangeListeners();
	}
}
