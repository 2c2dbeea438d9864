package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.SWT;

/**
 * The Group with the Toggle style tag.
 */
class ToggleGroup extends AbstractGroup {

    /**
     * The factory for creating instances of this class.
     */
    private static class Factory extends AbstractGroup.Factory {

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode#createXmlDocumentElement(java.lang.String)
         */
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new ToggleGroup();
        }
    }

    /**
     * The factory for creating this object.
     */
    static AbstractControl.Factory factory = new ToggleGroup.Factory(); 

    /**
     * Construct the ToggleGroup object.
     */
    private ToggleGroup() {
        // The group is built with the SWT.TOGGLE style. Everything else comes from AbstractGroup.
        super(SWT.TOGGLE);
    }

}
