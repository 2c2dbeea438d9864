package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriElement;

/**
 * Base class for the controls that show or edit a single bound value. Each subclass parses and writes its own
 * value attribute.
 *
 * @param <T> the type of the value URI
 */
abstract class AbstractValue<T extends IUriElement<?>> extends AbstractControl
{
    /**
     * the value shown by the control
     */
    protected T value;
    
    /**
     * abstract factory implementation
     */
    protected static abstract class Factory extends AbstractControl.Factory
    {
        /* no additional implementation */
    }
    
    /**
     * Constructor
     */
    protected AbstractValue()
    {
        /* no additional implementation */
    }
    
    /**
     * @return the identifier of the value, or null if the value is not bound
     */
    @Override
    protected String getTooltipGuid()
    {
        // With no bound value there is no identifier, so null is returned instead of dereferencing
        // an unbound value.
        return this.value == null ? null : this.value.getGuid();
    }
    
    /**
     * @return the identifier of the value, or null if the value is not bound
     */
    @Override
    protected String getEnabledGuid()
    {
        // This follows the same rule as the tooltip: the identifier of the bound value, or null
        // while unbound.
        return this.value == null ? null : this.value.getGuid();
    }
}
