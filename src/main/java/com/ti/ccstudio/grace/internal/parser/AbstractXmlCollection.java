package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.DetailsBindingContext;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.GridComposite;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * base class for all grace document elements that primarily contain children.
 */
abstract class AbstractXmlCollection extends AbstractXmlNode
{
    /**
     * additional padding at the left of a table cell
     */
    protected static final int COMPOSITE_BORDER = 0;
    
    /**
     * the child xml document elements of this element
     */
    protected ArrayList<IXmlDocumentElement> children = new ArrayList<IXmlDocumentElement>(5);
    
    /**
     * Abstract class to use as the base class to create a data structure that has embedded elements.  It provides
     * basic functionality for adding, and getting factories for the processing the elements in the structure.
     */
    abstract static class Factory extends AbstractXmlNode.Factory
    {
        /**
         * a list of (tagName, IDocumentElementFactory) objects.
         */
        private HashMap<String, IXmlDocumentElementFactory> factories = new HashMap<String, IXmlDocumentElementFactory>();

        protected Factory()
        {
            super();
        }

        HashMap<String, IXmlDocumentElementFactory> getFactories()
        {
            return this.factories;
        }
        
        /**
         * Place the factory in a hash map so we can easily match it up with the document element's tag name in
         * the input file at read time.  A factory already stored under the same name is replaced.
         *
         * @param pszTagName - name of the document element associated with this factory
         * @param pFactory - a java object that conforms with the IFactory interface.
         */
        protected void addXmlElementFactory(final String pszTagName, final IXmlDocumentElementFactory pFactory)
        {
            // A later registration for the same tag name replaces the earlier one.
            this.factories.put(pszTagName, pFactory);
        }

        /**
         * Return the factory registered for the provided tag name.
         * 
         * @param pszTagName - name of a document element.
         */
        @Override
        public IXmlDocumentElementFactory getFactory(final String pszTagName, final AttributeMap pAttributeMap,
            final IXmlDocumentElement pParentElement, final ParserContext pContext)
            throws XMLParseException
        {
            // An unregistered tag is a parse error rather than a null result. The error lists
            // every registered tag.
            final IXmlDocumentElementFactory pFactory = this.factories.get(pszTagName);
            if (pFactory == null) {
                throw new XMLParseException(this.composeUnknownChildErrMsg(pszTagName));
            }
            return pFactory;
        }

        private String composeUnknownChildErrMsg(final String pszTagName)
        {
            final StringBuffer pStringBuffer = new StringBuffer();

            pStringBuffer.append("<form><p>I do not recognize the document element &lt;");
            pStringBuffer.append(pszTagName);
            pStringBuffer.append("&gt;.  To be honest, I was expecting one of the following:</p>");
            // The names follow HashMap iteration order, not registration order.
            for (final String pszKey : this.factories.keySet())
            {
                pStringBuffer.append("<li indent =\"25\" bindent=\"10\">&lt;");
                pStringBuffer.append(pszKey);
                pStringBuffer.append("&gt;</li>");
            }
            pStringBuffer.append("</form>");
            return pStringBuffer.toString();
        }
    }
    
    /**
     * owner or shared model context
     */
    protected IUriString thisContext;
    
    /**
     * "context" attribute name
     */
    protected static final String CONTEXT = "context";
    
    /**
     * callback used while traversing the child nodes
     */
    protected interface ITraverseNode
    {
        /**
         * @return true to stop traversing the remaining nodes of the current level
         */
        boolean onTraverse(IXmlDocumentElement pNode);
    }
    
    /**
     * Append the specified xml document element to this xml document
     *
     * @param pElement
     * @throws XMLParseException
     */
    @Override
	public void addChild(final IXmlDocumentElement pElement) throws XMLParseException
    {
        this.children.add(pElement);
    }
    
    /**
     * create the widgets for the children of this document element.
     *
     * @param pParentStack - The current parent window of the widget currently being processed.
     * @param factoryContext 
     */
    @Override
	public void createWidgets(final ParentWindowStack pParentStack, final WidgetFactoryContext factoryContext) {
    	if(this.children != null) {
            final IBindingContext bindingContext = factoryContext.getBindingContext();
            final IModelContext modelContext = factoryContext.getModelContext();
            // With a "context" attribute, children are built against a details model and binding
            // context derived from it.
            if(this.thisContext != null) {
            	IModelContext newModelContext = modelContext.createDetailsModelContext(UriString.bind(this.thisContext, bindingContext, null));
            	final IBindingContext newBindingContext = newModelContext.createBindingContext();
            	factoryContext.setBindingContext(new DetailsBindingContext(bindingContext, newBindingContext));
            	factoryContext.setModelContext(newModelContext);
            }
            for (final IXmlDocumentElement child : this.children) {
                child.createWidgets(pParentStack, factoryContext);
            }
            // Restores the outer contexts so later siblings of this collection see the original
            // ones.
            if(this.thisContext != null) {
            	factoryContext.setBindingContext(bindingContext);
            	factoryContext.setModelContext(modelContext);
            }
		}
    }
    
    /**
     * Called to get the number of children in a row for a table layout
     *
     * @return the number of children in a row
     */
    protected int countNumberOfTableColumns()
    {
        // default - one column per row (i.e. expandable)
        return 1;
    }
    
    /**
     * Called to create an html rule that differs from the default
     * @param pContext current parser xml context
     */
    protected IHtmlDocumentGeneratorRule createRule(final ParserContext pContext)
    {
        // Subclasses override this to change how children are wrapped in HTML.
        return new DefaultHtmlDocumentGeneratorRule();
    }
    
