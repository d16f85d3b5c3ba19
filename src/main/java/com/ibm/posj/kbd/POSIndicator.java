package com.ibm.posj.kbd;

import com.ibm.posj.POSKeyboardConst;

/**
 * The POS indicators of a keyboard: wait, offline, message pending or system message, blank
 * or ready.
 */
public class POSIndicator implements POSKeyboardConst
{
	/**
	 * Every accessor is synchronized with setIndicator, so a reader on another thread sees a
	 * finished update.
	 */
	public synchronized boolean getWait() { return wait; }
	public synchronized boolean getOffline() { return offline; }
	public synchronized boolean getMsgPendOrSysMsg() { return msgPendOrSysMsg; }
	public synchronized boolean getBlankOrReady() { return blankOrReady; }

	/**
	 * Sets one indicator, or all of them for INDICATOR_ALL; other indicators are ignored.
	 */
	public synchronized void setIndicator( byte indicator, boolean on )
	{
		// INDICATOR_ALL changes all four under one lock, so no reader sees half of it; an unknown
		// code changes nothing.
		boolean all = ( indicator == INDICATOR_ALL );
		if( all || indicator == INDICATOR_WAIT ) wait = on;
		if( all || indicator == INDICATOR_OFFLINE ) offline = on;
		if( all || indicator == INDICATOR_MSG_PEND_OR_SYS_MSG ) msgPendOrSysMsg = on;
		if( all || indicator == INDICATOR_BLANK_OR_READY ) blankOrReady = on;
	}

	private boolean wait = false;
	private boolean offline = false;
	private boolean msgPendOrSysMsg = false;
	private boolean blankOrReady = false;
}
