package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.LabelledListBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * A Model-View link between an IModelInteger and a set of SWT radio buttons.
 * <p>
 * This class manages all the necessary work to properly bind and update in a
 * tree viewer.
 */
public class ModelRadioGroup
    extends AbstractModelLabelledList<Group, LabelledListBindingsAdapter>
    implements SelectionListener
{
    /**
     * List of radio buttons associated with this adapter.
     */
    private ArrayList<Button> radioButtons;
    
    /**
     * Reference to button currently set to true.
     */
    private Button currentSelection;
    
    /**
     * Style bits corresponding to this swt control.
     */
    private int buttonStyle;


    /**
     * Constructor for the radio button adapter.
     * 
     * @param enclosingGroup The enclosing group, used as the base of this UI.
     * @param context   The context object of the UI element
     * @param uri       The path to the IModelInteger associated with this UI element
     * @param buttonStyle The SWT button bits between Radio Button & Toggle Button
     */
    public ModelRadioGroup(Group enclosingGroup, IModelContext context, 
            String uri, int buttonStyle)
    {
        super(enclosingGroup, new LabelledListBindingsAdapter(context, uri));
        
        // Set up enclosing group background color
        Composite parent = enclosingGroup.getParent();
        // The group copies its parent's background and background mode. Under INHERIT_FORCE its
        // own background is cleared so the parent's shows through.
        enclosingGroup.setBackground(parent.getBackground());
        int backgroundMode = parent.getBackgroundMode();
        enclosingGroup.setBackgroundMode(backgroundMode);
        if (backgroundMode == SWT.INHERIT_FORCE) {
            enclosingGroup.setBackground(null);
        }
                
        // Kept for createButtons. It picks radio buttons or toggle buttons.
        this.buttonStyle = buttonStyle;
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelLabelledList#initializeAdapter()
     */
    @Override
    public void initializeAdapter() {
        
        // Create layout for the group
        FillLayout layout = new FillLayout(SWT.VERTICAL);
        // The buttons are stacked vertically, with a 3-pixel margin above and below and 1 pixel
        // between buttons.
        layout.marginHeight = 3;
        layout.spacing = 1;
        getControl().setLayout(layout);
        
        // Create buttons
        createButtons(getBindings().getSelectionItems());
    }
    
    /**
     * Each button copies the group's background, font, context menu and tooltip, so it reads as
     * part of the group. There is one button per label, in label order.
     */
    private void createButtons(String[] labels) {
     
        Group c = getControl();
        // A new list replaces any previous one; callers dispose the old buttons first.
        radioButtons = new ArrayList<Button>(labels.length);        
        String tooltip = getToolTipText();
        
        for (int i = 0; i < labels.length; i++) {
            Button radioButton = new Button(c, buttonStyle);
            radioButton.setText(labels[i]);
            radioButton.addSelectionListener(this);
            radioButton.setBackground(c.getBackground());
            if (c.getBackgroundMode() == SWT.INHERIT_FORCE) {
                radioButton.setBackground(null);
            }
            radioButton.setFont(c.getFont());
            // Hover help is registered on every button because the buttons cover most of the
            // group's area.
            getHoverHandler().activateHoverHelp(radioButton);
            getHoverHandler().setToolTipText(radioButton, tooltip);
            radioButton.setMenu(c.getMenu());
            radioButtons.add(radioButton);
        }
    }
    
    private void disposeButtons() {
        // Returns early when no buttons have been created yet.
        if (radioButtons == null) {
            return;
        }
        
        for (Button radioButton : radioButtons) {
            // The menu is shared with the group. Detaching it first keeps disposal of the button
            // from disposing the group's menu too.
            radioButton.setMenu(null);
            radioButton.dispose();
        }
        radioButtons = null;
        // currentSelection pointed into the disposed list, so it is cleared as well.
        currentSelection = null;
    }


    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getSelection()
     */
    @Override
    protected int getSelection() {
        // The result is -1 when no button is selected, because currentSelection is then null.
        return radioButtons.indexOf(currentSelection);
    }


    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setSelection(int)
     */
    @Override
    protected void setSelection(int i) {
        // The index must lie within the buttons; -1 or an index past the end throws.
        Button buttonToSelect = radioButtons.get(i);
        updateSelection(buttonToSelect);
    }

    
    /**
     * Radio behaviour is kept by hand: the previous button is cleared before the new one is set.
     * Passing null deselects all. The method returns true only when the selection moved.
     */
    private boolean updateSelection(Button buttonToSelect) {
        if (buttonToSelect == currentSelection) {
            // already selected
        } else {
            if (currentSelection != null) {
                currentSelection.setSelection(false);
            }
            if (buttonToSelect != null) {
                buttonToSelect.setSelection(true);
            }
            
            currentSelection = buttonToSelect;
            return true;
        }
        return false;
    }


    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getListItems()
     */
    @Override
    protected String[] getListItems() {
        // The labels are read back from the buttons, in button order.
        String[] items = new String[radioButtons.size()]; 
        for (int i = 0; i < items.length; i++) {
            items[i] = radioButtons.get(i).getText(); 
        }
        return items;
    }


    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setListItems(java.lang.String[])
     */
    @Override
    protected void setListItems(String[] items) {
        // The buttons are rebuilt entirely, so the selection is lost and getSelection returns -1
        // until it is set again.
        disposeButtons();
        createButtons(items);
    }

    
    /*
     *  (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#getLabel()
     */
    @Override
    protected String getLabel() {
        return getControl().getText();
    }

    /*
     *  (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setLabel(java.lang.String)
     */
    @Override
    protected void setLabel(String text) {
        getControl().setText(text);
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractUIAdapter#reflow()
     */
    @Override
    protected void reflow() {
        // Reflow GUI
        if (getControl().getLayoutData() instanceof FormData) {
            // With FormData the group lays out itself; otherwise the whole form page reflows.
            getControl().layout();
        } else if (formPage != null) {
            formPage.reflow();
        }
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelList#setEnabled(boolean, boolean)
     */
    @Override
    protected void setEnabled(boolean enabled, boolean current) {
        super.setEnabled(enabled, current);
        
        // Each button gets the requested state directly, in addition to the group.
        for (Button radioButton : radioButtons) {
            radioButton.setEnabled(enabled);
        }        
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // Repeated events for the already-selected button do not notify the model again.
        if (e.widget instanceof Button) {
            // Only notify when the selected button actually changed
            if (updateSelection((Button)e.widget)) {
                onValueChanged();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractUIAdapter#addPopupContextMenu(java.util.List, com.ti.ccstudio.grace.ui.widgets.IContextMenuListener)
     */
    @Override
    public void addPopupContextMenu(List<IAction> contextActions,
            IContextMenuListener contextMenuListener)
    {
        // The base class may replace the group's menu, so the buttons are given the group's menu
        // afterwards.
        super.addPopupContextMenu(contextActions, contextMenuListener);
        
        // Update the radioButtons menu with the modified menu used by the enclosing group.
        for (Button radioButton : radioButtons) {
            radioButton.setMenu(getControl().getMenu());
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelHoverUI#setToolTipText(java.lang.String)
     */
    @Override
    protected void setToolTipText(String toolTipText) {
        super.setToolTipText(toolTipText);
        
        // Each button gets the new tooltip too, since hover help is registered per button.
        for (Button radioButton : radioButtons) {
            getHoverHandler().setToolTipText(radioButton, toolTipText);
        }
    }

}
