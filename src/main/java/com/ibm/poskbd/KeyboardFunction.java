package com.ibm.poskbd;

import com.ibm.poskbd.util.ClickCmdFactory;
import com.ibm.poskbd.util.TrapKeysFactory;

/**
 *	The keyboard function controls the keys of the POS keyboard device.
 */
public interface KeyboardFunction extends Function {
	/**
	 * setEnabled enables/disables the keyboard device.
	 */
	void setEnabled(boolean enable);
	/**
	 * The volume comes from ClickCmd.getClick: 0 off, 1 soft, 2 loud; build commands with
	 * getClickCmdFactory.
	 */
	void setClick(ClickCmd cmd);
	void setTypematic(boolean enable);
	void codeUpdate(byte[] update);
	void setDoublekeys(byte[] scancodes);
	void setTrapKeys(TrapKeys trapKeys);
	KeyboardDevInfo getDeviceInfo();
	ClickCmdFactory getClickCmdFactory();
	TrapKeysFactory getTrapKeysFactory();
}
