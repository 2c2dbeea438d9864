/*
 * Holds one Visio page element while a VDX file is parsed and turns it into a Grace page. While
 * its attributes are parsed it registers itself in the Visio parser context, and validate clears
 * that registration again. In validate it creates the Grace page through the page factory and
 * reads the page size from PageSheet/PageProps. It turns any page bitmap into a full-page Bitmap
 * control, checks the size limits and then moves the controls gathered through addControl into the
 * Grace page. The page name and size are computed once and cached in fields.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;

import java.util.ArrayList;

/*
 * Represents a Visio page element.  Contains Visio shapes.
 */
public class VisioPage extends AbstractVisioElement {
	private static final String Name = "Name";
	private static final String Instance = "instance";
	private static final String PageSheet = "PageSheet";		// includes Prop
	private static final String PageProps = "PageProps";
	private static final String PageHeight = "PageHeight";
	private static final String PageWidth = "PageWidth";
	
	/**
	 * Shared factory that builds VisioPage nodes and the Shapes and PageSheet child nodes they are
	 * read from.
	 */
	static IXmlDocumentElementFactory factory = new Factory();
	/**
	 * Null means getPageName has not run yet, so it also guards the Grace page from being created
	 * twice.
	 */
	String pageName = null;
	/**
	 * Stays null if no page factory is found, the context is not a VisioParserContext, or the
	 * created element is not a Page, and validate then skips all page setup.
	 */
	Page page = null;
	
	/**
	 * Both fields at zero means the size has not been read, and parsePageSize only reads it in
	 * that state.
	 */
	double pageHeight = 0.0;
	double pageWidth = 0.0;
	/**
	 * Controls collected by addControl, appended to the Grace page's children at the end of
	 * validate.
	 */
	ArrayList<AbstractControl> controls = new ArrayList<AbstractControl>();
	GenericXmlNode styleSheet;
	/**
	 * Created on the first addShape call and stays null if no shape is ever added.
	 */
	ArrayList<Shape> shapes = null;
	
	
	protected VisioPage(String elementName, Factory factory) {
		super(elementName, factory);
	}
	
	@Override
    protected void parseAttributes(AttributeMap attrMap, ParserContext context) throws XMLParseException {
	    // Publishing this page in the context lets elements parsed beneath it reach it until
	    // validate clears the pointer.
	    super.parseAttributes(attrMap, context);
		
		if (context instanceof VisioParserContext) {
			((VisioParserContext)context).setVisioPage(this);
		}
	}
	
	@Override
	public void validate(ParserContext context) throws XMLParseException {
		super.validate(context);
		
		// Called for its side effect of creating the Grace page, which must happen before the page
		// null check below.
		getPageName(context);
		
		if (page != null) {
			page.setDPI(Page.HIMETRIC_DPI);
			
			// set page height and width
			parsePageSize();
			
			// see if it has a background image
			IUriString bgImage = page.getBitmap();
			if (bgImage != null) {
				page.setBitmap(null);		// remove from page
				// The background becomes an ordinary control covering the whole page, for example
				// the rectangle (0, 0, 8.5, 11) for an 8.5 by 11 page.
				AbstractControl cntrl = new Bitmap(bgImage);
				cntrl.setPosition(Shape.createRectangle(0.0, 0.0, pageWidth, pageHeight, Shape.SCALE));
				
				page.addChild(cntrl);
			}

			// verify page height and width
			if (pageHeight <= 0.0 || pageHeight > 30.0) {
				throw new XMLParseException("Missing or invalid page height encountered in Visio vdx file.");
			}
			if (pageWidth <= 0.0 || pageWidth > 30.0) {
				throw new XMLParseException("Missing or invalid page width encountered in Visio vdx file.");
			}
			
			// transfer controls to Grace page after the Grace page creates all elements.
			if (controls != null) {	// a page can have no controls
				// The Visio controls are appended after the children the Grace page already holds,
				// including any bitmap control added above.
				page.children.addAll(controls);	// add the Visio controls
			}
			
		}
		
		// clear pointer to this page
		if (context instanceof VisioParserContext) {
			((VisioParserContext)context).setVisioPage(null);
		}
		
		// After this, getChildByName no longer finds PageSheet, so later size lookups depend on
		// the cached pageHeight and pageWidth.
		children.clear();
	}
	
