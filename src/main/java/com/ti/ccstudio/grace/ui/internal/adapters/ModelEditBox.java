/*
 * Adapts an SWT Text box to a string binding: user edits are committed when focus is lost or on
 * default selection (Enter), through endEdit, the inherited onValueChanged and doValueChanged,
 * which writes the text to the bindings. A rejected write records the previous model value in
 * oldValue and rethrows, so the base class shows the error; the next commit writes that saved
 * value back instead of the current input. needsUpdate records uncommitted typing and is exposed
 * through isDirty, and ESC discards the edit and reloads the text from the model.
 */
package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.TextBoxBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.EditboxContextMenu;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Adapt SWT text box to Grace configuration model. This allows text box to
 * present value of Grace string parameters, along with associated help and
 * visibility.
 * 
 */
public class ModelEditBox extends AbstractModelValue<Text, IModelString, IUriString, TextBoxBindingsAdapter> 
    implements ModifyListener, SelectionListener, MouseListener, FocusListener, KeyListener
{

    /**
     * Set by the first mouse-down after focus is gained, so only that click selects all text;
     * focusGained resets it.
     */
    private boolean aboutToEdit;
    /**
     * Kept false, so input is validated when editing ends rather than on each key press;
     * keyPressed and endEdit both test it.
     */
    private static final boolean VALIDATE_ON_EVERY_KEY_STROKE = false;
    /**
     * Sentinel meaning oldValue holds no saved model value; it is compared with equals, not by
     * identity.
     */
    private static final String UNINITIALIZED_VALUE = "uninitialized";
    /**
     * True after any key press or a rejected write to the model; cleared by ESC and before each
     * attempted write.
     */
    private boolean needsUpdate=false;
    private String oldValue = UNINITIALIZED_VALUE;

    /**
     * construct adapter to adapt SWT text box to Grace string parameter
     * 
     * @param editBox - SWT text box control
     * @param ctx - binding context providing access to Grace configuration model
     * @param initialIdentifier - initial identifier of parameter to bind to SWT
     *            control
     */
    public ModelEditBox(Text editBox, IModelContext ctx, String initialIdentifier) {
        super(editBox, new TextBoxBindingsAdapter(ctx, initialIdentifier));
        editBox.addSelectionListener(this);
        editBox.addMouseListener(this);
        editBox.addModifyListener(this);
        editBox.addFocusListener(this);
        editBox.addKeyListener(this);

        editBox.addListener(SWT.Resize, new Listener() {
            @Override
            public void handleEvent(Event event) {
                onResize();
            }
        });
    }

    /**
     * Re-applies the text and selection while keeping their direction: with selection (2,5) and
     * caret at 2, setSelection(5,2) is used so the caret stays at the start.
     */
    private void onResize() {
        Text textControl = this.getControl();
        String text = textControl.getText();
        Point selection = textControl.getSelection();
        if (textControl.getCaretPosition() == selection.x) {
            // restore the text and selection, keeping the caret where it was
            setTextContent(text, selection.y, selection.x);
        }
        else {
            setTextContent(text, selection.x, selection.y);
        }

    }

    private void setTextContent(String text, int anchor, int caret) {
        Text textControl = this.getControl();
        // setText resets the selection, so the selection must be applied after it.
        textControl.setText(text);
        textControl.setSelection(anchor, caret);
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // validatingInput is true only while doValueChanged runs; clearError also resets it to
        // false.
        if (validatingInput) {
            clearError();
            updateErrorDecorator();
        }
    }

    public boolean isDirty() {
        return needsUpdate;
    }

    /**
     * Model text is copied into the box only when it is non-null and differs, with the caret put
     * at the end; for example "abc" gives selection (3,3).
     */
    @Override
    public void doUpdateWidgetFromObjectModel() {
        try {
            final String valueInModel = getBindings().getText();
            final String valueInControl = getControl().getText();
            if (valueInModel != null) {
                if (!valueInControl.equals(valueInModel)) {
                    final int length = valueInModel.length();
                    setTextContent(valueInModel, length, length);
                }
            }
        } catch (Exception e) {
            // do nothing as control used to store user input until user indicates what to do with it.
        }
        
        // The base update refreshes the error annotation, tooltip, visibility and enablement even
        // when reading the model text failed.
        super.doUpdateWidgetFromObjectModel();
    }

    @Override
    public void focusGained(FocusEvent e) {
        aboutToEdit = false;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Skips commits while doValueChanged is still running, so focus changes caused by
        // validation do not start a second commit.
        if (validatingInput) {
            return;
        }

        endEdit();
    }

    /**
     * Shared commit path for focus loss, Enter and ModelEditBoxPart.commit; onValueChanged guards
     * re-entry, clears old errors and turns any exception into an error display.
     */
    protected void endEdit() {
        if (!VALIDATE_ON_EVERY_KEY_STROKE) {
            onValueChanged();
        }
    }

    /**
     * Invoked when the control edit box value has been changed by the user.
     */
    @Override
    protected void doValueChanged() {

        // try to validate user input.
        final String input = getControl().getText();

        final String valueInModel = getBindings().getText();

        // After a rejected write, this commit writes the saved model value back instead of the
        // current input; if that also fails, the box stays dirty and no error is raised.
        if (oldValue != null && !oldValue.equals(UNINITIALIZED_VALUE)) {
            // restore the value saved after a failed update
            needsUpdate = false;
            try {
                getBindings().setText(oldValue);
            }
            catch (RuntimeException e) {
                needsUpdate = true;
            }
            finally {
                oldValue = UNINITIALIZED_VALUE;
            }
        }
        else if (valueInModel != null && !valueInModel.equals(input)) {
            needsUpdate = false;
            try {
                getBindings().setText(input);
            }
            catch (RuntimeException e) {
                // The box stays dirty and the previous model value is kept for the next commit;
                // the rethrow lets onValueChanged show the error.
                needsUpdate = true;
                oldValue = valueInModel;
                throw e;
            }

        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ESC) {
            // ESC outside validation clears the dirty flag and error and reloads the model text;
            // the return skips marking the box dirty.
            if (!validatingInput) {
                needsUpdate = false;
                clearError();

                updateWidgetFromObjectModel();
                return;
            }
        }
        if (VALIDATE_ON_EVERY_KEY_STROKE) {
            onValueChanged();
        }
        // Every other key, including navigation keys, marks the box dirty.
        needsUpdate = true;
    }


    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        endEdit();
    }

    @Override
    public void mouseDown(MouseEvent e) {
        if (!aboutToEdit) {
            getControl().selectAll();
            aboutToEdit = true;
        }
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    public void bindValue(IUriString value, int radix, IBindingContext ctx) {
        // The radix is passed on to the bindings together with the value.
        getBindings().bindValue(value, radix, ctx, this);
    }

    @Override
    public void mouseUp(MouseEvent e) {
    }

    @Override
    public void addPopupContextMenu(List<IAction> actions, final IContextMenuListener contextMenuListener) {
        // The caller's menu entries are added first, then the edit groups and items; the base
        // class then adds the formatter action and the given actions.
        final EditboxContextMenu editMenu = new EditboxContextMenu(getControl());
        super.addPopupContextMenu(actions, new IContextMenuListener() {
            @Override
            public void fillContextMenu(IMenuManager menuMgr, IModelContext ctx, IActionTargetGuidProvider targetProvider) {
                contextMenuListener.fillContextMenu(menuMgr, ctx, targetProvider);
                editMenu.createGroups(menuMgr);
                editMenu.fillContextMenu(menuMgr);
            }
        });
    }

}
