/*
 * Base for controls bound to one model value. bindValue registers this control with its bindings
 * adapter for the given element and context, and dispose removes that value binding again after
 * the inherited cleanup has run.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.internal.adapters.AbstractValueBindingsAdapter;

import org.eclipse.swt.widgets.Control;

abstract class AbstractModelValue<T extends Control, V extends IBind, U extends IUriElement<V>, B extends AbstractValueBindingsAdapter<V, U>>
        extends ModelControl<T, B> {

    protected AbstractModelValue(T control, B adapter) {
        super(control, adapter);
    }

    public void bindValue(U uriElement, IBindingContext context) {
        getBindings().bindValue(uriElement, context, this);
    }

    @Override
    public void dispose() {
        super.dispose();

        getBindings().unbindValue(this);
    }
}
