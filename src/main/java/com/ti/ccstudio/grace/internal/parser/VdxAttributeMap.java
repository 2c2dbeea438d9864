package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

/**
 * This AttributeMap presents the Prop elements of a Visio node as
 * attributes.
 */
public class VdxAttributeMap extends AttributeMap
{
	/**
	 * Kept in document order; lookups scan this list and return the first match.
	 */
	private ArrayList<IAttribute> properties = new ArrayList<IAttribute>();

	VdxAttributeMap(AbstractXmlCollection parent, String tagname)
	{
		super(tagname);

		// Only direct children that are collections tagged exactly "Prop" become properties; the
		// comparison is case-sensitive.
		for (IXmlDocumentElement child : parent.children)
		{
			if (child instanceof AbstractXmlCollection &&
					child.getTagName().compareTo("Prop") == 0)
			{
				properties.add(new VdxAttribute((AbstractXmlCollection)child));
			}
		}
	}

	/**
	 * Overridden method: getLabelForAttribute() returns the string "property".
	 */
	@Override
	protected String getLabelForAttribute()
	{
		return "property";
	}

	/**
	 * Overriden method: getLabelForAttributes() returns the string "properties".
	 */
	@Override
	protected String getLabelForAttributes()
	{
		return "properties";
	}

	/**
	 * Obtain the number of Attributes.
	 * <br>
	 * Overridden method: getLength() returns the properties.size().
	 * 
	 * @return the length as an integer.
	 */
	@Override
	protected int getLength()
	{
		return properties.size();
	}

	/**
	 * Overridden method: getNamedItem() searches the properties list for the
	 * named property.  If found, it is returned as an VdxAttribute; otherwise
	 * getNamedItem returns null.
	 * 
	 * @param pName String name of the property sought.
	 * 
	 * @return If found, the VdxAttribute interface is returned; otherwise, null.
	 */
	@Override
	protected IAttribute getNamedItem(String pName)
	{
		for (IAttribute prop : properties)
		{
			// Case-sensitive, and the first property with the name wins. pName must not be null.
			if (pName.compareTo(prop.getNodeName()) == 0)
			{
				return prop;
			}
		}
		
		return null;
	}

	/**
	 * This method simply returns an IAttribute from the properties list using
	 * the list's index.
	 * 
	 * @param pIndex
	 * 
	 * @return the attribute at the given index.
	 */
	@Override
	protected IAttribute item(int pIndex)
	{
		return properties.get(pIndex);
	}

	/**
	 * Adds a property with the given name and value.
	 */
	void createAttribute(final String pName, final String pValue)
	{
		// Appended after the Prop entries, so if a Prop already has this name, that Prop shadows
		// the added property in getNamedItem.
		properties.add(new IAttribute()
		{
			@Override
			public String getNodeName()
			{
				return pName;
			}

			@Override
			public String getNodeValue()
			{
				return pValue;
			}
		});
	}

	/**
	 * This helper class wraps and simulates the actual AbstractXmlNode
	 * implementaion that is used for normal XML files.  The idea here is
	 * to present a common interface to the caller.
	 */
	private static class VdxAttribute
	implements IAttribute
	{
		AbstractXmlCollection propElement;
	
		/**
		 * The default constructor requires the actual Prop tag node which
		 * contains a Label and Value tag.
		 * 
		 * @param pPropRecord
		 */
		public VdxAttribute(AbstractXmlCollection pPropRecord)
		{
			propElement = pPropRecord;
		}
	
		/**
		 * This gets the property name from the property label.
		 * 
		 * @see org.w3c.dom.Attr#getName()
		 */
		@Override
		public String getNodeName()
		{
			IXmlDocumentElement possible = propElement.getChildByName("Label");
			if (possible instanceof AbstractXmlTextNode)
			{
				return ((AbstractXmlTextNode)possible).getText();
			}
	
			// An empty name for a Prop without Label text, so such a property never matches a
			// non-empty name.
			return "";
		}
	
		/**
		 * This actually gets the value from the Prop's Value tag.
		 * <br>
		 * If the value tag does not exist, has no text or has the text "0",
		 * this method returns null; otherwise it returns the text.
		 * 
		 * @see org.w3c.dom.Attr#getValue()
		 */
		@Override
		public String getNodeValue()
		{
			String value = null;
			IXmlDocumentElement possible = propElement.getChildByName("Value");
			if (possible instanceof AbstractXmlTextNode)
			{
				value = ((AbstractXmlTextNode)possible).getText();
				if (value == null || value.length() <= 0 || value.compareTo("0") == 0)
				{
					value = null;
				}
			}
	
			return value;
		}
		
		@Override
		public String toString()
		{
			// Uses the same filtered value as lookups, so "0" and empty values print as null.
			return getNodeName() + " = " + getNodeValue();
		}
	}
}
