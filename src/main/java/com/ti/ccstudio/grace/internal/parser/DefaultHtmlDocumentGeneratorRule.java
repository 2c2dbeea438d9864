/*
 * Writes a series of XML elements as text, and lets elements that are themselves generator rules
 * wrap the elements that follow them. Only for HTML output does it keep an active rule: the active
 * rule is offered each element first, and when no rule is active, a rule element opens itself.
 * Each element is appended with an extra tab of indent while a rule is active, and closeRule
 * closes and clears that rule.
 */
package com.ti.ccstudio.grace.internal.parser;

class DefaultHtmlDocumentGeneratorRule implements IHtmlDocumentGeneratorRule {
    IHtmlDocumentGeneratorRule currentRule;

    public IHtmlDocumentGeneratorRule applyRule(IXmlDocumentElement xmlDocumentElement, StringBuilder header,
            String indent, StringBuilder htmlBuilder, ParserContext context) {
        if (context.isHtmlFile()) {
            if (currentRule != null) {
                // The active rule decides whether it still applies; if it returns null, the
                // current element may open a new rule below.
                currentRule = currentRule.applyRule(xmlDocumentElement, header, indent, htmlBuilder, context);
            }
            if (currentRule == null && xmlDocumentElement instanceof IHtmlDocumentGeneratorRule) {
                currentRule = (IHtmlDocumentGeneratorRule) xmlDocumentElement;
                currentRule.openRule(indent, htmlBuilder, context);
            }
        }
        htmlBuilder.append(xmlDocumentElement
                .toXmlString(currentRule != null ? (indent + '\t') : indent, header, context));
        htmlBuilder.append('\n');
        // Returns itself so the caller keeps passing elements to the same rule.
        return this;
    }

    public void openRule(String indent, StringBuilder htmlBuilder, ParserContext context) {
        // nothing to open
    }

    public void closeRule(String indent, StringBuilder htmlBuilder, ParserContext context) {
        if (currentRule != null) {
            currentRule.closeRule(indent, htmlBuilder, context);
            currentRule = null;
        }
    }

}
