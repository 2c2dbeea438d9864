/*
 * Parsed document type that can build widgets.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.IWidgetFactory;

public interface IXmlDocument extends IWidgetFactory {
}
