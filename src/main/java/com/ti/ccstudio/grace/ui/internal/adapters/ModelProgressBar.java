package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.internal.adapters.SliderBindingsAdapter;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * A Model-View link between an IModelInteger and SWT ProgressBar widget.
 * <p>
 * This class manages all the necessary work to properly bind and update in a
 * tree viewer.
 */
public class ModelProgressBar
    extends AbstractModelSlider<ProgressBar, SliderBindingsAdapter>
{
    /**
     * By default the bar is mirrored within its range, until bindFlip is called with noFlip set to
     * true.
     */
    private boolean flip = true;
    
    /**
     * Constructs a ModelProgressBar.
     * <p>
     * The element at the given URI should be one of the supported types:
     * <ul>
     * <li>IModelInteger</li>
     * </ul>
     *
     * @param implementation The SWT ProgressBar widget
     * @param context        The context object of the UI element
     * @param uri            The path to the IModelInteger associated with this UI element
     */
    public ModelProgressBar(ProgressBar implementation, IModelContext context, String uri) {
        super(implementation, new SliderBindingsAdapter(context, uri));
    }

    
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelSlider#getSelection()
     */
    @Override
    protected int getSelection() {
        if (flip) {
            // A value v is mirrored to min + max - v. The mapping is its own inverse, so get and
            // set share it. For example, with min 0 and max 100, a model value of 30 shows as 70.
            return getBindings().getMinValue() + getBindings().getMaxValue() - getControl().getSelection();
        } else {
            return getControl().getSelection();
        }
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelSlider#setSelection(int)
     */
    @Override
    protected void setSelection(int i) {
        if (flip) {
            getControl().setSelection(getBindings().getMinValue() + getBindings().getMaxValue() - i);
        } else {
            getControl().setSelection(i);
        }
    }

    @Override
    public void initializeAdapter() {
        // Maximum is set before minimum. SWT ignores a maximum that is not above the current
        // minimum, or a minimum that is not below the current maximum. For example, a range of
        // 200..300 on a fresh 0..100 bar only works in this order.
        getControl().setMaximum(getBindings().getMaxValue());        
        getControl().setMinimum(getBindings().getMinValue());
        // The range is in place before base initialization sets the first selection.
        super.initializeAdapter();
    }
    
    /**
     * When noFlip is true, the model value is shown directly.
     */
    public void bindFlip(boolean noFlip, IBindingContext bindingContext) {
        // The displayed selection is inverted unless flipping is disabled
        flip = !noFlip;
    }

}
