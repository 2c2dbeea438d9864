package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.StyledTextContextMenu;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * Represents a code chunk in the document tree.
 */
public class Code extends AbstractXmlTextNode {
    static class Factory extends AbstractXmlTextNode.Factory {

        @Override
        protected AbstractXmlNode createXmlDocumentElement(String tagName) {
            return new Code();
        }
    }

    static Factory factory = new Factory();
    /**
     * SPAN_START and SPAN_END wrap comments in HTML output; their lengths are also used to move
     * the scan index past the markup just inserted.
     */
    private static final String SPAN_START = "<span style=\"color:darkgreen\">";
    private static final String SPAN_END = "</span>";
    /**
     * Each time a space is replaced by this entity the text grows by SPACE.length() - 1, which is
     * why the scan index is advanced by that amount.
     */
    private static final String SPACE = "&nbsp;";

    private Code() {
    }

    @Override
    public void createWidgets(ParentWindowStack parent,
            final WidgetFactoryContext context) {
        // java code (for example) should be a fixed width font,
        // to allow the columns to be code formatted,
        // this component creates a read only StyledText &
        // applies a monospaced font to its text

        final StyledText widget = new StyledText(parent.getParent(),
                SWT.MULTI);
        context.getToolkit().adapt(widget);
        String codeText = getText();
        widget.setText(codeText);
        // clear the selection when focus is lost
        widget.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent event) {
            }

