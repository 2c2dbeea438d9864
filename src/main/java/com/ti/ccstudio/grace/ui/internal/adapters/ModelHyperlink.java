package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LinkBindingsAdapter;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * A Model-View link between an IModelInteger and HyperLink widget.
 * 
 * This class manages all the necessary work to properly bind and update
 * UI values defined by the "Hyperlink" widget.
 * 
 * 
 */
public class ModelHyperlink
    extends AbstractModelLink<Hyperlink, LinkBindingsAdapter>
{

    /**
     * Constructs an ModelHyperlink.
     * 
     * The element at the given URI should be one of the supported types:<br>
     * <ul>
     *   <li>IModelInteger</li>
     *   <li>IModelFloat</li>
     *   <li>IModelString</li>
     * </ul>
     * 
     * @param implementation
     *            the Hyperlink widget
     * @param context
     *            the context object of the UI element
     * @param uri
     *            the path to the model element associated with this UI element
     */
    public ModelHyperlink(Hyperlink implementation, IModelContext context, String uri) {
        // Clicks on the link are routed to this adapter's onLinkActivated through the listener
        // below; no other activation path is wired here.
        super(implementation, new LinkBindingsAdapter(context, uri));
        implementation.addHyperlinkListener(new HyperLinkListener());
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelLink#getLabel()
     */
    @Override
    protected String getLabel() {
        return getControl().getText();
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelLink#setLabel(java.lang.String)
     */
    @Override
    protected void setLabel(String text) {
        getControl().setText(text);
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelImage#getImage()
     */
    @Override
    protected Image getImage() {
        Hyperlink control = getControl();
        // Only an ImageHyperlink carries an image, so a plain Hyperlink reports null here.
        if (control instanceof ImageHyperlink)
            return ((ImageHyperlink)control).getImage();
        else
            return null;
            
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelImage#setImage(org.eclipse.swt.graphics.Image)
     */
    @Override
    protected void setImage(Image image) {
        Hyperlink control = getControl();
        // On a plain Hyperlink the image has nowhere to go and is dropped.
        if (control instanceof ImageHyperlink)
            ((ImageHyperlink)control).setImage(image);
    }

    /**
     * A non-static inner class, so the handler can call onLinkActivated on the enclosing adapter.
     */
    private class HyperLinkListener extends HyperlinkAdapter {
        @Override
        public void linkActivated(HyperlinkEvent e) {
            onLinkActivated();
        }
    }
}
