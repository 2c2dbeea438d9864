/*
 * Checks how pages find their files: a RelativeToFileLocator resolves names against the page's
 * folder, a ChainedFileLocator tries several such locators in turn, a FixedSizeCache drops its
 * least recently used entry, and a PageDataCache treats a page it has parsed as fresh. Each test
 * builds its own files under the temporary folder.
 */
package com.ti.ccstudio.grace.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ti.ccstudio.grace.internal.data.PageDataCache;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileLocatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resolvesRelativeToThePageFolder() throws Exception {
        File page = new File(folder.newFolder("gui"), "page.xml");
        RelativeToFileLocator locator = new RelativeToFileLocator(page);
        assertEquals(new File(page.getParentFile(), "images/a.png"), locator.getAbsolutePath("images/a.png"));
        File absolute = folder.newFile("b.png");
        // An absolute path comes back as it was, not joined to the page folder.
        assertEquals(absolute, locator.getAbsolutePath(absolute.getPath()));
        assertEquals(new File(page.getParentFile(), "c.gif").toURI().toURL(), locator.getAbsoluteURL("c.gif"));
    }

    @Test
    public void chainFallsBackWhenTheFirstFileIsMissing() throws Exception {
        File first = folder.newFolder("first");
        File second = folder.newFolder("second");
        new File(first, "only-first.png").createNewFile();
        ChainedFileLocator chain = new ChainedFileLocator(new RelativeToFileLocator(new File(first, "p.xml")),
                new RelativeToFileLocator(new File(second, "p.xml")));
        assertEquals(new File(first, "only-first.png"), chain.getAbsolutePath("only-first.png"));
        // elsewhere.png exists in neither folder, so the second locator's path is the fallback
        // rather than null.
        assertEquals(new File(second, "elsewhere.png"), chain.getAbsolutePath("elsewhere.png"));
    }

    @Test
    public void cacheEvictsTheLeastRecentlyUsed() {
        FixedSizeCache<String, Integer> cache = new FixedSizeCache<String, Integer>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        // Reading "a" makes it the most recent entry, so putting "c" into the two-entry cache
        // evicts "b" instead.
        cache.get("a");
        cache.put("c", 3);
        assertNull(cache.get("b"));
        assertEquals(Integer.valueOf(1), cache.get("a"));
    }

    @Test
    public void pageDataCacheKnowsAnUnchangedFileByItsName() throws Exception {
        File page = folder.newFile("page.xml");
        PageDataCache pageData = new PageDataCache(1);
        pageData.getParser(page, new RelativeToFileLocator(page));
        // The file has not changed since getParser read it, so its path alone is enough to find it
        // not stale.
        assertFalse(pageData.isStale(page.getPath()));
    }
}
