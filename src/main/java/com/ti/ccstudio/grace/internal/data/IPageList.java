/*
 * Read-only view of indexed pages, a flyout page, and list-level name, title and subtitle.
 */
package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.ui.data.IPageData;

public interface IPageList
{
    int getPageCount();

    IPageData getPage(int pageIndex);

    IPageData getFlyoutPage();

    String getName();

    String getTitle();

    String getSubtitle();
}
