package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

/**
 * Class HotSpot: 
 * 
 * This class is the model portion for the HotSpot XML tag.
 * 
 */
class HotSpot extends AbstractLabeledLink {

	/**
	 * Factory used by the Parser to create the HotSpot registering the static
	 * variable to create and object.
	 */
	static AbstractControl.Factory factory = new Factory();

	/**
	 * Class Factory: Creates HotSpot objects.
	 */
	protected static class Factory extends AbstractLabeledLink.Factory {

		/**
		 * This method will create a new HotSpot and return it
		 * 
		 * @see com.ti.ccstudio.grace.internal.parser.AbstractXmlNode.Factory#createXmlDocumentElement(java.lang.String)
		 */
		protected AbstractXmlNode createXmlDocumentElement(String tagName) {
			return new HotSpot();
		}
	}

	protected HotSpot() {
	}

	protected void parseAttributes(AttributeMap attributes,
			ParserContext context) throws XMLParseException {
		// Parse in the attributes.
		super.parseAttributes(attributes, context);

		// Runs after the base parsing. For hot spots, label is disallowed and the styling
		// attributes are hidden.
		attributes.explicitlyDisallowAttribute("label");
		attributes.explicitlyHideAttribute("background");
		attributes.explicitlyHideAttribute("foreground");
		attributes.explicitlyHideAttribute("fill");
		attributes.explicitlyHideAttribute("fontname");
		attributes.explicitlyHideAttribute("fontHeight");
		attributes.explicitlyHideAttribute("bold");
		attributes.explicitlyHideAttribute("italic");
	}

	protected ModelControl<?, ?> createAdapter(ParentWindowStack parentStack,
			WidgetFactoryContext context) {
		// Add the hot spot to the page. It should be rendered as a controls
		// display
		// by the render engine.

		context.addHotLink(getScaledPosition(context), visible, enabled, tooltip,
				image, link, page);

		// The hot spot is drawn through the context's hot link list rather than its own widget, so
		// no adapter is returned.
		return null;
	}
	
	/**
	 * @see com.ti.ccstudio.grace.internal.parser.AbstractControl#getDojoWidgetName()
	 */
	protected String getDojoWidgetName() {
		// Clickable areas map to an anchor widget, static ones to an image widget.
		return isClickable() ? "A" : "Image";
	}

	/**
	 * Get the name of the HTML tag for this widget
	 * @return 'a' if it leads to another page, 'img' otherwise
	 */
	protected String getHtmlTagName() {
		return isClickable() ? "a" : "img";
	}

	/**
	 * Add the style attribute strings for this node. The image is left out
	 * for clickable areas in HTML output.
	 * 
	 * @param builder
	 *            Builder to append the attributes to
	 * @param parserContext
	 *            Context used for resolving relative path
	 */
	protected void addStyleAttributeStrings(StringBuilder builder,
			ParserContext parserContext) {
		// For clickable HTML areas the image is cleared so the base class writes no image style.
		// getTagBody emits the image as a separate child. The field is restored right after.
		IUriString tempImage = this.image;
		if (parserContext.isHtmlFile() &&
				isClickable()) {
			this.image = null;
		}
			
		// By default we want to print the model style string
		super.addStyleAttributeStrings(builder, parserContext);
		
		this.image = tempImage;

		// Since putting into an absolute layout, need to set position and
		// z-index so that the hot spot ends up on top.
		builder.append(parserContext.toAttributeString("z-index", this));

	}

	/**
	 * @return True if this is a clickable area of the page, false if a static image
	 */
	boolean isClickable() {
		// An area is clickable when it has either a link or a target page.
		if (link != null || page != null ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Add the string representing the children.
	 * 
	 * @param indent
	 *            Indent for this tag's children
	 * @param header
	 * @param parserContext
	 */
	protected String getTagBody(String indent, StringBuilder header,
			ParserContext parserContext) {
		
		// Clickable HTML areas write their own children: a background image at z-index -1 and a
		// status MultiImage at z-index 2. All other cases use the base body.
		if (parserContext.isHtmlFile() && isClickable()) {
			StringBuilder body = new StringBuilder();
			String id;

			// Now recursively add the children strings
			if (image != null) {
				// Derived ids add a suffix to this id. A null id stays null.
				id = this.id == null ? null : this.id + ".image";
				toDojoStringHelper("Image", id, header, parserContext);

				// Now add in the image
				body.append(indent);
				body.append("<img data-dojo-type=\"gc.dijit.Image\" ");

				body.append(parserContext.toAttributeString ("id", this));
				body.append(parserContext.toAttributeString("image",
						 image));

				body.append(" style=\"position: absolute; z-index: -1;\"");
				body.append(">\n");
			}
			
			// Now recursively add the link string
			if (link != null) {
				String linkValue = link.toString();
				// The status icon is added only for references or non-URI links, not for plain
				// external URIs.
				if (UriUtility.isReference(linkValue) || !UriUtility.isURI(linkValue)) {
					// Get the location relative to the pages folder.				
					linkValue = UriUtility.getPath(linkValue);

					id = this.id == null ? null : this.id + ".status";
					toDojoStringHelper("MultiImage", id, header, parserContext);

					// Add the MultiImage to link to.
					body.append(indent);
					body.append("<img");
					
					// Pages under csl/pages sit one folder deeper, so their image paths need a ../
					// prefix. Both path separators are checked.
					body.append(parserContext.toAttributeString("id", this));
					// Pages under csl/pages refer to the images from the parent folder.
					if (parserContext.getFilename() != null && (parserContext.getFilename().getParent().endsWith("\\csl\\pages") || parserContext.getFilename().getParent().endsWith("/csl/pages")))
						body.append(" data-dojo-type=\"gc.dijit.MultiImage\" images=\"../ti/mcu/common/gui/images/nullstatus.png,../ti/mcu/common/gui/images/checkmark.png,../ti/mcu/common/gui/images/errorstatus.png,../ti/mcu/common/gui/images/warningstatus.png\" visible=\"true\" style=\"position: absolute; z-index: 2; left: 1px; bottom: 1px;\"></img>\n");
					else	
						body.append(" data-dojo-type=\"gc.dijit.MultiImage\" images=\"ti/mcu/common/gui/images/nullstatus.png,ti/mcu/common/gui/images/checkmark.png,ti/mcu/common/gui/images/errorstatus.png,ti/mcu/common/gui/images/warningstatus.png\" visible=\"true\" style=\"position: absolute; z-index: 2; left: 1px; bottom: 1px;\"></img>\n");

					try {
						parserContext.toAttributeString("selection", UriString.asValue.parseUri ("value:" + linkValue + ".$errorStatus", true));

						parserContext.toAttributeString("tooltip", UriString.asValue.parseUri("value:" + linkValue + ".$errorMessage", true));
					} catch (UriParseException e) {
					}
				}
			}
			return body.toString();
		} else {
			return super.getTagBody(indent, header, parserContext);
		}
	}
}
