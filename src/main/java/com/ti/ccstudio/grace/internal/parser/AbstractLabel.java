/*
 * Base for controls that show a label, an optional image and a display format. parseAttributes
 * reads all three after the inherited control attributes, addAttributesStrings writes them back
 * around the inherited ones, and getCSSClassNames picks a special class for controls that have an
 * image but no label.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;

abstract class AbstractLabel extends AbstractControl {

	
	protected static final String IMAGE = "image";	
	protected static final String DISPLAY_FORMAT = "display";

	
	protected IUriString label;
	protected IUriString image;
	protected String displayFormat;
	
	
	protected static abstract class Factory extends AbstractControl.Factory {
	}

	
	public IUriString getLabel(){
		return label;
	}
	
	
	public void setLabel(IUriString label){
		this.label = label;
	}
	

	@Override
	protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
		super.parseAttributes(attributes, context);

		// Besides "label", the call is given "name" as an additional attribute name to look up.
		label = UriString.asReadOnly.getAttribute("label", null, new String[]{"name"}, true, attributes); 
		image = UriString.asFile.getAttribute(IMAGE, null, attributes);	
		displayFormat = Validator.asString.getAttribute(DISPLAY_FORMAT, null, attributes);		
	}
	
	
	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
		builder.append(context.toAttributeString("label", label));
		// In HTML output the image is written as "iconClass", except for HotSpot, which keeps
		// "image"; every other output uses "image".
		builder.append(context.toAttributeString((context.isHtmlFile() && !(this instanceof HotSpot))?"iconClass":IMAGE, image));
		super.addAttributesStrings(builder, context);
		// displayFormat is appended after the inherited attributes, so it comes last.
		builder.append(context.toAttributeString(DISPLAY_FORMAT, displayFormat));
	}
	
	@Override
	protected String getCSSClassNames(){
		
		// Image without label yields "imageOnlyButton"; HotSpot never does and falls through to
		// the inherited class names.
		if (this.image != null && this.label == null && !(this instanceof HotSpot)){
			// image only button
			return "imageOnlyButton";
		}
		return super.getCSSClassNames();
	}
	

}
