/*
 * Builds the interactive gauge for a meter element. createAdapter places a GaugeWidget in the
 * current parent composite and styles it through the form toolkit. It then wraps the widget in a
 * ModelGauge, which links the meter's ticks, value range, colour limits, labels and arc length to
 * the binding context. Finally it sets the three zone colours and applies any rotation. Instances
 * come only from the shared factory, because the constructor is private.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelGauge;
import com.ti.ccstudio.grace.ui.widgets.GaugeWidget;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Gauge
 */
public class Gauge extends AbstractMeter {
    static AbstractControl.Factory factory = new Factory();
    
    private static class Factory extends AbstractMeter.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Gauge();
        }
    }
    
    private Gauge() {
        // private constructor
    }
    
    protected ModelControl<?, ?> createAdapter(ParentWindowStack parent, WidgetFactoryContext context ) {
        // create the gauge
        Composite composite = parent.getParent();
        GaugeWidget widget = new GaugeWidget( composite, SWT.NONE);
        context.getToolkit().adapt( widget, true, true);
        // When the parent forces its background onto children, clearing the background set by the
        // toolkit lets the gauge show the parent's background instead.
        if ( composite.getBackgroundMode() == SWT.INHERIT_FORCE ) {
        	widget.setBackground( null );
        }
        
        // create the model
        ModelGauge m = new ModelGauge( widget, context.getModelContext(), value.getGuid());
        
        // bind the main attributes
        m.bindTicks( this.ticks, context.getBindingContext());
        // All binds share the same binding context, so each meter attribute stays linked to the
        // model for the widget's lifetime.
        m.bindMinorTicks( this.minorTicks, context.getBindingContext());
        m.bindValue( this.value, context.getBindingContext());
        m.bindMinValue( this.minValue, context.getBindingContext());
        m.bindMaxValue( this.maxValue, context.getBindingContext());
        m.bindGreenLimit( this.greenLimit, context.getBindingContext());
        m.bindYellowLimit( this.yellowLimit, context.getBindingContext());
        
        // bind the labels
        m.bindLabel( this.label, context.getBindingContext());
        // Unlike the other binds, the label list also receives the current page.
        m.bindLabels( this.labels, context.getBindingContext(), context.getPage());
        m.bindArcLength( this.arcLength, context.getBindingContext());
        
        // set the default gauge colors
        widget.setRedColor( context.getColorRegistry().createColor( 228, 40, 40));
        // Each colour is given as red, green and blue components in the 0 to 255 range.
        widget.setGreenColor( context.getColorRegistry().createColor( 92, 180, 76));
        widget.setYellowColor( context.getColorRegistry().createColor( 249, 209, 72));

        // apply rotation
        if ( this.rotateAttributes.angle != 0.0f ) {
            // Rotation is skipped for an angle of exactly 0. Otherwise the scaled size is passed
            // as its last pixel offset, so a 100x50 position yields 99 and 49.
            Rectangle pos = context.getScaledPosition( this.pos);
            widget.setRotate(
                    this.rotateAttributes.angle,
                    this.rotateAttributes.flipX,
                    this.rotateAttributes.flipY,
                    pos.width-1, 
                    pos.height-1);
        }
        
        // return the model
        return m;
    }
}
