package com.ti.ccstudio.grace.ui.widgets;

/**
 * Interface for creating custom pages that are defined in modules.
 * 
 */
public interface ICustomPageFactory {

	/**
	 * Create a widget factory which knows how to create a page with the
	 * specified name.
	 * 
	 * @param name
	 *            name of the page for which we are creating a widget factory
	 * @return the widget factory that can create the page of the specified name
	 */
	public IWidgetFactory createCustomPage(String name);

}
