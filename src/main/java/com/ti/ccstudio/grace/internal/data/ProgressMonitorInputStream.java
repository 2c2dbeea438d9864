/*
 * Wraps an input stream and reports the bytes consumed to a progress monitor, as whole percentages
 * of a known total. Cancellation is checked on each read or skip that passes through update. The
 * monitor's task begins in the constructor and ends in close.
 */
package com.ti.ccstudio.grace.internal.data;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;

public class ProgressMonitorInputStream
extends InputStream
{
    private InputStream delegate;
    private long bytesRead;
    private long markBytesRead;
    private int lastReported;
    private IProgressMonitor monitor;
    private long totalBytes;
    
    private static final int TOTAL_WORK = 100;
    
	/**
	 * Cancellation is an IOException subclass, so callers' existing I/O error handling ends the
	 * read.
	 */
	public static class CancelledByUserException extends IOException
	{
	    public CancelledByUserException()
	    {
	        super("The operation was cancelled by the user.");
	    }
	}
    
    public ProgressMonitorInputStream(InputStream stream, 
                                      IProgressMonitor monitor,
                                      long totalContentLength, 
                                      String taskName)
    {
        this.delegate = stream;
        this.monitor = monitor;
        this.monitor.beginTask(taskName, TOTAL_WORK);
        this.totalBytes = totalContentLength;
    }
    
    /**
     * Only non-negative counts are added, so an end-of-stream -1 is ignored but still returned.
     * For example, with 2000 total bytes, reading 50 gives 2% and worked(2), and 30 more give 4%
     * and another worked(2).
     */
    private long update(long delta)
    throws IOException
    {
        if (this.monitor.isCanceled())
        {
            throw new CancelledByUserException();
        }
        this.bytesRead += Math.max(delta, 0);
        // A total of zero or less gives 0 here, so no progress is reported.
        int nowReport = (this.totalBytes > 0) ? (int)(this.bytesRead * TOTAL_WORK / this.totalBytes) : 0;
        // Only forward progress is reported, so after a reset lowers bytesRead nothing is sent
        // until the count passes the last reported percentage again.
        if (nowReport > this.lastReported)
        {
            this.monitor.worked(nowReport - this.lastReported);
            this.lastReported = nowReport;
        }
        return delta;
    }
    
    public int available()
    throws IOException
    {
        return this.delegate.available();
    }
    
    public void close()
    throws IOException
    {
        monitor.done();
        this.delegate.close();
    }
    
    public synchronized void mark(int readlimit)
    {
        this.markBytesRead = bytesRead;
        this.delegate.mark(readlimit);
    }
    
    public synchronized void reset()
    throws IOException
    {
        // The delegate is reset first, so if it throws, the byte count keeps its current value.
        this.delegate.reset();
        this.bytesRead = this.markBytesRead;
    }
    
    public long skip(long n)
    throws IOException
    {
        return update(this.delegate.skip(n));
    }
    
    public boolean markSupported()
    {
        return this.delegate.markSupported();
    }
    
    public int read(byte[] b)
    throws IOException
    {
        return (int)update(this.delegate.read(b));
    }
    
    public int read()
    throws IOException
    {
        int nextByte = this.delegate.read();
        // A byte is counted only when one was returned; end of stream skips update and so skips
        // the cancellation check.
        if (nextByte != -1)
        {
            update(1);
        }
        return nextByte;
    }
    
    public int read(byte[] b, int off, int len)
    throws IOException
    {
        return (int)update(this.delegate.read(b, off, len));
    }
}
