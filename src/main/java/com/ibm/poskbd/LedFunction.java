package com.ibm.poskbd;

/**
 *	The led function switches the POS indicator leds of the POS keyboard device.
 */
public interface LedFunction extends Function {
	/**
	 * Each call switches the single led named by ledCmd, as getOn says.
	 */
	void setLeds(LedCmd ledCmd);
}
