package com.ibm.poskbd.bus;

import com.ibm.poskbd.ToneCmd;

/**
 * ToneFunctionImp is the interface between the bus specific implementation of the tone
 * function and the ToneFunctionAbstraction.
 */
public interface ToneFunctionImp {
	/**
	 * PS2FunctionImp sends this through its proxy as a SetToneCommand.
	 */
	void setTone(ToneCmd toneCmd);
}
