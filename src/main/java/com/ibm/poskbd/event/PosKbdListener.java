package com.ibm.poskbd.event;

import java.util.EventListener;

/**
 *	A PosKbdListener is told when keyboard devices are connected and disconnected.
 */
public interface PosKbdListener extends EventListener {
	/**
	 * Both calls carry the affected keyboard in event.getKeyboard().
	 */
	void keyboardConnected(PosKbdEvent event);
	void keyboardDisconnected(PosKbdEvent event);
}
