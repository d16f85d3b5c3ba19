package com.ibm.poskbd;

/**
 *	This interface represents one tone to sound on the tone generator of a POS keyboard device.
 */
public interface ToneCmd {
	/**
	 * getDuration returns the length of the tone in milliseconds.
	 */
	int getDuration();
	/**
	 * getFrequency returns the pitch of the tone in hertz.
	 */
	int getFrequency();
	/**
	 * getVolume returns the volume of the tone.
	 */
	int getVolume();
}
