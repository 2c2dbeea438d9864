package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.internal.adapters.MeterBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.GaugeWidget;

public class ModelGauge extends AbstractModelMeter<GaugeWidget, MeterBindingsAdapter> {

    /**
     * construct adapter to adapt gauge widget to Grace model using specified initial binding identifier
     * 
     * @param gauge - editor controlling this meter value
     * @param ctx - Grace configuration model binding context
     * @param initialIdentifier - initial binding identifier used to obtain parameter from Grace model
     */
    public ModelGauge(GaugeWidget gauge, IModelContext ctx, String initialIdentifier) {
        super(gauge, new MeterBindingsAdapter(ctx, initialIdentifier));
    }
    
    @Override
    protected int getSelection() {
        // The bindings convert between the gauge's float value and the model's integer selection;
        // setSelection applies the inverse.
        float gaugeValue = getControl().getValue();
        return getBindings().fromFloatValue(gaugeValue);
    }
    
    @Override
    protected void setSelection( int selectionIndex ) {
        float gaugeValue = getBindings().toFloatValue(selectionIndex);
        getControl().setValue(gaugeValue);
    }
    
    @Override
    public void initializeAdapter() {
        // set limits once adapter initialization is complete
        getControl().setLimits(getBindings().getGreenLimit(), getBindings().getYellowLimit());
        super.initializeAdapter();
    }

}
