package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * An extended message dialog that provides a convenient method that enables the use of marked up text.
 * A simple detection scheme is used to discern normal text from formatted text. Formatted text, i.e.
 * messages with FormText markup, need to be enclosed in &lt;form&gt; tags to be displayed.
 */
public class FormTextMessageDialog extends MessageDialog {
    public FormTextMessageDialog(Shell shell, String title, String message, int kind, String[] buttons) {
        // No title image; button 0 is the default.
        super(shell, title, null, message, kind, buttons, 0);
    }

    static public boolean openMessageDialog(Shell parent, String title, String message, int kind) {
        // NOTE: Modify for additional schemes.
        String[] buttons;

        // QUESTION gets Yes and No. Every other kind gets a single OK.
        if (kind == MessageDialog.QUESTION) {
            buttons = new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
        }
        else {
            buttons = new String[] { IDialogConstants.OK_LABEL };
        }

        FormTextMessageDialog d = new FormTextMessageDialog(parent, title, message, kind, buttons);
        // True only when button 0 (Yes or OK) closed the dialog, since the return code is the
        // button index and Window.OK is 0. Closing the dialog otherwise gives false.
        return d.open() == Window.OK;
    }

    static public boolean openMessageDialog(Shell parent, String title, String message, int kind, String buttons[]) {
        FormTextMessageDialog d = new FormTextMessageDialog(parent, title, message, kind, buttons);
        // With custom buttons, true only for the first button in the array.
        return d.open() == Window.OK;
    }

    /*
     *  (non-Javadoc)
     * @see org.eclipse.jface.dialogs.MessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createMessageArea(Composite composite) {
        // if not in form tags, render as plain text area.
        if (!message.startsWith("<form>")) {
            // The message must begin exactly with "<form>", so leading whitespace means plain
            // text. A null message throws here.
            return super.createMessageArea(composite);
        }
        // create image
        Image image = getImage();
        if (image != null) {
            // Builds the same image label the plain text path would, in the inherited field.
            imageLabel = new Label(composite, SWT.NULL);
            image.setBackground(imageLabel.getBackground());
            imageLabel.setImage(image);
            imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING));
        }
        // create actual message area using FormText.
        FormText messageLabel = new FormText(composite, SWT.NONE);
        messageLabel.marginWidth = 5;
        messageLabel.marginHeight = 5;
        messageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.VERTICAL_ALIGN_BEGINNING));
        // parse the markup tags, but don't expand URLs.
        messageLabel.setText(message, true, false);
        return messageLabel;
    }

}
