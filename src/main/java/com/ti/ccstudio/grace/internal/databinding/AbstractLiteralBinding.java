/*
 * Base for constant values in binding URIs: the parsed element is its own binding, so bind returns
 * the same object whatever the context.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriElement;

public abstract class AbstractLiteralBinding<T extends IBind>
implements IUriElement<T>, IBind
{
    @Override
    public void dispose()
    {
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public T bind(IBindingContext context)
    {
        return (T)this;
    }
    
    @Override
    public String toString()
    {
        return toOperandText();
    }
    
    @Override
    public String getGuid()
    {
        return null;
    }
    
    @Override
    public void addChangeListener(IModelChangedListener listener)
    {
    }
    
    @Override
    public void removeChangeListener(IModelChangedListener listener)
    {
    }
    
    /**
     * A constant never changes, so it is never stale and listeners are not kept.
     */
    @Override
    public boolean isStale()
    {
        return false;
    }
}
