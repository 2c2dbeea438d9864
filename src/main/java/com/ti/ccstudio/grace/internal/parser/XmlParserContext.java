/*
 * ParserContext for XML output that writes attributes as a leading space followed by name="escaped
 * value" and ignores widget ids.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.io.File;

class XmlParserContext extends ParserContext {
    XmlParserContext(FileType type, File file) {
        super(type, file);
    }

    @Override
    public String toAttributeString(String attrName, Object value) {
        // A null value or an empty string returns "", so the attribute is left out entirely. For
        // example, ("align", "right") gives ` align="right"`.
        if (value != null) {
            String val = value.toString();
            if (val != null &&  val.length() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(' ');
                sb.append(attrName);
                sb.append("=\"");
                // Only the value is escaped, and the attribute name is written as given.
                String valSansXMLChars = AbstractXmlNode.toStringWithXmlEscapeChars(val);
                sb.append(valSansXMLChars);
                sb.append('"');
                return sb.toString();
            }
        }
        return "";
    }

	@Override
    public void setWidgetId(String id, boolean ensureUnique) {
	}
}
