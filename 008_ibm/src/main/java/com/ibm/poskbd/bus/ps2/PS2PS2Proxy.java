package com.ibm.poskbd.bus.ps2;

import com.ibm.jutil.RunnableManager;
import com.ibm.pattern.Recyclable;
import com.ibm.pattern.RecycleFactory;
import com.ibm.pattern.Recycler;
import com.ibm.poskbd.MsrTracks;

/**
 * A class that act as a proxy data back and forth from the
 * base layer package and the PS2 package.  Since the base PS2
 * classes are packaged w/in this package and the JNI code
 * look for a <code>PS2PS2Proxy</code> object, this wrapper
 * allows us to switch to the proper package w/ out re-architecting
 * the entire base PS2 package.
 */
public class PS2PS2Proxy extends PS2Proxy
{
    //-----------------------------------------------------------------------
    public PS2PS2Proxy(PS2FunctionImp function)
    { ps2FunctionImp = function; }
    //-----------------------------------------------------------------------
    /**
     * Hands the command to the proxy thread and blocks until it has
     * been executed there.
     *
     * @param command the command to be executed on the proxy thread.
     * @throws RuntimeException if the proxy is not running.
     */
    public synchronized void executeCommand(PS2PS2Command command)
    {
        // Without a running proxy thread no one would clear commandWaiting, so the caller would
        // wait forever.
        if(!isRunning()) throw new RuntimeException("Proxy is not running");
        synchronized(commandLock)
        {
            ps2PS2Command = command;
            commandWaiting = true;
            // Wakes the proxy thread if it is in its timed wait for a command.
            commandLock.notifyAll();
            // Loops to absorb spurious wakeups and ignored interrupts until the proxy thread has
            // run the command.
            while(commandWaiting)
                try { commandLock.wait(); } catch(InterruptedException iE) {}
        }
    }
    //-----------------------------------------------------------------------
    protected String getProxyName()
    { return "PS2PS2Proxy Thread"; }
    //-----------------------------------------------------------------------
    protected Runnable getProxyRunnable()
    { return ps2Runnable; }
    //-----------------------------------------------------------------------
    /**
     * Callback from the running thread for keyboard status data.
     *
     * @param status the status bytes.
     * @param length the number of valid bytes in <code>status</code>.
     */
    protected void processKbdStatus(byte[] status, int length)
    {
        // Length is clamped to the array, so an oversized count from the callback cannot overrun
        // the copy.
        if(length > status.length) length = status.length;
        // The bytes are copied because the caller's buffer may be reused after this callback
        // returns.
        byte[] newStatus = new byte[length];
        System.arraycopy(status, 0, newStatus, 0, length);
        KbdRunnable kbdRunnable = (KbdRunnable)kbdRunnables.takeRecyclable();
        kbdRunnable.setScancodes(newStatus);
        // Firing happens on the runnable manager, keeping listener work off the proxy thread.
        runnableManager.add(kbdRunnable);
    }
    //-----------------------------------------------------------------------
    /**
     * Callback from the running thread for msr data.
     *
     * @param data the msr data.
     * @param length the number of valid bytes in <code>data</code>.
     */
    protected void processMsrData(byte[] data, int length)
    {
        if(length > data.length) length = data.length;
        byte[] newData = new byte[length];
        System.arraycopy(data, 0, newData, 0, length);
        MsrRunnable msrRunnable = (MsrRunnable)msrRunnables.takeRecyclable();
        msrRunnable.setData(newData);
        runnableManager.add(msrRunnable);
    }
    //-----------------------------------------------------------------------
    protected void reconfigureKeyboardSettings()
    {
        if(null != ps2FunctionImp)
        {
            MsrTracks tracks = ps2FunctionImp.getTracksEnabled();
            ps2FunctionImp.enableTracks(tracks);
        }
    }
    //-----------------------------------------------------------------------
    protected boolean verifyLibLoaded()
    { return PosKbd.loadLib(); }
    //-----------------------------------------------------------------------
    /**
     * Blocking method that will execute any command waiting to be executed
     * within <code>COMMAND_TIMEOUT</code> milliseconds.
     *
     * @see com.ibm.poskbd.bus.ps2.PS2PS2Command
     */
    private void runPS2Command()
    {
        // Called repeatedly by the proxy thread; waits at most COMMAND_TIMEOUT (1 ms) per call so
        // other work is not blocked.
        synchronized(commandLock)
        {
            try { commandLock.wait(COMMAND_TIMEOUT); }
            catch(InterruptedException iE) {}
            if(commandWaiting)
            {
                // The command runs on the proxy thread while commandLock is held, so
                // executeCommand cannot post another until it finishes.
                ps2PS2Command.execute();
                commandWaiting = false;
                commandLock.notifyAll();
            }   
        }
    }
    //-----------------------------------------------------------------------
    private PS2FunctionImp ps2FunctionImp = null;
    /**
     * The native loop runs on this thread and calls back into this proxy.
     */
    private Runnable ps2Runnable = new Runnable()
    { public void run() { PosKbd.startPS2(PS2PS2Proxy.this); } };
    private Object commandLock = new Object();
    private PS2PS2Command ps2PS2Command = null;
    private boolean commandWaiting = false;
    private RunnableManager runnableManager = new RunnableManager(true);
    private Recycler kbdRunnables = new KbdRunnableFactory();
    private Recycler msrRunnables = new MsrRunnableFactory();
    //-----------------------------------------------------------------------
    private static final int COMMAND_TIMEOUT = 1;
    //-----------------------------------------------------------------------
    private abstract class KbdRunnable implements Runnable, Recyclable
    {
        /**
         * Returning itself to the pool after firing cleans the scancodes and makes it available
         * for reuse.
         */
        public void run()
        {
            ps2FunctionImp.fireKbdStatus(getScancodes());
            recycle();
        }
        public byte[] getScancodes() { return scancodes; }
        public void setScancodes(byte[] sc) { scancodes = sc; }
        public void clean() { setScancodes(null); }
        private byte[] scancodes = null;
    }
    //-----------------------------------------------------------------------
    private abstract class MsrRunnable implements Runnable, Recyclable
    {
        public void run()
        {
            ps2FunctionImp.fireMsrData(getData());
            recycle();
        }
        public byte[] getData() { return data; }
        public void setData(byte[] d) { data = d; }
        public void clean() { setData(null); }
        private byte[] data = null;
    }
    //-----------------------------------------------------------------------
    private class KbdRunnableFactory extends RecycleFactory
    {
        protected Recyclable createRecyclable()
        {
            return new KbdRunnable()
            {
                public void recycle() { returnRecyclable(this); }
            };
        }
    }
    //-----------------------------------------------------------------------
    private class MsrRunnableFactory extends RecycleFactory
    {
        protected Recyclable createRecyclable()
        {
            return new MsrRunnable()
            {
                public void recycle() { returnRecyclable(this); }
            };
        }
    }
}
