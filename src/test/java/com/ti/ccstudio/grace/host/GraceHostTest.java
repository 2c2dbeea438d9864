/*
 * Drives a GraceHost in a real SWT shell: it writes page files into a temporary folder, shows
 * them, and checks page switching, bound headings, reloading and the conversions to XML and HTML.
 * A dialog opened during a conversion blocks the test thread in its own event loop, so answer
 * queues button presses on a display timer before the conversion starts, and records each dialog's
 * text in shown. find walks the widget tree to reach the controls that GraceHost builds.
 */
package com.ti.ccstudio.grace.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.ccstudio.grace.ui.actions.ConvertToHtmlActionDelegate;
import com.ti.ccstudio.grace.ui.actions.ConvertToXmlActionDelegate;
import com.ti.ccstudio.grace.ui.actions.ReloadPageAction;
import com.ti.ccstudio.grace.ui.widgets.TabbedPageBook;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraceHostTest {
    /**
     * A one-page .vdx drawing holding a single check box bound to value:On; the XML conversion is
     * expected to turn it into a control of type checkbox.
     */
    private static final String VDX = "<VisioDocument><StyleSheets><StyleSheet ID='0'><Char><Size>0.1</Size>"
        + "<Style>0</Style><Color>0</Color></Char></StyleSheet></StyleSheets><Pages><Page Name='Main'>"
        + "<PageSheet TextStyle='0'><PageProps><PageWidth>4</PageWidth><PageHeight>2</PageHeight></PageProps>"
        + "</PageSheet><Shapes><Shape NameU='Check Box'><XForm><PinX>1</PinX><PinY>1</PinY><Width>1</Width>"
        + "<Height>0.25</Height></XForm><Prop><Label>value</Label><Value>value:On</Value></Prop></Shape></Shapes>"
        + "</Page></Pages></VisioDocument>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test gets its own shell and toolkit on the
     * default display, and both are disposed after it.
     */
    private final Display display = Display.getDefault();
    private final Shell shell = new Shell(display);
    private final FormToolkit toolkit = new FormToolkit(display);
    private final List<String> shown = new ArrayList<String>();

    @After
    public void dispose() {
        shell.dispose();
        toolkit.dispose();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Creates any folders in the name, such as pages/ for the HTML test.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * The shell is opened at 500 by 400 so that the host's controls exist and are sized before the
     * test looks them up.
     */
    private GraceHost show(File file, MemoryModel model) {
        shell.setLayout(new FillLayout());
        GraceHost host = new GraceHost(shell, toolkit, file, model);
        shell.setSize(500, 400);
        shell.open();
        return host;
    }

    /**
     * Depth-first search in child order: a child is tested before its own children, and the first
     * match anywhere wins; returns null when nothing matches.
     */
    private static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = (child instanceof Composite) ? find((Composite) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Presses the buttons of the dialogs that open, in order, by their labels; "Escape X" closes the dialog that
     * has the button X, as the Escape key does.
     */
    private void answer(String... labels) {
        // Labels are taken from the front of the queue, one for each dialog answered.
        Deque<String> queue = new ArrayDeque<String>(Arrays.asList(labels));
        // Polls every 100 ms from inside the event loop that the modal dialog runs, which is why
        // answer must be called before the call that opens the dialog.
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                for (Shell dialog : display.getShells()) {
                    String label = queue.peek();
                    // Mnemonic ampersands are dropped from the button text, and an "Escape "
                    // prefix from the label, before the two are compared.
                    Button button = find(dialog, Button.class,
                        b -> b.getText().replace("&", "").equals(label.replaceFirst("^Escape ", "")));
                    if (button != null) {
                        // Records the first non-empty label of the dialog, its message, so tests
                        // can check what was shown; shown keeps growing across calls within one
                        // test.
                        shown.add(find(dialog, Label.class, l -> !l.getText().isEmpty()).getText());
                        queue.pop();
                        if (label.startsWith("Escape ")) {
                            // Closing the shell stands in for the Escape key, so no button
                            // listener runs.
                            dialog.close();
                        } else {
                            button.notifyListeners(SWT.Selection, new Event());
                        }
                        // At most one dialog is answered per timer tick.
                        break;
                    }
                }
                // Stops rescheduling once every label has been used.
                if (!queue.isEmpty()) {
                    display.timerExec(100, this);
                }
            }
        });
    }

    @Test
    public void aHotLinkShowsTheOtherPageOfTheFile() throws Exception {
        File file = write("two.xml", "<gep version='1'><page name='One'>"
            + "<control type='hyperlink' left='5' top='5' width='80' height='20' label='Go' link='ref:Two'/></page>"
            + "<page name='Two'><control type='label' left='5' top='5' width='80' height='20' label='Here'/>"
            + "</page></gep>");
        show(file, new MemoryModel());
        TabbedPageBook book = find(shell, TabbedPageBook.class, b -> true);
        assertEquals(0, book.getActivePage());

        Event enter = new Event();
        // A KeyDown carrying '\r' activates the hyperlink as Enter does, following ref:Two to the
        // second page, index 1.
        enter.character = '\r';
        find(shell, Hyperlink.class, l -> l.getText().equals("Go")).notifyListeners(SWT.KeyDown, enter);
        assertEquals(1, book.getActivePage());
    }

    @Test
    public void reloadShowsTheChangedFileUnderTheBoundHeading() throws Exception {
        String page = "<gep version='1'><page name='P' title='value:Caption'>"
            + "<control type='label' left='5' top='5' width='80' height='20' label='%s'/></page></gep>";
        File file = write("page.xml", String.format(page, "Before"));
        MemoryModel model = new MemoryModel();
        model.bindString("Caption").setString("First");
        GraceHost host = show(file, model);
        ScrolledForm form = find(shell, ScrolledForm.class, f -> true);
        // The heading is bound to value:Caption, so it shows the model string and follows a change
        // at once.
        assertEquals("First", form.getText());
        model.bindString("Caption").setString("Second");
        assertEquals("Second", form.getText());

        write("page.xml", String.format(page, "After"));
        // Moves the timestamp two seconds past the first write, so the reload sees the file as
        // changed even if both writes fall in the same clock tick.
        file.setLastModified(file.lastModified() + 2000);
        new ReloadPageAction(host, file).run();
        assertNull(find(shell, Label.class, l -> l.getText().equals("Before")));
        assertNotNull(find(shell, Label.class, l -> l.getText().equals("After")));
    }

    @Test
    public void convertToXmlWritesTheFileAfterTheOverwritePrompt() throws Exception {
        File vdx = write("tiny.vdx", VDX);
        File xml = write("tiny.xml", "old");
        shell.open();
        // tiny.xml already exists, so the conversion asks before overwriting it; "No" leaves the
        // old content in place.
        answer("No");
        GraceHost.convert(new ConvertToXmlActionDelegate(), shell, vdx);
        assertEquals("old", new String(Files.readAllBytes(xml.toPath()), "UTF-8"));

        // "Yes" overwrites the file, then a further dialog is closed with OK.
        answer("Yes", "OK");
        GraceHost.convert(new ConvertToXmlActionDelegate(), shell, vdx);
        assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("type=\"checkbox\""));

        File other = write("other.vdx", VDX);
        write("tiny.xml", "old");
        // With two drawings, closing the prompt whose buttons include No To All leaves tiny.xml
        // untouched, and one OK dialog follows.
        answer("Escape No To All", "OK");
        GraceHost.convert(new ConvertToXmlActionDelegate(), shell, vdx, other);
        assertEquals("old", new String(Files.readAllBytes(xml.toPath()), "UTF-8"));
    }

    @Test
    public void convertToXmlReportsAFileItCannotWrite() throws Exception {
        File vdx = write("tiny.vdx", VDX);
        // A directory named tiny.xml makes writing the output fail.
        new File(folder.getRoot(), "tiny.xml").mkdir();
        shell.open();
        answer("Yes", "OK");
        GraceHost.convert(new ConvertToXmlActionDelegate(), shell, vdx);
        // The second recorded dialog, after the overwrite prompt, carries the write error.
        assertTrue(shown.toString(), shown.get(1).contains("Is a directory"));
    }

    @Test
    public void convertToHtmlWritesThePageUnderGui() throws Exception {
        File page = write("pages/page.xml", "<gep version='1'><page name='P'>"
            + "<control type='checkbox' left='5' top='5' width='80' height='20' value='value:On'/></page></gep>");
        shell.open();
        answer("OK");
        GraceHost.convert(new ConvertToHtmlActionDelegate(), shell, page);
        // The HTML goes under gui/ at the temporary root, keeping the page's pages/ folder beneath
        // it and replacing .xml with .html.
        File html = new File(folder.getRoot(), "gui/pages/page.html");
        assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("gc.dijit.CheckBox"));
    }
}
