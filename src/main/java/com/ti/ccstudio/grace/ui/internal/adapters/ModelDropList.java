/*
 * Connects an SWT Combo to a list bindings adapter: the inherited list logic reads and writes the
 * chosen entry and the item array through the four overrides below, which map them onto the
 * combo's index, text and items. When leftJustify is set, the combo's text selection is collapsed
 * to an empty range at position 0 after focus is lost and after each setSelection call, so the
 * label stays left-justified.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;

public class ModelDropList extends AbstractModelList<Combo,ListBindingsAdapter> implements SelectionListener {

    boolean leftJustify;
    
    public ModelDropList(Combo dropList, IModelContext ctx, String initialIdentifier, boolean leftJustify) {
        super(dropList, new ListBindingsAdapter(ctx, initialIdentifier));
        dropList.addSelectionListener(this);
        this.leftJustify = leftJustify;
        // Only left-justified drop lists get this focus listener; other combos keep whatever text
        // selection SWT leaves after focus moves.
        if (leftJustify) {
            dropList.addFocusListener( new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }
    
                @Override
                public void focusLost(FocusEvent e) {
                    // un-select the text so the label stays left-justified
                    getControl().setSelection(new Point(0, 0));
                }
            });
        }
    }

    @Override
    protected int getSelection() {
        return getControl().getSelectionIndex();
    }
    
    @Override
    protected void setSelection( int selectionIndex ) {
        // An index at or beyond the item count leaves the displayed text unchanged; for example
        // index 3 with 3 items is skipped, while index 2 shows the third item.
        if( getControl().getItemCount() > selectionIndex ) {
            getControl().setText(getControl().getItem(selectionIndex));
        }
        if (leftJustify) {
            // un-select the text so the label stays left-justified
            getControl().setSelection(new Point(0, 0));
        }
    }
    
    @Override
    protected String[] getListItems() {
        return getControl().getItems();
    }
    
    @Override
    protected void setListItems( String[] items ) {
        // setItems replaces the whole item array in one call.
        getControl().setItems(items);

        // re-layout the parent after the items changed
        getControl().getParent().layout();
    }

}
