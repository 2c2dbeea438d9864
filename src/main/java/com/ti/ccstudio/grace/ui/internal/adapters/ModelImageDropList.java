package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.internal.adapters.ImageListBindingsAdapter;
import com.ti.ccstudio.grace.internal.data.ImageLocator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A Model-View link between an IModelList and SWT drop list widget implemented with an icon.
 * 
 * This class manages all the necessary work to properly bind and update
 * UI values to the SWT "Drop List" implemented with icon, using Toolbar and Menu. 
 * The list is a vertical array of images.
 * 
 */
public class ModelImageDropList
    extends AbstractModelList<ToolBar, ImageListBindingsAdapter>
    implements SelectionListener
{
    private Menu dropListMenu;
    private ImageLocator imageLocator = null;
    private String[] imageListItems = null;
    /**
     * -1 means no selection. setSelection shows no image for any index outside the current items.
     */
    private int          selection  = -1;

    /**
     * Constructs a ModelImageDropList.
     * 
     * The element at the given URI should be one of the supported types:
     * <ul>
     *   <li>IModelList</li>
     * </ul>
     * 
     * @param control
     *            the Control for the DropList 
     * @param context
     *            the context object of the UI element
     * @param uri
     *            the path to the Model associated with this UI element
     * @param imgLoc
     *            the object used to map the image labels to images
     */
    public ModelImageDropList(final ToolBar control, IModelContext context, String uri,
                              ImageLocator imgLoc) {
        // The toolbar must already hold at least one item. Item 0 is the drop-down button, and its
        // image shows the current selection.
        super(control, new ImageListBindingsAdapter(context, uri));
        this.imageLocator = imgLoc;
        
        // create drop-down arrow button
        final ToolItem item = control.getItem(0);

        // create menu
        dropListMenu = new Menu(control.getShell(), SWT.POP_UP);
        
        // add item select listener
        item.addListener(SWT.Selection, new Listener() {
            /**
             * Display the menu below the selected toolbar item.
             */
            public void handleEvent(Event event) {
                // The menu opens only for a click on the arrow part of the item. A click on the
                // body of the item does nothing here.
                if (event.detail == SWT.ARROW) {
      
                    Rectangle rect = item.getBounds();
                    // The menu goes at the item's bottom-left corner. Item bounds are in toolbar
                    // coordinates, so they are converted to display coordinates for
                    // Menu.setLocation. For example, bounds (10, 0, 24, 22) give (10, 22) before
                    // conversion.
                    Point pt = new Point(rect.x, rect.y + rect.height);
                    pt = control.toDisplay(pt);
                    // dropListMenu is read at click time, so the listener always opens the menu
                    // most recently built by setListItems.
                    dropListMenu.setLocation(pt.x, pt.y);
                    dropListMenu.setVisible(true);
                }
            }
        });
    }

    /* (non-Javadoc)
     * com.ti.ccstudio.grace.ui.internal.adaptors.AbstractModelList#setListItems(java.lang.String[])
     */
    @Override
    protected void setListItems(String[] items) {
        // The labels are kept so that setSelection can map an index back to an image. Disposing
        // the old menu also disposes its items before a fresh menu is built.
        this.imageListItems = items;
        disposeMenu();
        dropListMenu = new Menu(getControl().getShell(), SWT.POP_UP);
        
        int index = 0;
        for (String label : items) {
            MenuItem menuItem = new MenuItem(dropListMenu, SWT.PUSH);

            // Each item stores its position, so widgetSelected gets the index without searching.
            // For example, the third label stores 2.
            menuItem.setData(new Integer(index++));            
            // The menu shows images only. Each label is turned into an image by the ImageLocator
            // and never shown as text.
            menuItem.setImage(imageLocator.getImage(label));
            menuItem.addSelectionListener(this);
        }
    }
    
    /* (non-Javadoc)
     * com.ti.ccstudio.grace.ui.internal.adaptors.AbstractModelList#getListItems()
     */
    @Override
    protected String[] getListItems() {
        return imageListItems;
    }
    
    /* (non-Javadoc)
     * com.ti.ccstudio.grace.ui.internal.adaptors.AbstractModelList#setSelection(int)
     */
    @Override
    protected void setSelection(int select) {
        this.selection = select;
        // Only an index within the stored labels sets an image; anything else clears the button
        // image.
        if (this.selection >= 0 && this.selection < imageListItems.length) {
            getControl().getItem(0).setImage(
                    imageLocator.getImage(imageListItems[select]));
        } else {
            getControl().getItem(0).setImage(null);
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getSelection()
     */
    @Override
    protected int getSelection() {
        return selection;
    }

    /*
     *  Private Methods
     */
    
    private void disposeMenu() {
        if (dropListMenu != null) {
            dropListMenu.dispose();
            dropListMenu = null;
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#dispose()
     */
    @Override
    public void dispose() {
        // The menu is disposed before the widget, and the image bindings are released after it.
        disposeMenu();

        // Dispose the Widget
        super.dispose();
        getBindings().unbindImages(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        MenuItem item = (MenuItem) e.widget;
        // The button image is updated from the item's stored index before the base class handles
        // the event.
        setSelection(((Integer) item.getData()).intValue());
        super.widgetSelected(e);
    }

    public void bindImages(
        IUriEnumeration imageLabels,
        IBindingContext bindingContext)
    {
        // This adapter is passed in so the bindings can call back into it when image labels
        // change.
        getBindings().bindImages(imageLabels, bindingContext, this);
    }
}
