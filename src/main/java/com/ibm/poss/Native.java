package com.ibm.poss;

/**
 * Native methods of the POS subsystem, implemented in the aipjni library.
 * 
 */

class Native
{
	/**
	 * This class is not meant to be instantiated; it only groups the static native entry points.
	 */
	private Native() {}
	
	/**
	 * Finish access to a POS device.
	 * @see Pos#close
	 */
	static native int close(int descriptor);

	/**
	 * Retrieve the last POS subsystem error.
	 * @see Pos#errno
	 */
	static native int errno();

	/**
	 * Initialize access to the POS subsystem.
	 * @see Pos#initialize
	 */
	static synchronized native int initialize(String applicationName, String resourceFileName, PosArg[] posArg, int posArgCount);

	/**
	 * Control POS Devices.
	 * @see Pos#ioctl
	 */
	static synchronized native int ioctl(int descriptor, int command, PosArg[] posArg, int posArgCount);

	/**
	 * Initialize access to a POS device.
	 * @see Pos#open
	 */
	static synchronized native int open(String deviceName, String deviceClass, PosArg[] posArg, int posArgCount);

	/**
	 * Read data from a POS device.
	 * @see Pos#read
	 */	
	static native int read(int descriptor, byte[] buf);

	/**
	 * Finish access to the POS subsystem.
	 * @see Pos#term
	 */	
	static native int term();

	/**
	 * Retrieve the POS subsystem version and release information.
	 * @see Pos#version
	 */
	static native int version(int[] vrm);

	/**
	 * Write data to a POS device.
	 * @see Pos#write
	 */	
	static native int write(int descriptor, byte[] buf, int len);
	
	/**
	 * Turn bytes into an int.
	 */
	static native int bytesToInt(byte [] buf, int offset);

	/**
	 * Turn bytes into a short.
	 */
	static native short bytesToShort(byte [] buf, int offset);
	
	/**
	 * Return the VM's read request timeout
	 */
	static native int getPosNreadTimeout();
	
	/**
	 * The caller supplies the listening object and the list of virtual-key codes, and the native
	 * side does the actual hooking.
	 */
	static native boolean hookKeyboard(Object subject, int[] vkeys);
	
	static native boolean unhookKeyboard();
	
	static native boolean setCapsLock(boolean state);
	
	static native boolean getCapsLock(boolean state);
	
	/**
	 * Loading the library when the class initializes makes it available before the first native
	 * call. If aipjni is not on the library path, the first use of Native fails.
	 */
	static
	{
			System.loadLibrary("aipjni");
	}
}
