package com.ti.ccstudio.grace.ui.data;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.ui.widgets.IWidgetFactory;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.widgets.Composite;

/**
 * A single page of a Grace file: its name, title and subtitle, its visible and
 * enabled bindings, and the widgets it builds.
 */
public interface IPageData extends IWidgetFactory {

    /**
     * Resolve an indirection (an embedded instance or an html file) to the page
     * that really builds the widgets.
     *
     * @param parent the composite the page is built into
     * @param context widget factory context
     * @return the page that builds the widgets, possibly this page
     */
    public IPageData dereference(Composite parent, WidgetFactoryContext context);

    /** @return the page name, possibly a value: expression, or null */
    public String getName();

    /** @param name the new page name */
    public void setName(String name);

    /** @return the page title, possibly a value: expression, or null */
    public String getTitle();

    /** @param title the new page title */
    public void setTitle(String title);

    /** @return the page subtitle, possibly a value: expression, or null */
    public String getSubtitle();

    /** @param subtitle the new page subtitle */
    public void setSubtitle(String subtitle);

    /** @return the enabled binding of the page, or null if always enabled */
    public IUriBoolean getEnabled();

    /** @return the visible binding of the page, or null if always visible */
    public IUriBoolean getVisible();
}
