package com.ibm.poskbd;

import com.ibm.poskbd.event.MsrListener;

/**
 *	The msr function reads magnetic stripe cards on the POS keyboard device. The data of
 *		a card reaches the added MsrListeners.
 */
public interface MsrFunction extends Function {
	/**
	 * enableTracks selects the tracks that are read.
	 */
	void enableTracks(MsrTracks tracks);
	/**
	 * getTracksEnabled returns the tracks last selected, null if none were selected.
	 */
	MsrTracks getTracksEnabled();
	/**
	 * Listeners receive the data of cards read on the tracks chosen by enableTracks.
	 */
	void addMsrListener(MsrListener listener);
	void removeMsrListener(MsrListener listener);
}
