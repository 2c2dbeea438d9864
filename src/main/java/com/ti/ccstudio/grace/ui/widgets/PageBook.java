/*
 * Wraps a scrolled page book so that it fits a form toolkit's look and uses GridComposite pages.
 */
package com.ti.ccstudio.grace.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledPageBook;

/**
 * This widget encapsulates the ScrolledPageBook.
 */
public class PageBook extends ScrolledPageBook {

	/**
	 * Widget to support paging.
	 * @param parent
	 * @param toolkit
	 */
	public PageBook(Composite parent, FormToolkit toolkit) {
		// The toolkit's orientation is added to the fixed style only when a toolkit is given.
		// Without a toolkit, no adapting is done.
		super(parent, 0x8000c0 | (toolkit == null? 0 : toolkit.getOrientation()));
		if(toolkit != null)
		{
			toolkit.adapt(this, true, true);
		}
		setMenu(parent.getMenu());
	}

	/*
	 * @see
	 * org.eclipse.ui.forms.widgets.ScrolledPageBook#computeSize(int, int, boolean
	 * )
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The preferred size is that of the current content, so it follows whichever page is
		// shown.
		return getContent().computeSize(wHint, hHint, changed);
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#getStyle()
	 */
	public int getStyle() {
		return super.getStyle() | SWT.WRAP;
	}

	/*
	 * @see org.eclipse.ui.forms.widgets.PageBook#createPage(java.lang.Object)
	 */
	public Composite createPage(Object key) {
		// The page takes the book's colours and the container's menu before it is registered under
		// key, so it matches the pages around it.
		Composite page = new GridComposite(getContainer(), SWT.NULL);
		page.setBackground(getBackground());
		page.setForeground(getForeground());
		page.setMenu(getContainer().getMenu());
		registerPage(key, page);
		return page;
	}
}
