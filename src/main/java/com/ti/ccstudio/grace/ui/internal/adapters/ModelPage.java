package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.ui.widgets.TabbedPageBook;

import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;

/**
 * A Model-View link between an IModelInteger and SWT Button widget.
 * 
 * This class manages all the necessary work to properly bind and update in a
 * tree viewer.
 * 
 * 
 */
public class ModelPage extends ModelButton implements TabbedPageBook.IPageActivator
{
    /**
     * This is notified when the tooltip, used as the page title, changes. It receives the new
     * title and then the old one.
     */
    public interface ITitleChangedListener 
    {
        void onTitleChanged(String newTitle, String oldTitle);
    }
    
    /**
     * The requested enabled state is kept apart from active. The button is enabled only when it is
     * enabled and not active.
     */
    private boolean active = false;
    private boolean enabled = true;
    private TabbedPageBook frame = null;
    private ITitleChangedListener titleChangedListener;
    
    /**
     * Constructs an ModelPage.
     * 
     * The element at the given URI should be one of the supported types:<br>
     * <ul>
     *   <li>IModelInteger</li>
     *   <li>IModelFloat</li>
     *   <li>IModelString</li>
     * </ul>
     * 
     * @param button the SWT Button widget
     * @param context   the context object of the UI element
     */
    public ModelPage(Button button, IModelContext context, TabbedPageBook frame) {
        // A page button is not bound to a model element by URI; it holds the page book for reflow
        // and label events.
        super(button, context, null);
        this.frame = frame;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.ModelButton#setEnabled(boolean, boolean)
     */
    @Override
    protected void setEnabled(boolean enabled, boolean current) {
        // An active page's button always shows disabled. The requested state is stored so it
        // returns when the page is deactivated.
        super.setEnabled(enabled && !active, current);
        this.enabled = enabled;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.TabbedPageBook.IPageActivator#setActive(boolean)
     */
    public void setActive(boolean active) {
        // Update enabled state
        super.setEnabled(enabled && !active, enabled && !this.active);
        // The previous effective state is computed from the old active flag, so active must be
        // updated after the call. For example, enabled with active going from false to true calls
        // setEnabled(false, true).
        this.active = active;
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.widgets.TabbedPageBook.IPageActivator#getActive()
     */
    public boolean getActive() {
        return active;
    }   

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.ModelButton#setLabel(java.lang.String)
     */
    @Override
    protected void setLabel(String text) {
        super.setLabel(text);
        // The layout is rebuilt for the new label before the page book is told to refresh its
        // labels.
        reflow(true);

        if (frame != null) {
           // if visibility change occured, flush label change
           frame.fireLabelProviderChangedEvent();
        }
    }
    
    /**
     * Layout runs on the grandparent of the button first, then on the page book.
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
    public void setTitleChangedHandler(ITitleChangedListener listener) {
        this.titleChangedListener = listener;
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelHoverUI#setToolTipText(java.lang.String)
     */
    @Override
    protected void setToolTipText(String tooltip) {
        // The old tooltip must be read before the base class replaces it, so the listener gets
        // both titles.
        String oldTooltip = getToolTipText();
        
        super.setToolTipText(tooltip);
        
        if (titleChangedListener != null) {
            titleChangedListener.onTitleChanged(tooltip, oldTooltip);
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelButton#setVisible(boolean, boolean)
     */
    @Override
    protected void setVisible(boolean visible, boolean current) {

        super.setVisible(visible, current);

        // If visibility changed, propagate change up the hierarchy and
        // and exclude widget from layout manager.
        if (visible != current) {          
            Object layoutData = getControl().getLayoutData();            

            // Only RowData supports exclude. A hidden page is taken out of the row layout so it
            // takes no space.
            if (layoutData != null && layoutData instanceof RowData) {
                ((RowData)layoutData).exclude = !visible;
                if (frame != null) {
                    frame.reflow(true);
                }
            }

            // The page book refreshes its labels on any visibility change, whatever layout data
            // the control has.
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
        // A stale visibility counts as visible to the page book.
        return getBindings().getIsVisibleOrStale();
    }
}
