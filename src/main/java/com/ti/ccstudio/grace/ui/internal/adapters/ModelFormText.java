package com.ti.ccstudio.grace.ui.internal.adapters;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.internal.adapters.TextBoxBindingsAdapter;
import com.ti.ccstudio.grace.ui.widgets.ScrolledFormTextWithBorder;

public class ModelFormText extends AbstractModelValue<ScrolledFormTextWithBorder,IModelString, IUriString, TextBoxBindingsAdapter> {

    public ModelFormText(ScrolledFormTextWithBorder formText, IModelContext ctx, String initialIdentifier) {
        super(formText, new TextBoxBindingsAdapter(ctx, initialIdentifier));
    }

    @Override
    public void doUpdateWidgetFromObjectModel() {
        // Null or empty model text leaves the current content unchanged.
        setHtmlText(getControl(), getBindings().getText());
        super.doUpdateWidgetFromObjectModel();
    }

    /**
     * Display only: no user input is pushed to the model.
     */
    @Override
    protected void doValueChanged() {
    }

    /**
     * Wraps plain text for form-text markup. "Hello" becomes "<form><p>Hello</p></form>",
     * "<li>a</li>" becomes "<form><li>a</li></form>", and text starting with "<form>" is passed as
     * is. If setting the text fails, the exception message is shown in its place.
     */
    public static void setHtmlText(ScrolledFormTextWithBorder sfTextWithBorder, String helpStr) {
        try {
            if (helpStr != null && helpStr.length() > 0) {
                // The form tag must enclose entire string
                if (!helpStr.startsWith("<form>")) {
                    // wrap in a paragraph unless it already starts with one or a list item
                    if (!helpStr.startsWith("<p") && !helpStr.startsWith("<li")) {
                        helpStr = "<p>" + helpStr + "</p>";
                    }

                    // enclose entire string in a form tag
                    helpStr = "<form>" + helpStr + "</form>";
                }

                sfTextWithBorder.setText(helpStr);
            }
        }
        catch (Exception e) {
            // show the error message instead
            sfTextWithBorder.setText(e.getLocalizedMessage());
        }
    }
}
