/*
 * Meter built on the slider: adds label, labels, green and yellow limits, arc length, minor ticks
 * and rotation attributes. Parsing reads label and labels before the slider attributes, then the
 * meter numbers with defaults 0.70, 0.90, 240 and 5, then rotation. On output each number is
 * written only when it differs from its default, so defaults are left out of the serialized
 * element.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.internal.databinding.UriString;

abstract class AbstractMeter extends AbstractSlider {

	static protected final String GREEN_LIMIT = "greenlimit";
	static protected final String YELLOW_LIMIT = "yellowlimit";
	static protected final String ARC_LENGTH = "arcLength";
	static protected final String MINOR_TICKS = "minorTicks";

	
	protected RotationAttributes rotateAttributes = new RotationAttributes();
	
	protected float greenLimit;
	protected float yellowLimit;
	protected IUriString label;
	protected IUriEnumeration labels;
	protected int arcLength;
	protected int minorTicks;

	protected static abstract class Factory extends AbstractSlider.Factory {
	}
	protected  AbstractMeter(){
		super();
	}
	@Override
	protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
		// Both are read before the slider's own attributes are parsed.
		this.label = UriString.asReadOnly.getAttribute("label", null, attributes);
		this.labels = UriEnumeration.asReadOnly.getAttribute("labels", null, attributes);
		super.parseAttributes(attributes, context);
		
		greenLimit = (float) Validator.asFloat.getAttribute(GREEN_LIMIT, "0.70", attributes);
		yellowLimit = (float) Validator.asFloat.getAttribute(YELLOW_LIMIT, "0.90", attributes);	
		arcLength = (int) Validator.asInteger.getAttribute(ARC_LENGTH, "240", attributes);
		minorTicks = (int) Validator.asInteger.getAttribute(MINOR_TICKS, "5", attributes);
		
		// Rotation is parsed last and written after the inherited attributes.
		rotateAttributes.parseAttributes(attributes, context);
	}
	
	@Override
	protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
		
		builder.append(context.toAttributeString("label", label));
		builder.append(context.toAttributeString("labels", labels));
		super.addAttributesStrings(builder, context);
		
		rotateAttributes.addAttributesStrings(builder, context);
		
		// Parsing "0.70" and casting to float gives 0.7f, so an unchanged default is omitted; 0.75
		// would be written.
		if(greenLimit != 0.7f){			
			builder.append(context.toAttributeString(GREEN_LIMIT, greenLimit));
		}
		if(yellowLimit != 0.9f){			
			builder.append(context.toAttributeString(YELLOW_LIMIT, yellowLimit));
		}
		if(arcLength != 240){			
			builder.append(context.toAttributeString(ARC_LENGTH, arcLength));
		}
		if(minorTicks != 5){			
			builder.append(context.toAttributeString(MINOR_TICKS, minorTicks));
		}
	}
}
