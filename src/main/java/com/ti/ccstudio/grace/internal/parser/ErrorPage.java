/*
 * Builds the page shown when an XML page fails to load. The page has an error icon, a fixed
 * apology, a Details toggle button, and a collapsible section holding the error details and an
 * optional Try Again button. The details link to the failing file, and to its line when one is
 * known, and then show the exception message, either as form markup taken as is or as an escaped
 * paragraph made by composeFormTextParagraph. The toggle expands or collapses the section and
 * reflows the page. Try Again passes the file back to the context's reload listener.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.ui.widgets.GridComposite;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class creates an "error page" which is nothing more than an overview
 * page with widget to see the details of the error and a button to re-load the
 * page in the case the error has been fixed.
 */
class ErrorPage extends AbstractPage {
    private XMLParseException cause;
    private File filename;

    private static final String ERROR_ICON = "icons/elcl32/error.gif";
    private static final String DETAILS_EXPAND = "&Details >>";
    private static final String DETAILS_HIDE = "<< &Details";

    ErrorPage(File filename, XMLParseException cause) {
        super("");
        this.cause = cause;
        this.filename = filename;

        setName("Error");
        setTitle("Error loading page");
    }

    String getCause() {
        return cause.getLocalizedMessage();
    }

    public void createWidgets(ParentWindowStack parentWindowStack, WidgetFactoryContext context) {
        Composite parent = parentWindowStack.getParent();
        final WidgetFactoryContext.ScrolledPage page = context.getPage();

        GridWrapLayout layout = new GridWrapLayout();
        // Three columns hold the icon, the message and the Details button; the details section
        // below spans all three.
        layout.numColumns = 3;
        parent.setLayout(layout);

        FormToolkit toolkit = context.getToolkit();
        final ImageDescriptor errorDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ti.ccstudio.grace.ui",
                ERROR_ICON);
        // The image is created here and disposed by the icon's dispose listener, so it lives
        // exactly as long as the icon widget.
        Image errorImage = errorDescriptor.createImage();

        // Create a FormText to show the error icon

        FormText errIcon = toolkit.createFormText(parent, false);
        errIcon.setText("<form><p><img href=\"error icon\"/></p></form>", true, false);
        GridWrapData wrapData = new GridWrapData(GridWrapData.CENTER, GridWrapData.TOP);
        errIcon.setLayoutData(wrapData);
        // The key "error icon" must match the img href in the markup above, or FormText cannot
        // find the image to draw.
        errIcon.setImage("error icon", errorImage);
        errIcon.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                errorImage.dispose();
            }
        });

        // Show error message

        FormText error = toolkit.createFormText(parent, false);
        error.setText(
                "<form><p>Sorry, I'm having problems loading the requested page.  Please be sure you have "
                        + "the latest software updates installed in case this problem has already been fixed.</p></form>", true,
                false);
        wrapData = new GridWrapData(GridWrapData.GRAB, GridWrapData.TOP);
        error.setLayoutData(wrapData);

        // Add details button

        final Button details = toolkit.createButton(parent, DETAILS_EXPAND, SWT.TOGGLE);
        toolkit.adapt(details, true, true);
        wrapData = new GridWrapData(GridWrapData.RIGHT, GridWrapData.TOP);
        details.setLayoutData(wrapData);
        // The section starts expanded when isGraceDevToolsEnabled() is true, and the button text
        // is set to match that first state.
        details.setSelection(WidgetFactoryContext.isGraceDevToolsEnabled());
        details.setText(details.getSelection() ? DETAILS_HIDE : DETAILS_EXPAND);

        // Add details section

        final Section section = toolkit.createSection(parent, Section.NO_TITLE | Section.EXPANDED);
        wrapData = new GridWrapData(GridWrapData.FILL, GridWrapData.TOP, 3);
        section.setLayoutData(wrapData);
        section.setExpanded(details.getSelection());
        final IReloadListener reloadListener = context.getReloadListener();

        Composite detailsClient = GridComposite.createComposite(toolkit, section, SWT.BORDER);
        section.setClient(detailsClient);
        layout = new GridWrapLayout();
        // The second column is needed only for the Try Again button, which is created only when a
        // reload listener exists.
        layout.numColumns = reloadListener != null ? 2 : 1;
        detailsClient.setLayout(layout);

        FormText detailsText = toolkit.createFormText(detailsClient, true);
        wrapData = new GridWrapData(GridWrapData.GRAB, GridWrapData.TOP);
        detailsText.setLayoutData(wrapData);

        details.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e) {
                if (details.getSelection()) {
                    details.setText(DETAILS_HIDE);
                    section.setExpanded(true);
                    // The page is reflowed after each toggle so the scrolled page lays out again
                    // for the new section size.
                    page.reflow();
                } else {
                    details.setText(DETAILS_EXPAND);
                    section.setExpanded(false);
                    page.reflow();
                }
            }
        });

        String message = cause.getLocalizedMessage();
        StringBuffer sb = new StringBuffer();
        sb.append("<form>");
        if (filename != null) {
            sb.append("<p>The problem occurs in file: <a href=\"file:");
            // The path and the name are escaped because they are placed inside FormText markup.
            sb.append(AbstractXmlNode.toStringWithXmlEscapeChars(filename.getPath()));
            sb.append("\">");
            sb.append(AbstractXmlNode.toStringWithXmlEscapeChars(filename.getName()));
            if (cause.getLineNumber() >= 0) {
                sb.append(" on line ");
                sb.append(cause.getLineNumber());
            }
            sb.append("</a>.</p>");
        }
        sb.append(composeFormTextParagraph(message));
        sb.append("</form>");
        detailsText.setText(sb.toString(), true, false);
        // Links in the details, including the file: link above, go to the context's hyperlink
        // listener.
        detailsText.addHyperlinkListener(context.getHyperLinkListener());

        if (reloadListener != null) {
            Button reloadButton = toolkit.createButton(detailsClient, "Try &Again", SWT.PUSH);
            wrapData = new GridWrapData(GridWrapData.RIGHT, GridWrapData.BOTTOM);
            reloadButton.setLayoutData(wrapData);
            reloadButton.addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    reloadListener.onReload(filename);
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    widgetSelected(e);
                }
            });
        }
        // A final reflow runs once every widget exists, so the first layout covers the whole page.
        page.reflow();
    }

    static String composeFormTextParagraph(String message) {
        String str;
        // A message that already starts with <form> is unwrapped so it fits inside the outer form.
        // For example, "<form><p>x</p></form>" becomes "<p>x</p>". Any other message is escaped
        // and wrapped in <p>.
        if (message.startsWith("<form>")) {
            int length = "<form>".length();
            str = message.substring(length, message.lastIndexOf("</form>"));
        } else {
            str = new StringBuilder("<p>").append(AbstractXmlNode.toStringWithXmlEscapeChars(message)).append("</p>")
                    .toString();
        }
        return str;
    }
}
