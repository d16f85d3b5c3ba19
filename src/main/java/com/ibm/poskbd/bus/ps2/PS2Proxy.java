package com.ibm.poskbd.bus.ps2;

/**
 * Base class for a proxy object that will be executed on their
 * own thread.  All native code in this package is designed to
 * use <code>PS2Proxy</code> objects.  The goal here is to encapsulate
 * the entire thread process and allow a sub class to act as a proxy
 * to this thread (ex. call back class).
 */
public abstract class PS2Proxy
{
    //-----------------------------------------------------------------------
    public boolean isRunning()
    {
        // No thread yet means not running; the null pointer is caught rather than tested.
        try { return thread.isRunning(); }
        catch(NullPointerException npE) { return false; }
    }
    //-----------------------------------------------------------------------
    /**
     * Starts the proxy only if it is not already running.
     */
    public synchronized boolean start()
    {
        // An existing running thread is reused, so repeated starts do not create a second proxy
        // thread.
        if(null != thread && thread.isRunning()) return true;
        thread = new PS2ProxyThread(getProxyRunnable());
        try
        {
            // A daemon thread lets the virtual machine exit without stopping the proxy.
            thread.setDaemon(true);
            thread.setName(getProxyName());
            return thread.startAndWait();
        }
        catch(IllegalThreadStateException itsE)
        {
            // The thread is cleared so a later start creates a new one instead of reusing a failed
            // thread.
            thread = null;
            throw new RuntimeException("This should not happen :\nIllegalThreadStateException " +
                                "while initializing new PS2Proxy.ProxyThread : " + itsE.getMessage());
        }
        catch(SecurityException sE)
        {
            thread = null;
            throw new RuntimeException("This should not happen :\nSecurityException " +
                                "while initializing new PS2Proxy.ProxyThread : " + sE.getMessage());
        }
    }
    //-----------------------------------------------------------------------
    /**
     * Stops the proxy if it is running.
     */
    public synchronized void stop()
    {
        // The thread reference is kept, so start checks isRunning before replacing it.
        if(null != thread) thread.stopRunning();
    }
    //-----------------------------------------------------------------------
    /**
     * String that identifies the current thread name for the running
     * proxy.  Provided by the sub-classes.
     * @return the name of the proxy.
     */
    protected abstract String getProxyName();
    //-----------------------------------------------------------------------
    /**
     * Runnable that will get executed on the proxy thread.  Provided
     * by the sub-classes.
     * @return Runnable to be executed on the proxy thread.
     */
    protected abstract Runnable getProxyRunnable();
    //-----------------------------------------------------------------------
    protected PS2ProxyThread thread = null;
}
