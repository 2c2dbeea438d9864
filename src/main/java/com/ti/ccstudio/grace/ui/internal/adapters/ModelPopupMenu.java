package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LabelledListBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.PopupMenuList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;

/**
 * A Model-View link between an IModelLabelledList and PopupMenu widget.
 * 
 * This class manages all the necessary work to properly bind and update
 * UI values to the PopupMenuList widget.
 * 
 */
public class ModelPopupMenu 
    extends AbstractModelLabelledList<PopupMenuList, LabelledListBindingsAdapter>
    implements SelectionListener
{
    
    /**
     * Constructs a ModelPopupMenu
     * @param implementation
     *          the PopupMenuList widget
     * @param context
     *          the EObject-UI Link Context
     * @param uri
     *          The path to the IModelLabelledList, IModelList or IModelArray
     */
    public ModelPopupMenu(PopupMenuList implementation, IModelContext context, String uri) {
        // The URI may name a labelled list, a plain list or an array; the bindings adapter handles
        // each of them.
        super(implementation, new LabelledListBindingsAdapter(context, uri));
        // Selection events go to this adapter. The handler methods come from the base class.
        implementation.addSelectionListener(this);
    }

    /*
     *  Protected Methods
     */
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getSelection()
     */
    @Override
    protected int getSelection() {
        // The widget's index is passed through unchanged, with no mapping between model and view
        // positions.
        return getControl().getSelectionIndex();
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setSelection(int)
     */
    @Override
    protected void setSelection(int i) {
        getControl().setSelectionIndex(i);     
    }


    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getListItems()
     */
    @Override
    protected String[] getListItems() {
        return getControl().getItems();        
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setListItems(java.lang.String[])
     */
    @Override
    protected void setListItems(String[] items) {
        // The widget's items are replaced outright; no selection is saved or restored here.
        getControl().setItems(items);
    }


    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setLabel(java.lang.String)
     */
    @Override
    protected void setLabel(String text) {
        // Label already set by View
    }


    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getLabel()
     */
    @Override
    protected String getLabel() {
        // Label already set by View
        return null;
    }

    /*
     *  (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractUIAdapter#getAlignForErrorDecorator()
     */
    @Override
    protected int getAlignForErrorDecorator() {
        PopupMenuList control = getControl();
        // When there is no control, the error decorator falls back to left alignment.
        return (control != null) ? control.getAlignForErrorDecorator() : SWT.LEFT;
    }
}
