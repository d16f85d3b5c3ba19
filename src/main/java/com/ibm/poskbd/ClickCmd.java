package com.ibm.poskbd;

/**
 *	This interface represents the key click setting sent to a POS keyboard device.
 *		Objects are built through {@link com.ibm.poskbd.util.ClickCmdFactory}.
 */
public interface ClickCmd {
	/**
	 * getClick returns the click volume: 0 off, 1 soft, 2 loud.
	 */
	byte getClick();
}
