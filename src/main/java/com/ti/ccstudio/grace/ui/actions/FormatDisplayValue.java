package com.ti.ccstudio.grace.ui.actions;

import com.ti.ccstudio.grace.databinding.IDataFormat;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/**
 * Uses IDataFormatter interface in order to get its formats and perform
 * the necessary change to data binding when an option is selected.
 * 
 */
public class FormatDisplayValue extends MenuManager implements IMenuListener {
    
    /** The formatter this object controls. */
    private IDataFormatter formatter;
    
    /** 
     * The change listener used to update the model once the user selects 
     * a new data format.
     */ 
    private IModelChangedListener changeListener;
    
    public FormatDisplayValue(IModelChangedListener changeListener, IDataFormatter formatter) {
        super("Display Format");
        addMenuListener(this);
        // The menu is emptied on every show and rebuilt from the formatter's current formats.
        setRemoveAllWhenShown(true);
        this.formatter = formatter;
        this.changeListener = changeListener;
    }

    @Override
    public void menuAboutToShow(IMenuManager manager) {
        // One radio item per available format, all driven by the same formatter.
        for (IDataFormat format : formatter.getDataFormats()) { 
            manager.add(new FormatDisplayValueOption(format));
        }
    }

    private class FormatDisplayValueOption extends Action {
        IDataFormat format;
        
        public FormatDisplayValueOption(IDataFormat format) {
            super(format.getName(), IAction.AS_RADIO_BUTTON);
            setDescription(format.getDescription());
            this.format = format;
        }

        @Override
        public void run() {
            // running this option causes the specified format to be used
            formatter.setFormat(format);
            // The format is set first so the widget refresh that follows uses it.
            changeListener.updateWidgetFromObjectModel();
        }

        @Override
        public boolean isChecked() {
            // only check the option if it is the currently set format
            if (format == formatter.getFormat())
                return true;
            // Compared by identity, so only the exact instance returned by getDataFormats shows as
            // checked.
            return false;
        }
    }
}
