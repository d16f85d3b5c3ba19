package com.ibm.rs232;

/**
 * The settings of an RS-232 port: its name and line settings. The values are those of
 * javax.comm.SerialPort: parity 0 none, 1 odd, 2 even, 3 mark, 4 space; stop bits 1, 2, or 3
 * for 1.5; flow control 0 none, 3 RTS/CTS in and out, 12 Xon/Xoff in and out.
 */
public class Rs232Config
{
	/**
	 * @param portName the name of the port on this system (e.g. /dev/ttyS0)
	 * @param baudRate the baud rate
	 * @param dataBits the number of data bits
	 * @param parity the parity
	 * @param stopBits the stop bits
	 * @param flowControl the flow control
	 */
	public Rs232Config( String portName, int baudRate, int dataBits, int parity, int stopBits, int flowControl )
	{
		// No checks are made; values outside the listed ranges are kept as given.
		this.portName = portName;
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.parity = parity;
		this.stopBits = stopBits;
		this.flowControl = flowControl;
	}

	public String getPortName() { return portName; }

	public int getBaudRate() { return baudRate; }

	/**
	 * Baud rate and flow control are the only settings that can change after construction.
	 */
	public void setBaudRate( int baudRate ) { this.baudRate = baudRate; }

	public int getDataBits() { return dataBits; }

	public int getParity() { return parity; }

	public int getStopBits() { return stopBits; }

	public int getFlowControl() { return flowControl; }

	public void setFlowControl( int flowControl ) { this.flowControl = flowControl; }

	public String toString()
	{
		// Meant for logs; the baud rate is printed without a label.
		return "Rs232Config[" + portName + ", " + baudRate + ", dataBits=" + dataBits + ", parity=" + parity +
			   ", stopBits=" + stopBits + ", flowControl=" + flowControl + "]";
	}

	private String portName;
	private int baudRate;
	private int dataBits;
	private int parity;
	private int stopBits;
	private int flowControl;
}
