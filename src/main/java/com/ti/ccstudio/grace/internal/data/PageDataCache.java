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
        PageDataParser er = null;
        if (this.cache == null)
        {
            er = new PageDataParser(this, timestamp);
            er.loadPages(file, locator);
        }
        else
        {
            er = this.cache.get(file);
            if ((er == null) || (er.getTimestamp() != timestamp))
            {
                er = new PageDataParser(this, timestamp);
                er.loadPages(file, locator);
                this.cache.put(file, er);
            }
        }
        return er;
    }
    
    public boolean isStale(String filename)
    {
        if (this.cache != null)
        {
            PageDataParser er = this.cache.get(new File(filename));
            if (er != null)
            {
                return er.isStale();
            }
        }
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
