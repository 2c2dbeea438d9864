/*
 * Builds a TabbedPageBook over multi-page files from HostFixture and checks tab buttons, page
 * switching and how href page files are resolved. Tabs are found as Button children in creation
 * order. The active tab is disabled, selecting another tab shows its page, and a bound visibility
 * hides a tab and drops it from the row layout. write puts extra page files into the temporary
 * folder before the fixture parses the main file.
 */
package com.ti.ccstudio.grace.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TabbedPageBookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HostFixture host;

    @After
    public void tearDown() {
        if (host != null) {
            host.dispose();
        }
    }

    @Test
    public void selectingATabShowsItsPageAndDisablesTheTab() throws Exception {
        // Page Two's visibility is bound to the two property, which starts out true so that its
        // tab shows.
        host = new HostFixture(folder.getRoot(), "<gep version='1'>"
            + "<page name='One' title='First'><control type='label' width='90' height='20' label='one'/></page>"
            + "<page name='Two' visible='value:two'><control type='label' width='90' height='20' label='two'/></page>"
            + "<page name='Three'><control type='label' width='90' height='20' label='three'/></page></gep>",
            "two=true\n");
        // The book builds its tabs from the parsed page list and opens page 0.
        TabbedPageBook book = new TabbedPageBook(host.content, SWT.NONE, host.pages, host.context, false);
        List<Button> tabs = HostFixture.find(book, Button.class);
        assertEquals("One", tabs.get(0).getText());
        assertEquals(0, book.getActivePage());
        // The tab of the page on show is disabled, so it cannot be selected again.
        assertFalse(tabs.get(0).getEnabled());
        assertTrue(tabs.get(1).getEnabled());

        tabs.get(1).notifyListeners(SWT.Selection, new Event());
        assertEquals(1, book.getActivePage());
        assertTrue(tabs.get(0).getEnabled());
        assertFalse(tabs.get(1).getEnabled());
        // Pages that are not shown keep their labels but hide them, so the first visible label
        // belongs to the page on show.
        Label shown = HostFixture.find(book, Label.class).stream().filter(Label::isVisible).findFirst().get();
        assertEquals("two", shown.getText());

        host.model.bindBoolean("two").setBoolean(false);
        assertFalse(tabs.get(1).getVisible());
        // A hidden tab is also excluded from its row layout, so it leaves no gap between the tabs.
        assertTrue(((RowData) tabs.get(1).getLayoutData()).exclude);
    }

    @Test
    public void aPageAfterAnEmbeddedOneFindsItsFileBesideThePageFile() throws Exception {
        // inner2.xml exists both beside the page file and in sub, with different labels, to show
        // which folder the second href is resolved against.
        write("sub/inner.xml", "<gep version='1'><page name='In'/></gep>");
        write("inner2.xml", "<gep version='1'><page name='In2'><control type='label' label='beside'/></page></gep>");
        write("sub/inner2.xml", "<gep version='1'><page name='In2'><control type='label' label='in sub'/></page></gep>");
        host = new HostFixture(folder.getRoot(), "<gep version='1'><page name='One' visible='true' href='file:sub/inner.xml'/>"
            + "<page name='Two' visible='true' href='file:inner2.xml'/></gep>", "");
        TabbedPageBook book = new TabbedPageBook(host.content, SWT.NONE, host.pages, host.context, false);
        book.showPage(1);
        // The beside label shows that the href after an embedded page is resolved against the page
        // file's folder, not the embedded file's sub folder.
        assertEquals("beside", HostFixture.find(book, Label.class).get(0).getText());
    }

    private void write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Creates any folder in the name, such as sub, before the file is written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
