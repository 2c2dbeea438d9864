package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.MeterBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.AbstractGaugeWidget;
import com.ti.ccstudio.grace.ui.widgets.KnobWidget;

/**
 * A Model-View link between an IModelFloat and KnobWidget widget.
 * 
 * This class manages all the necessary work to properly bind and update UI
 * values defined by a KnobWidget.
 * 
 * 
 */
public class ModelKnob extends AbstractModelMeter<KnobWidget, MeterBindingsAdapter> 
    implements AbstractGaugeWidget.IValueChangedListener
{

    /**
     * Constructs an ModelKnob.
     * 
     * @param implementation
     *            The KnobWidget
     * @param context
     *            The context object of the UI element
     * @param uri
     *            The path to the IModelInteger associated with this UI element
     */
    public ModelKnob(KnobWidget implementation, IModelContext context, String uri) {
        // The widget works in float values, while the base class works in int selections. The
        // bindings convert between them.
        super(implementation, new MeterBindingsAdapter(context, uri));

        // Register with the widget for value change notifications from the
        // view.
        implementation.addValueChangedListener(this);
    }

    @Override
    protected int getSelection() {
        final float selection = getControl().getValue();
        // The widget's float is mapped to the int selection the base class expects.
        return getBindings().fromFloatValue(selection);
    }

    @Override
    protected void setSelection(int selection) {
        // This is the reverse mapping: an int selection is turned into the float the knob
        // displays.
        final float floatSelection = getBindings().toFloatValue(selection);
        getControl().setValue(floatSelection);
    }
}
