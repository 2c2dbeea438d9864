/*
 * Builds the root node of a parsed Visio document and answers style, master and color lookups for
 * the rest of the parser. The nested Factory registers child factories for the Pages, StyleSheets,
 * DocumentProperties, Masters and Colors sections, and VisioArbitraryXmlNode's factory returns
 * null for elements whose Del attribute is "1". Pages arrive through addPage while parsing;
 * validate then derives name, title and subtitle and replaces the children with those pages. The
 * style sheet, master and color maps are built lazily from the section children and cached in
 * fields.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.data.IPageData;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;

/**
 * <p>
 * VisioDocument is the root element node for any Visio document.
 */
class VisioDocument
extends AbstractRoot
{
	private static final String DocumentProperties = "DocumentProperties";
	private static final String Title = "Title";
	private static final String Subject = "Subject";
	private static final String Desc = "Desc";
	
	static final String TextStyle = "TextStyle";
	static final String FillStyle = "FillStyle";
	
	private static final String StyleSheets = "StyleSheets";
	private static final String StyleSheet = "StyleSheet";
	private static final String Size = "Size";
	static final String Style = "Style";
	static final String NameU = "NameU";
	static final String ID = "ID";
	private static final String PageSheet = "PageSheet";
	static final String Char = "Char";
	
	private static final String Masters = "Masters";
	static final String Master = "Master";
	private static final String Para = "Para";
	private static final String HorzAlign = "HorzAlign";
	
	private static final String Colors = "Colors";
	static final String Color = "Color";
	static final String IX = "IX";
	private static final String ColorEntry = "ColorEntry";
	private static final String RGB = "RGB";
	
	/**
	 * One shared text-node factory serves every text child in the prop, char and para factories
	 * below.
	 */
	static IXmlDocumentElementFactory valueFactory =
		ArbitraryXmlTextNode.factory;
	static IXmlDocumentElementFactory propFactory =
		new VisioArbitraryXmlNode.Factory(
				false, new String[] {},
				new String[] {"Label", "Value"},
				new IXmlDocumentElementFactory[] {valueFactory, valueFactory});
	/**
	 * Size and Style children of Char sections feed getFontHeight and getFontStyle through
	 * getStyle; Color is parsed but not read in this class.
	 */
	static IXmlDocumentElementFactory charFactory =
		new VisioArbitraryXmlNode.Factory(
			false, new String[] {},
			new String[] {"Size", "Style", "Color"},
			new IXmlDocumentElementFactory[] {valueFactory, valueFactory, valueFactory});
	static IXmlDocumentElementFactory paraFactory =
		new VisioArbitraryXmlNode.Factory(
			false, new String[] {},
			new String[] {"HorzAlign"},
			new IXmlDocumentElementFactory[] {valueFactory});
	
	static IXmlDocumentElementFactory factory = new Factory();
	
	private String name;
	private String title;
	private String subtitle;
	
	/**
	 * Each map stays null until its getter first runs and is never rebuilt afterwards.
	 */
	HashMap<String, GenericXmlNode> styleSheets = null;
	HashMap<String, GenericXmlNode> masters = null;
	HashMap<String, GenericXmlNode> colors = null;
	/**
	 * Filled by addPage during parsing; validate copies these into children, which getPage and
	 * getPageCount read.
	 */
	ArrayList<IXmlDocumentElement> pages = new ArrayList<IXmlDocumentElement>(7);

	/**
	 * The default constructor, only used by the factory.
	 */
	private VisioDocument()
	{
	}

	/**
	 * Overriden method: parseAttributes().
	 */
	@Override
	protected void parseAttributes(
		AttributeMap pAttributes, ParserContext pContext
	) throws XMLParseException
	{
		super.parseAttributes(pAttributes, pContext);
		
		pAttributes.touchAll();
		// Only a VisioParserContext learns about this document; any other context is left as it
		// is.
		if (pContext instanceof VisioParserContext)
		{
			((VisioParserContext)pContext).setVisioDocument(this);
		}
	}

	/**
	 * Overridden method: validate.
	 */
	@Override
	public void validate(ParserContext pContext) throws XMLParseException
	{
		// Title fills name, Subject fills title and Desc fills subtitle; a missing or non-text
		// child leaves the field unchanged.
		IXmlDocumentElement child = getChildByName(DocumentProperties);
		if (child != null && child instanceof GenericXmlNode)
		{
			GenericXmlNode props = (GenericXmlNode)child;
			child = props.getChildByName(Title);
			if (child != null && child instanceof AbstractXmlTextNode)
			{
				name = ((AbstractXmlTextNode)child).getText();
			}

			child = props.getChildByName(Subject);
			if (child != null && child instanceof AbstractXmlTextNode)
			{
				title = ((AbstractXmlTextNode)child).getText();
			}

			child = props.getChildByName(Desc);
			if (child != null && child instanceof AbstractXmlTextNode)
			{
				subtitle = ((AbstractXmlTextNode)child).getText();
			}
		}
		
		// With no title text the file name minus its last extension is used, so "flow.vdx" gives
		// "flow"; a name like ".vdx" has its dot at index 0 and is kept whole.
		if (name == null || name.length() == 0)
		{
			name = pContext.getFilename().getName();
			int dotIndex = name.lastIndexOf('.');
			if (dotIndex > 0)
			{
				name = name.substring(0, dotIndex);
			}
		}

		if (title == null || title.length() == 0)
		{
			title = name;
		}

		// From here on children hold only the pages, so the document sections no longer appear
		// among them; any map not yet cached would be built from what remains.
		children.clear();
		if (pages != null)
		{
			children.addAll(pages);
		}
	}

	private String getTextStyle(
		int pIndex, String pSection, String pTag,
		GenericXmlNode pShape, GenericXmlNode pSheet, GenericXmlNode pDefaultSheet
	)
	{
		return getStyle(pIndex, TextStyle, pSection, pTag, pShape, pSheet, pDefaultSheet);
	}
	
	int getFontHeight(
		int pIndex, GenericXmlNode pShape, GenericXmlNode pSheet, GenericXmlNode pDefaultSheet
		)
	{
		// The default stays when the Size text is missing, empty or not a number.
		int retval = Font.Attributes.DEFAULT_FONT_HEIGHT;

		String styleStr = getTextStyle(pIndex, Char, Size, pShape, pSheet, pDefaultSheet);
		try
		{
			if (styleStr != null && styleStr.length() > 0)
			{
				// Size is scaled by 72 and rounded, so "0.1667" gives 12.0024 and then 12.
				retval = (int)Math.round(72.0 * Double.parseDouble(styleStr));
			}
		}
		catch (Exception e)
		{
			//	Any error means we just use the default.
		}
		
		return retval;
	}
	
	int getFontStyle(
		int pIndex, GenericXmlNode pShape, GenericXmlNode pSheet, GenericXmlNode pDefaultSheet
		)
	{
		int retval = SWT.NORMAL;

		String styleStr = getTextStyle(pIndex, Char, Style, pShape, pSheet, pDefaultSheet);
		try
		{
			if (styleStr != null && styleStr.length() > 0)
			{
				// The parsed number is returned as it is, as SWT font style bits, with no mapping.
				retval = Integer.parseInt(styleStr);
			}
		}
		catch (Exception e)
		{
			//	Any error means we just use the default.
		}

		return retval;
	}
	
	int getHorizontalAlign(
		int pIndex, GenericXmlNode pShape, GenericXmlNode pSheet, GenericXmlNode pDefaultSheet
		)
	{
		// Zero is returned when the HorzAlign text is missing, empty or not a number.
		int retval = 0;

		String alignStr = getTextStyle(pIndex, Para, HorzAlign, pShape, pSheet, pDefaultSheet);
		try
		{
			if (alignStr != null && alignStr.length() > 0)
			{
				//	Visio values 1 and 2 map to SWT alignments; others are passed on as they are.
				retval = Integer.parseInt(alignStr);
				if (retval == 1)
				{
					retval = SWT.CENTER;
				}
				else if (retval == 2)
				{
					retval = SWT.RIGHT;
				}
			}
		}
		catch (Exception e)
		{
			//	Any error means we just use the default.
		}

		return retval;
	}
	
	/**
	 * A PageSheet TextStyle id on the shape replaces the given default sheet; an id absent from
	 * the style sheet map makes the result null even when a default was passed.
	 */
	GenericXmlNode getStyleSheet(GenericXmlNode pShape, GenericXmlNode pDefaultSheet)
	{
		if (pShape != null)
		{
			IXmlDocumentElement child = pShape.getChildByName(PageSheet);
			if (child != null && child instanceof GenericXmlNode)
			{
				String styleId = 
					((GenericXmlNode)child).getAttributeByName(TextStyle);
				if (styleId != null && styleId.length() > 0)
				{
					pDefaultSheet = 
						getStyleSheets().get(styleId);
				}
			}
		}
	
		return pDefaultSheet;
	}

	/**
	 * Looks a style property up in the shape, then in the sheet, then in the
	 * style sheet the shape or sheet refers to.
	 */
	String getStyle(
		int pOccurrence, String pStyle, String pSubProperty, String pProperty,
		GenericXmlNode pShape, GenericXmlNode pSheet, GenericXmlNode pDefaultSheet
	)
	{
		IXmlDocumentElement child;
		// A deleted property in the shape skips the sheet lookup below but still lets the style
		// sheet fallback run.
		boolean deleted = false;
		
		if (pShape != null)
		{
			// Only the shape lookup honours pOccurrence; the sheet lookup below always takes the
			// first matching section.
			child = pShape.getChildByName(pSubProperty, pOccurrence);
			if (child != null && child instanceof AbstractXmlCollection)
			{
				child = ((AbstractXmlCollection)child).getChildByName(pProperty);
				if (child != null && child instanceof AbstractXmlTextNode)
				{
					if (child instanceof AbstractVisioElement)
					{
						deleted = ((AbstractVisioElement)child).isDeleted();
					}
					
					if (!deleted)
					{
						return ((AbstractXmlTextNode)child).getText();
					}
				}
			}
		}
		
		if (pSheet != null && !deleted)
		{
			child = pSheet.getChildByName(pSubProperty);
			if (child != null && child instanceof AbstractXmlCollection)
			{
				child = ((AbstractXmlCollection)child).getChildByName(pProperty);
				if (child != null && child instanceof AbstractXmlTextNode)
				{
					return ((AbstractXmlTextNode)child).getText();
				}
			}
		}
		
		String styleId;
		if (pSheet != null)
		{
			styleId = pSheet.getAttributeByName(pStyle);
			if (styleId != null && styleId.length() > 0 && getStyleSheets().containsKey(styleId))
			{
				pDefaultSheet = getStyleSheets().get(styleId);
			}
		}
		
		// The shape's style attribute is checked after the sheet's, so when both name a known
		// style sheet the shape's wins.
		if (pShape != null)
		{
			styleId = pShape.getAttributeByName(pStyle);
			if (styleId != null && styleId.length() > 0 && getStyleSheets().containsKey(styleId))
			{
				pDefaultSheet = getStyleSheets().get(styleId);
			}
		}
		
		if (pDefaultSheet != null)
		{
			// Recursing with the style sheet as the shape and no sheet checks that sheet's own
			// section first, then follows its own style attribute to another sheet.
			return getStyle(pOccurrence, pStyle, pSubProperty, pProperty, pDefaultSheet, null, null);
		}
		
		return null;
	}
	
	/**
	 * Not valid.
	 */
	@Override
	public IPageData getFlyoutPage()
	{
		return null;
	}

	/**
	 * Get the name of the Visio document.
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Obtain the page of specified index.
	 */
	@Override
	public IPageData getPage(int pIndex)
	{
		return (IPageData)children.get(pIndex);
	}

	/**
	 * Obtain the page count.
	 */
	@Override
	public int getPageCount()
	{
		return children.size();
	}

	/**
	 * Get the subtitle.
	 */
	@Override
	public String getSubtitle()
	{
		return subtitle;
	}

	/**
	 * Get the title.
	 */
	@Override
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * Overriden method: getTagName() returns "gep".
	 */
	@Override
	public String getTagName()
	{
		return "gep";
	}
	
	/**
	 * Add the attributes.
	 */
	@Override
	protected void addAttributesStrings(
		StringBuilder pBuf, ParserContext pContext
	)
	{
		// Version comes from the parser context, not from the Visio file.
		pBuf.append(pContext.toAttributeString("name", name));
		pBuf.append(pContext.toAttributeString("title", title));
		pBuf.append(pContext.toAttributeString("subtitle", subtitle));
		pBuf.append(pContext.toAttributeString("version", Integer.toString(pContext.getVersionNumber())));
		
		super.addAttributesStrings(pBuf, pContext);
	}

	/**
	 * Keys each child of the named section by the given attribute, or by its position when that
	 * attribute is empty; every child is cast to GenericXmlNode.
	 */
	private HashMap<String, GenericXmlNode> getChildrenByName(String pPropName, String pName)
	{
		HashMap<String, GenericXmlNode> retval = new HashMap<String, GenericXmlNode>();
		
		IXmlDocumentElement stylesheets = getChildByName(pPropName);
		if (stylesheets != null && stylesheets instanceof AbstractXmlCollection)
		{
			String id;
			GenericXmlNode node;
			int index = 0;
			for (IXmlDocumentElement child : ((AbstractXmlCollection)stylesheets).children)
			{
				node = (GenericXmlNode)child;
				id = node.getAttributeByName(pName);
				if (id == null || id.length() == 0)
				{
					// The position counts all children, so a child without an id in second place
					// gets key "1" even when the first child had an id.
					id = Integer.toString(index);
				}
				
				// On a duplicate key the first child keeps the entry and later ones are ignored.
				if (!retval.containsKey(id))
				{
					retval.put(id, node);
				}
				
				index++;
			}
		}

		return retval;
	}
	
	HashMap<String, GenericXmlNode> getStyleSheets()
	{
		if (styleSheets == null)
		{
			styleSheets = getChildrenByName(StyleSheets, ID);
		}
		
		return styleSheets;
	}
	
	HashMap<String, GenericXmlNode> getMasters()
	{
		if (masters == null)
		{
			masters = getChildrenByName(Masters, ID);
		}
		
		return masters;
	}
	
	GenericXmlNode getMaster(String pKey)
	{
		if (pKey != null && pKey.length() > 0)
		{
			return getMasters().get(pKey);
		}
		
		return null;
	}
	
	String getColor(String pIndexText)
	{
		//	Empty and hex values are returned as they are.
		String color = pIndexText;
		// Only text not starting with "#" or "0x" is treated as a palette index; a non-numeric
		// index makes parseInt throw NumberFormatException, which this method does not catch.
		if (pIndexText != null && pIndexText.length() != 0 &&
				!pIndexText.startsWith("#") && !pIndexText.startsWith("0x"))
		{
			int index = Integer.parseInt(pIndexText);
			if (index >= 0)
			{
				if (colors == null)
				{
					colors = getChildrenByName(Colors, IX);
				}
				
				// The lookup uses the original text, so "3" finds the ColorEntry whose IX is "3",
				// but "03" parses yet matches no key.
				GenericXmlNode elem = colors.get(pIndexText);
				if (elem != null)
				{
					// The RGB attribute is returned as is, which may be null if the entry has
					// none.
					return elem.getAttributeByName(RGB);
				}
			}

			// A negative index or one with no matching entry falls through to this fixed value.
			color = "#0000";
		}
		
		return color;
	}

	/**
	 * Adds a page; the pages become the document's children on validation.
	 * 
	 * @param pPage
	 */
	void addPage(IXmlDocumentElement pPage)
	{
		pages.add(pPage);
	}
	
	/**
	 * Each section's nested factories list the attributes and children kept for it, such as ID and
	 * TextStyle on a StyleSheet or IX and RGB on a ColorEntry.
	 */
	private static class Factory
	extends AbstractXmlCollection.Factory
	{
		Factory()
		{
			addXmlElementFactory("Pages",
				new ArbitraryXmlNode.Factory(
					false, new String[] {}, new String[] {"Page"},
					new IXmlDocumentElementFactory[] {VisioPage.factory}
				)
			);
			
			addXmlElementFactory("StyleSheets",
				new ArbitraryXmlNode.Factory(
					false, new String[] {}, new String[] {StyleSheet},
					new IXmlDocumentElementFactory[] {
						new ArbitraryXmlNode.Factory(
							false, new String[] {ID, TextStyle}, new String[] {Char, Para},
							new IXmlDocumentElementFactory[] {charFactory, paraFactory}
						)
					}
				)
			);
				
			addXmlElementFactory(DocumentProperties,
				new ArbitraryXmlNode.Factory(
					false, new String[] {}, new String[] {Title, Subject, Desc},
					new IXmlDocumentElementFactory[] {valueFactory, valueFactory, valueFactory}
				)
			);
			
			addXmlElementFactory(Masters,
				new ArbitraryXmlNode.Factory(
						false, new String[] {}, new String[] {Master},
						new IXmlDocumentElementFactory[] {
							new ArbitraryXmlNode.Factory(
								false, new String[] {ID, NameU}, new String[] {"Shapes", PageSheet},
								new IXmlDocumentElementFactory[] {
									Shapes.factory,
									new ArbitraryXmlNode.Factory(false, new String[] {TextStyle, FillStyle})
								}
							)
						}
					)
				);
			
			addXmlElementFactory(Colors,
				new ArbitraryXmlNode.Factory(
					false, new String[] {}, new String[] {ColorEntry},
					new IXmlDocumentElementFactory[] {
						new ArbitraryXmlNode.Factory(true, new String[] {IX, RGB})
					}
				)
			);
		}

		@Override
		protected AbstractXmlNode createXmlDocumentElement(String pTagName)
		{
			// Each created node is a fresh VisioDocument through the private constructor.
			return new VisioDocument();
		}
		
		@Override
		public IXmlDocumentElementFactory getFactory(
			String pTagName, AttributeMap pAttributes,
			IXmlDocumentElement pParent, ParserContext pContext
		)
		throws XMLParseException
		{
			IXmlDocumentElementFactory retval = null;
			try
			{
				// A parse error from the superclass is swallowed, so a tag without a registered
				// factory yields null instead of an exception.
				retval = super.getFactory(pTagName, pAttributes, pParent, pContext);
			}
			catch (XMLParseException ignore)
			{
			}
			
			return retval;
		}
	}

	/**
	 * Built by the Visio factory below, whose createXmlDocumentElement drops elements marked as
	 * deleted before any node is made.
	 */
	static class VisioArbitraryXmlNode
	extends ArbitraryXmlNode
	{
		private VisioArbitraryXmlNode(String pTagName, Factory pFactory)
		{
			super(pTagName, pFactory);
		}

		static class Factory
		extends ArbitraryXmlNode.Factory
		{
			Factory(boolean pAllowText, String[] pAttrNames, String[] pChildren, IXmlDocumentElementFactory[] pChildFactories)
			{
				super(pAllowText, pAttrNames, pChildren, pChildFactories);
			}

			Factory(boolean pAllowText, String[] pAttrNames)
			{
				super(pAllowText, pAttrNames);
			}

			Factory(boolean pAllowText)
			{
				super(pAllowText);
			}

			@Override
			public IXmlDocumentElement createXmlDocumentElement(
				String pName,
				AttributeMap pAttributes,
				ParserContext pContext
			)
			throws XMLParseException
			{
				String delvalue = Validator.asString.getAttribute("Del", null, pAttributes);
				// Only the exact value "1" counts as deleted; any other value builds the node
				// normally.
				if (delvalue == null || delvalue.compareTo("1") != 0)
				{
					return super.createXmlDocumentElement(pName, pAttributes, pContext);
				}
				
				//	Since we don't want to use deleted elements, return null.
				return null;
			}

			@Override
			protected AbstractXmlNode createXmlDocumentElement(String pTagName)
			{
				return new VisioArbitraryXmlNode(pTagName, this);
			}
		}
	}
}
