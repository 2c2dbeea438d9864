/*
 * Adapts a Text widget to the edit context menu base class: cut, copy, paste and select-all
 * forward to the widget, while canEdit reports its editable flag and canCopy whether text is
 * selected.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.widgets.Text;

/**
 * Context menu for edit boxes, providing cut, copy, paste and select all.
 */
public class EditboxContextMenu extends AbstractEditContextMenu {

    /** Actual edit box control. */
    private Text control;

    public EditboxContextMenu(Text control){
        this.control = control;
    }

    @Override
    protected void doCut() {
        control.cut();
    }

    @Override
    protected void doCopy() {
        control.copy();
    }

    @Override
    protected void doPaste() {
        control.paste();
    }

    @Override
    protected void doSelectAll() {
        if (!control.isFocusControl()){
            control.setFocus();
        }
        control.selectAll();
    }

    @Override
    protected boolean canEdit() {
        return control.getEditable();
    }

    @Override
    protected boolean canCopy() {
        // Copy is offered only when at least one character is selected, so an empty selection
        // returns false.
        if (control.getSelectionCount() > 0) {
            return true;
        }
        return false;
    }
}
