package com.ibm.posj.kbd;

import com.ibm.posj.POSKeyboardConst;

/**
 * The lock lights of a PS/2 keyboard.
 */
public class PS2Indicator implements POSKeyboardConst
{
	/**
	 * Synchronized with setIndicator, so a reader on another thread sees a finished update.
	 */
	public synchronized boolean getNumLock() { return numLock; }
	public synchronized boolean getCapsLock() { return capsLock; }
	public synchronized boolean getScrollLock() { return scrollLock; }

	/**
	 * Sets one light, or all of them for INDICATOR_ALL; other indicators are ignored.
	 */
	public synchronized void setIndicator( byte indicator, boolean on )
	{
		// INDICATOR_ALL sets the three lights under one lock; any other code changes nothing.
		boolean all = ( indicator == INDICATOR_ALL );
		if( all || indicator == INDICATOR_NUM_LOCK ) numLock = on;
		if( all || indicator == INDICATOR_CAPS_LOCK ) capsLock = on;
		if( all || indicator == INDICATOR_SCROLL_LOCK ) scrollLock = on;
	}

	private boolean numLock = false;
	private boolean capsLock = false;
	private boolean scrollLock = false;
}
