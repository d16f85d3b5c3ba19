/*
 * Splits the status function. Status reads go to the bus specific StatusFunctionImp, while status
 * changes come in through fireStatusEvent. That method wraps the bytes in a StatusEvent for the
 * added StatusListeners.
 */
package com.ibm.poskbd.bus;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.StatusFunction;
import com.ibm.poskbd.event.StatusEvent;
import com.ibm.poskbd.event.StatusListener;

public class StatusFunctionAbstraction implements StatusFunction {
	public StatusFunctionAbstraction(StatusFunctionImp statusFuncImp) {
		statusFunctionImp = statusFuncImp;
	}

	public void accept(FunctionVisitor visitor) {
		visitor.visitStatusFunction(this);
	}

	/**
	 * Each call goes to the imp; no status bytes are cached here.
	 */
	public byte[] getStatus() {
		return getStatusFunctionImp().getStatus();
	}

	public void addStatusListener(StatusListener listener) {
		statusListenerHelper.addEventListener(listener);
	}

	public void removeStatusListener(StatusListener listener) {
		statusListenerHelper.removeEventListener(listener);
	}

	/**
	 * Listeners get the status bytes with this function as source.
	 */
	public void fireStatusEvent(byte[] status) {
		statusListenerHelper.statusReceived(new StatusEvent(this, status));
	}

	public StatusFunctionImp getStatusFunctionImp() {
		return statusFunctionImp;
	}

	//private instance data
	private StatusFunctionImp statusFunctionImp = null;
	/**
	 * Each function has its own helper, so its listeners get only its own events.
	 */
	private StatusListenerHelper statusListenerHelper = new StatusListenerHelper();
}
