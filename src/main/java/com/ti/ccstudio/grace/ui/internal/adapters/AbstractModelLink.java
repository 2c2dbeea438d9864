package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.HyperLinkListener;

import org.eclipse.swt.widgets.Control;

/**
 * Base for adapters of controls following a link bound to the model when
 * activated.
 *
 * @param <T> UI control adapted
 * @param <B> type of bindings adapter
 */
public abstract class AbstractModelLink<T extends Control, B extends LinkBindingsAdapter> extends AbstractModelImage<T, B> {

    /** locator of linked files */
    private IFileLocator fileLocator;
    /** binding context of the link */
    private IBindingContext linkContext;

    protected AbstractModelLink(T control, B bindings) {
        super(control, bindings);
    }

    /**
     * Bind the link.
     *
     * @param link link reference or value
     * @param page page name, or "line N" of a file link
     * @param locator locator of linked files
     * @param ctx binding context
     */
    public void bindLink(IUriString link, IUriString page, IFileLocator locator, IBindingContext ctx) {
        // The locator and context are kept for onLinkActivated; the bindings adapter only receives
        // the link and the page.
        fileLocator = locator;
        linkContext = ctx;
        getBindings().bindLink(link, page, ctx);
    }

    /** follow the link of this control */
    protected void onLinkActivated() {
        // The static form is used with this adapter's own bindings, context and locator.
        onLinkActivated(getBindings(), linkContext, fileLocator);
    }

    /**
     * Follow a bound link, if any.
     *
     * @param bindings link bindings
     * @param ctx binding context of the link
     * @param locator locator of linked files
     */
    public static void onLinkActivated(LinkBindingsAdapter bindings, IBindingContext ctx, IFileLocator locator) {
        // Without a bound link, activation does nothing.
        if (!bindings.hasLink()) {
            return;
        }
        // This is static so that code holding only bindings, a context and a locator can follow a
        // link without an adapter.
        HyperLinkListener.onLinkActivated(bindings.getLink(), bindings.getPage(), bindings.getModelContext(), ctx,
            locator);
    }

    @Override
    public void dispose() {
        super.dispose();
        getBindings().unbindLink();
    }
}
