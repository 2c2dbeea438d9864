package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

/**
 * A collection of validator classes that make getting attributes easy.
 * <p>
 * Validator uses the AttibuteMap's IValidator interface to perform common
 * manipulations for attribute values.  For example, a large number of GRACE
 * attributes use a color notation which allow the color to be done in a hex
 * value (0xF0FF55) or a standard #RGB format ("#FFFFFF"
 * The complexity for parsing these 
 * is hidden in the validation interface.
 * <p>
 * Getting an attribute may be as easy as:
 * <pre>
 * Color attr = Validator.asColor.getAttribute("color1", null, attributMap);
 * </pre>
 * The "color1" in this example is the attribute name.  The null indicates
 * there is no default value.  If you have a default value, put it in this
 * spot.  The attributMap is the map you compiled in the XmlFactory.
 * <p>
 * By default, all attributes are required.  If you want to make an attribute
 * optional, either provide a default value or use the more extended version
 * of the above example which looks something like the following:
 * <pre>
 * String[] altNames = null;
 * String attr = Validator.asString.getAttribute(
 * 		"label"			// primary name
 * 		null,			// default value
 * 		altNames,		// if this is non-null, an array of alternative names
 * 		false, 			// if this is true, then the attribute is required
 * 		attributMap);	// the attribute map holding the attribute
 * </pre>
 * <p>
 * The usual alternate name is to allow an abbreviated and non-abbreviated
 * version of the attribute.  Validator can handle either one or both.
 * <pre>
 * 		"ra"  	// the abbreviated name
 * 		"rapriority"	// the full name
 * </pre>
 * <p>
 * Getting an attribute means looking for it primary name and the alternative
 * names.  You should specify either names by priority descending.  So, if
 * we have {"ra", "rapriority"}, we would first look for "ra" and then for
 * "rapriority".  
 * <p>
 * If none of those are found, the default value is used.  If there is no
 * default value, and the attribulte is required, an XmlParseException
 * is throw.  If it isn't required, then Validator returns null.  You
 * should check for null if the attribute is not required.
 */
class Validator
{
	/**
	 * Sentinel compared by reference in getValidatedString, so the missing-attribute error fires
	 * only when getNamedAttribute hands back this exact instance, not merely equal text.
	 */
	static final String Required = "<required>";

	/**
	 * Shared instances with no per-call state, so every parser uses the same validator objects.
	 */
	static IntegerValidator asInteger = new IntegerValidator();
	static StringValidator asString = new StringValidator();
	static FloatValidator asFloat = new FloatValidator();
	static BooleanValidator asBoolean = new BooleanValidator();
	static ColorValidator asColor = new ColorValidator();

	/**
	 * abstract class for building a generic object attribute.  The only
	 * method that needs to be implemented size the one that takes a list
	 * of alternative names.  
	 */
	static abstract class AbstractObjectValidator<T>
	extends AbstractValidator
	{
		/**
		 * Subclasses implement only this full form; pAltnames may be null and is searched in the
		 * order given, primary name first.
		 */
		abstract T getAttribute(
			String pMainname,
			String pDefault,
			String[] pAltnames,
			boolean pRequired,
			AttributeMap pAttributes)
		throws XMLParseException;

		/**
		 * Short form: no alternate names and pRequired is true.
		 */
		T getAttribute(String pMainname, String pDefault, AttributeMap pAttributes)
		throws XMLParseException
		{
			return getAttribute(pMainname, pDefault, null, true, pAttributes);
		}
	}
	
