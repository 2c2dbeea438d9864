package com.ti.ccstudio.grace.ui.widgets;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.IBindingContext;
import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.internal.data.IPageList;
import com.ti.ccstudio.grace.internal.data.PageViewCache;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.internal.adapters.AbstractModelLink;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelPage;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelPageHyperlink;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * The pages of a multi-page Grace file: a row of tabs, one per page, above a
 * page book showing the chosen page. Each tab shows the page name, has the page
 * title as tooltip and follows the page's visible and enabled bindings; the
 * tab of the page shown is disabled.
 */
public class TabbedPageBook extends Composite {

    /**
     * A tab that activates a page.
     */
    public interface IPageActivator {

        /** @param active whether the page of this tab is shown */
        void setActive(boolean active);

        /** @return whether the page of this tab is shown */
        boolean getActive();

        /** @param listener listener told when the page title changes, or null */
        void setTitleChangedHandler(ModelPage.ITitleChangedListener listener);

        /** @return whether the page of this tab is visible */
        boolean isVisible();
    }

    private final IPageList pages;
    private final WidgetFactoryContext context;
    private final IFileLocator fileLocator;
    private final Composite tabBar;
    private final PageBook pageBook;
    private final PageViewCache viewCache;
    private final AbstractModelLink<?, ?>[] tabs;
    private final Composite[] pageComposites;
    /**
     * Stays -1 until the first showPage, and stays -1 for a file with no pages.
     */
    private int activePage = -1;

    /**
     * Creates the tabs of the pages and shows the first visible page.
     *
     * @param parent parent composite
     * @param style composite style
     * @param pages pages of the file
     * @param context widget factory context the pages are built with
     * @param hyperlinks true for hyperlink tabs, false for button tabs
     */
    public TabbedPageBook(Composite parent, int style, IPageList pages, WidgetFactoryContext context,
        boolean hyperlinks) {
        super(parent, style);
        this.pages = pages;
        this.context = context;
        this.fileLocator = context.getFileLocator();
        FormToolkit toolkit = context.getToolkit();
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        tabBar = new Composite(this, SWT.NONE);
        tabBar.setLayout(new RowLayout(SWT.HORIZONTAL));
        tabBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        if (toolkit != null) {
            toolkit.adapt(this);
            toolkit.adapt(tabBar);
        }
        pageBook = new PageBook(this, toolkit);
        // The grid puts the page book below the tab bar and gives it all remaining space.
        pageBook.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                // give up the focus before the pages go, or the page book hands it to a disposed page
                Control focus = getDisplay().getFocusControl();
                // This walks up from the focus control; reaching this composite means the focus is
                // inside the book.
                while (focus != null && focus != TabbedPageBook.this) {
                    focus = focus.getParent();
                }
                if (focus != null) {
                    getParent().forceFocus();
                }
            }
        });

        int count = pages.getPageCount();
        // Cache, composites and tabs are all sized by the page count and indexed by page index.
        viewCache = new PageViewCache(count);
        pageComposites = new Composite[count];
        tabs = new AbstractModelLink<?, ?>[count];
        int first = -1;
        for (int i = 0; i < count; i++) {
            tabs[i] = createTab(i, hyperlinks, toolkit);
            // createTab only makes ModelPage or ModelPageHyperlink tabs; this cast requires them
            // to implement IPageActivator.
            if (first < 0 && ((IPageActivator) tabs[i]).isVisible()) {
                first = i;
            }
        }
        if (count > 0) {
            // If no page is visible, page 0 is shown anyway. With no pages nothing is shown.
            showPage(Math.max(first, 0));
        }
    }

    private AbstractModelLink<?, ?> createTab(final int index, boolean hyperlink, FormToolkit toolkit) {
        AbstractModelLink<?, ?> tab;
        if (hyperlink) {
            Hyperlink link = TransparentHyperlink.createHyperLink(tabBar, SWT.LEFT);
            link.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent e) {
                    // Each listener captures its own page index.
                    showPage(index);
                }
            });
            tab = new ModelPageHyperlink(link, context.getModelContext(), this);
        }
        else {
            Button button = toolkit == null ? new Button(tabBar, SWT.PUSH) : toolkit.createButton(tabBar, "", SWT.PUSH); //$NON-NLS-1$
            button.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    showPage(index);
                }
            });
            tab = new ModelPage(button, context.getModelContext(), this);
        }
        // RowData matches the RowLayout of the tab bar.
        tab.getControl().setLayoutData(new RowData());

        IPageData page = pages.getPage(index);
        IBindingContext ctx = context.getBindingContext();
        // the tabs reflow the book themselves
        tab.bindLabel(parseText(page.getName()), ctx, null);
        tab.bindTooltip(parseText(page.getTitle()), ctx);
        tab.bindVisible(page.getVisible(), ctx);
        tab.bindEnabled(page.getEnabled(), ctx);
        // The tab is updated at once so isVisible is current when the constructor picks the first
        // page.
        tab.initializeAdapter();
        tab.doUpdateWidgetFromObjectModel();
        return tab;
    }

    /**
     * Parses a page's name or title, as the parser read it, into the URI to bind.
     *
     * @param text the text, may be null
     * @return the URI; a text that does not parse again stays a literal
     */
    private static IUriString parseText(String text) {
        try {
            // A name or title may hold a value: expression; parsing turns it into a binding.
            return UriString.factory.parseUri(text, true);
        }
        catch (UriParseException e) {
            // Text that does not parse is bound as a plain literal.
            return UriString.create(text);
        }
    }

    /**
     * Shows a page, building its widgets on first use, and disables its tab.
     *
     * @param index index of the page
     */
    public void showPage(int index) {
        // The composite is made on the first visit and then reused. createWidgets runs on every
        // visit through the view cache.
        if (pageComposites[index] == null) {
            pageComposites[index] = pageBook.createPage(index);
        }
        viewCache.createWidgets(pages.getPage(index), new ParentWindowStack(pageComposites[index]), context);
        // an embedded page points the context at its own file: each page starts from the book's locator
        context.setFileLocator(fileLocator);
        pageBook.showPage(index);
        activePage = index;
        // Only the tab of the shown page is active, which disables that tab.
        for (int i = 0; i < tabs.length; i++) {
            ((IPageActivator) tabs[i]).setActive(i == index);
        }
        // The cached sizes are flushed because the new page's size can differ from the old one.
        reflow(true);
    }

    /** @return the index of the page shown, or -1 */
    public int getActivePage() {
        return activePage;
    }

    /** lay out the tabs again after a tab label or visibility changed */
    public void fireLabelProviderChangedEvent() {
        // Only the tab bar is laid out; the page book is untouched.
        tabBar.layout(true);
    }

    /**
     * Lays out the tabs and the page shown again.
     *
     * @param flush true to flush the cached layout sizes
     */
    public void reflow(boolean flush) {
        // The second argument also lays out every descendant, not just the direct children.
        layout(flush, true);
        pageBook.reflow(flush);
    }
}
