/*
 * Builds an information page that shows an info icon beside a message. The constructor stores the
 * message and fixes the page name and title. createWidgets gives the parent a two-column
 * GridWrapLayout and places a FormText holding the icon. It then adds a FormText holding the
 * message, formatted by ErrorPage.composeFormTextParagraph, and reflows the page.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Information page showing an icon beside a message.
 * 
 */
class MessagePage extends AbstractPage
{

    /**
     * Text shown beside the icon, passed to ErrorPage.composeFormTextParagraph when the widgets
     * are built.
     */
    private String message;

    /**
     * Icon path relative to the com.ti.ccstudio.grace.ui plug-in.
     */
    private static final String INFO_ICON= "icons/elcl32/info.gif";

    MessagePage(String message)
    {
        super(""); //$NON-NLS-1$
        this.message= message;
        setName("Info"); //$NON-NLS-1$
        setTitle("Information Page"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com.ti.ccstudio.grace.internal.parser.AbstractPage#createWidgets(com.ti.ccstudio.grace.ui.widgets.ParentWindowStack, com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext)
     */
    @Override
    public void createWidgets(ParentWindowStack parent,
            WidgetFactoryContext context)
    {
        Composite composite= parent.getParent();
        composite.setLayout(new GridWrapLayout(2));
        FormToolkit toolkit= context.getToolkit();
        // createImage makes a new SWT Image that this page owns, so it must be disposed
        // explicitly.
        Image icon= AbstractUIPlugin.imageDescriptorFromPlugin("com.ti.ccstudio.grace.ui", MessagePage.INFO_ICON).createImage(); //$NON-NLS-1$
        FormText image= toolkit.createFormText(composite, false);
        // The img href is a key, not a file, and it must match the key given to setImage below.
        image.setText("<form><p> <img href=\"error icon\"/></p></form>", true, false);    //html parsing enabled, expand urls disabled //$NON-NLS-1$
        image.setLayoutData(new GridWrapData(GridWrapData.CENTER, GridWrapData.BOTTOM));
        image.setImage("error icon", icon); //$NON-NLS-1$
        // The icon is freed together with its FormText, so disposing the page releases the image
        // handle.
        image.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                icon.dispose();
            }
        });

        FormText text= toolkit.createFormText(composite, false);
        StringBuilder str= new StringBuilder("<form>"); //$NON-NLS-1$
        str.append(ErrorPage.composeFormTextParagraph(message));
        str.append("</form>"); //$NON-NLS-1$
        text.setText(str.toString(), true, false);    //html parsing enabled, expand urls disabled
        text.setLayoutData(new GridWrapData(GridWrapData.GRAB, GridWrapData.MIDDLE));
        // Reflow so the page lays out the newly added widgets.
        context.getPage().reflow();
        return;
    }
}
