package com.ibm.poskbd.bus;

import com.ibm.poskbd.LedCmd;

/**
 * LedFunctionImp is the interface between the bus specific implementation of the led
 * function and the LedFunctionAbstraction.
 */
public interface LedFunctionImp {
	/**
	 * PS2FunctionImp sends this through its proxy as a SetLedsCommand.
	 */
	void setLeds(LedCmd ledCmd);
}
