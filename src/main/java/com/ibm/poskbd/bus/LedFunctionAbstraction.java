/*
 * Forwards each led request unchanged to the bus specific LedFunctionImp given to the constructor;
 * it keeps no led state of its own.
 */
package com.ibm.poskbd.bus;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.LedCmd;
import com.ibm.poskbd.LedFunction;

public class LedFunctionAbstraction implements LedFunction {
	/**
	 * A null imp is stored as given and fails only when setLeds runs.
	 */
	public LedFunctionAbstraction(LedFunctionImp ledFuncImp) {
		ledFunctionImp = ledFuncImp;
	}

	public void accept(FunctionVisitor visitor) {
		visitor.visitLedFunction(this);
	}

	public void setLeds(LedCmd ledCmd) {
		getLedFunctionImp().setLeds(ledCmd);
	}

	public LedFunctionImp getLedFunctionImp() {
		return ledFunctionImp;
	}

	//private instance data
	private LedFunctionImp ledFunctionImp = null;
}
