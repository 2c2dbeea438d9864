/*
 * Adds "link" and "page" attributes to labelled controls and rewrites them on output. For HTML,
 * addAttributesStrings merges link and page into one attribute: value expressions become string
 * concatenations, references and non-URIs get a relative prefix, and a literal page becomes a "#"
 * anchor built by AbstractPage.getTrimmedPageName. For other outputs link is written as is, or
 * with "ref:" when it is not a URI, followed by page. The link's guid also serves as the tooltip
 * guid.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.StringLiteral;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;

import java.io.File;

abstract class AbstractLabeledLink extends AbstractLabel {
	
	protected final static String LINK = "link";
	protected final static String PAGE = "page";

	protected IUriString link;
	protected IUriString page;




	protected static abstract class Factory extends AbstractControl.Factory {
	}
	

	protected AbstractLabeledLink(){
	    super();
	}

	
	@Override
	protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
		super.parseAttributes(attributes, context);

		link = UriString.asLink.getAttribute(LINK, null, attributes);		
		page = UriString.asReadOnly.getAttribute(PAGE, null, attributes);
		
		// AbstractLabel has already read the display format, but these controls do not accept it.
		attributes.explicitlyDisallowAttribute(DISPLAY_FORMAT);
	}
	
    
	/* (non-Javadoc)
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlObject#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
	 */
	@Override
	protected void addAttributesStrings(StringBuilder builder, ParserContext context) {
		if(context.isHtmlFile()){
	       	// HyperLink and HotSpot emit "href"; every other subclass keeps "link" even in HTML.
	       	String linkAttribute = (!(this instanceof HyperLink || this instanceof HotSpot) ? LINK : "href");
	    
	       	String pageAnchor = null;
	    	if(page != null){
	    		String strPage = page.toString();
				// Only a literal page becomes an anchor; a value expression page is handled by the
				// concatenation branch below.
				if(!UriUtility.isValue(strPage)){
					pageAnchor = AbstractPage.getTrimmedPageName(strPage);
				}
	    	}
	    	
	    	if(link != null){
	    		String linkURI = link.toString();
	    		String prefix = "#/";
	    		
	    		if(this instanceof HyperLink){
	    			// HyperLink targets a separate document, so its prefix is relative to the
	    			// output file's depth.
	    			prefix = "../ti.mcu.msp430.csl.CSL/index.html#/";
	    			String file = context.getFilename().getPath();
	    			String gui = File.separator + "gui" + File.separator;
	    			int pos = file.indexOf(gui);
	    			// pos > 0 excludes a path that starts with the gui segment itself.
	    			if(pos > 0){
	    				int pos2 = file.indexOf(File.separatorChar, pos + gui.length());
	    				// One "../" per separator after the gui directory: for ".../gui/a/b.xml"
	    				// one separator follows "a", giving
	    				// "../../ti.mcu.msp430.csl.CSL/index.html#/"; a file directly in gui keeps
	    				// the prefix unchanged.
	    				while(pos2 > 0){
	    					prefix = "../" + prefix;
	    					pos2 = file.indexOf(File.separatorChar, pos2 + 1);
	    				}
	    			}
	    		}
	    		
	    		if(UriUtility.isValue(linkURI)){
	    			// A path starting with "'file:" is used without prefix; otherwise, for path p
	    			// and prefix "#/", the result starts as "value:'#/' + p".
	    			String expr = (UriUtility.getPath(linkURI).startsWith("'file:") ? "value:" : "value:'" + prefix + "' + ");
	    			if(pageAnchor != null){
	    				linkURI = expr + UriUtility.getPath(linkURI) + " + '#" + pageAnchor + "'";
	    			}
	    			else if(page != null){
	    				// A value expression page is appended as an expression after '#', wrapped
	    				// in parentheses.
	    				linkURI = expr + UriUtility.getPath(linkURI) + " + '#' + (" + UriUtility.getPath(page.toString()) + ")";
	    			}
	    			else{
	    				linkURI = expr + UriUtility.getPath(linkURI);
	    			}
	    			builder.append(context.toAttributeString(linkAttribute, new StringLiteral(linkURI)));
	    		}
	    		else{
	    			// It is something we think is a uri, but maybe not.
	    			if(UriUtility.isReference(linkURI) || !UriUtility.isURI(linkURI)){
	    				String href = prefix + UriUtility.getPath(linkURI);
	    				if(pageAnchor != null){
		    				href += "#" +  pageAnchor;
	    				}
	    				builder.append(context.toAttributeString(linkAttribute, href));	    								    			
	    			}
	    			else{
	    				if(UriUtility.isLiteral(linkURI)){
	    					linkURI = UriUtility.getPath(linkURI);
	    				}
	    				builder.append(context.toAttributeString(linkAttribute, linkURI));	    								    						
	    			}
	    		}
	    		
	    	}
	    	else if(pageAnchor != null){
	    		builder.append(context.toAttributeString(linkAttribute, "#" + pageAnchor));	
	    	}
	    	
	    	// target "_top" is only added to "href" attributes, and only when something was
	    	// written for them.
	    	if((link !=null || pageAnchor != null) && linkAttribute.compareTo("href") == 0){
	    	    builder.append(context.toAttributeString("target", "_top"));
	    	}
	    }
		else{
			// Outside HTML, a link that is not a URI is marked with "ref:".
			if(link != null && !UriUtility.isURI(link.toString())){
				builder.append(context.toAttributeString(LINK, "ref:"+link.toString()));	    		
			}
			else{
		        builder.append(context.toAttributeString(LINK, link));	    				
			}
		}
		
		// In HTML the page has already been folded into the link anchor, so it is written
		// separately only elsewhere.
		if(!context.isHtmlFile()){
		    builder.append(context.toAttributeString(PAGE, page));
		}
	    super.addAttributesStrings(builder, context);
	}
	
    
	/**
	 * Null when no link was parsed.
	 */
	protected String getTooltipGuid() {
		return (link == null ? null : link.getGuid());
	}
}
