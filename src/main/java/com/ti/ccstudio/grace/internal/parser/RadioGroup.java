/*
 * Declares a group of radio choices: it passes SWT.RADIO to AbstractGroup and, in HTML, renders as
 * a div with the Dojo RadioListBox widget.
 */
package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.SWT;

class RadioGroup extends AbstractGroup {
    static AbstractControl.Factory factory = new Factory();

    private RadioGroup() {
        super(SWT.RADIO);
    }

    @Override
    protected String getDojoWidgetName() {
        return "RadioListBox";
    }

    @Override
    protected String getHtmlTagName() {
        return "div";
    }

    private static class Factory extends AbstractGroup.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new RadioGroup();
        }
    }
}
