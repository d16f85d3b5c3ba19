package com.ibm.poskbd.event;

import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.PosKbdManager;

import java.util.EventObject;

/**
 *	A PosKbdEvent tells that a keyboard device was connected to or disconnected from the
 *		PosKbdManager that is its source.
 */
public class PosKbdEvent extends EventObject {
	/**
	 * getSource still returns Object. The keyboard is the one that was connected or disconnected.
	 */
	public PosKbdEvent(PosKbdManager source, Keyboard keyboard) {
		super(source);
		this.keyboard = keyboard;
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}

	private Keyboard keyboard;
}
