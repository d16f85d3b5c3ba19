package com.ibm.poskbd;

/**
 *	The tone function sounds tones on the POS keyboard device.
 */
public interface ToneFunction extends Function {
	/**
	 * Sounds one tone; duration is in milliseconds, frequency in hertz.
	 */
	void setTone(ToneCmd toneCmd);
}
