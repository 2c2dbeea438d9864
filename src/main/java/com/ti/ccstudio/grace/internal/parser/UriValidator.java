package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;

/**
 * Validate URI strings, both the value and reference classes.
 * 
 * <p> URIs consist of two parts, a:
 * protocol:address
 * 
 * The protocol has a colon, ":", postfix.
 * 
 * <p> The accepted URI protocols are:
 * literal: A static constant string. The literal: URI is optional.
 * ref:     A reference.
 * value:   A value.
 * file:    A file.
 */
public class UriValidator {
    
    /**
     * Common method for creating and managing URIs.
     */
    public static abstract class AbstractUriValidator<T>
        extends Validator.AbstractValidator
    {
        /**
         * Accepted protocols, compared exactly. The empty entry matches an address with no
         * protocol. Subclass constructors add to this list, so a subclass also accepts its
         * parents' protocols.
         */
        private ArrayList<String> protocols = new ArrayList<String>(3);
        private boolean readOnly;
        
        /**
         * Parse the specified URI.
         * 
         * @param uri that the user has requested.
         * @param readOnly flag.
         * @return the parsed object for the URI.
         * @throws UriParseException if unable to parse the specified URI.
         */
        public abstract T parseUri(String uri, boolean readOnly) throws UriParseException;
        
        /**
         * Construct the validator for managing a URI protocol + address
         * string.
         * 
         * @param readOnly flag.
         */
        protected AbstractUriValidator(boolean readOnly) {
            // readOnly is passed to parseUri for every attribute this validator reads.
            this.readOnly = readOnly;
        }
        
        /**
         * Adds a protocol to the list of protocols that this
         * attribute can accept.
         * 
         * @param protocol is a URI protocol that this attribute can accept.
         */
        protected void addProtocol(String protocol) {
            protocols.add(protocol);
        }
        
        /**
         * Get the value of this specified attribute and validate it.
         * This method is for attributes without the <optional> constraint.
         * 
         * @param attrName of the attribute in the GEL file.
         * @param defaultValue if attribute is not specified (may be null)
         * @param attrMap is a hashmap of attributes from the document element object's
         *            constructor.
         * @return the parsed URI for the attribute.
         * @throws XMLParseException if unable to get the value from the attribute.
         */
        T getAttribute(String attrName, String defaultValue,
            AttributeMap attrMap) throws XMLParseException
        {
            // Required, with no fixed list of values; only the protocol check applies.
            return getAttribute(attrName, defaultValue, null, true, attrMap);
        }
        
        /**
         * Get the value of this specified attribute and validate it.
         * 
         * @param attrName of the attribute in the GEL file.
         * @param defaultValue if attribute is not specified (may be null)
         * @param attrValues may be null for any value.
         * @param isRequired determines if the attribute value is optional
         * @param attrMap is a hashmap of attributes from the document element object's
         *            constructor.
         * @return the parsed URI for the attribute, or null if it could not be parsed.
         * @throws XMLParseException if unable to get the value from the attribute.
         */
        T getAttribute(String attrName, String defaultValue,
            String attrValues[], boolean isRequired, AttributeMap attrMap) throws XMLParseException
        {
            // The string has already passed the protocol check when it reaches parsing.
            String value = getValidatedString(attrName, defaultValue, attrValues, isRequired, attrMap);
            try {
                
                // build the URI
                return parseUri(value, readOnly);
            }
            
            // catch any parse errors
            catch (UriParseException ex) {
                // A parse failure becomes a validation error that names the attribute. null is
                // returned only if this call returns normally.
                attrMap.throwValidationException(attrMap.composeInvalidAttributeErrMsg(attrName) + "  " + ex.getMessage());
                return null;
            }
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.Validator.AbstractValidator#getValidatedString(java.lang.String, java.lang.String[])
         */
        protected String getValidatedString(String attrName, String defaultValue,
            String attrValues[], boolean isRequired, AttributeMap attrMap) throws XMLParseException
        {
            String value = super.getValidatedString(attrName, defaultValue, attrValues, isRequired, attrMap);

            // just return null
            if (value == null) {
                // A null value skips the protocol checks and is returned as is.
                return value;
            }

            // if the value starts with a reserved character, then warn the user
            if (WidgetFactoryContext.isGraceDevToolsEnabled() && value.startsWith("`")) {

                StringBuilder sb = new StringBuilder();
                sb.append("<form><p>");
                sb.append(attrMap.composeInvalidAttributeFormErrMsg(attrName));
                sb.append("  This attribute cannot start with a backtick '`' character.");
                sb.append("  Please replace the leading backtick with either of:</p>\n");

                sb.append("<li indent =\"25\" bindent=\"10\">");
                sb.append("literal:");
                sb.append("`</li>\n<li indent =\"25\" bindent=\"10\">");
                sb.append("value:");
                sb.append("</li></form>");
                throw new XMLParseException(sb.toString());
            }

            // find the protocol of the value
            String protocol = UriUtility.getProtocol(value);
            
            // search for the protocol
            for (String item : protocols) {
                // The match is exact and case-sensitive, and the first protocol that matches
                // accepts the value.
                if (item.compareTo(protocol) == 0)
                    return value;
            }

            // URI does not have the right protocol
            StringBuilder sb = new StringBuilder();
            // When no protocol matched, the error lists every non-empty accepted protocol.
            sb.append("<form><p>");
            sb.append(attrMap.composeInvalidAttributeFormErrMsg(attrName));
            sb.append("  This atribute cannot begin with \"");
            sb.append(protocol);
            sb.append("\".  To be honest, I was expecting it to begin with one of the following:</p>");
            addListOfValidValues(protocols, sb);
            sb.append("</form>");
            throw new XMLParseException(sb.toString());
        }
        
        /**
         * Add the list of values that are valid for this attribute to the
         * specified StringBuilder.
         * 
         * @param validValues is a list of the string values that are legal for this attribute.
         * @param sb the StringBuilder to display the list of valid values.
         */
        protected static void addListOfValidValues(ArrayList<String> validValues, StringBuilder sb) {
            for (String item : validValues) {
                // The empty protocol is left out of the list, since there is no text the user
                // could write for it.
                if (item.length() != 0) {
                    sb.append("<li indent =\"25\" bindent=\"10\">");
                    sb.append(item);
                    sb.append("</li>");
                }
            }
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.Validator.AbstractValidator#toHelpString()
         */
        public String toHelpString() {
            // A trailing "Validator" is dropped and the rest lowercased. FileValidator gives "URI
            // binding to file", and ValueReferenceValidator gives "URI binding to valuereference".
            String name = getClass().getSimpleName();
            if (name.endsWith("Validator")) {
                name = name.substring(0, name.length() - "Validator".length());
            }
            return "URI binding to " + name.toLowerCase();
        }
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.Validator.AbstractValidator#getListofPossibleValues()
         */
        public ArrayList<String> getListofPossibleValues() {
            // The live list is returned, so changes made by the caller change what this validator
            // accepts.
            return protocols;
        }
        
        private static final String postfix = "Validator";
    }
    
    /**
     * Common method for creating and managing URIs for literals.
     */
    public static abstract class AbstractLiteralValidator<T> extends AbstractUriValidator<T> {
        
        /**
         * Construct the validator which accepts protocols for literals
         * and protocol-less addresses.
         * 
         * @param readOnly flag.
         */
        protected AbstractLiteralValidator(boolean readOnly) {
            super(readOnly);
            // Every literal validator accepts protocol-less addresses and literal:.
            addProtocol("");
            addProtocol("literal:");
        }
    }
    
    /**
     * Common method for creating and managing URIs for values.
     */
    public static abstract class AbstractValueValidator<T> extends AbstractLiteralValidator<T> {
        
        /**
         * Construct the validator which additionally accepts the "value:"
         * protocol.
         * @param readOnly flag.
         */
        protected AbstractValueValidator(boolean readOnly) {
            super(readOnly);
            addProtocol("value:");
        }
        
    }
    
    /**
     * Validate a reference to a file.
     * File references start with the "file:" protocol.
     */
    public static class FileValidator extends AbstractValueValidator<IUriString> {
        
        // extensions for this Validator
        private ArrayList<String> fileExtensions = null; 
        
        /**
         * Construct the validator which automatically accepts the "file:"
         * protocol.
         */
        public FileValidator() {
            // Accepts "", literal:, value: and file:, and parses them as read-only.
            super(true);
            addProtocol("file:");
        }
        
        /**
         * Add a file extension that this FileValidator can accept.
         * 
         * @param fileExtension string value that this FileValidator can accept.
         */
        protected void addFileExtension(String fileExtension) {
            if (fileExtensions == null) {
                // Created on first use. While it is null, no extension is enforced.
                fileExtensions = new ArrayList<String>(3);
            }
            fileExtensions.add(fileExtension);
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractUriValidator#getValidatedString(java.lang.String, java.lang.String, java.lang.String[], boolean, com.ti.ccstudio.grace.internal.parser.AttributeMap)
         */
        protected String getValidatedString(String attrName, String defaultValue,
            String attrValues[], boolean isRequired, AttributeMap attrMap)
            throws XMLParseException
        {
            String value = super.getValidatedString(attrName, defaultValue, attrValues, isRequired, attrMap);
            // Extensions are checked only for file or literal values. value: addresses and null
            // pass unchecked, as does any value when no extension was added.
            if (fileExtensions == null || value == null || !(
                UriUtility.isFile(value) || UriUtility.isLiteral(value)))
                    return value;
            
            // search for the extension
            for (String extension : fileExtensions) {
                // A case-sensitive suffix match on the whole value.
                if (value.endsWith(extension)) {
                    return value;
                }
            }
            
            // URI does not have the right extension
            StringBuilder sb = new StringBuilder();
            sb.append("<form><p>");
            sb.append(attrMap.composeInvalidAttributeFormErrMsg(attrName));
            sb.append("  I do not recognize the file extension.  To be honest, I was expecting it to end with one of the following:</p>");
            addListOfValidValues(fileExtensions, sb);
            sb.append("</form>");
            throw new XMLParseException(sb.toString());
        }

        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractUriValidator#parseUri(java.lang.String, boolean)
         */
        @Override
        public IUriString parseUri(String uri, boolean readOnly) throws UriParseException {
            return UriString.factory.parseUri(uri, readOnly);
        }
    }
    
    /**
     * Validate a reference URI.
     * 
     * The URI reference parse accepts:
     *   - protocol-less address, or
     *   - "literal:" protocol address, or
     *   - "ref:" protocol address
     *    
     */
    public static class ReferenceValidator extends AbstractLiteralValidator<IUriString> {
        
        /**
         * Construct the validator which automatically accepts the "ref:" URI
         * protocol and all protocol-less addresses for these URIs.
         */
        public ReferenceValidator() {
            super(true);
            // Accepts "", literal: and ref:, but not value:.
            addProtocol("ref:");
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractUriValidator#parseUri(java.lang.String, boolean)
         */
        @Override
        public IUriString parseUri(String uri, boolean readOnly) throws UriParseException {
            return UriString.factory.parseUri(uri, readOnly);
        }
    }
    
    
    /**
     * Validate an address of a build-in URI.
     */
    public static class ValueReferenceValidator extends AbstractUriValidator<IUriString> {
        
        /**
         * Construct a validator supporting the protocols for values and references.
         */
        public ValueReferenceValidator() {
            super(true);
            // Accepts only ref: and value:. Unlike the literal validators, this one rejects an
            // address with no protocol.
            addProtocol("ref:");
            addProtocol("value:");
        }
        
        /* (non-Javadoc)
         * @see com.ti.ccstudio.grace.internal.parser.UriValidator.AbstractUriValidator#parseUri(java.lang.String, boolean)
         */
        @Override
        public IUriString parseUri(String uri, boolean readOnly) throws UriParseException {
            return UriString.factory.parseUri(uri, readOnly);
        }
    }
}
