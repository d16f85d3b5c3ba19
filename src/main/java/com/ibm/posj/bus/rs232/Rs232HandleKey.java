package com.ibm.posj.bus.rs232;

import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.rs232.Rs232Config;

/**
 * The key of a device on an RS-232 port: the name of the port (the portName of its
 * JposEntry, e.g. COM1 or /dev/ttyS0).
 */
public class Rs232HandleKey extends HandleKey
{
	/**
	 * @param devCat the device category
	 * @param number the device number
	 * @param portName the name of the serial port
	 */
	public Rs232HandleKey( DevCat devCat, int number, String portName )
	{
		// The bus is always RS-232, so devices of one category and number differ only by port
		// name.
		super( devCat, DevBuses.RS232_DEVBUS, number );
		this.portName = portName;
	}

	public String getPortName() { return portName; }

	/**
	 * @return the settings of the port (baud rate, data bits...) the populator found in the
	 * JposEntry of the device, or null for a key made only to look a device up; they are not
	 * part of the key's identity
	 */
	public Rs232Config getRs232Config() { return rs232Config; }

	public void setRs232Config( Rs232Config rs232Config ) { this.rs232Config = rs232Config; }

	public void accept( HandleKeyVisitor visitor ) { visitor.visitRs232HandleKey( this ); }

	protected String getAddressString()
	{
		// For example "portName=COM1"; the port settings are left out, as they are not part of the
		// identity.
		return "portName=" + portName;
	}

	private String portName = null;
	private Rs232Config rs232Config = null;
}
