package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.EventManager;
import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IEventListener;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter;
import com.ti.ccstudio.grace.internal.parser.IXmlDocumentElement;
import com.ti.ccstudio.grace.ui.actions.FormatDisplayValue;
import com.ti.ccstudio.grace.ui.widgets.CenterableControlDecoration;
import com.ti.ccstudio.grace.ui.widgets.HoverHandler;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Abstract base for all UI control type adapters, which decorate UI
 * controls with Grace data binding and featured support.
 *
 * @param <T> UI control adapted
 * @param <B> type of bindings adapter
 */
public abstract class ModelControl<T extends Control, B extends WidgetBindingsAdapter> implements IEventListener,
    IActionTargetGuidProvider, IModelChangedListener {

    /** widget bindings adapter */
    private B bindings;
    /**
     * Created lazily by updateErrorDecorator the first time a visible control has an error or
     * warning to show; stays null until then.
     */
    private CenterableControlDecoration errorDecorator;
    /** adapted UI control */
    private T control;
    /** XML element of UI control, if available in the model */
    protected IXmlDocumentElement xmlDocumentElement;
    /** model context of UI control, if available in the model */
    protected IBindingContext bindingContext;
    /** hover handler */
    private HoverHandler hoverHandler = null;
    /** UI control error and warning problems report */
    private IProblemReport problems = null;
    /** Universal Resource Identifier for help target object */
    private String helpGuid;
    /**
     * Optional; while null, enableScrollListener does nothing and the error hover is not hidden on
     * scroll.
     */
    private EventManager scrollEventManager;
    /**
     * True only while doValueChanged pushes user input into the model. updateWidgetFromObjectModel
     * skips refreshes during that time, so the model's change notifications cannot overwrite the
     * text being validated.
     */
    boolean validatingInput = false;
    /** exception handler for data binding validation errors */
    ValidationExceptionHandler validationExceptionHandler;

    /**
     * Re-entrancy counter for onValueChanged. It is incremented before the check and decremented
     * in finally, so a nested call returns at once and the count is always back to 0 afterwards.
     */
    private int endingEdit = 0;

    /**
     * Construct adapter for specified UI control
     */
    public ModelControl(T control, B bindings) {
        this.bindings = bindings;
        this.errorDecorator = null;
        this.control = control;

        // add hover handling to control
        hoverHandler = new HoverHandler(control.getShell());
        hoverHandler.activateHoverHelp(control);

        // add dispose listener
        control.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                // Disposing the control also disposes this adapter and unbinds it from the model.
                dispose();
            }
        });
    }

    /**
     * invoked just after the adapter is reconstructed and prior to bindings are resolved
     */
    public void initializeAdapter() {
    }

    /**
     * return control associated with this adapter
     */
    public T getControl() {
        return control;
    }

    /**
     * Get where error decorator should be aligned.
     *
     * @return SWT alignment style for the error decorator
     */
    protected int getAlignForErrorDecorator() {
        // most things are like this, override if you need to...
        return SWT.LEFT;
    }

    /** bind visibility update for widget */
    public void bindVisible(IUriBoolean visible, IBindingContext ctx) {
        getBindings().bindVisible(visible, ctx, this);
    }

    /** bind Grace adapter for UI control enablement changes */
    public void bindEnabled(IUriBoolean enabled, IBindingContext ctx) {
        getBindings().bindEnabled(enabled, ctx, this);
    }

    /** bind Grace adapter for UI control tooltip changes */
    public void bindTooltip(IUriString tooltip, IBindingContext ctx) {
        getBindings().bindTooltip(tooltip, ctx, this);
    }

    /** bind Grace adapter for UI control help target */
    public void bindHelp(String targetGuid) {
        if (targetGuid != null) {
            helpGuid = targetGuid;
        }
    }

    /**
     * Refresh the problem report from the bindings and update the error/warning
     * decoration shown on the control.
     */
    private void updateErrorAnnotation() {
        // Any exception is ignored. If getProblemReport throws, the previous report and decoration
        // are kept.
        try {
            problems = getBindings().getProblemReport();
            updateErrorDecorator();
        }
        catch (Exception e) {
        }
    }

    /**
     * The handler must be assigned before updateErrorDecorator, because a pending validation error
     * takes precedence over the problem report. The focus and key hooks are posted with asyncExec
     * so they run after the current event completes; this happens even when no decorator could be
     * created.
     */
    private void setError(Exception e) {
        validationExceptionHandler = new ValidationExceptionHandler(e);
        updateErrorDecorator();
        if (errorDecorator != null) {
            // Show the error message now, don't wait for hoverHandler's mouse position
            // monitoring.
            errorDecorator.showHoverText(validationExceptionHandler.getErrorText());
            // A scroll hides the hover through onEvent, which also removes this listener again.
            enableScrollListener(true);
            // hide the hover once the mouse leaves the control under the cursor
            final Control cursorControl = control.getDisplay().getCursorControl();
            if (cursorControl != null) {
                cursorControl.addMouseTrackListener(new MouseTrackAdapter() {
                    @Override
                    public void mouseExit(MouseEvent e) {
                        errorDecorator.hideHover();
                        // One-shot listener: it removes itself after the first exit.
                        cursorControl.removeMouseTrackListener(this);
                    }
                });
            }
            else {
                // No cursor.
                control.getDisplay().timerExec(3000, new Runnable() {
                    @Override
                    public void run() {
                        errorDecorator.hideHover();
                    }
                });
            }
        }
        control.getDisplay().asyncExec(validationExceptionHandler);
    }


    /**
     * Removes the handler's listeners and ends validation, but leaves the decoration alone;
     * callers refresh it themselves.
     */
    protected void clearError() {
        if (validationExceptionHandler != null) {
            validationExceptionHandler.dispose();
            validationExceptionHandler = null;
        }
        validatingInput = false;
    }


    /**
     * Precedence: pending validation error, then problem errors, then problem warnings. With none
     * of these, or on a hidden control, the decoration is hidden. A failure while creating or
     * showing it is ignored.
     */
    protected void updateErrorDecorator() {
        Image image = null;
        String text = null;
        if (validationExceptionHandler != null) {
            text = validationExceptionHandler.getErrorText();
            image = getErrorImage();
        }
        else {
            if (problems != null && problems.hasErrors()) {
                text = problems.getMessage();
                image = getErrorImage();
            }
            else if (problems != null && problems.hasWarnings()) {
                text = problems.getMessage();
                image = getWarningImage();
            }
        }
        if (text != null && control.getVisible()) {
            try {
                if (errorDecorator == null) {
                    errorDecorator =
                        new CenterableControlDecoration(control, getAlignForErrorDecorator(), control.getParent());
                }
                errorDecorator.setShowHover(true);
                errorDecorator.show();
                errorDecorator.setDescriptionText(text);
                errorDecorator.setImage(image);
            }
            catch (Exception e) {
                // There is something wrong with this control, so don't show error annotation on
                // it.
            }
        }
        else {
            if (errorDecorator != null) {
                errorDecorator.setShowHover(false);
                errorDecorator.hide();
            }
        }
    }


    private Image getWarningImage() {
        return FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
    }


    private Image getErrorImage() {
        return FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
    }

    /**
     * Throws IllegalStateException once dispose has run. The annotation is refreshed first, then
     * tooltip, visibility and enablement.
     */
    public void doUpdateWidgetFromObjectModel() {
        // don't update a disposed control
        checkDisposed();

        updateErrorAnnotation();
        updateTooltipText();
        updateVisible();
        updateEnabled();
    }

    protected void updateTooltipText() {
        final String toolTipNew = getBindings().getToolTipText();
        final String toolTipCurrent = getToolTipText();
        // A null tooltip from the bindings leaves the current one in place, so a tooltip cannot be
        // cleared this way.
        if (toolTipNew != null && !toolTipNew.equals(toolTipCurrent)) {
            setToolTipText(toolTipNew);
        }
    }

    protected HoverHandler getHoverHandler() {
        return hoverHandler;
    }

    protected String getToolTipText() {
        return hoverHandler.getToolTipText(control);
    }

    protected void setToolTipText(String text) {
        hoverHandler.setToolTipText(control, text);
    }

    protected void updateVisible() {
        setVisible(getBindings().getIsVisible(), control.getVisible());
    }

    protected void setVisible(boolean newValue, boolean current) {
        // only change if value is different
        if (newValue != current) {
            control.setVisible(newValue);
        }
    }

    protected void updateEnabled() {
        setEnabled(getBindings().getIsEnabled(), control.getEnabled());
    }


    protected void setEnabled(boolean newValue, boolean current) {
        // only change if value is different
        if (newValue != current) {
            control.setEnabled(newValue);
        }
    }

    /** ensure control instance is not disposed */
    protected void checkDisposed() {
        if (isDisposed()) {
            final String me = getClass().getSimpleName();
            throw new IllegalStateException(me + " is already disposed");
        }
    }

    /**
     * Disposal is tracked by hoverHandler alone; only dispose sets it to null.
     */
    public boolean isDisposed() {
        if (hoverHandler == null) {
            return true;
        }
        return false;
    }

    /** invoked when control associated with this adapter is disposed */
    public void dispose() {
        // Order matters: hoverHandler is nulled so isDisposed reports true, and the popup menu is
        // fetched before control is cleared. Any exception from getMenu is ignored. The unbind
        // calls always run, even when the control was already cleared.
        enableScrollListener(false);
        if (errorDecorator != null) {
            errorDecorator.dispose();
        }
        if (hoverHandler != null) {
            hoverHandler.dispose();
            hoverHandler = null;
        }
        if (control != null) {
            Menu popup = null;
            try {
                popup = control.getMenu();
            }
            catch (Exception e) {
            }
            control = null;
            if (popup != null && !popup.isDisposed()) {
                popup.dispose();
            }
        }

        getBindings().unbindEnabled(this);
        getBindings().unbindTooltip(this);
        getBindings().unbindVisible(this);
        getBindings().unbindIdentifier(this);
    }

    private void enableScrollListener(boolean enable) {
        if (scrollEventManager != null) {
            if (enable) {
                scrollEventManager.addEventListener(this);
            }
            else {
                scrollEventManager.removeEventListener(this);
            }
        }
    }

    /**
     * Set the event manager that reports scrolling, so the error hover can be
     * hidden when the control scrolls.
     *
     * @param scrollEventManager
     */
    public void setScrollListenerManager(EventManager scrollEventManager) {
        this.scrollEventManager = scrollEventManager;
    }

    @Override
    public void onEvent() {
        // a scroll occurred: hide the error hover and stop listening
        if (errorDecorator != null) {
            errorDecorator.hideHover();
        }
        enableScrollListener(false);
    }

    /**
     * Add actions to context menu.
     *
     * @param menuMgr for list of widgets associated with this adapter.
     */
    protected void addToContextMenu(IMenuManager menuMgr) {
        // it's possible we're in disposed state ...
        try {
            // Any exception is ignored, including one from a disposed adapter or a missing
            // "settings" group. The format action is added only when the formatter offers data
            // formats.
            final IDataFormatter formatter = getBindings().getFormatter();
            if (formatter != null) {
                if (formatter.getDataFormats() != null) {
                    menuMgr.appendToGroup("settings", new FormatDisplayValue(this, formatter));
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Add actions to context menu associated with this UI control.
     *
     * @param actions to add for the list of widgets associated with this adapter.
     * @param contextMenuListener the context menu listener to call.
     */
    public void addPopupContextMenu(List<IAction> actions, final IContextMenuListener contextMenuListener) {
        // setRemoveAllWhenShown makes the menu rebuild on every opening. The listener fills the
        // menu first, then the format action is added, then the extra actions go into "additions".
        // A null listener or null action list is allowed.
        MenuManager contextMenuMgr = new MenuManager(null);
        contextMenuMgr.setRemoveAllWhenShown(true);
        contextMenuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager menuMgr) {
                if (contextMenuListener != null) {
                    contextMenuListener.fillContextMenu(menuMgr, getBindings().getModelContext(), ModelControl.this);
                }
                addToContextMenu(menuMgr);

                if (actions != null) {
                    for (IAction action : actions) {
                        menuMgr.appendToGroup("additions", action);
                    }
                }
            }
        });

        // create context menu for this control
        final Menu menu = contextMenuMgr.createContextMenu(control);
        control.setMenu(menu);
    }

    @Override
    public String getTargetGuid() {
        return getBindings().getGuid();
    }

    @Override
    public String getHelpTargetGuid() {
        // Falls back to the binding identifier. bindHelp ignores null, so a help target, once set,
        // cannot be cleared.
        return (helpGuid == null) ? getTargetGuid() : helpGuid;
    }

    public void bindIdentifier(String guid, IBindingContext ctx) {
        getBindings().bindIdentifier(guid, ctx, this);
    }

    /**
     * Invoked when the control edit box value has been changed by the user.
     */
    protected abstract void doValueChanged();

    /**
     * Commits user input: clear any previous error, push the input with model refreshes
     * suppressed, then refresh explicitly. Any exception ends validation and is shown through
     * setError instead of being propagated. Nested calls are ignored.
     */
    public final void onValueChanged() {
        try {
            if (endingEdit++ > 0) {
                return;
            }
            clearError();
            validatingInput = true;
            doValueChanged();
            validatingInput = false;
            doUpdateWidgetFromObjectModel();
        }
        catch (Exception e) {
            validatingInput = false;
            setError(e);
        }
        finally {
            endingEdit--;
        }
    }

    @Override
    public final void updateWidgetFromObjectModel() {
        if (!validatingInput) {
            doUpdateWidgetFromObjectModel();
        }

    }

    public void setXmlDocumentElement(IXmlDocumentElement xmlElement) {
        this.xmlDocumentElement = xmlElement;
    }

    public void setBindingContext(IBindingContext ctx) {
        this.bindingContext = ctx;
    }

    /** @return Grace bindings adapter for model data */
    public B getBindings() {
        return bindings;
    }

    /**
     * Simple class to handle display of validation exceptions to user: focuses
     * the offending control and clears the error when focus is lost or escape
     * is pressed.
     */
    private class ValidationExceptionHandler implements Runnable, FocusListener, KeyListener {

        private Exception cause;

        /**
         * construct simple exception handler
         *
         * @param e exception to handle
         */
        protected ValidationExceptionHandler(Exception e) {
            this.cause = e;
        }

        /**
         * Show exception handles and add listeners.
         */
        @Override
        public void run() {
            // the error was cleared before this task ran
            if (validationExceptionHandler != this) {
                return;
            }

            // Pull focus back to the offending control. Losing focus again or pressing ESC clears
            // the error and reloads from the model.
            getControl().forceFocus();
            getControl().addFocusListener(this);
            getControl().addKeyListener(this);

        }

        @Override
        public void focusGained(FocusEvent e) {
            return;
        }


        @Override
        public void focusLost(FocusEvent e) {
            clearError();
            doUpdateWidgetFromObjectModel();
        }


        @Override
        public void keyPressed(KeyEvent e) {
            if (e.keyCode == SWT.ESC) {
                clearError();

                doUpdateWidgetFromObjectModel();
            }
        }


        @Override
        public void keyReleased(KeyEvent e) {
        }

        /**
         * @return text of causing exception for display
         */
        public String getErrorText() {
            // An exception with a null or empty message falls back to toString, which gives at
            // least the exception class name.
            if (cause == null) {
                return "";
            }
            else {
                String errMsg = cause.getMessage();
                if (errMsg == null || errMsg.equals("")) {
                    errMsg = cause.toString();
                }
                return errMsg;
            }
        }

        @Override
        public String toString() {
            return "Validation Error = " + cause.getMessage();
        }

        public void dispose() {
            getControl().removeKeyListener(this);
            getControl().removeFocusListener(this);
        }
    }
}
