/*
 * Base for list controls whose value is an integer index into an enumeration of labels, with
 * optional values, images, free text and a sort flag. parseAttributes reads labels first, then
 * decides whether the index must be given. addAttributesStrings renames attributes for HTML,
 * writing "index" for the value and "value" for the text. toXmlString registers the widget id with
 * its values, or its labels, before serializing. Guids are taken from value, then text, then
 * labels.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriEnumeration;
import com.ti.ccstudio.grace.databinding.IUriInteger;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriEnumeration;
import com.ti.ccstudio.grace.internal.databinding.UriInteger;
import com.ti.ccstudio.grace.internal.databinding.UriString;

abstract class AbstractListVariable extends AbstractValue<IUriInteger> {

	static protected final String LABELS = "labels";
	static protected final String ITEMS = "items";
	static protected final String VALUES = "values";
	static protected final String TEXT = "text";
	static protected final String IMAGES = "images";
	static protected final String SORT = "sort";

	protected IUriEnumeration labels;
	protected IUriEnumeration values;
	protected IUriEnumeration images;
	protected IUriString text;
	protected boolean sorted;

	protected static abstract class Factory extends AbstractValue.Factory {
	}

	protected AbstractListVariable(){
		super();
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#parseAttributes(com.ti.ccstudio.grace.internal.parser.AttributeMap, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
		super.parseAttributes(attributes, context);

		labels = UriEnumeration.asReadOnly.getAttribute(LABELS, null, new String[]{ITEMS}, true, attributes);
		// With no labels, the "value" attribute is read as the enumeration and becomes required;
		// the same attribute is read again below as the index.
		if(labels == null && images == null){
			labels = UriEnumeration.asReadOnly.getAttribute("value", "<required>", attributes);	
		}
		values = UriEnumeration.asReadOnly.getAttribute(VALUES, null, attributes);
		text = UriString.asValue.getAttribute(TEXT, null, attributes);
		// The index is required when there are no labels or no id; for example labels plus id "x"
		// gives default null, and any text makes it optional.
		String defaultValue = (labels == null || this.id == null || this.id.length() == 0) ? "<required>" : null;
		value = UriInteger.asIndex.getAttribute("value", (text == null ? defaultValue : null), attributes);
		sorted = Validator.asBoolean.getAttribute(SORT, "false", attributes);
	}

	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
		// Skip labels when they are the same as the value, except in HTML
		if(labels != null && 
				(value == null || 
				labels.toString().compareTo(value.toString()) != 0 ||
				context.isHtmlFile()))
		{
			builder.append(context.toAttributeString(LABELS, labels));
		}
		// HTML renames the pair: the index goes out as "index" and the text as "value".
		builder.append(context.toAttributeString(context.isHtmlFile() ? "index" : "value", value));
		builder.append(context.toAttributeString(context.isHtmlFile() ? "value" : TEXT, text));
		builder.append(context.toAttributeString(VALUES, values));
		builder.append(context.toAttributeString(IMAGES, images));
		// sort defaults to false, so only true is written.
		if(sorted){
			builder.append(context.toAttributeString(SORT, "true"));
		}
		super.addAttributesStrings(builder, context);
	}
	
    
	@Override
	protected String getTooltipGuid() {
		return this.getGuid();
	}
	
	
	@Override
	protected String getHtmlTagName() {
		return "select";
	}
	
	
	/**
	 * First non-null of value, text, labels; null if none were parsed.
	 */
	protected String getGuid(){
		if(value != null){
			return value.getGuid();
		}
		else if(text != null){
			return text.getGuid();
		}
		else if(labels != null){
			return labels.getGuid();
		}
		return null;
	}
	
    
    public String toXmlString(String indent, StringBuilder header, ParserContext context) {
    	if(this.id != null){
    	    // values take precedence over labels for the registered binding.
    	    context.registerWidgetBinding(this.id, values == null ? this.labels : this.values);
    	}
		return super.toXmlString(indent, header, context);
    }
    
    
  	/**
  	 * Falls back to the text guid when the inherited lookup finds none.
  	 */
  	protected String getEnabledGuid() {
  	    String guid = super.getEnabledGuid();
  	    if(guid == null){
  	        guid = (text == null ? null : text.getGuid());
  	    }
  	    return guid;
  	}
}
