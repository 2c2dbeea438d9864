package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.ListBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;

/**
 * Base for adapters of controls selecting one item of a list bound to the
 * model. The bindings count in model order; a sorted control shows the items
 * sorted and maps its indices to the model's.
 *
 * @param <T> UI control adapted
 * @param <B> type of bindings adapter
 */
public abstract class AbstractModelList<T extends Control, B extends ListBindingsAdapter> extends ModelControl<T, B>
    implements SelectionListener {

    /** page to reflow when the items change the control size */
    protected WidgetFactoryContext.ScrolledPage formPage;
    /** whether the items are shown sorted */
    private boolean sorted = false;
    /** model index of each shown item when sorted, else null */
    private int[] modelIndex = null;

    protected AbstractModelList(T control, B bindings) {
        super(control, bindings);
    }

    /** @return the index of the selected item shown, or -1 */
    protected abstract int getSelection();

    /** @param index the index of the item shown to select */
    protected abstract void setSelection(int index);

    /** @return the items shown */
    protected abstract String[] getListItems();

    /** @param items the items to show */
    protected abstract void setListItems(String[] items);

    /** @param sorted whether to show the items sorted */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    /**
     * Bind the selected index.
     *
     * @param value integer reference or value
     * @param ctx binding context
     */
    public void bindValue(IUriElement<IModelInteger> value, IBindingContext ctx) {
        getBindings().bindValue((IUriInteger) value, ctx, this);
    }

    /**
     * Bind the item labels.
     *
     * @param labels labels enumeration
     * @param ctx binding context
     * @param page page to reflow when the items change, or null
     */
    public void bindLabels(IUriEnumeration labels, IBindingContext ctx, WidgetFactoryContext.ScrolledPage page) {
        formPage = page;
        getBindings().bindLabels(labels, ctx, this);
    }

    /** bind the item values written to the text binding */
    public void bindValues(IUriEnumeration values, IBindingContext ctx) {
        getBindings().bindValues(values, ctx, this);
    }

    /** bind the text of the selected item */
    public void bindText(IUriString text, IBindingContext ctx) {
        getBindings().bindText(text, ctx, this);
    }

    /** reflow the page after the control changed size */
    protected void reflow() {
        if (formPage != null) {
            formPage.reflow();
        }
    }

    /** @return the model index of a shown index */
    private int toModelIndex(int index) {
        // When unsorted, or for an index outside the map such as -1 for no selection, the index
        // passes through unchanged.
        return (modelIndex == null || index < 0 || index >= modelIndex.length) ? index : modelIndex[index];
    }

    /** @return the shown index of a model index */
    private int toShownIndex(int index) {
        // This is the reverse of modelIndex by linear search. A model index that no shown item
        // maps to gives -1, which updateSelectionFromModel ignores.
        if (modelIndex != null) {
            for (int i = 0; i < modelIndex.length; i++) {
                if (modelIndex[i] == index) {
                    return i;
                }
            }
            return -1;
        }
        return index;
    }

    /** @return the items in shown order, remembering the model order */
    private String[] toShownOrder(final String[] items) {
        // The map is cleared here so stale sorted indices are never applied once sorting is off.
        if (!sorted) {
            modelIndex = null;
            return items;
        }
        // Integer rather than int, so Arrays.sort can take a comparator.
        Integer[] order = new Integer[items.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // The comparison ignores case. Sorting objects is stable, so items equal apart
                // from case keep model order. Model ["b","A","c"] shows ["A","b","c"] with
                // modelIndex [1,0,2].
                return String.CASE_INSENSITIVE_ORDER.compare(items[a], items[b]);
            }
        });
        modelIndex = new int[order.length];
        String[] shown = new String[order.length];
        for (int i = 0; i < order.length; i++) {
            modelIndex[i] = order[i];
            shown[i] = items[order[i]];
        }
        return shown;
    }

    /** show the items of the model */
    protected void updateListItemsFromModel() {
        // The list is compared in shown order, so unchanged items are not set again and do not
        // reflow the page.
        String[] items = toShownOrder(getBindings().getSelectionItems());
        if (!Arrays.equals(items, getListItems())) {
            setListItems(items);
            reflow();
        }
    }

    /** select the item of the model */
    protected void updateSelectionFromModel() {
        // The bindings count in model order, so the index is converted before comparing it with
        // the control.
        int index = toShownIndex(getBindings().getSelection());
        String[] items = getListItems();
        // No selection, an index past the items or an unchanged selection leaves the control's
        // selection alone.
        if (index >= 0 && items != null && index < items.length && index != getSelection()) {
            setSelection(index);
        }
    }

    @Override
    protected void doValueChanged() {
        // The shown index is converted back to model order. No selection (-1) is never written to
        // the model.
        int index = toModelIndex(getSelection());
        // The value is written only when it differs from the model.
        if (index >= 0 && index != getBindings().getSelection()) {
            getBindings().setSelection(index);
        }
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            updateListItemsFromModel();
            updateSelectionFromModel();
        }
        catch (Exception e) {
            // trap in case of bad state in the model
        }
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Plain and default selection are handled the same way.
        onValueChanged();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        onValueChanged();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Every binding made by the bind methods is released.
        getBindings().unbindValue(this);
        getBindings().unbindLabels(this);
        getBindings().unbindValues(this);
        getBindings().unbindText(this);
    }
}
