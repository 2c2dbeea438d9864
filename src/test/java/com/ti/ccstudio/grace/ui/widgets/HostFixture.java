/*
 * Sets up, on the default display, what a hosting editor would hand in to page building. The
 * constructor writes the page XML and seed properties to files, loads the in-memory model and
 * records each write, wraps the model in a context named main, and connects a file locator, a
 * binding context, a toolkit and a scrolled frame to a widget factory context. It also parses the
 * page list and opens a 600 by 400 shell. showFirstPage then builds page 0 into content. The
 * static find walks the widget tree, and dispose runs pending events before disposing the shell
 * and toolkit.
 */
package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.host.MemoryModel;
import com.ti.ccstudio.grace.host.MemoryModelContext;
import com.ti.ccstudio.grace.internal.data.IPageList;
import com.ti.ccstudio.grace.internal.data.PageDataCache;
import com.ti.ccstudio.grace.internal.data.PageViewCache;
import com.ti.ccstudio.grace.internal.databinding.BindingContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Test helper: parses a page file and sets up what the host's editor hands in (a Shell, a toolkit, a scrolled frame,
 * the in-memory model and its context), as the stand-alone program does.
 */
public class HostFixture {
    public final Display display = Display.getDefault();
    public final Shell shell = new Shell(display);
    public final FormToolkit toolkit = new FormToolkit(display);
    public final Composite content;
    public final MemoryModel model;
    public final MemoryModelContext modelContext;
    /**
     * Carries the toolkit, frame and binding context that page building reads; it is built with no
     * managed form.
     */
    public final WidgetFactoryContext context;
    public final IPageList pages;
    /** the model writes, as name=value */
    public final List<String> writes = new ArrayList<String>();

    /**
     * The files are always named page.xml and model.properties, so a folder holds one fixture at a
     * time.
     */
    public HostFixture(File folder, String xml, String properties) throws Exception {
        File page = new File(folder, "page.xml");
        File seeds = new File(folder, "model.properties");
        Files.write(page.toPath(), xml.getBytes("UTF-8"));
        Files.write(seeds.toPath(), properties.getBytes("UTF-8"));
        model = MemoryModel.load(seeds);
        // Every model write is appended to writes, which lets tests assert the exact sequence of
        // user changes.
        model.setWriteListener((name, value) -> writes.add(name + "=" + value));
        modelContext = new MemoryModelContext(model, "main");
        // Page references and href files are resolved from the page file through this locator,
        // which the binding context and the parser share.
        IFileLocator locator = new ModelFileLocator(page, modelContext);

        shell.setLayout(new FillLayout());
        // The frame scrolls both ways and wraps content, the composite that pages and tests build
        // into.
        ScrolledFrame frame = new ScrolledFrame(shell, SWT.V_SCROLL | SWT.H_SCROLL, toolkit);
        content = toolkit.createComposite(frame);
        frame.setContent(content);
        context = new WidgetFactoryContext(page, null, modelContext);
        context.setToolKit(toolkit);
        context.setScrolledFrame(frame);
        context.setBindingContext(new BindingContext(model, locator));
        // The parser is created once here, so later changes to page.xml are not seen by this
        // fixture.
        pages = new PageDataCache(1).getParser(page, locator);
        shell.setSize(600, 400);
        shell.open();
    }

    /** builds the first page into the content */
    public void showFirstPage() {
        // Each call builds widgets into content through a new single-entry view cache, without
        // clearing what is already there.
        new PageViewCache(1).createWidgets(pages.getPage(0), new ParentWindowStack(content), context);
    }

    /** @return the controls of a type under a composite, in creation order */
    public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Visits the tree depth first: a match is added before the matches inside it, so nested
        // controls follow their parent in the result.
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    public void dispose() {
        // Pending events are dispatched first, so queued work such as the reflows runs before the
        // widgets are disposed.
        while (display.readAndDispatch()) {
            // run the pending reflows
        }
        shell.dispose();
        toolkit.dispose();
    }
}
