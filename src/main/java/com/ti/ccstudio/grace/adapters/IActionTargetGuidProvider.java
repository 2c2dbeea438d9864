package com.ti.ccstudio.grace.adapters;

/**
 * Names the model element that a context menu or help action targets.
 */
public interface IActionTargetGuidProvider {
    /**
     * @return the model name the actions apply to
     */
    String getTargetGuid();

    /**
     * @return the model name whose help is shown
     */
    String getHelpTargetGuid();
}
