/*
 * Hands out a parsed page document for each file. While the file's modification time still matches
 * the one recorded when it was loaded, the parser is reused from a bounded cache. With no cache,
 * from the no-argument constructor or a size of zero or less, every call parses the file again.
 */
package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.FixedSizeCache;
import com.ti.ccstudio.grace.data.IFileLocator;

import java.io.File;

public class PageDataCache
{
    private FixedSizeCache<File, PageDataParser> cache = null;
    
    public PageDataCache(int maxEntries)
    {
        if (maxEntries > 0)
        {
            this.cache = new FixedSizeCache<File, PageDataParser>(maxEntries);
        }
    }
    
    public PageDataCache()
    {
    }
    
    public PageDataParser getParser(File file, IFileLocator locator)
    {
        long timestamp = file.lastModified();
        PageDataParser parser = null;
        if (this.cache == null)
        {
            parser = new PageDataParser(this, timestamp);
            parser.loadPages(file, locator);
        }
        else
        {
            parser = this.cache.get(file);
            // A changed lastModified forces a reparse whose parser replaces the entry; for
            // example, a parser recorded at 1000 is dropped when the file now reports 2000.
            if ((parser == null) || (parser.getTimestamp() != timestamp))
            {
                parser = new PageDataParser(this, timestamp);
                parser.loadPages(file, locator);
                this.cache.put(file, parser);
            }
        }
        return parser;
    }
    
    public boolean isStale(String filename)
    {
        if (this.cache != null)
        {
            PageDataParser parser = this.cache.get(new File(filename));
            if (parser != null)
            {
                return parser.isStale();
            }
        }
        // A file with no cached parser counts as stale, and so does every file when there is no
        // cache.
        return true;
    }
    
    public void setStale(File filename)
    {
        if (this.cache != null)
        {
            this.cache.remove(filename);
        }
    }
}
