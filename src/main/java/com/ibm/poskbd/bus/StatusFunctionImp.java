package com.ibm.poskbd.bus;

/**
 * StatusFunctionImp is the interface between the bus specific implementation of the status
 * function and the StatusFunctionAbstraction.
 */
public interface StatusFunctionImp {
	/**
	 * PS2FunctionImp returns null when the native call sets no status.
	 */
	byte[] getStatus();
}
