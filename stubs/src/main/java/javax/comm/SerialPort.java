/*
 * Stand-in for javax.comm.SerialPort (Java Communications API, not served as a jar): the
 * constants and members the project calls. The ports of this stand-in reach a device stand-in
 * through a loopback socket (see CommPortIdentifier).
 */
package javax.comm;

import java.util.TooManyListenersException;

public abstract class SerialPort extends CommPort
{
	public abstract void setSerialPortParams( int baudRate, int dataBits, int stopBits, int parity )
		throws UnsupportedCommOperationException;

	public abstract int getBaudRate();

	public abstract int getDataBits();

	public abstract int getStopBits();

	public abstract int getParity();

	public abstract void setFlowControlMode( int flowControl ) throws UnsupportedCommOperationException;

	public abstract int getFlowControlMode();

	public abstract void setRTS( boolean rts );

	public abstract boolean isRTS();

	public abstract void setDTR( boolean dtr );

	public abstract boolean isDTR();

	public abstract boolean isCTS();

	public abstract boolean isDSR();

	public abstract void addEventListener( SerialPortEventListener listener ) throws TooManyListenersException;

	public abstract void removeEventListener();

	public abstract void notifyOnDataAvailable( boolean enable );

	public static final int DATABITS_5 = 5;
	public static final int DATABITS_6 = 6;
	public static final int DATABITS_7 = 7;
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int STOPBITS_2 = 2;
	public static final int STOPBITS_1_5 = 3;
	public static final int PARITY_NONE = 0;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_EVEN = 2;
	public static final int PARITY_MARK = 3;
	public static final int PARITY_SPACE = 4;
	public static final int FLOWCONTROL_NONE = 0;
	public static final int FLOWCONTROL_RTSCTS_IN = 1;
	public static final int FLOWCONTROL_RTSCTS_OUT = 2;
	public static final int FLOWCONTROL_XONXOFF_IN = 4;
	public static final int FLOWCONTROL_XONXOFF_OUT = 8;
}
