/*
 * Stands in for the IDE that hosts this plug-in, which is not part of this project: its configuration editor (a form
 * page showing a Grace page file over the model) and its workbench (running the Convert actions on selected files).
 */
package com.ti.ccstudio.grace.host;

import com.ti.ccstudio.grace.data.IReloadListener;
import com.ti.ccstudio.grace.data.ModelFileLocator;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.internal.data.IPageList;
import com.ti.ccstudio.grace.internal.data.PageDataCache;
import com.ti.ccstudio.grace.internal.data.PageViewCache;
import com.ti.ccstudio.grace.internal.databinding.BindingContext;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.actions.ConvertToHtmlActionDelegate;
import com.ti.ccstudio.grace.ui.actions.ConvertToXmlActionDelegate;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelScrolledForm;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.TabbedPageBook;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Shows a Grace page file with live bindings over an in-memory model, or runs a Convert action on files.
 * <pre>
 * GraceHost PAGEFILE [MODEL.properties]
 * GraceHost --convert-xml FILE...
 * GraceHost --convert-html FILE...
 * </pre>
 */
public class GraceHost implements IReloadListener {
    private final File file;
    private final ScrolledForm form;
    private final ModelScrolledForm heading;
    private final WidgetFactoryContext widgetContext;
    private final PageDataCache pageDataCache = new PageDataCache(1);
    private final PageViewCache pageViewCache = new PageViewCache(1);
    private IPageList pages;
    private TabbedPageBook book;

    /**
     * Builds the form page of a file in a shell and shows the file.
     *
     * @param shell the shell holding the form
     * @param toolkit the toolkit of the form
     * @param file the page file
     * @param model the model the page is shown for
     */
    public GraceHost(Shell shell, FormToolkit toolkit, File file, MemoryModel model) {
        this.file = file;
        form = toolkit.createScrolledForm(shell);
        toolkit.decorateFormHeading(form.getForm());
        ManagedForm managedForm = new ManagedForm(toolkit, form);
        MemoryModelContext modelContext = new MemoryModelContext(model, file.getName().replaceFirst("\\.[^.]*$", ""));
        modelContext.setHotLinkListener(this::onHotLinkSelected);
        BindingContext bindingContext = new BindingContext(model, new ModelFileLocator(file, modelContext));
        widgetContext = new WidgetFactoryContext(file, managedForm, modelContext);
        widgetContext.setBindingContext(bindingContext);
        widgetContext.setReloadListener(this);
        heading = new ModelScrolledForm(form, modelContext);
        show();
    }

    /**
     * Builds the widgets of the file again: one page directly on the form, several pages in a tabbed page book.
     */
    private void show() {
        Composite body = form.getBody();
        int activePage = (book == null) ? 0 : book.getActivePage();
        pageViewCache.remove(body);
        for (Control child : body.getChildren()) {
            child.dispose();
        }
        book = null;
        pages = pageDataCache.getParser(file, widgetContext.getFileLocator());
        String title = pages.getTitle();
        if (pages.getPageCount() > 1) {
            body.setLayout(new FillLayout());
            book = new TabbedPageBook(body, SWT.NONE, pages, widgetContext, false);
            if (activePage > 0 && activePage < pages.getPageCount()) {
                book.showPage(activePage);
            }
        }
        else if (pages.getPageCount() == 1) {
            title = pages.getPage(0).getTitle();
            pageViewCache.createWidgets(pages.getPage(0), new ParentWindowStack(body), widgetContext);
        }
        try {
            heading.bindLabel(UriString.factory.parseUri(title, true), widgetContext.getBindingContext(),
                widgetContext.getPage());
        }
        catch (UriParseException e) {
            System.out.println("title: " + e.getMessage());
        }
        heading.updateWidgetFromObjectModel();
        form.reflow(true);
    }

    /**
     * Shows the page a hot link names, if the file has it; prints any other target.
     */
    private void onHotLinkSelected(String target, String label) {
        for (int i = 0; i < pages.getPageCount(); i++) {
            String name = pages.getPage(i).getName();
            if (name != null && (name.equals(target) || name.equals(label))) {
                if (book != null) {
                    book.showPage(i);
                }
                return;
            }
        }
        System.out.println("link: " + target + (label == null ? "" : " (" + label + ")"));
    }

    /**
     * Reads the file again and rebuilds the page (the error page's Try Again, Reload Page, an embedded page's file).
     */
    @Override
    public void onReload(File changed) {
        pageDataCache.setStale(changed);
        pageDataCache.setStale(file);
        show();
    }

    /**
     * Runs a Convert action as the workbench does: the active part gives the shell and the selected files.
     *
     * @param delegate the action delegate
     * @param shell the shell of the part
     * @param files the selected files
     */
    public static void convert(ConvertToXmlActionDelegate delegate, Shell shell, File... files) {
        IAction action = new Action(delegate.getClass().getSimpleName()) {
        };
        IWorkbenchPart part = WorkbenchStandIn.part(shell, files);
        delegate.setActivePart(action, part);
        delegate.selectionChanged(action, part.getSite().getSelectionProvider().getSelection());
        System.out.println("action enabled: " + action.isEnabled());
        delegate.run(action);
    }

    /**
     * Starts the example.
     *
     * @param args PAGEFILE [MODEL.properties], or --convert-xml FILE..., or --convert-html FILE...
     * @throws IOException when the properties file cannot be read
     */
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.out.println("usage: GraceHost PAGEFILE [MODEL.properties]");
            System.out.println("       GraceHost --convert-xml FILE... | --convert-html FILE...");
            return;
        }
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        shell.setSize(640, 480);
        FormToolkit toolkit = new FormToolkit(display);
        if (args[0].startsWith("--convert-")) {
            File[] files = Arrays.stream(args, 1, args.length).map(File::new).toArray(File[]::new);
            shell.setText("Grace " + args[0].substring(2));
            shell.open();
            boolean html = args[0].equals("--convert-html");
            convert(html ? new ConvertToHtmlActionDelegate() : new ConvertToXmlActionDelegate(), shell, files);
            shell.dispose();
        }
        else {
            MemoryModel model = (args.length > 1) ? MemoryModel.load(new File(args[1])) : new MemoryModel();
            model.setWriteListener((name, value) -> System.out.println("model: " + name + " = " + value));
            shell.setText(args[0]);
            new GraceHost(shell, toolkit, new File(args[0]).getAbsoluteFile(), model);
            shell.open();
        }
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        toolkit.dispose();
        display.dispose();
    }
}
