package com.ti.ccstudio.grace.adapters;

/**
 * The validation state of a model value.
 */
public interface IProblemReport {
    /**
     * @return true when the value has errors
     */
    boolean hasErrors();

    /**
     * @return true when the value has warnings
     */
    boolean hasWarnings();

    /**
     * @return the text of the problems
     */
    String getMessage();
}
