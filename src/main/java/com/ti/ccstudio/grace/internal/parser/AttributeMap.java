package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * Represents a collection of attributes for a xml element. It can compose the know attributes into a string and validate the contents.
 * 
 */
abstract class AttributeMap {
    /**
     * An named validator for an attribute that helps validation and human reporting
     */
    static interface IValidator {
        /**
         * Converts to a human readable string of legal values for this validator
         * 
         * @return a string describing the acceptable values
         */
        public String toHelpString();

        /**
         * Returns a list of legal values of important possible cases including danger/error values.
         * 
         * @return a list of strings indicating important possible values
         */
        public ArrayList<String> getListofPossibleValues();
    }

    /**
     * Represents an attribute of a xml element.
     * 
     */
    static interface IAttribute {

        /**
         * Gets the name for the attribute.
         * 
         * @return a string of the name
         */
        public String getNodeName();

        /**
         * Gets the value of the attribute.
         * 
         * @return a string representating the value
         */
        public String getNodeValue();
    }

    /**
     * Gets a named attribute
     * 
     * @param name
     *            the name of the attribute
     * @return the attribute or null if it isn't set
     */
    protected abstract IAttribute getNamedItem(String name);

    /**
     * Returns the number of attributes in this collection.
     * 
     * @return a positive valued integer representing the number of attributes
     */
    protected abstract int getLength();

    protected abstract IAttribute item(int i);

    /**
     * Names of attributes that were asked for but not present; they are
     * reported as the expected ones.
     */
    private HashSet<String> allowableAttributes;
    /**
     * Names of the attributes of this instance of the xml that were recognized.
     */
    private HashSet<String> usedAttributes;

    private String tagName;

    protected AttributeMap(String tagName) {
        setTagName(tagName);
        allowableAttributes = new HashSet<String>();
        usedAttributes = new HashSet<String>();
    }

    /**
     * Gets a named attribute value setting its default value if it isn't in list
     * 
     * @param name
     *            the name of the attribute to get
     * @param defaultValue
     *            the default value of the attribute
     * @param validator
     *            an optional validator instance or null if no validation needed
     * @return the attribute value
     */
    String getNamedAttribute(String name, String defaultValue,
            IValidator validator) {
        return getNamedAttribute(name, null, true, defaultValue, validator);
    }

    /**
     * Gets a named attribute value setting its default value if it isn't in list
     * 
     * @param name
     *            the name of the attribute to get
     * @param alternateNames
     *            possible acceptable variations in expected attribute names
     * @param warnIfUnregistered
     *            should this attribute have a warning do not understand if it
     *            isn't registered?
     * @param defaultValue
     *            the default value of the attribute
     * @param validator
     *            an optional validator instance or null if no validation needed
     * @return the attribute value
     */
    String getNamedAttribute(String name, String[] alternateNames,
            boolean warnIfUnregistered, String defaultValue,
            IValidator validator) {
        String rval;
        IAttribute attribute = getNamedItem(name);
        if (attribute == null) {
            if (alternateNames != null) {
                for (String alternate : alternateNames) {
                    if ((attribute = getNamedItem(alternate)) != null) {
                        break;
                    }
                }
            }
        }
        if (attribute != null) {
            rval = attribute.getNodeValue();
            usedAttributes.add(attribute.getNodeName());
        } else {
            if (warnIfUnregistered) {
                allowableAttributes.add(name);
            }
            rval = defaultValue;
        }
        return rval;
    }

    /**
     * Flags this attribute as explicitly invalid even though it may be
     * validated as legal
     * 
     * @param name
     *            the name of the attribute
     */
    void explicitlyDisallowAttribute(String name) {
        IAttribute attr = getNamedItem(name);
        if (attr != null) {
            usedAttributes.remove(attr.getNodeName());
        }
    }

    void explicitlyHideAttribute(String name) {
        allowableAttributes.remove(name);
    }

    /**
     * Generates an error indicator in xml markup for specified attribute
     * 
     * @param attributeName
     *            the name of the attribute
     * @return a string
     */
    String composeInvalidAttributeFormErrMsg(String attributeName) {
        return AbstractXmlNode.toStringWithXmlEscapeChars(
                composeInvalidAttributeErrMsg(attributeName));
    }

