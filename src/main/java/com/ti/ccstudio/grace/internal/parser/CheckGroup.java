/*
 * A group of check boxes in the document tree; the constructor passes SWT.CHECK to AbstractGroup
 * as the button style for its members.
 */
package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.SWT;

/**
 * Represents a group in the document tree.
 * 
 */
class CheckGroup extends AbstractGroup {
    private static class Factory extends AbstractGroup.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new CheckGroup();
        }
    }

    static AbstractControl.Factory factory = new Factory();

    private CheckGroup() {
        super(SWT.CHECK);
    }
}
