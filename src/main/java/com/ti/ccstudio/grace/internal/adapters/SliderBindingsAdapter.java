package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.internal.databinding.UriInteger;

/**
 * Binds a slider widget with a value range and ticks
 */
public class SliderBindingsAdapter extends LabelledListBindingsAdapter {

	// internal instance state
	protected int minValue = 0;
	protected int maxValue = 100;
	protected int ticks = 5;
	/**
	 * Placeholder text returned until setvalue stores an expression; the raw text is kept, not a
	 * parsed number.
	 */
	String myValue = "<enter an address or expression>";
	IBindingContext bindingContext = null;

	// constructor.
	public SliderBindingsAdapter (IModelContext context, String guid) {
		super(context,guid);
	}

	/////////////////////////////////////////////////
	//                                             //
	// slider property accessor functions          //
	//                                             //
	/////////////////////////////////////////////////

	// minimum value property access functions
	public int getMinValue() { return minValue; }
	public void setMinValue(int min) { minValue = min; }
	public void bindMinValue(int min) { minValue = min; }

	// maximum value property access functions
	public int getMaxValue() { return maxValue; }
	public void setMaxValue(int max) { maxValue = max; }
	public void bindMaxValue(int max) { maxValue = max; }

	// number of ticks property access functions
	public int getTicks() { return ticks; }
	public void setTicks(int num) { ticks = num; }
	public void bindTicks(int num) { ticks = num; }

	/////////////////////////////////////////////////
	//                                             //
	// slider helper functions                     //
	//                                             //
	/////////////////////////////////////////////////

	// convert int values to/from the relative value
	// represented by float (i.e. 0.25 equals 25 on a 0 to 100 slider)
	public float toFloatValue(int rawValue) {
		// Example: on 0..100, 25 gives 0.25; on 10..20, 15 gives 0.5. Equal min and max divide by
		// float zero, giving NaN or infinity rather than throwing.
		return (((float) rawValue) - ((float) minValue)) / ((float) (maxValue - minValue));
	}
	public int fromFloatValue(float relativeValue) {
		// Inverse of toFloatValue, rounded to the nearest int: 0.25 on 0..100 gives 25.
		return Math.round((relativeValue * ((float) (maxValue - minValue))) + ((float) minValue));
	}

	public String getvalue(){
		return( myValue );
	}

	public void bindValue(IUriInteger uri, IBindingContext context, IModelChangedListener listener){
		// Kept so setvalue can rebind later; calling setvalue before any bindValue passes a null
		// context.
		bindingContext = context;
		super.bindValue( uri, context, listener );
	}

	public void setvalue( String newVal ){
		myValue = newVal;
		try {
			// Input "5" is parsed as "value:5". On a parse failure myValue is already updated but
			// the binding is left as it was.
			bindValue( UriInteger.asValue.parseUri("value:"+newVal, false), bindingContext, null);
		} catch (UriParseException e) {
			e.printStackTrace();
		}
	}
}
