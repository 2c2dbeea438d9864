package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.HashSet;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Form A 'form' block treated as an HTML-like rich text block and
 * rendered through a FormText widget.
 */
class Form extends AbstractXmlCollection {
    /**
     * Shared factory whose constructor registers the "p" and "li" child factories.
     */
    static IXmlDocumentElementFactory factory = new Factory();

    
    private static class Factory extends AbstractXmlCollection.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new Form();
        }

        /**
         * Paragraphs and line items share the same inline child tags and factories.
         */
        private Factory() {
            // anchor attributes
            String[] a_attributes = new String[] {
                    "href", 
                    "nowrap"
            }; 
            
            // published children
            String[] htmlChildren = new String[] { 
                    "img",
                    "a",
                    "b",
                    "br",
                    "span"
            };
            // Paired with htmlChildren by position: img with Img, a with Anchor, b with a
            // text-allowing node, br with a node without text, and span with a node keeping color
            // and font. GenericXmlNode.Factory registers the pairs only when both arrays have the
            // same length. A tag added without its factory means none of them are registered.
            IXmlDocumentElementFactory[] htmlFactories = new IXmlDocumentElementFactory[] {
                Img.factory,
                new Anchor.Factory(true, a_attributes),
                new GenericXmlNode.Factory(true),
                new GenericXmlNode.Factory(false),
                new GenericXmlNode.Factory(true, new String[] {"color", "font"})
            };
            
            // paragraph
            String[] p_attributes = new String[]{
                    "vspace"
            };
            // A paragraph stores only the "vspace" attribute. GenericXmlNode keeps no other
            // attributes.
            this.addXmlElementFactory("p", new GenericXmlNode.Factory(true, p_attributes, htmlChildren, htmlFactories));
            
            // line item
            this.addXmlElementFactory("li", new LI.Factory(true, LI.ATTRIBUTES, htmlChildren, htmlFactories));
        }
    }

    /**
     * Creates a FormText widget showing this document and registers the
     * images, colors and fonts referenced in the document tree with it.
     */
    @Override
    public void createWidgets(ParentWindowStack parent, WidgetFactoryContext context) {
        // tell the parent we might need all the available space for 
        // this document type.
        parent.grabHorizontalSpace();
        
        // The markup set on the widget refers to images, colors and fonts by key: the img href and
        // the color and font attribute values. The load methods below register each resource under
        // that same key.
        final FormText widget = context.getToolkit().createFormText(parent.getParent(), false);
        
        // Initialize the widget with the text
        widget.setText( this.toXmlString("", new StringBuilder(), ParserContext.createFormContext(null)), true, false);
        
        // initialize the layout data (obviously, I only expect these layouts to be used)
        Layout l = parent.getParent().getLayout();
        if ( l instanceof GridWrapLayout ) {
        	// need to grab horizontal space so that we force the widget
        	// to take the largest size available.  Otherwise, the internal
        	// renderer will start wrapping mid width.
            widget.setLayoutData(new GridWrapData( 
                    GridWrapData.GRAB,
                    GridWrapData.TOP));
        } else if ( l instanceof GridLayout ) {
            // A GridLayout parent gets a widget that fills both directions.
            widget.setLayoutData( new GridData( GridData.FILL_BOTH));
        } else {
            // Any other layout gets TableWrapData that fills horizontally and aligns to the top.
            widget.setLayoutData( new TableWrapData( TableWrapData.FILL, TableWrapData.TOP));
        }
        
        // load the images
        loadImages( widget, context.getFileLocator());
        
        // load up the colors defined in the contents
        loadColors( widget, context );

        // initialize the fonts based off the size of the current font in the page
        // which defaults to the size of the font used in the parent toolkit
        loadFonts( 
                widget, 
                widget.getFont().getFontData()[0].getHeight(), 
                context);
        
        // bind the hyperlink handler to the widget
        widget.addHyperlinkListener( context.getHyperLinkListener());
    }

    /**
     * This method loads the images found in the DOM
     * 
     * @param widget
     * @param context
     */
    private void loadImages(final FormText widget, final IFileLocator context) {
        // traverse all the nodes and attach all the images
        this.traverseNodes( new AbstractXmlCollection.ITraverseNode() {
            // Hrefs already handled in this traversal. Several img elements sharing one href
            // create and set the image only once.
            private HashSet<String> keySet = new HashSet<String>();
            
            // Every branch returns false, so the traversal visits every node.
            public boolean onTraverse(IXmlDocumentElement element) {
                
                // first, ignore everything that is not an image
                if ( element instanceof Img == false ) {
                    return false;
                }

                // if it is an image, add it into the widget
                Img img = (Img)element;
                // The href is the image key in the FormText. It must match the href written into
                // the markup.
                String key = img.getHref();
                
                // image hasn't been loaded
                if ( keySet.contains(key) == false ) {
                    keySet.add(key);

                    // load the data into the widget
                    widget.setImage( key, img.createImage(context));
                }

                // tell the traverser that we still want to continue 
                // looking
                return false;
            }
        });
    }

    
    /**
     * This method loads the colors found in the DOM
     * 
     * @param target
     * @param context
     */
    private void loadColors(final FormText target, final WidgetFactoryContext context) {
        // traverse all the nodes and attach all the colors
        this.traverseNodes( new AbstractXmlCollection.ITraverseNode() {
            
            // Each GenericXmlNode with a non-empty color attribute registers that value as a color
            // key. A repeated value registers the same key again.
            public boolean onTraverse(IXmlDocumentElement element) {
                // first, ignore everything that is not a generic node
                if ( element instanceof GenericXmlNode == false ) {
                    return false;
                }

                // if it is not a color attribute declaration, ignore
                GenericXmlNode node = (GenericXmlNode)element;
                String color = node.getAttributeByName("color");
                if ( color == null || color.length() <= 0 ) {
                    return false;
                }
                
                // Convert the java.awt.Color object into an swt color
                // registered with the widget.
                java.awt.Color internalColor = context.createColor(color);
                // A value the context cannot turn into a color is skipped, and its key stays
                // unregistered.
                if ( internalColor != null ) {
                    target.setColor(
                            color, 
                            context.convertColor(internalColor));
                }

                // tell the traverser that we still want to continue 
                // looking
                return false;
            }
        });
    }
    
    
    /**
     * This method registers the fonts named by the font attributes in the DOM
     * with the FormText widget.
     * 
     * @param target
     * @param currentFontHeight
     * @param context
     */
    private void loadFonts(final FormText target, final int currentFontHeight, final WidgetFactoryContext context) {
        // traverse all the nodes and attach all the fonts
        this.traverseNodes( new AbstractXmlCollection.ITraverseNode() {
            
            // The font attribute value is both the key and the font name. The size is the widget's
            // current font height, and bold and italic are off.
            public boolean onTraverse(IXmlDocumentElement element) {
                // first, ignore everything that is not a generic node
                if ( element instanceof GenericXmlNode == false ) {
                    return false;
                }

                // if it is not a font attribute declaration, ignore
                GenericXmlNode node = (GenericXmlNode)element;
                String font_value = node.getAttributeByName("font");
                if ( font_value == null || font_value.length() <= 0 ) {
                    return false;
                }
                
                // create an awt font
                java.awt.Font internalFont = context.createFont( font_value, currentFontHeight, false, false);

                // create an swt font
                if ( internalFont != null ) {
                    // A font the context cannot create is skipped, and its key stays unregistered.
                    target.setFont(
                            font_value, 
                            context.convertFont(internalFont));
                }

                // tell the traverser that we still want to continue 
                // looking
                return false;
            }
        });
    }
    
        
    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.IXmlDocumentElementWithSize#canGrabHorizontalSpace()
     */
    @Override
    public boolean canGrabHorizontalSpace() {
        // Always true, matching the grabHorizontalSpace call in createWidgets.
        return true;
    }


    /**
     * Anchor
     */
    private static class Anchor extends GenericXmlNode {

        private static class Factory extends GenericXmlNode.Factory {
            Factory(boolean allowTextIn, String[] attributeNames) {
                super(allowTextIn, attributeNames);
            }
            
            @Override
            protected AbstractXmlNode createXmlDocumentElement(String tag) {
                return new Anchor(tag, this);
            }
        }
        
        /**
         * Initializes this object to the proper name and format expected in the XML document.
         */
        protected Anchor(String tagName, GenericXmlNode.Factory factory) {
            super(tagName, factory);
        }
        
        /**
         * This method adds the correct link to use within a CSL directory
         * when the parser is generating HTML.
         */
        protected void addAttributesStrings(StringBuilder out, ParserContext document) {
            // The attributes are written first, so the rewrite below finds the href text that was
            // just appended.
            super.addAttributesStrings(out, document);
            
            // Outside HTML, links are written unchanged.
            if ( !document.isHtmlFile() ) {
                return;
            }

            // change the link
            final String[] srccstr = new String[] {
                    "href=\"ref:ti.mcu", 
                    "href=\"http:"
            };
            // Paired with srccstr by index. "ref:ti.mcu" links become relative links into the CSL
            // index page, opened in the top frame. "http:" links get an onclick that passes the
            // URL to the server and returns false to cancel normal navigation.
            final String[] dest = new String[] {
                    "target=\"_top\" href=\"../ti.mcu.msp430.csl.CSL/index.html#/ti.mcu", 
                    "onclick=\"$TI.guiComposerServer.executeAsynchOperation('rtsc.$openLink', { href : this.href } );return false;\" href=\"http:"
            };
            
            // replace all
            int i = srccstr.length;
            while ( i-->0 ) {
                int index = out.indexOf( srccstr[i]);
                if ( index < 0 ) {
                    continue;
                }
                
                // replace!
                out.replace(
                        index, 
                        index + srccstr[i].length(), 
                        dest[i]);
            }


        }
        
    }

    /**
     * LI
     */
    private static class LI extends GenericXmlNode implements IHtmlDocumentGeneratorRule {
        
        /**
         * The attribute names of a line item.
         */
        private static final String[] ATTRIBUTES = new String[] { 
            "vspace",
            "indent", 
            "bindent",
            "style",
            "value" 
        };

        
        protected LI(String tag, LI.Factory factory) {
            super(tag, factory);
        }

        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.GenericXmlNode#addAttributesStrings(java.lang.StringBuilder, com.ti.ccstudio.grace.internal.parser.ParserContext)
         */
        @Override
        protected void addAttributesStrings(StringBuilder xmlString, ParserContext document) {
            // In HTML the LI attributes are omitted, and the list type comes from openRule
            // instead.
            if ( !document.isHtmlFile() ) {
                super.addAttributesStrings(xmlString, document);
            }
        }


        /**
         * This method adds the opening HTML list rule.
         */
        @Override
        public void openRule(String initialWhiteSpace, StringBuilder builder, ParserContext document) {
            // see if we have a value value defined
            String v = this.getAttributeByName("value");
            // A value attribute opens an ordered list whose type is its first non-blank character,
            // e.g. value=" a." gives <ol type="a">. A missing or blank value gives <ul>.
            if ( v != null ) {
                // everything is a bullet or number
                builder.append( initialWhiteSpace);
                
                // see if the first character is a number or letter
                v = v.trim();
                if ( v.length() > 0 ) {
                    // extract the first character
                    v = v.substring(0, 1);
                    builder.append( "<ol type=\"");
                    builder.append( v.toString());
                    builder.append( "\">\n");
                } else {
                    builder.append( "<ul>\n");
                }
            } else {
                builder.append( "<ul>\n");
            }
        }
        
        /**
         * Closes the list once a child that is not a line item follows.
         */
        public IHtmlDocumentGeneratorRule applyRule( IXmlDocumentElement xmlChildNode, StringBuilder header, String initialWhiteSpace, StringBuilder builder, ParserContext document) {
            // A following LI sibling keeps the same list open. The first child that is not an LI
            // closes it, and returning null ends the rule.
            if ( !(xmlChildNode instanceof LI)) {
                // not a LI node; so we want to close this node out
                this.closeRule(initialWhiteSpace, builder, document);
                
                return null;
            }
            
            // continue with the rule
            return this;
        }
        
        
        /**
         * This method adds the closing HTML bullet rule.
         */
        public void closeRule(String initialWhiteSpace, StringBuilder builder, ParserContext document) {
            // Must close what openRule opened by the same value test: </ol> for a non-blank value,
            // </ul> otherwise.
            builder.append( initialWhiteSpace );
            
            // see if we have a value value defined
            String v = this.getAttributeByName("value");
            if ( v != null ) {
                v = v.trim();
                if ( v.length() > 0 ) {
                    v.substring(0, 1);
                    builder.append( "</ol>\n");
                } else {
                    builder.append( "</ul>\n");
                }
            } else {
                builder.append( "</ul>\n");
            }
        }

        
        @Override
        public String toXmlString(String initialWhiteSpace, StringBuilder header, ParserContext document) {
            // indent the contents when generating HTML
            if ( document.isHtmlFile() ) {
                // In HTML, items get one extra tab so they sit indented inside the list tag.
                initialWhiteSpace += "\t";
            }
            return super.toXmlString(
                    initialWhiteSpace,
                    header,
                    document);
        }

        
        /**
         * Factory class used to generate LI objects
         */
        private static class Factory extends GenericXmlNode.Factory {
            
            Factory(boolean allowTextIn, String[] attributeNames, String[] published, IXmlDocumentElementFactory[] factories) {
                super(allowTextIn, attributeNames, published, factories);
            }
            
            /* (non-Javadoc)
             * @see com.ti.ccstudio.grace.internal.parser.GenericXmlNode.Factory#createXmlDocumentElement(java.lang.String)
             */
            @Override
            protected AbstractXmlNode createXmlDocumentElement(String tag) {
                return new LI(tag, this);
            }
        }
    }
}
