package com.ibm.jpos.util;

/**
 * An object called back by a {@link Timer} when the timer expires.
 */
public interface Timerable
{
	/**
	 * Called on the timer's thread when its time has elapsed.
	 */
	public void timerExpired();
}
