package com.ibm.poskbd.bus;

import com.ibm.poskbd.ClickCmd;
import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.KeyboardDevInfo;
import com.ibm.poskbd.KeyboardFunction;
import com.ibm.poskbd.TrapKeys;
import com.ibm.poskbd.util.ClickCmdFactory;
import com.ibm.poskbd.util.TrapKeysFactory;

public class KeyboardFunctionAbstraction implements KeyboardFunction {
	public KeyboardFunctionAbstraction(KeyboardFunctionImp kbdFuncImp) {
		keyboardFunctionImp = kbdFuncImp;
	}

	public void accept(FunctionVisitor visitor) {
		visitor.visitKeyboardFunction(this);
	}

	/**
	 * setEnabled enables/disables the keyboard device.  When
	 *		enabled, KeyboardListeners added to this device will
	 *		receive scancodeReceived events.
	 */
	public void setEnabled(boolean enable) {
		// All setters forward to the implementation without checks; only setTrapKeys below filters
		// null.
		getKeyboardFunctionImp().setEnabled(enable);
	}
	
	public void setClick(ClickCmd cmd) {
		getKeyboardFunctionImp().setClick(cmd);
	}
	
	public void setTypematic(boolean enable) {
		getKeyboardFunctionImp().setTypematic(enable);		
	}	
	
	public void codeUpdate(byte[] update) {
		getKeyboardFunctionImp().codeUpdate(update);
	}		
	
	public void setDoublekeys(byte[] scancodes) {
		getKeyboardFunctionImp().setDoublekeys(scancodes);
	}	
	
	/**
	 * Set the trap keys; a null value is ignored.
	 * 
	 * @param trapKeys the trap keys to set
	 */
	public void setTrapKeys(TrapKeys trapKeys) {
		if (trapKeys == null) {
			return;
		}
		getKeyboardFunctionImp().setTrapKeys(trapKeys);
	}
	
	/**
	 * Return the device info
	 * 
	 * @return DeviceInfo object
	 */
	public KeyboardDevInfo getDeviceInfo() {
		return getKeyboardFunctionImp().getDeviceInfo();
	}
	
	/**
	 * Return an object that can be used to build a ClickCmd object.
	 * 
	 * @return ClickCmdFactory object
	 */
	public ClickCmdFactory getClickCmdFactory() {
		return clickCmdFactory;
	}
	
	/**
	 * Return an object that can be used to build a TrapKeys object.
	 * 
	 * @return TrapKeysFactory object
	 */
	public TrapKeysFactory getTrapKeysFactory() {
		return trapKeysFactory;
	}
	
	public KeyboardFunctionImp getKeyboardFunctionImp() { 
		return keyboardFunctionImp; 
	}

	//private instance data
	private KeyboardFunctionImp 	keyboardFunctionImp = null;
	/**
	 * Each function keeps its own factories, created once and handed back unchanged by the
	 * getters.
	 */
	private ClickCmdFactory			clickCmdFactory = new ClickCmdFactory();
	private TrapKeysFactory			trapKeysFactory = new TrapKeysFactory();
}
