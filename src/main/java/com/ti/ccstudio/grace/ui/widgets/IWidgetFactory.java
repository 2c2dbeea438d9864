package com.ti.ccstudio.grace.ui.widgets;

/**
 * Widget factory support
 * 
 */
public interface IWidgetFactory {

    /**
     * Compose the UI represented by this instance of the widget factory into
     * the parent context supplied by the window stack.
     * 
     * @param stack window stack specifying parent context
     * @param context widget factory context
     */
	public void createWidgets(ParentWindowStack stack,
			WidgetFactoryContext context);

    /**
     * Determine whether or not this factory's content prefers to have extra
     * width allocated.
     * 
     * @return true if this factory has preference to have extra width allocated
     */
	public boolean canGrabHorizontalSpace();

}
