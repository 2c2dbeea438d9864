package com.ti.ccstudio.grace.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;

/**
 * Slider adapter with additional meter properties
 */
public class MeterBindingsAdapter extends SliderBindingsAdapter {

	// internal instance state
	protected float greenLimit;
	protected float yellowLimit;
	protected float redLimit;

	/**
	 * Arc length defaults to 240 and minor ticks to 5. No range checks are made on any meter
	 * field.
	 */
	protected int arcLength = 240;
	protected int minorTicks = 5;

	// constructor.
	public MeterBindingsAdapter(IModelContext context, String guid) {
		super(context, guid);
	}

	/////////////////////////////////////////////////
	//                                             //
	// meter-specific property accessor functions  //
	//                                             //
	/////////////////////////////////////////////////

	// green limit property access functions
	public float getGreenLimit() { return greenLimit; }
	/**
	 * The set and bind variants are identical: both just store the number, and no listener or
	 * binding is created.
	 */
	public void setGreenLimit(float limit) { greenLimit = limit; }
	public void bindGreenLimit(float limit) { greenLimit = limit; }

	// yellow limit property access functions
	public float getYellowLimit() { return yellowLimit; }
	public void setYellowLimit(float limit) { yellowLimit = limit; }
	public void bindYellowLimit(float limit) { yellowLimit = limit; }

	// red limit property access functions
	public float getRedLimit() { return redLimit; }
	public void setRedLimit(float limit) { redLimit = limit; }
	public void bindRedLimit(float limit) { redLimit = limit; }

	// arc length property access functions
	public int getArcLength() { return arcLength; }
	public void setArcLength(int length) { arcLength = length; }
	public void bindArcLength(int length) { arcLength = length; }

	// minor ticks property access functions
	public int getMinorTicks() { return minorTicks; }
	public void setMinorTicks(int ticks) { minorTicks = ticks; }
	public void bindMinorTicks(int ticks) { minorTicks = ticks; }

}
