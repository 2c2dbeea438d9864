package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.ui.widgets.TabbedPageBook;

import org.eclipse.swt.layout.RowData;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A page tab shown as a hyperlink. It keeps the same active, enabled, title and visibility rules
 * as ModelPage.
 */
public class ModelPageHyperlink 
    extends ModelHyperlink
    implements TabbedPageBook.IPageActivator
{

    /**
     * The requested enabled state is kept apart from active. The link is enabled only when it is
     * enabled and not active.
     */
    private boolean active = false;
    private boolean enabled = true;
    private TabbedPageBook frame = null;
    private ModelPage.ITitleChangedListener titleChangedListener;
    
    /**
     * Constructs an ModelPageHyperlink.
     * 
     * The element at the given URI should be one of the supported types:<br>
     * <ul>
     *   <li>IModelInteger</li>
     *   <li>IModelFloat</li>
     *   <li>IModelString</li>
     * </ul>
     * 
     * @param implementation the Hyperlink widget
     * @param context   the context object of the UI element
     * @param frame     the page book containing this page
     */
    public ModelPageHyperlink(Hyperlink implementation, IModelContext context,
            TabbedPageBook frame)
    {
        // No URI is bound. The page book is kept for reflow and for label-change events.
        super(implementation, context, null);
        this.frame = frame;
    }

    /*
     * (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.ModelHyperlink#setEnabled(boolean, boolean)
     */
    @Override
    protected void setEnabled(boolean enabled, boolean current) {
        // An active page's link always shows disabled. The requested state is stored for when the
        // page is deactivated.
        super.setEnabled(enabled && !active, current);
        this.enabled = enabled;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.TabbedPageBook.IPageActivator#setActive(boolean)
     */
    public void setActive(boolean active) {
        // Update enabled state
        super.setEnabled(enabled && !active, enabled && !this.active);
        // The previous effective state comes from the old active flag, so active is assigned only
        // after the call.
        this.active = active;
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.TabbedPageBook.IPageActivator#getActive()
     */
    public boolean getActive() {
        return active;
    }   

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.ModelHyperlink#setLabel(java.lang.String)
     */
    @Override
    protected void setLabel(String text) {
        // Remove leading and trailing whitespace from the label.
        super.setLabel((text == null ? text : text.trim()));
        // The layout is rebuilt with the trimmed label; a null label passes through untrimmed.
        reflow(true);

        if (frame != null) {
           // if visibility change occured, flush label change
           frame.fireLabelProviderChangedEvent();
        }
    }
    
    /**
     * Layout runs on the grandparent of the link first, then on the page book.
     */
    private void reflow(boolean flush) {
        // Reflow containing panel
        getControl().getParent().getParent().layout(flush);             
        if (frame != null ) {
            frame.reflow(flush);
        }
    }

    /*
     *  (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.TabbedPageBook.IPageActivator#setTitleChangedHandler(com.ti.ccstudio.grace.ui.internal.adapters.ModelPage.ITitleChangedListener)
     */
    public void setTitleChangedHandler(ModelPage.ITitleChangedListener listener) {
        this.titleChangedListener = listener;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelHoverUI#setToolTipText(java.lang.String)
     */
    @Override
    protected void setToolTipText(String tooltip) {
        // The old tooltip is captured before the base class replaces it, so the listener receives
        // both titles.
        String oldTooltip = getToolTipText();
        
        super.setToolTipText(tooltip);
        
        if (titleChangedListener != null) {
            titleChangedListener.onTitleChanged(tooltip, oldTooltip);
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelLink#setVisible(boolean, boolean)
     */
    @Override
    protected void setVisible(boolean visible, boolean current) {
        super.setVisible(visible, current);
        
        // If visibility changed, propagate change up the hierarchy and
        // and exclude widget from layout manager.
        if (visible != current) {          
            Object layoutData = getControl().getLayoutData();

            // Only RowData has exclude. A hidden link is removed from the row layout so it leaves
            // no gap.
            if (layoutData != null && layoutData instanceof RowData) {
                ((RowData)layoutData).exclude = !visible;
                if (frame != null) {
                    frame.reflow(true);
                }
            }

            // The page book refreshes labels on every visibility change, whatever the layout data
            // is.
            if (frame != null) {
                // if visibility change occurred, flush label change
                frame.fireLabelProviderChangedEvent();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.TabbedPageBook.IPageActivator#isVisible()
     */
    public boolean isVisible() {
        // A stale visibility is reported as visible.
        return getBindings().getIsVisibleOrStale();
    }
}
