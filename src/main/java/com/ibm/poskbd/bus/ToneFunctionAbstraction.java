/*
 * Forwards each tone request unchanged to the bus specific ToneFunctionImp given to the
 * constructor; it keeps no tone state.
 */
package com.ibm.poskbd.bus;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.ToneCmd;
import com.ibm.poskbd.ToneFunction;

public class ToneFunctionAbstraction implements ToneFunction {
	/**
	 * A null imp is stored as given and fails only when setTone runs.
	 */
	public ToneFunctionAbstraction(ToneFunctionImp toneFuncImp) {
		toneFunctionImp = toneFuncImp;
	}

	public void accept(FunctionVisitor visitor) {
		visitor.visitToneFunction(this);
	}

	public void setTone(ToneCmd toneCmd) {
		getToneFunctionImp().setTone(toneCmd);
	}

	public ToneFunctionImp getToneFunctionImp() {
		return toneFunctionImp;
	}

	//private instance data
	private ToneFunctionImp toneFunctionImp = null;
}
