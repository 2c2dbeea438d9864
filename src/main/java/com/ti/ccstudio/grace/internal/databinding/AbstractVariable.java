package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.ModelChangeListeners;

/**
 * A binding with no children. It is never stale, and dispose does nothing.
 */
public class AbstractVariable<T extends IBind> extends ModelChangeListeners  implements IBind{

	@Override
	public void dispose() {
		// N.B.: typically, we'd dispose all our children if we had any
	}

	@Override
	public boolean isStale() {
		return false;
	}

}
