package com.ti.ccstudio.grace.ui.widgets;

/**
 * Interface that allows getting and setting of the hover text for widgets.
 * 
 */
public interface IHoverTextHandler {
	public void setHoverText(String string);

	/**
	 * HoverHandler reads this from a widget's data to build tip text.
	 */
	public String getHoverText();
}
