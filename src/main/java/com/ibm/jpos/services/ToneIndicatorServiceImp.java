package com.ibm.jpos.services;

import jpos.JposException;

/**
 * ToneIndicatorServiceImp - Contains the implementation-specific methods that the ToneIndicator device service passes
 * to the device.
 */
public interface ToneIndicatorServiceImp extends DeviceServiceImp {

	/**
	 * Sets whether sound is asynchronous.
	 */
	void setAsyncMode(boolean asyncMode) throws JposException;

	/**
	 * Sets the wait between the two tones, in milliseconds.
	 */
	void setInterToneWait(int interToneWait) throws JposException;

	/**
	 * Sets the duration of the first tone, in milliseconds.
	 */
	void setTone1Duration(int tone1Duration) throws JposException;

	/**
	 * Sets the pitch of the first tone, in hertz.
	 */
	void setTone1Pitch(int tone1Pitch) throws JposException;

	/**
	 * Sets the volume of the first tone.
	 */
	void setTone1Volume(int tone1Volume) throws JposException;

	/**
	 * Sets the duration of the second tone, in milliseconds.
	 */
	void setTone2Duration(int tone2Duration) throws JposException;

	/**
	 * Sets the pitch of the second tone, in hertz.
	 */
	void setTone2Pitch(int tone2Pitch) throws JposException;

	/**
	 * Sets the volume of the second tone.
	 */
	void setTone2Volume(int tone2Volume) throws JposException;

	/**
	 * Sounds the tones.
	 *
	 * @param numberOfCycles number of cycles, or JPOS_FOREVER
	 * @param interSoundWait wait between two cycles in milliseconds
	 */
	void sound(int numberOfCycles, int interSoundWait) throws JposException;

	/**
	 * Sounds the tones once, at once.
	 */
	void soundImmediate() throws JposException;

	/**
	 * Stops the sound and clears the pending requests.
	 */
	void clearOutput() throws JposException;
}
