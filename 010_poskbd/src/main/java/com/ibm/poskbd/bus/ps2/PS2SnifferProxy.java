package com.ibm.poskbd.bus.ps2;

/**
 * PS2SnifferProxy acquires the passive keystrokes (scancodes) by calling into the native poskbd dll
 *
 */
public class PS2SnifferProxy extends PS2Proxy 
{

    /**
     * This keeps the implementation that every scancode from the native sniffer is forwarded to.
     */
    public PS2SnifferProxy (PS2KeyboardImp ki)
    {
    	ps2KeyboardImp = ki;
    }
    // ************************************************************************
    // * Override PS2Proxy methods
    // ************************************************************************
    protected String getProxyName ()
	{
    	// This name is used for the asynchronous thread that runs the sniffer loop.
    	return "PS2SnifferProxy Thread";
	}
    protected Runnable getProxyRunnable ()
    {
    	// The same runnable is returned on every call; it blocks inside the native sniffer for as
    	// long as that runs.
    	return snifferRunnable;
    }
    // WARNING WARNING WARNING. This method executes in the context of the asynch thread. 
    // WARNING WARNING WARNING                       Act accordingly 
    // WARNING WARNING WARNING. This is a call from native. Do not throw exceptions otherwise you'll tear down VM!!!!!

	protected void processScancodes ( byte[] sc, int length )
	{
		// The native length is not trusted. A count larger than the buffer is cut down so indexing
		// cannot throw, since an exception here would propagate into native code.
		if ( length > sc.length )
		{  // never read past the end of the array
			length = sc.length;
		}

		// Scancodes go out one at a time in buffer order; a length of zero or less sends nothing.
		for ( int i = 0 ; i < length ; i++ )
		{
			// Any exception thrown by a listener further down this call would still reach native
			// code.
			ps2KeyboardImp.fireScancode ( sc[i] );
		}

	}
    
    // ************************************************************************
    // * Members
    // ************************************************************************
    private PS2KeyboardImp ps2KeyboardImp = null;
    /**
     * The outer instance is passed so native code can call processScancodes back on this proxy.
     */
    private Runnable snifferRunnable = new Runnable () { public void run () { PosKbd.startSniffer(PS2SnifferProxy.this); }};
}
