package com.ibm.poskbd.bus;

import com.ibm.poskbd.MsrTracks;

/**
 * MsrFunctionImp is the interface between the bus specific implementation of the msr
 * function and the MsrFunctionAbstraction.
 */
public interface MsrFunctionImp {
	void enableTracks(MsrTracks tracks);
	/**
	 * PS2FunctionImp returns the last non-null tracks passed to enableTracks.
	 */
	MsrTracks getTracksEnabled();
}