    /**
     * Composes a form message listing the attributes that were not recognized.
     * 
     * @param elementName
     *            the element name to mention, or null
     * @return the message, or null if all attributes were recognized
     */
    String composeUnknownAttributesErrorMsg(String elementName) {
        if (getLength() <= usedAttributes.size()) {
            return null;
        }
        StringBuilder buffer = new StringBuilder("");
        boolean plural = (getLength() - usedAttributes.size()) > 1;
        buffer.append("<form><p>");
        if (elementName != null) {
            buffer.append("For the &lt;");
            buffer.append(elementName);
            buffer.append("&gt; element, ");
        }
        buffer.append("I do not recognize the ");

        if (plural) {
            buffer.append("following ");
            buffer.append(getLabelForAttributes());
            buffer.append(":</p>");
        } else {
            buffer.append(" ");
            buffer.append(getLabelForAttribute());
            buffer.append(" ");
        }

        for (int i = 0; i < getLength(); i++) {
            IAttribute item = item(i);
            if (!usedAttributes.contains(item.getNodeName())) {
                buffer.append(plural ? "<li indent =\"25\" bindent=\"10\">"
                        : "\"");
                buffer.append(item.getNodeName());
                buffer.append(plural ? "</li>" : "\"");
            }
        }

        buffer.append(plural ? "<p>" : ".  ");
        if (allowableAttributes.size() <= 0) {
            buffer.append(
                    "To be honest, I wasn't expecting any more ");
            buffer.append(getLabelForAttributes());
            buffer.append(".  You should probably remove ");
            buffer.append(plural ? "these ones" : "this one");
            buffer.append("</p>");
        } else {
            buffer.append(
                    "To be honest, I was expecting one of the following ");
            buffer.append(getLabelForAttributes());
            buffer.append(":</p>");
            for (String attrib : allowableAttributes) {
                buffer.append("<li indent =\"25\" bindent=\"10\">");
                buffer.append(attrib);
                buffer.append("</li>");
            }

        }

        buffer.append("</form>");
        return buffer.toString();
    }

    /**
     * Informs the validator that all the attributes in the list are valid
     */
    void touchAll() {
        int i = getLength();
        while (i-- > 0) {
            usedAttributes.add(item(i).getNodeName());
        }
    }

    /**
     * Informs the validator that all the attributes that match a pattern are
     * valid
     */
    void touchIf(Pattern pattern) {
        int i = getLength();
        while (i-- > 0) {
            String attributeName = item(i).getNodeName();
            if (pattern.matcher(attributeName).matches()) {
                usedAttributes.add(attributeName);
            }
        }
    }

    /**
     * Adds xml attributes strings to the StringBuilder buffer.
     * 
     * @param buffer
     *            the compiled string will be added to this buffer.
     */
    void addAttributesStrings(StringBuilder buffer, ParserContext context) {
        for (int i = 0; i < getLength(); i++) {
            IAttribute al = item(i);
            buffer.append(context.toAttributeString(al.getNodeName(),
                    al.getNodeValue()));
        }
    }

    /**
     * Composes a xml string representation of the attributes using the
     * default string parser context.
     */
    @Override
    public String toString() {
        StringBuilder rval = new StringBuilder();
        addAttributesStrings(rval, AbstractXmlNode.toStringParserContext);
        return rval.toString();
    }

    /**
     * Creates and throws an XMLParserException based on the attribute or element that was missing.
     * 
     * @param name
     * @param validator
     * @throws XMLParseException
     */
    void throwMissingRequiredAttributeErrMsg(String name, IValidator validator)
            throws XMLParseException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("I cannot find the ");
        composeAttributeLocation(buffer, name);
        buffer.append(".  I need this ");
        buffer.append(getLabelForAttribute());
        buffer.append(" to be present.");
        throw new XMLParseException(buffer.toString());
    }

    /**
     * Composes an appropriate do not understand message for the specified attribute. The compose message is not not wrapped in tags so that other methods can combin mulitple parts more easily
     * 
     * @param invalidAttributeName
     *            the name of the offending attribute
     * @return a message
     */
    String composeInvalidAttributeErrMsg(String invalidAttributeName)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("The ");
        composeAttributeLocation(buffer, invalidAttributeName);
        buffer.append(" is not valid.");
        return buffer.toString();
    }

    private void composeAttributeLocation(StringBuffer buffer,
            String attributeName) {
        buffer.append(getLabelForAttribute());
        buffer.append(" \"");
        buffer.append(attributeName);
        buffer.append("\" for the element <");
        buffer.append(tagName);
        buffer.append(">");
    }

    protected String getLabelForAttribute() {
        return "attribute";
    }

    protected String getLabelForAttributes() {
        return "attributes";
    }

    /**
     * @param tagName
     *            the tagName to set
     */
    void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Called from getAttribute properties if the attribute value is invalid. This method is normally expected to throw and XMLParseException, but this restriction is not enforced.
     * 
     * @param invalidsValueErrorMsg
     *            the error message describing why the value is invalid
     * @throws XMLParseException
     *             optionally thrown if the error message identifies a problem
     */
    public void throwValidationException(String invalidsValueErrorMsg)
            throws XMLParseException {
        throw new XMLParseException(invalidsValueErrorMsg);
    }

}