	/**
	 * The abstract base class for all validators.
	 */
	static abstract class AbstractValidator
	implements AttributeMap.IValidator
	{
		/**
		 * Resolves the raw text once for every typed validator. An empty string is rejected even
		 * when the attribute is optional. Null passes through unchanged, so typed callers must
		 * cope with it.
		 */
		protected String getValidatedString(
			String pName, String pDefault, String[] pAltnames, boolean pRequired, AttributeMap pAttributes
		) throws XMLParseException
		{
			String value = pAttributes.getNamedAttribute(pName, pAltnames, pRequired, pDefault, this);
			// The empty check comes before the sentinel check, so "" is reported as empty rather
			// than as missing.
			if (value != null && value.length() == 0)
			{
				StringBuilder buf = new StringBuilder(pAttributes.composeInvalidAttributeErrMsg(pName));
				buf.append("  This attribute cannot be empty.");
				// The hint about removing the attribute is added only when a non-empty default
				// exists, since only then does removal give a usable value.
				if (pDefault != null && pDefault.length() > 0)
				{
					buf.append("  If you want the default value of ");
					buf.append(pDefault);
					buf.append("\", then remove this attribute compelely.");
				}
				
				pAttributes.throwValidationException(buf.toString());
			}
			else if (value == Required)
			{
				pAttributes.throwMissingRequiredAttributeErrMsg(pName, this);
			}
			
			return value;
		}

		/**
		 * This method returns a null.  If the actual validator has a limited
		 * set of values it can have, then the subclass will override this
		 * method and return an array that contains the possible strings.
		 */
		@Override
		public ArrayList<String> getListofPossibleValues()
		{
			// Null means the validator has no fixed set of values to offer.
			return null;
		}

	}

