package com.ti.ccstudio.grace.adapters;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;

/**
 * The model a page is shown for; handed in by the configuration editor.
 */
public interface IModelContext {
    /**
     * @return the name of the current module
     */
    String getCurrentName();

    /**
     * @param guid a model name
     * @return its default tooltip
     */
    String getHoverText(String guid);

    /**
     * @param guid a model name
     * @return its validation state
     */
    IProblemReport getProblemReport(String guid);

    /**
     * @param value a bound value, may be null
     * @return true when the value can be edited
     */
    boolean isWritable(IBind value);

    /**
     * @param thisPtr the name of the master item
     * @return the model context of a details scope
     */
    IModelContext createDetailsModelContext(IModelString thisPtr);

    /**
     * @return the binding context of this model context
     */
    IBindingContext createBindingContext();

    /**
     * Navigates to a link target.
     *
     * @param target the target name
     * @param label the label of the link
     */
    void onHotLinkSelected(String target, String label);
}
