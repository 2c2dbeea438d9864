/*
 * Parses and writes the attributes shared by slider elements: a required bound integer value plus
 * minValue, maxValue and ticks, which default to 0, 100 and 5. Writing omits each range attribute
 * whose value equals its default, so parsing and then writing round-trips without adding defaults.
 * The tooltip GUID comes from the bound value.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.internal.databinding.UriInteger;

public abstract class AbstractSlider extends AbstractValue<IUriInteger> {
	
	/**
	 * minValue attribute name
	 */
	protected static final String MIN_VALUE = "minValue";
	
	/**
	 * maxValue attribute name
	 */
	protected static final String MAX_VALUE = "maxValue";
	
	/**
	 * ticks attribute name
	 */
	protected static final String TICKS = "ticks";
	
	/**
	 * minimum slider value
	 */
	protected int minValue;
	
	/**
	 * maximum slider value
	 */
	protected int maxValue;
	
	/**
	 * number of slider ticks
	 */
	protected int ticks;
	
	public int getMinValue(){
		return minValue;
	}
	
	public void setMinValue(int val){
		minValue = val;
	}
	
	public int getMaxValue(){
		return maxValue;
	}
	
	public void setMaxValue(int val){
		maxValue = val;
	}
	
	public int getTicks(){
		return ticks;
	}
	
	public void setTicks(int val){
		ticks = val;
	}
	
	/**
	 * abstract factory implementation
	 */
	protected static abstract class Factory extends AbstractValue.Factory
	{
		/* no additional implementation */
	}
	
	/**
	 * Constructor
	 */
	protected AbstractSlider()
	{
		/* no additional implementation */
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void parseAttributes(AttributeMap pAttributeMap, 
		ParserContext pContext) throws XMLParseException
	{
		super.parseAttributes(pAttributeMap, pContext);
		// The "<required>" default marks the value attribute as mandatory, unlike the range
		// attributes below.
		this.value = UriInteger.asValue.getAttribute("value", "<required>", pAttributeMap);
		this.minValue = (int) Validator.asInteger.getAttribute(MIN_VALUE, "0", pAttributeMap);
		this.maxValue = (int) Validator.asInteger.getAttribute(MAX_VALUE, "100", pAttributeMap);
		this.ticks = (int) Validator.asInteger.getAttribute(TICKS, "5", pAttributeMap);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void addAttributesStrings(StringBuilder pStringBuilder,
		ParserContext pContext)
	{
		pStringBuilder.append(pContext.toAttributeString("value", this.value));
		// Each range attribute is written only when it differs from the default used in
		// parseAttributes; for example, maxValue 100 is dropped while 50 is written.
		if(this.minValue != 0)
			pStringBuilder.append(pContext.toAttributeString(MIN_VALUE, this.minValue));
		if(this.maxValue != 100)
			pStringBuilder.append(pContext.toAttributeString(MAX_VALUE, this.maxValue));
		if(this.ticks != 5)
			pStringBuilder.append(pContext.toAttributeString(TICKS, this.ticks));
		// The inherited attributes follow the slider's own attributes in the output.
		super.addAttributesStrings(pStringBuilder, pContext);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getTooltipGuid() {
		// Without a parsed value there is no GUID, so null is returned.
		return this.value == null ? null : value.getGuid();
	}

}