	/**
	 * Boolean validator class.  Any attribute can be validated by one of the
	 * <pre>
	 * Validator.asBoolean
	 * </pre>
	 * 
	 * These attributes will be tested to see if they are true or false.
	 */
	static class BooleanValidator
	extends AbstractValidator
	{
		/**
		 * This is an extended version of getAttribute().  The main difference is 
		 * the string array of alternative names and the setting whether the attribute
		 * is required or not.
		 * <p>
		 * Why aren't the alternative names already handled with the main name?
		 * So, getAttribute(id, ...) would look for id and height ... if height
		 * also existed.  That makes sense until you consider the fact that while
		 * a tag may have \<height\> as an alternative name for \<h\>, a tag which
		 * has a height attribute may not want to lump the two attributes together.
		 * 
		 * @param pMainname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use.
		 * @param pAltname String[]  string array of alternative names or null.
		 * @param pRequired boolean whether attribute is required (true) or not.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return boolean value true or false.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		boolean getAttribute(
			String pMainname,
			String pDefault,
			String[] pAltname,
			boolean pRequired,
			AttributeMap pAttributes
		) throws XMLParseException
		{
			// Matching is case-insensitive, so "TRUE" and "False" are accepted. Any other text
			// falls through to the exception below, including a null value.
			String boolStr = getValidatedString(pMainname, pDefault, pAltname, pRequired, pAttributes);
			if ("true".equalsIgnoreCase(boolStr))
			{
				return true;
			}
			else if ("false".equalsIgnoreCase(boolStr))
			{
				return false;
			}

			throw new XMLParseException(
				new StringBuilder(pAttributes.composeInvalidAttributeErrMsg(pMainname))
				.append("  This attribute must be either \"true\" or \"false\".")
				.toString()
			);
		}
		
		/**
		 * This validation version treats the attribute as required.
		 * <p>
		 * The default value can be either "true" or "false" 
		 * 
		 * @param pMainname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return boolean value true or false.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		boolean getAttribute(String pMainname, String pDefault, AttributeMap pAttributes)
		throws XMLParseException
		{
			// Always passes required=true and no alternate names.
			return getAttribute(pMainname, pDefault, null, true, pAttributes);
		}
		
		@Override
		public String toHelpString()
		{
			return "boolean";
		}
	}

	/**
	 * Color Validator.  The color attribute can be of the value:
	 * <ul>
	 * <li><strong>default</strong> - the default color</li>
	 * <li>&#35;FFFFFF - a Java hex color</li>
	 * <li>0x00FFFFFF - a typical hex value</li>
	 * </ul> 
	 *
	 */
	static class ColorValidator
	extends AbstractObjectValidator<java.awt.Color>
	{

		@Override
		java.awt.Color getAttribute(
			String pMainname,
			String pDefault,
			String[] pAlternates,
			boolean pRequired,
			AttributeMap pAttributes
		) throws XMLParseException
		{
			String value = this.getValidatedString(pMainname, pDefault, pAlternates, pRequired, pAttributes);
			try
			{
				// Parsing is delegated; only a NumberFormatException is turned into the readable
				// message below, and any other exception propagates as is.
				return Color.Attributes.parseColorAttribute(value);
			}
			catch (NumberFormatException ex)
			{
				// Built as form markup around composeInvalidAttributeFormErrMsg, unlike the
				// plain-text messages of the other validators.
				StringBuffer buf = new StringBuffer();
				buf.append("<form><p>");
				buf.append(pAttributes.composeInvalidAttributeFormErrMsg(pMainname));
				buf.append(
					"  I do not recognize the color.  To be honest, I was expecting one of the following:</p>");
				buf.append(
					"<li> a 6 digit hex number preceeded by a # character; for example, \"#000000\" for the color black.</li>");
				buf.append(
					"<li> a 6 digit hex number preceeded by a 0x sequence; for example, \"0xffffff\" for the color white.</li>");
				buf.append(
					"<li> or the keyword \"default\" to use the default color.</li>");
				buf.append("</form>");
				
				throw new XMLParseException(buf.toString());
			}
		}

		@Override
		public String toHelpString()
		{
			return "hex value";
		}
	}
	
	/**
	 * Float Validator.
	 */
	static class FloatValidator
	extends AbstractValidator
	{
		/**
		 * This is an extended version of getAttribute().  The main difference is 
		 * the string array of alternative names and the setting whether the attribute
		 * is required or not.
		 * <p>
		 * Why aren't the alternative names already handled with the main name?
		 * So, getAttribute(id, ...) would look for id and height ... if height
		 * also existed.  That makes sense until you consider the fact that while
		 * a tag may have \<height\> as an alternative name for \<h\>, a tag which
		 * has a height attribute may not want to lump the two attributes together.
		 * 
		 * @param pMainname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use.
		 * @param pAltname String[]  string array of alternative names or null.
		 * @param pRequired boolean whether attribute is required (true) or not.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return double value of the attribute.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		double getAttribute(
			String pMainname,
			String pDefault,
			String[] pAltname,
			boolean pRequired,
			AttributeMap pAttributes
		)	throws XMLParseException
		{
			// A null here becomes the text "null" through String.valueOf, which Double.parseDouble
			// rejects, so a null value also ends in XMLParseException.
			String valueString = getValidatedString(pMainname, pDefault, pAltname, pRequired, pAttributes);

			// The initial -1 is never returned, because every parse failure throws.
			double retval = -1;
			try
			{
				// Double.parseDouble trims surrounding whitespace and accepts exponents, "NaN" and
				// "Infinity"; for example "2.5e1" yields 25.0.
				retval = Double.parseDouble(String.valueOf(valueString));
			}
			catch (NumberFormatException ex)
			{
				throw new XMLParseException(
					new StringBuilder(pAttributes.composeInvalidAttributeErrMsg(pMainname))
					.append("  To be honest I was expecting a floating point value.  ")
					.append(ex.getMessage())
					.toString()
				);
			}

			return retval;
		}
		
		/**
		 * This validation version treats the attribute as required.
		 * 
		 * @param pMainname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return double value of the attribute.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		double getAttribute(String pMainname, String pDefault, AttributeMap pAttributes)
		throws XMLParseException
		{
			return getAttribute(pMainname, pDefault, null, true, pAttributes);
		}

		@Override
		public String toHelpString()
		{
			return "float";
		}
	}
	
	/**
	 * Integer Validator.  Any attribute can be validated by one of the
	 * <pre>
	 * Validator.asInteger
	 * </pre>
	 */
	static class IntegerValidator
	extends AbstractValidator
	{
		/**
		 * This is an extended version of getAttribute().  The main difference is 
		 * the string array of alternative names and the setting whether the attribute
		 * is required or not.
		 * <p>
		 * Why aren't the alternative names already handled with the main name?
		 * So, getAttribute(id, ...) would look for id and height ... if height
		 * also existed.  That makes sense until you consider the fact that while
		 * a tag may have \<height\> as an alternative name for \<h\>, a tag which
		 * has a height attribute may not want to lump the two attributes together.
		 * 
		 * @param pMainname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use.
		 * @param pAltname String[]  string array of alternative names or null.
		 * @param pRequired boolean whether attribute is required (true) or not.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return long value of the attribute.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		long getAttribute(
			String pMainname,
			String pDefault,
			String[] pAltname,
			boolean pRequired,
			AttributeMap pAttributes
		) throws XMLParseException
		{
			// Only decimal text parses: "-42" gives -42, while "0x10", "1.0", null and values
			// outside the long range throw NumberFormatException.
			String valueString = this.getValidatedString(pMainname, pDefault, pAltname, pRequired, pAttributes);

			long retval = -1;
			try
			{
				retval = Long.parseLong(valueString);
			}
			catch (NumberFormatException ex)
			{
				throw new XMLParseException(
					new StringBuilder(pAttributes.composeInvalidAttributeErrMsg(pMainname))
					.append("  To be honest, I was expection an integer value.  ")
					.append(ex.getMessage())
					.toString()
				);
			}

			return retval;
		}
		
		/**
		 * This validation version treats the attribute as required.
		 * 
		 * @param pMainname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return long value of the attribute.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		long getAttribute(String pMainname, String pDefault, AttributeMap pAttributes)
		throws XMLParseException
		{
			return getAttribute(pMainname, pDefault, null, true, pAttributes);
		}

		@Override
		public String toHelpString()
		{
			return "integer";
		}
	}
	
	/**
	 * String Validator.  Any attribute can be validated by one of the
	 * <pre>
	 * Validator.asString
	 * </pre>
	 */
	static class StringValidator
	extends AbstractValidator
	{
		/**
		 * This is an extended version of getAttribute().  The main difference is 
		 * the string array of alternative names and the setting whether the attribute
		 * is required or not.
		 * <p>
		 * Why aren't the alternative names already handled with the main name?
		 * So, getAttribute(id, ...) would look for id and height ... if height
		 * also existed.  That makes sense until you consider the fact that while
		 * a tag may have \<height\> as an alternative name for \<h\>, a tag which
		 * has a height attribute may not want to lump the two attributes together.
		 * 
		 * @param pAttrname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use.
		 * @param pAltname String[]  string array of alternative names or null.
		 * @param pRequired boolean whether attribute is required (true) or not.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return String value of the attribute.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		String getAttribute(
			String pAttrname,
			String pDefault,
			String[] pAltname,
			boolean pRequired,
			AttributeMap pAttributes
		) throws XMLParseException
		{
			// No conversion is done; the result is null when an optional attribute is absent and
			// has no default.
			return getValidatedString(pAttrname, pDefault, pAltname, pRequired, pAttributes);
		}
		
		/**
		 * This validation version treats the attribute as required.
		 * 
		 * @param pAttrname String attribute name you want loaded into the variable.
		 * @param pDefault String default value to use if no value found.
		 * @param pAttributes AttributeMap containing attributes to be tested.
		 * @return String value of the attribute.
		 * @throws XMLParseException if the attribute is required and is missing.
		 */
		String getAttribute(String pAttrname, String pDefault, AttributeMap pAttributes)
		throws XMLParseException
		{
			// Always passes required=true and no alternate names.
			return getAttribute(pAttrname, pDefault, null, true, pAttributes);
		}

		@Override
		public String toHelpString()
		{
			return "string";
		}

	}
}
