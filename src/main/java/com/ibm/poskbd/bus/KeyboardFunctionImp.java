package com.ibm.poskbd.bus;

import com.ibm.poskbd.ClickCmd;
import com.ibm.poskbd.KeyboardDevInfo;
import com.ibm.poskbd.TrapKeys;

/**
 * KeyboardFunctionImp is the interface between the bus specific implementation of the
 * keyboard function and the KeyboardFunctionAbstraction.
 */
public interface KeyboardFunctionImp {
	/**
	 * PS2FunctionImp implements each method by sending a command object through its PS/2 proxy.
	 */
	void setEnabled(boolean enable);
	void setClick(ClickCmd cmd);
	void setTypematic(boolean enable);
	void codeUpdate(byte[] update);
	void setDoublekeys(byte[] scancodes);
	void setTrapKeys(TrapKeys trapKeys);
	KeyboardDevInfo getDeviceInfo();
}