            @Override
            public void focusLost(FocusEvent event) {
                // Collapsing the selection to an empty range at offset 0 removes any highlight
                // left behind after focus moves away.
                widget.setSelection(0, 0);
            }
        });
        widget.setFont(JFaceResources.getTextFont());
        widget.setEditable(false);

        // we appply some simple coloring to the comments in the code
        org.eclipse.swt.graphics.Color comment = context
                .convertColor(context.createColor("#006000"));

        // The loop stops one short of the end, so charAt(i + 1) is always in range. The index is
        // not moved past a comment once one is found, so a slash pair inside a comment starts
        // another range from that point.
        for (int i = 0; i < codeText.length() - 1; i++) {
            if (codeText.charAt(i) == '/') {
                if (codeText.charAt(i + 1) == '/') { //$NON-NLS-1$
                    // traditional single line comment - towards end of line
                    int endOfLineIndex = codeText.indexOf('\n', i + 1);
                    if (endOfLineIndex < 0) {
                        endOfLineIndex = codeText.length();
                    }
                    widget.setStyleRange(
                            new StyleRange(i, endOfLineIndex - i, comment,
                                    widget.getBackground()));
                } else if (codeText.charAt(i + 1) == '*') { //$NON-NLS-1$
                    // traditional multiline comment - towards the closing */
                    int endOfLineIndex = codeText.indexOf("*/", i); //$NON-NLS-1$
                    if (endOfLineIndex < 0) {
                        endOfLineIndex = codeText.length();
                    } else {
                        // include the star and slash in the region to paint
                        endOfLineIndex = endOfLineIndex + 2;
                    }
                    widget.setStyleRange(
                            new StyleRange(i, endOfLineIndex - i, comment,
                                    widget.getBackground()));
                }
            }
        }
        // The extra actions come from the widget factory context and are shown beside the standard
        // text items.
        addPopupContextMenu(widget, context.getContextMenuActions());
    }

    public void addPopupContextMenu(StyledText styledText,
            final ArrayList<IAction> actions) {

        // create menu & controller
        final StyledTextContextMenu textMenu = new StyledTextContextMenu(
                styledText);
        MenuManager menuMgr = new MenuManager(null);
        // With remove-all-when-shown set, the menu is emptied before each display, so the listener
        // below refills it from scratch every time.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager mgr) {
                // populate menu
                textMenu.createGroups(mgr);
                // The MB_ADDITIONS group is created before the loop because appendToGroup places
                // each extra action relative to an item with that id.
                mgr.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
                mgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
                textMenu.fillContextMenu(mgr);
                for (IAction a : actions) {
                    mgr.appendToGroup(
                            IWorkbenchActionConstants.MB_ADDITIONS, a);
                }
            }
        });

        // register menu
        Menu menu = menuMgr.createContextMenu(styledText);
        // Attaching the menu to the StyledText makes it the widget's own context menu.
        styledText.setMenu(menu);
    }

    @Override
    protected String getTagBody(String preSpacers, StringBuilder scratchBuffer,
            ParserContext context) {
        String innards = super.getTagBody(preSpacers, scratchBuffer, context);
        // Only HTML output is rewritten; other formats get the inherited body unchanged.
        if (context.isHtmlFile()) {
            // Tabs become four spaces first, so the space-run pass below treats them like typed
            // spaces.
            innards = innards.replaceAll("[\t]", "    ");
            // Each run of n spaces becomes n - 1 entities followed by one plain space. For
            // example, "a   b" becomes "a&nbsp;&nbsp; b": the pair at 1 is rewritten, the index
            // moves to the entity's ';' at 6, and the next pair is then found at 6.
            int lastWhitespaceIndex = innards.indexOf("  ");
            while (lastWhitespaceIndex >= 0) {
                if (lastWhitespaceIndex > 0) {
                    // leave the first whitespace char intact
                    if (lastWhitespaceIndex + 2 < innards.length()) {

                        innards = innards.substring(0, lastWhitespaceIndex)
                                + SPACE
                                + innards.substring(lastWhitespaceIndex + 1);
                        lastWhitespaceIndex += (SPACE.length() - 1);
                    } else {
                        // trailing double space, nothing left to replace
                        break;
                    }
                } else {
                    // A run at the very start is rewritten without the remaining-length check used
                    // in the branch above.
                    innards = SPACE + innards.substring(lastWhitespaceIndex + 1);
                    lastWhitespaceIndex += (SPACE.length() - 1);
                }
                lastWhitespaceIndex = lastWhitespaceIndex + 1 < innards
                        .length() ? innards.indexOf("  ", lastWhitespaceIndex)
                        : -1;
            }

            // Slashes that are not followed by '*' or '/' are skipped. Each comment start gets
            // SPAN_START inserted before it. The terminator is then searched for starting after
            // the opening pair and the inserted span, so the search cannot match inside them.
            int slash = innards.indexOf('/');
            while (slash >= 0 && slash + 1 < innards.length()) {
                char asterisk = innards.charAt(slash + 1);
                if (asterisk != '*' && asterisk != '/') {
                    slash++;
                    slash = slash < innards.length()
                            ? innards.indexOf('/', slash) : -1;
                    continue;
                }
                if (slash == 0) {
                    innards = SPAN_START + innards;
                } else {
                    innards = innards.substring(0, slash) + SPAN_START
                            + innards.substring(slash);
                }
                slash = innards.indexOf(
                        asterisk == '*' ? "*/" : "\n", //$NON-NLS-1$
                        slash + 2 + SPAN_START.length());
                // indexOf returns -1 when no terminator exists. In that case the span is closed at
                // the end of the text, and the scan stops because slash is not positive.
                if (slash > 0) {
                    if (asterisk == '*')//then this is a multiline comment
                    {
                        slash += "*/".length(); //$NON-NLS-1$
                    }
                    if (slash <= innards.length()) {
                        // make sure that if the new line is the last char a
                        // linefeed/carriage return isn't automatically
                        // added
                        if (slash + 1 < innards.length()) {
                            innards = innards.substring(0, slash) + SPAN_END
                                    + innards.substring(slash);
                        } else {
                            innards = innards.substring(0, slash) + SPAN_END;
                        }
                        slash += SPAN_END.length();
                    }
                    // For a line comment the index steps over the newline that follows the
                    // inserted SPAN_END, so scanning resumes on the next line.
                    if (asterisk == '/') {
                        // skip past the new line char that we pointed past
                        slash += "\n".length(); //$NON-NLS-1$
                    }
                } else {
                    innards += SPAN_END;
                }
                slash = slash > 0 && slash < innards.length()
                        ? innards.indexOf('/', slash) : -1;
            }

            // Newlines are converted only after the span pass, because that pass searches for raw
            // "\n" characters to end line comments.
            innards = innards.replaceAll("\n", "<br/>\n");

        }
        return innards;
    }
}
