package com.ibm.poskbd.event;

import java.util.EventObject;

/**
 *	A KeyboardEvent is sent to KeyboardListeners by the keyboard device that is its source.
 */
public class KeyboardEvent extends EventObject {
	/**
	 * Carries nothing beyond its source. Connect and disconnect notices use it directly.
	 */
	public KeyboardEvent(Object source) {
		super(source);
	}
}
