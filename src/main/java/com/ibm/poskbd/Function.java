package com.ibm.poskbd;

/**
 *	A Function represents the functionality of a specific component on the POS keyboard
 *		device (keys, leds, msr, tone, status). The kind of a function is found by visiting it.
 */
public interface Function {
	/**
	 * accept calls the visit method of the visitor that matches the kind of this function.
	 */
	void accept(FunctionVisitor visitor);
}
