package com.ibm.posj.bus.rs232.javaxcomm;

import com.ibm.rs232.Rs232Config;

import java.util.Enumeration;

import javax.comm.SerialPort;

import jpos.config.JposEntry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;

/**
 * Helpers over the RS-232 JposEntries: their port settings, and the entries of a jpos.xml file.
 * An RS-232 entry names its port in portName (COM1, /dev/ttyS0...) and may give baudRate (9600
 * by default), dataBits (8), parity (None, Odd, Even, Mark, Space; None), stopBits (1, 2, 1.5;
 * 1) and flowControl (None, Hardware, Xon/Xoff; None).
 */
public class Rs232Util
{
	private Rs232Util()
	{
	}

	/**
	 * @return the settings of the port of the entry; its name is the system name of portName
	 * (Rs232PortCommAdapter.mapPortName). A missing or unreadable value takes its default.
	 */
	public static Rs232Config createRs232Config( JposEntry entry )
	{
		// An entry without portName gives an empty name here.
		String portName = getString( entry, PORT_NAME_PROP, "" );
		// Integer.decode: "0x2580" is 9600 too, while "9600 baud" falls back to 9600.
		int baudRate = getInt( entry, BAUD_RATE_PROP, 9600 );
		int dataBits = getInt( entry, DATA_BITS_PROP, SerialPort.DATABITS_8 );
		return new Rs232Config( Rs232PortCommAdapter.mapPortName( portName ), baudRate, dataBits,
								getParity( getString( entry, PARITY_PROP, "None" ) ),
								getStopBits( getString( entry, STOP_BITS_PROP, "1" ) ),
								getFlowControl( getString( entry, FLOW_CONTROL_PROP, "None" ) ) );
	}

	/**
	 * @return the javax.comm parity of a parity name (None if unknown)
	 */
	public static int getParity( String parity )
	{
		if( "Odd".equalsIgnoreCase( parity ) ) return SerialPort.PARITY_ODD;
		if( "Even".equalsIgnoreCase( parity ) ) return SerialPort.PARITY_EVEN;
		if( "Mark".equalsIgnoreCase( parity ) ) return SerialPort.PARITY_MARK;
		if( "Space".equalsIgnoreCase( parity ) ) return SerialPort.PARITY_SPACE;
		return SerialPort.PARITY_NONE;
	}

	/**
	 * @return the javax.comm stop bits of "1", "2" or "1.5" (1 if unknown)
	 */
	public static int getStopBits( String stopBits )
	{
		// An exact match after trimming: "2.0" or "1,5" give 1 stop bit.
		if( "2".equals( stopBits ) ) return SerialPort.STOPBITS_2;
		if( "1.5".equals( stopBits ) ) return SerialPort.STOPBITS_1_5;
		return SerialPort.STOPBITS_1;
	}

	/**
	 * @return the javax.comm flow control of "Hardware" (RTS/CTS) or "Xon/Xoff" (none if
	 * unknown); a number is taken as is
	 */
	public static int getFlowControl( String flowControl )
	{
		if( "Hardware".equalsIgnoreCase( flowControl ) )
			return SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT;
		if( "Xon/Xoff".equalsIgnoreCase( flowControl ) )
			return SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT;
		try
		{
			// Any number is taken as the raw mode bits; "None", a blank or a null value fails to
			// decode and gives FLOWCONTROL_NONE.
			return Integer.decode( flowControl.trim() ).intValue();
		}
		catch( RuntimeException re )
		{
			return SerialPort.FLOWCONTROL_NONE;
		}
	}

	/**
	 * @param portName the system name of a port
	 * @param entries the entries
	 * @return true if one of the entries is on that port
	 */
	public static boolean entryWithPortExists( String portName, JposEntry[] entries )
	{
		for( int i = 0; i < entries.length; i++ )
		{
			String entryPort = getString( entries[ i ], PORT_NAME_PROP, null );
			// Compared after mapping, so COM1 in an entry matches /dev/ttyS0 outside Windows;
			// entries without portName are passed over.
			if( entryPort != null && portName.equals( Rs232PortCommAdapter.mapPortName( entryPort ) ) )
				return true;
		}
		return false;
	}

	/**
	 * @return true for an entry of a SureOne printer (its service class is the SureOne one)
	 */
	public static boolean isSureOneJposEntry( JposEntry entry )
	{
		String serviceClass = getString( entry, JposEntry.SERVICE_CLASS_PROP_NAME, "" );
		// A case-sensitive substring match on the service class; an entry without one is not
		// SureOne.
		return serviceClass.indexOf( "Sureone" ) != -1;
	}

	/**
	 * @param fileName a jpos.xml file
	 * @return the JposEntries of the file (none if it cannot be read)
	 */
	public static Enumeration getJposEntries( String fileName )
	{
		SimpleXmlRegPopulator populator = new SimpleXmlRegPopulator();
		populator.load( fileName );
		return populator.getEntries();
	}

	private static String getString( JposEntry entry, String propName, String defaultValue )
	{
		Object value = entry.getPropertyValue( propName );
		// Values are trimmed, and a blank value is returned as "" rather than the default.
		return ( value == null ) ? defaultValue : value.toString().trim();
	}

	private static int getInt( JposEntry entry, String propName, int defaultValue )
	{
		try
		{
			// The default goes through decode too, so a missing, blank or unreadable value all
			// give defaultValue.
			return Integer.decode( getString( entry, propName, "" + defaultValue ) ).intValue();
		}
		catch( NumberFormatException nfe )
		{
			return defaultValue;
		}
	}

	public static final String PORT_NAME_PROP = "portName";
	public static final String BAUD_RATE_PROP = "baudRate";
	public static final String DATA_BITS_PROP = "dataBits";
	public static final String PARITY_PROP = "parity";
	public static final String STOP_BITS_PROP = "stopBits";
	public static final String FLOW_CONTROL_PROP = "flowControl";
}
