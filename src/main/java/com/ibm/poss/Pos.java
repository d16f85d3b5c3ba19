/*
 * Package-private static wrappers over the native POS calls, with overloads that supply argument
 * counts and buffer lengths. Open masks any deviceNumber argument to its low byte before the
 * native call. Reads into PosQMsg or PosScaleData allocate a buffer of the message's own length
 * and decode it only when the read fills that buffer.
 */
package com.ibm.poss;

/**
 * Static wrappers around the native POS subsystem calls.
 *   
 */

class Pos
{
	private Pos() {}
	
	static int close(int descriptor)
	{
		return Native.close(descriptor);
	}
	
	static int errno()
	{
		return Native.errno();
	}
	
	static int initialize(String jvmSignature, String inputDevices)
	{
		return Native.initialize(jvmSignature, inputDevices, null, 0);
	}

	static int initialize(String jvmSignature, String inputDevices, PosArg[] posArg)
	{
		// posArg must not be null, since its full length becomes the count and every element is
		// passed on.
		return Native.initialize(jvmSignature, inputDevices, posArg, posArg.length);
	}

	static int initialize(String jvmSignature, String inputDevices, PosArg[] posArg, int argc)
	{
		return Native.initialize(jvmSignature, inputDevices, posArg, argc);
	}
	
	static int ioctl(int device, int cmd, PosArg[] posArg, int argc)
	{
	//
	//  argc passes the number of valid elements of the PosArg array into the
	//  JNI, since the array may be larger than the number of valid elements.
	//
		return Native.ioctl(device, cmd, posArg, argc);
	}

	static int ioctl(int device, int cmd)
	{
		// A null array with a count of zero is how the no-argument form is expressed to the native
		// layer.
		return Native.ioctl(device, cmd, null, 0);
	}

	static int ioctl(int device, int cmd, PosArg[] posArg)
	{
		return Native.ioctl(device, cmd, posArg, posArg.length);
	}

	static int open(String device, String type, PosArg[] posArg, int argc)
	{
		// The device number is passed to the native layer as a single byte
		for (int i = 0; i < argc; i++ )
		{
			if (posArg[i].getName().equals("deviceNumber"))
			{
				// Only the low eight bits survive, e.g. 300 (0x12C) becomes 44 (0x2C), and the
				// result is written back into the caller's own PosArg; a non-Integer value makes
				// the cast throw ClassCastException.
				int ival = ((Integer)posArg[i].getValue()).intValue() & 0xFF;
				posArg[i].setValue(ival);
			}
		}
		
		return Native.open(device, type, posArg, argc);
	}

	static int open(String device, String type, PosArg[] posArg)
	{
		return open(device, type, posArg, posArg.length);
	}
	
	static int open(String device, String type)
	{
		return open(device, type, null, 0);
	}
		
	static int read(int descriptor, byte[] buf)
	{
		return Native.read(descriptor, buf);
	}
	
	/**
	 * Always reads from descriptor 0, not from a caller-given device; qMsg is initialised only
	 * when exactly qMsg.length() bytes arrive, otherwise it keeps its prior state and the caller
	 * must check rc.
	 */
	static int read(PosQMsg qMsg)
	{
		int len = qMsg.length();
		byte[] buf = new byte[len];

		int rc = Native.read(0, buf);
		if (rc == len)
			qMsg.init(buf, 0);

		return rc;
	}

	static int read(int descriptor, PosScaleData scaleData)
	{
		int len = scaleData.length();
		byte[] buf = new byte[len];

		int rc = Native.read(descriptor, buf);
		if (rc == len)
			scaleData.init(buf);

		return rc;
	}
	
	static int term()
	{
		return Native.term();
	}

	static int version(int[] vrm)
	{
		return Native.version(vrm);
	}
	
	static int write(int descriptor, byte[] buf, int length)
	{
		return Native.write(descriptor, buf, length);
	}

	static int write(int descriptor, String s)
	{
		// Each char is narrowed to its low byte, e.g. 0x0141 is sent as 0x41; an empty string
		// writes a zero-length buffer.
		byte[] buf = new byte[s.length()];
		
		for (int i = 0; i < s.length(); i++ )
			buf[i] = (byte)s.charAt(i);
			
		return Native.write(descriptor, buf, buf.length);
	}

	static int write(int descriptor, byte[] buf)
	{
		return Native.write(descriptor, buf, buf.length);
	}

}
