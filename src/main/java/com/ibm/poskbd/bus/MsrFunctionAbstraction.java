/*
 * Splits the msr function: track selection goes to the bus specific MsrFunctionImp, while card
 * data comes in through fireMsrEvent. That method wraps the data in an MsrEvent for the added
 * MsrListeners.
 */
package com.ibm.poskbd.bus;

import com.ibm.poskbd.FunctionVisitor;
import com.ibm.poskbd.MsrFunction;
import com.ibm.poskbd.MsrTracks;
import com.ibm.poskbd.event.MsrEvent;
import com.ibm.poskbd.event.MsrListener;

public class MsrFunctionAbstraction implements MsrFunction {
	public MsrFunctionAbstraction(MsrFunctionImp msrFuncImp) {
		msrFunctionImp = msrFuncImp;
	}

	public void accept(FunctionVisitor visitor) {
		visitor.visitMsrFunction(this);
	}

	public void enableTracks(MsrTracks tracks) {
		getMsrFunctionImp().enableTracks(tracks);
	}

	/**
	 * Asks the imp each time rather than caching the selection here.
	 */
	public MsrTracks getTracksEnabled() {
		return getMsrFunctionImp().getTracksEnabled();
	}

	public void addMsrListener(MsrListener listener) {
		msrListenerHelper.addEventListener(listener);
	}

	public void removeMsrListener(MsrListener listener) {
		msrListenerHelper.removeEventListener(listener);
	}

	/**
	 * Listeners get the card data with this function as source.
	 */
	public void fireMsrEvent(byte[] data) {
		msrListenerHelper.msrDataReceived(new MsrEvent(this, data));
	}

	public MsrFunctionImp getMsrFunctionImp() {
		return msrFunctionImp;
	}

	//private instance data
	private MsrFunctionImp msrFunctionImp = null;
	/**
	 * Each function has its own helper, so its listeners get only its own events.
	 */
	private MsrListenerHelper msrListenerHelper = new MsrListenerHelper();
}
