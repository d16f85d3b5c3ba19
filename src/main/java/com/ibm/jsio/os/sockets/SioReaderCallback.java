/*
 * Passes each raw message and each exception from the socket reader thread to its owner.
 */
package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioException;

public interface SioReaderCallback {
	public void messageReceived(byte[] msg);
	public void processException(SioException e);
}
