package com.ibm.poskbd.event;

import java.util.EventListener;

/**
 *	A KeyboardListener receives the scancodes and the connection changes of a keyboard device.
 */
public interface KeyboardListener extends EventListener {
	/**
	 * Called once per scancode. The connect and disconnect calls get a plain KeyboardEvent.
	 */
	void scancodeReceived(ScancodeEvent event);
	void keyboardConnected(KeyboardEvent event);
	void keyboardDisconnected(KeyboardEvent event);
}
