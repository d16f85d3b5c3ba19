package com.ibm.poskbd.bus.ps2;

/**
 * A command that PS2PS2Proxy.executeCommand runs on the PS/2 proxy thread.
 */
public interface PS2PS2Command {
	/**
	 * Runs the command; called on the proxy thread only.
	 */
	void execute();
	/**
	 * DefaultPS2PS2Command keeps this false until the native layer sets it.
	 */
	boolean isCompleted();
	int getErrorCode();
}