    @Override
    protected String getTagBody(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext) {
        
        // Null is treated by toXmlString as an empty body. XML then gets a self-closing tag and
        // HTML an empty open/close pair.
        if(children.size() == 0)
            return null;

        // The leading newline makes toXmlString place the children on their own lines instead of
        // inline.
        final StringBuilder tagBodyStringBuilder = new StringBuilder("\n");
        
        final IHtmlDocumentGeneratorRule htmlRule = this.createRule(pContext);
        
        // The order is open, apply to each child, then close. Child output goes into
        // tagBodyStringBuilder, and pStringBuilder is only passed through.
        htmlRule.openRule(pszIndent, tagBodyStringBuilder, pContext);
        
        for (final IXmlDocumentElement child : this.children) {
            htmlRule.applyRule(child, pStringBuilder, pszIndent, tagBodyStringBuilder, pContext);
        }
        
        htmlRule.closeRule(pszIndent, tagBodyStringBuilder, pContext);
        
        return tagBodyStringBuilder.toString();
    }    

    /**
     * Visits each child and the children of nested collections; the current level stops when the
     * traverser returns true.
     *
     * @param pTraverser
     */
    protected void traverseNodes(final ITraverseNode pTraverser)
    {
        // Each node is offered to the traverser before its own children. Returning true stops the
        // current level and skips that node's children, but enclosing levels continue.
        for (final IXmlDocumentElement pNode : this.children) {
            if (pTraverser.onTraverse(pNode)) {
                break;
            }
            if (pNode instanceof AbstractXmlCollection) {
                ((AbstractXmlCollection) pNode).traverseNodes(pTraverser);
            }
        }
    }

    IXmlDocumentElement getChildByName(final String tagName) {
    	return getChildByName(tagName, 0);
    }   

    /**
     * instanceOrdinal is zero-based over matching children. A null tagName matches every child, so
     * (null, 2) gives the third child. Null is returned when there are too few matches.
     */
    IXmlDocumentElement getChildByName(final String tagName, int instanceOrdinal) {
        IXmlDocumentElement key = null;
        for (final IXmlDocumentElement entry : children) {
        	if(tagName == null || entry.getTagName().compareTo(tagName) == 0) {
        		if (instanceOrdinal-- <= 0) {
	                key = entry;
	                break;
	        	}
            }
        }

        return key;
    }

    @Override
	public boolean canGrabHorizontalSpace() {
    	// Any single child that can grab is enough. An empty collection never grabs.
    	for (final IXmlDocumentElement child : children) {
    		if(child.canGrabHorizontalSpace()) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Creates a composite for the children within the current parent window.
     *
     * @param numberOfTableColumns number of columns of the composite's layout
     * @param horizontalSpan number of parent columns the composite spans
     * @param pParentStack the current parent window
     * @param factoryContext the widget factory context
     * @return a parent window stack for the new composite
     */
    ParentWindowStack createComposite(final int numberOfTableColumns, final int horizontalSpan, final ParentWindowStack pParentStack, final WidgetFactoryContext factoryContext) {
        final Layout layout = pParentStack.getParent().getLayout();
        Composite composite;
        boolean grabHorizontalSpace = canGrabHorizontalSpace();
        composite = GridComposite.createComposite(factoryContext.getToolkit(), pParentStack.getParent(), SWT.NONE);
        // Layout data is chosen to match the parent's layout class. Any other layout leaves the
        // composite without layout data.
        if(layout instanceof GridWrapLayout) {
        	composite.setLayoutData(new GridWrapData(grabHorizontalSpace ? GridWrapData.GRAB : GridWrapData.FILL, GridWrapData.FILL, horizontalSpan));
        } else if(layout instanceof GridLayout) {
            final GridData gridData = new GridData(SWT.FILL, SWT.FILL, grabHorizontalSpace, false);
            gridData.horizontalSpan = horizontalSpan;
            composite.setLayoutData(gridData);
        } else if(layout instanceof TableWrapLayout) {
        	final TableWrapData data = new TableWrapData(TableWrapData.FILL, TableWrapData.FILL);
        	data.grabHorizontal = grabHorizontalSpace;
        	data.colspan = horizontalSpan;
        	composite.setLayoutData(data);
        }
        // The new composite always uses GridWrapLayout, so nested collections take the first
        // branch above.
        composite.setLayout(new GridWrapLayout(numberOfTableColumns, COMPOSITE_BORDER, 5));
        return new ParentWindowStack(composite);
    }

	@Override
    protected void parseAttributes(AttributeMap pAttributeMap, ParserContext pContext) throws XMLParseException {
        // An absent "context" leaves thisContext null, and createWidgets then keeps the current
        // contexts.
        thisContext = UriString.asValueReference.getAttribute(CONTEXT, null, pAttributeMap);
        super.parseAttributes(pAttributeMap, pContext);
    }
    
	@Override
    protected void addAttributesStrings(StringBuilder pStringBuilder, ParserContext pContext) {
		// "context" is written only to XML output, never to HTML.
		if(!pContext.isHtmlFile()) {
			pStringBuilder.append(pContext.toAttributeString(CONTEXT, this.thisContext));
		}
		super.addAttributesStrings(pStringBuilder, pContext);
	}

	@Override
	public String toXmlString(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext) {
		// Children are serialised with this collection's context pushed. The previous context is
		// restored afterwards, including when thisContext is null.
		final Object oldPointerContext = pContext.pushThisPointerContext(thisContext);
		final String toXmlString = super.toXmlString(pszIndent, pStringBuilder, pContext);
		pContext.popThisPointerContext(oldPointerContext);
		return toXmlString;
	}
}
