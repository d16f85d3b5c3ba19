/*
 * Public static pass-throughs to the native keyboard hook and unhook calls, returning their
 * boolean results.
 */
package com.ibm.poss;

public class PS2Keyboard
{
	private PS2Keyboard() {}
	
	public static boolean hookKeyboard(Object subject, int[] vkeys)
	{
		return(Native.hookKeyboard(subject, vkeys));
	}

	public static boolean unhookKeyboard()
	{
		return(Native.unhookKeyboard());
	}
}
