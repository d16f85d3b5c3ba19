package com.ibm.poskbd;

/**
 *	This interface represents the keys that the POS keyboard device traps (handles itself
 *		instead of passing them on as scancodes). Objects are built through
 *		{@link com.ibm.poskbd.util.TrapKeysFactory}.
 */
public interface TrapKeys {
	/**
	 * getTrapKeys returns the mask of the trapped keys, one bit for each trappable key.
	 */
	int getTrapKeys();
}
