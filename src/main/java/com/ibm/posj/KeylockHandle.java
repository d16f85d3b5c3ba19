package com.ibm.posj;

/**
 * The Handle of a keylock. The key position comes back as a StatusEvent whose code is the
 * position; a status request (SystemCmd) asks for it.
 */
public interface KeylockHandle extends Handle
{
	/**
	 * Builds the keylock commands; the position itself comes back as a StatusEvent.
	 */
	public KeylockCmd.Factory getKeylockCmdFactory();
}
