package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the element tree from SAX events using two stacks. The factory stack gets one entry per
 * open element. The element stack gets an entry only where a factory was found.
 */
class XmlContentHandler extends DefaultHandler {

    /**
     * Null factories only ever form the top run of the factory stack. For that reason, whenever
     * the factory at depth d is non-null, this stack holds exactly d+1 entries, and endElement
     * indexes it by that depth.
     */
    private ArrayList<IXmlDocumentElement> elementStack;
	private ArrayList<IXmlDocumentElementFactory> elementFactoryStack;
    private IXmlDocumentElement rootElement;
    private IXmlDocumentFactory rootFactory;
    private ParserContext context;
    private Locator locator = null;
    
    /** Constructs an xml content handler.
     * 
     * @param rootFactory - the factory for the document's root element
     * @param context - the parser context
     */
    public XmlContentHandler(IXmlDocumentFactory rootFactory, ParserContext context) {
        this.rootFactory = rootFactory;
        this.context = context;
        elementStack = new ArrayList<IXmlDocumentElement>();
        elementFactoryStack = new ArrayList<IXmlDocumentElementFactory>();
    }
    
    public IXmlDocumentElement getRootElement() {
        return rootElement;
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    @Override
    public void setDocumentLocator(Locator locator) {
    	this.locator = locator;
    	super.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
    	this.locator = null;
    	super.endDocument();
    }

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        try {
        	AttributeMap attrMap = new SaxAttributeMap(attributes, qName); 
        	// see if document root?
    		if (elementFactoryStack.size() == 0) {
            	// get the root element's factory
    			elementFactoryStack.add(rootFactory.getFactory(qName, attrMap, null, context));
            	
    			IXmlDocumentElementFactory elemFactory = elementFactoryStack.get(0);
            	if (elemFactory != null) {
	    			IXmlDocumentElement elem = elemFactory.createXmlDocumentElement(qName, attrMap, context);
	    			elementStack.add(elem);
	        		this.rootElement = elem;
    			}
        	}
        	else {
        		// get parent xml doc element an it's factory
        		IXmlDocumentElementFactory parentFactory = elementFactoryStack.get(elementFactoryStack.size()-1);
        		// Once one level has no factory, every descendant is skipped. This keeps nulls
        		// confined to the top of the factory stack.
        		if (parentFactory == null) {
        			// no factory for parent element, and therefore shouldn't need a factory for it's children
        			elementFactoryStack.add(null);
        		} else {
	        		IXmlDocumentElement parentElement = elementStack.get(elementStack.size()-1);
	        		
	        		// get a factory for this element
	        		IXmlDocumentElementFactory factory = parentFactory.getFactory(qName, attrMap, parentElement, context);
	        		elementFactoryStack.add(factory);
	        		
	        		if (factory != null) {
		    			IXmlDocumentElement elem = factory.createXmlDocumentElement(qName, attrMap, context);
		    			elementStack.add(elem);
		    			// A null element is still pushed, so pushes and pops stay matched.
		    			if (elem != null && parentElement != null) {
		    				parentElement.addChild(elem);
		    			}
	        		}
        		}
        	}
        	
        } catch (XMLParseException e) {
        	// The position is set before wrapping. openXmlDocument unwraps this XMLParseException
        	// again.
        	if (locator != null) {
    			e.setColumnNumber(locator.getColumnNumber());
    			e.setLineNumber(locator.getLineNumber());
        	}
        	throw new SAXException("Trouble loading page.", e);
		}
    }

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
		int depth = elementFactoryStack.size()-1;
        if (depth >= 0) {
        	IXmlDocumentElementFactory factory = elementFactoryStack.remove(depth);
        	// A skipped element has no element stack entry, so return before popping.
        	if (factory == null) return;		// parent xml element had no factories, so skip this element
        	IXmlDocumentElement element = elementStack.remove(depth);
	    
	        if (element != null) {
	        	try {
	    			// Runs at the end tag, after all children have been added and validated.
	    			element.validate(context);
	    		} catch (XMLParseException e) {
	    			if (locator != null) {
	        			e.setColumnNumber(locator.getColumnNumber());
	        			e.setLineNumber(locator.getLineNumber());
	    			}
	                throw new SAXException("Trouble loading page.", e);
	    		}
	        }
        }
    }

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
    public void characters(char ch[], int start, int length) throws SAXException {
		if (elementFactoryStack.size() > 0) {
	    	// see if parent factory was skipped because of no children factories
	    	IXmlDocumentElementFactory parentFactory = elementFactoryStack.get(elementFactoryStack.size()-1);
	        // Text inside skipped elements is dropped. Text can arrive in several chunks, and each
	        // chunk goes to addText separately.
	        if (parentFactory == null) return;
			
			// get the content for current element ...
			IXmlDocumentElement element = elementStack.get(elementStack.size()-1);
	    
	        if (element != null) {
	        	try {
	    			element.addText(new String(ch, start, length));
	    		} catch (XMLParseException e) {
	    			if (locator != null) {
	        			e.setColumnNumber(locator.getColumnNumber());
	        			e.setLineNumber(locator.getLineNumber());
	    			}
	                throw new SAXException("Trouble loading page.", e);
	    		}
	        }
		}
    }
    
}
