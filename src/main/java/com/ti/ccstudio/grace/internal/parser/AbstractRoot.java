/*
 * Renders the root page collection for HTML output, choosing a layout by how many pages are not
 * TabularPage instances; other output uses the inherited XML rendering. With two or more such
 * pages, the tag body is wrapped in a full-window fixed table whose first row holds the page cells
 * and whose second row holds an iframe named linksFrame. A dojo ready script is registered with
 * the HtmlParserContext to initialize the active page with that iframe and an id taken from the
 * generated markup. With fewer pages, only the first non-tabular page's body is emitted.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.internal.data.IPageList;

abstract class AbstractRoot extends AbstractXmlCollection
    implements IPageList
{
    @Override
    public String toXmlString(final String pszIndent, final StringBuilder pStringBuilder, final ParserContext pContext)
    {
        if (pContext.isHtmlFile()) {
            int iPageCount = this.getPageCount();
            // Tabular pages are subtracted only when there is more than one page; for example, 3
            // pages with 1 tabular leaves 2, which still selects the multi-page layout.
            if (iPageCount > 1) {
                int i = iPageCount;
                // Post-decrement visits indices count-1 down to 0.
                while (i-- > 0) {
                    if (this.getPage(i) instanceof TabularPage) {
                        iPageCount--;
                    }
                }
            }

            if (iPageCount > 1) {
                final StringBuilder htmlTags = new StringBuilder(pszIndent);
                htmlTags.append("<div style=\"position:fixed; left:0; top:0; width: 100%; height: 100%;\">\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t<table style=\"width: 100%; height: 100%\">\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t\t<tbody>\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t\t\t<tr style=\"white-space: nowrap\">");
                htmlTags.append(this.getTagBody(pszIndent + "\t\t\t\t", pStringBuilder, pContext));
                htmlTags.append(pszIndent);
                htmlTags.append("\t\t\t\t<td style=\"width: 100%; height: 1px;\"></td>\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t\t\t</tr><tr>\n");
                htmlTags.append(pszIndent);
                // Finish table
                htmlTags.append("\t\t\t\t<td colspan=\"");
                // The cell spans one column per counted page plus the filler cell appended after
                // the page cells, so 2 pages give colspan 3.
                htmlTags.append(iPageCount + 1);
                htmlTags.append("\" style=\"width: 100%; height:100%;\">\n");
                htmlTags.append(pszIndent);
                // Add the last part of the table (iframe and script)
                htmlTags.append("\t\t\t\t\t<iframe name=\"linksFrame\" id=\"linksFrame\" frameborder=\"no\"");

                // Discover the Id of the page from the generated HTML
                final int idIndex = htmlTags.indexOf("id=\"");
                final StringBuilder jsIframeScript = new StringBuilder();
                jsIframeScript.append("\t\trequire([\"dojo/ready\"], function(ready) {\n");
                jsIframeScript.append("\t\t\tready(function() {\n");
                jsIframeScript.append("\t\t\t\t$TI.GUIVars.onSet('visible', function() {\n");
                jsIframeScript.append("\t\t\t\t\tgrace.activePage.initialize(\"linksFrame\", ");
                // The search covers all markup built so far, including the page cells and the
                // iframe opening just appended, and takes the first match.
                if (idIndex > 0) {
                    final int idValueIndex = idIndex + "id=\"".length();
                    // Starting one character early and ending one late keeps both quotes, so
                    // id="page1" yields the JavaScript string literal "page1".
                    jsIframeScript.append(htmlTags.substring(idValueIndex - 1, htmlTags.indexOf("\"", idValueIndex) + 1));
                } else {
                    // Else write out a null ID
                    jsIframeScript.append("null");
                }
                jsIframeScript.append(");\n");
                jsIframeScript.append("\t\t\t\t}, 'splashScreen');\n");
                jsIframeScript.append("\t\t\t});\n");
                jsIframeScript.append("\t\t});\n");
                ((HtmlParserContext) pContext).addJavaScript(jsIframeScript.toString());

                // The iframe element is closed only after the id search, so the search never sees
                // the rest of the table.
                htmlTags.append(" ></iframe>\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t\t\t\t</td>\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t\t\t</tr>\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t\t</tbody>\n");
                htmlTags.append(pszIndent);
                htmlTags.append("\t</table>\n");
                htmlTags.append(pszIndent);
                htmlTags.append("</div>");
                return htmlTags.toString();
            } else {
                // Zero or one counted page skips the wrapper; only the first non-tabular page's
                // body is returned.
                for (final IXmlDocumentElement child : this.children) {
                    if (child instanceof AbstractPage && !(child instanceof TabularPage)) {
                        return ((AbstractPage) child).getTagBody(pszIndent, pStringBuilder, pContext);
                    }
                }
            }

            // Reached when no child is a non-tabular AbstractPage.
            return this.getTagBody(pszIndent, pStringBuilder, pContext);
        }
        return super.toXmlString(pszIndent, pStringBuilder, pContext);
    }
}
