/*
 * Records which page is currently built inside each parent composite, in a size-bounded map keyed
 * by the composite. createWidgets rebuilds a composite's children only when the resolved page
 * differs from the recorded one. Disposing a composite drops its entry through the registered
 * dispose listener. Evicting the eldest entry disposes that composite's children and menu.
 */
package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.FixedSizeCache;
import com.ti.ccstudio.grace.internal.databinding.WidgetBindingRegistry;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.Map;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

@SuppressWarnings("serial")
public class PageViewCache
extends FixedSizeCache<Composite, IPageData>
implements DisposeListener
{
    public PageViewCache(int maxEntries)
    {
        super(maxEntries);
    }
    
    public IPageData createWidgets(final IPageData pd, final ParentWindowStack parents, final WidgetFactoryContext widgetContext)
    {
        Composite cp = parents.getParent();
        IPageData cpd = get(cp);
        // dereference may resolve pd to another page object for this composite. The comparison
        // below is by identity, so an equal but distinct page still triggers a rebuild.
        final IPageData target = pd.dereference(cp, widgetContext);
        
        if (cpd != target)
        {
            destroyChildren(cp);
        
            cp.setLayout(null);
            
            BusyIndicator.showWhile(cp.getDisplay(), new Runnable()
            {
                @Override
                public void run()
                {
                    // A fresh registry under the "widget." namespace is added before the page
                    // creates its widgets, and doBinding runs only after they exist.
                    WidgetBindingRegistry registry = new WidgetBindingRegistry("widget.");
                    widgetContext.getBindingContext().addNamespace("widget.", registry);
                    target.createWidgets(parents, widgetContext);
                    registry.doBinding();
                }
            });
            // The entry is recorded only after the build finishes, so the next call with the same
            // target skips rebuilding.
            put(cp, target);
            // Removing the listener first stops it from being registered twice when the same
            // composite is rebuilt, since SWT keeps duplicate listeners.
            cp.removeDisposeListener(this);
            cp.addDisposeListener(this);
        }
        return target;
    }
    
    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        remove(e.widget);
    }
    
    private void destroyChildren(Composite parent)
    {
        Control[] children = parent.getChildren();
        for (Control c : children)
        {
            c.dispose();
        }
        // The composite's context menu belongs to the old page too, so it is disposed and detached
        // along with the children.
        if (parent.getMenu() != null)
        {
            parent.getMenu().dispose();
            parent.setMenu(null);
        }
    }
    
    /**
     * Clears an evicted composite only if it is still alive, so a later createWidgets on it finds
     * no entry and rebuilds from an empty composite.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<Composite, IPageData> entry)
    {
        final boolean shouldRemove = super.removeEldestEntry(entry);
        if (shouldRemove)
        {
            Composite w = entry.getKey();
            if ((w != null) && (!w.isDisposed()))
            {
                destroyChildren(w);
            }
        }
        return shouldRemove;
    }
}
