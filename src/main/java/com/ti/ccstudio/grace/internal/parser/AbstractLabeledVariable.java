/*
 * Labelled control whose state is one boolean bound value, such as a check box or radio button.
 * parseAttributes reads the value after the label attributes and rejects a display format. On
 * output the value becomes "checked" on an HTML "input" tag and "value" elsewhere. In absolute
 * layouts the inline style lets the text wrap. The value's guid is used for both tooltip and
 * enabled-state lookups.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriBoolean;
import com.ti.ccstudio.grace.internal.databinding.UriBoolean;

/**
 * Generic base class for radio buttons or check boxes.
 */
abstract class AbstractLabeledVariable extends AbstractLabel {


	protected IUriBoolean value;

	protected static abstract class Factory extends Label.Factory {
	}

	protected AbstractLabeledVariable() {
	    super();
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractSegment#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
		super.parseAttributes(attributes, context);

		// "<required>" is passed as the default for the value; display format is rejected here
		// even though AbstractLabel reads it.
		value = UriBoolean.asValue.getAttribute("value", "<required>", attributes);
		attributes.explicitlyDisallowAttribute(DISPLAY_FORMAT);
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
        // HTML inputs carry the boolean state in "checked".
        if (context.isHtmlFile()) {
            
            // Add checked attribute
    		builder.append(context.toAttributeString("checked", value));
        }
        else {
    		builder.append(context.toAttributeString("value", value));
        }
		super.addAttributesStrings(builder, context);
	}

    
	/**
	 * Both guid lookups return null when no value was parsed.
	 */
	protected String getTooltipGuid() {
		return (value == null ? null : value.getGuid());
	}
	
	protected String getEnabledGuid(){
  	    return (value == null ? null : value.getGuid());
  	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#addStyleAttributeStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void addStyleAttributeStrings(StringBuilder builder, ParserContext context) {
		super.addStyleAttributeStrings(builder, context);
		// Applied after the inherited style, only in absolute layout.
		if(context.isAbsoluteLayout()){
			// In absolute layout, let the element content wrap.
			builder.append(" white-space: normal;");
		}
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#getHtmlTagName()
	 */
	@Override
	protected String getHtmlTagName() {
		// Serialized as an HTML input element.
		return "input";
	}

}
