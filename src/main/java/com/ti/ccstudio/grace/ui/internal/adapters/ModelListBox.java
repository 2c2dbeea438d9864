package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.List;

/**
 * A Model-View link between an IModelList and SWT List widget.
 *
 * This class manages all the necessary work to properly bind and update
 * UI values defined by the "List" widget. 
 * 
 */
public class ModelListBox
    extends AbstractModelList<List, ListBindingsAdapter>
    implements SelectionListener
{

    /**
     * Constructs a ModelList.
     * 
     * The element at the given URI should be one of the supported types:
     * <ul>
     *   <li>IModelList</li>
     * </ul>
     * 
     * @param implementation
     *            the SWT List widget
     * @param context
     *            the context object of the UI element
     * @param uri
     *            the path to the IModelList associated with this UI element
     */
    public ModelListBox(List implementation, IModelContext context, String uri) {
        super(implementation, new ListBindingsAdapter(context, uri));
        // Selection events go to this adapter. The handler methods come from the base class.
        implementation.addSelectionListener(this);
    }

     
    /* (non-Javadoc)
     *  com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getSelection()
     */
    @Override
    protected int getSelection() {
        // SWT List returns -1 when nothing is selected.
        return getControl().getSelectionIndex();
    }


    /* (non-Javadoc)
     * com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setSelection(int)
     */
    @Override
    protected void setSelection(int i) {
        getControl().setSelection(i);
    }


    /* (non-Javadoc)
     * com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getListItems()
     */
    @Override
    protected String[] getListItems() {
        return getControl().getItems();
    }


    /* (non-Javadoc)
     * com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setListItems(java.lang.String[])
     */
    @Override
    protected void setListItems(String[] items) {
        List list = getControl();
        // setItems clears the selection, so the selected indices are saved first and reapplied.
        // Indices beyond the new item count are ignored. For example, selection {2} stays on index
        // 2 even if the text there changed.
        int selection[] = list.getSelectionIndices();
        list.setItems(items);
        list.setSelection(selection);
        // The parent is laid out again so that size changes from the new items take effect.
        list.getParent().layout();
    }
}