	/**
	 * Uses the Name attribute, or "Default" when it is missing or empty. It builds a "page"
	 * attribute map from the PageSheet child if there is one, otherwise from this node, and asks
	 * Gep.factory for a page factory. Any element created is added to the Visio document and, if
	 * it is a Page, is adopted with the name and title filled in where they are unset.
	 */
	String getPageName(ParserContext context) throws XMLParseException {
		if (pageName == null) {
			pageName = getAttributeByName(Name);
		
			if (pageName == null || pageName.length() == 0) {
				pageName = "Default";
			}
			
			// see if there is an instance
			// e.g., <PageSheet LineStyle="3" FillStyle="3" TextStyle="3" instance="com.ti.cgs.brd.foo.foo" multi="0">
			IXmlDocumentElement elementNode = getChildByName(PageSheet);
			GenericXmlNode xmlNode = this;
			if (elementNode != null && elementNode instanceof GenericXmlNode) {
				xmlNode = (GenericXmlNode) elementNode; 
			}
			AttributeMap attrMap = new VdxAttributeMap(xmlNode, "page");
			attrMap.getNamedAttribute(Instance, null, null); 
			
			// use the Visio stencil information to create our instance
			IXmlDocumentElementFactory factory = Gep.factory.getFactory("page", attrMap, null, context);
		
			// create and add page per grace factory
			if (factory != null && context instanceof VisioParserContext) {
				IXmlDocumentElement elem = factory.createXmlDocumentElement("page", attrMap, context);
			
				((VisioParserContext)context).getVisioDocument().addPage(elem); 
			
				if (elem instanceof Page) {
					page = (Page) elem;
					if (page.getName() == null) {
						page.setName(pageName);
					}
					// When the title is unset it falls back to the name, which was filled just
					// above, so a page named "Default" is also titled "Default".
					if (page.getTitle() == null) {
						page.setTitle(page.getName());
					}
				}
			}
		}
		
		return pageName;
	}
	
	double getPageHeight() {
		parsePageSize();
		return pageHeight;
	}
	
	double getPageWidth() {
		parsePageSize();
		return pageWidth;
	}

	/**
	 * Walks PageSheet, then PageProps, then the PageHeight and PageWidth text values. If any link
	 * is missing both values stay 0, and because the guard checks for zeros the lookup is retried
	 * on the next call.
	 */
	private void parsePageSize() {
		if (pageHeight == 0 && pageWidth == 0) {
			// see if it has a specified size
			IXmlDocumentElement xdocElem = this.getChildByName(PageSheet);
			if (xdocElem != null) {
				if (xdocElem instanceof GenericXmlNode) {
					xdocElem = ((GenericXmlNode)xdocElem).getChildByName(PageProps);
					if (xdocElem != null) {
						if (xdocElem instanceof GenericXmlNode) {
							pageHeight = getChildValue((GenericXmlNode)xdocElem, PageHeight);
							pageWidth = getChildValue((GenericXmlNode)xdocElem, PageWidth);
						}
					}
				}
			}
		}
	}
	
	void addControl(AbstractControl control) {
		controls.add(control);
	}

	/**
	 * Cached after the first call, which asks the document for this page's style sheet and passes
	 * the first of the document's style sheets as the fallback.
	 */
	GenericXmlNode getStyleSheet(VisioParserContext visioContext) {
		if (styleSheet == null) {
			// get document's style sheet information
			VisioDocument visioDocument = visioContext.getVisioDocument();
			styleSheet = visioDocument.getStyleSheet(
					this, 
					visioDocument.getStyleSheets().get(0)
					);
		}
		
		return styleSheet;
	}
	
	void addShape(Shape pageShape) {
		if (shapes == null) shapes = new ArrayList<Shape>();
		shapes.add(pageShape);
	}
	
	private static class Factory extends AbstractVisioElement.Factory {
	    /**
	     * Name is the only attribute declared for the page element itself, while PageSheet
	     * declares TextStyle and FillStyle.
	     */
	    Factory() {
	        super(false, new String[] {Name});
	        // for <PageHeight> and <PageWidth>, parse XML Text nodes
	        IXmlDocumentElementFactory arbitraryTextNode = ArbitraryXmlTextNode.factory; 
	        addXmlElementFactory("Shapes", Shapes.factory);
	        addXmlElementFactory(PageSheet, new ArbitraryXmlNode.Factory(
	                false, 
	                new String[] { 
	                		"TextStyle", 
	                		"FillStyle"},
	                new String[] {  
	                		"Prop", 
	                		PageProps },
	                new IXmlDocumentElementFactory[] {
	                		VisioDocument.propFactory,
							new VisioDocument.VisioArbitraryXmlNode.Factory(
	    							false,
	    							new String[] {},
									new String[] {
											PageHeight, 
											PageWidth},
	    							new IXmlDocumentElementFactory[] {
	    									arbitraryTextNode,
	    									arbitraryTextNode} )
	        }));
	    }
	    
		@Override
        protected AbstractXmlNode createXmlDocumentElement(String elementName) {
			// Each page element met by the parser gets a fresh VisioPage bound to this factory.
			return new VisioPage(elementName, this);
		}
	}

}
