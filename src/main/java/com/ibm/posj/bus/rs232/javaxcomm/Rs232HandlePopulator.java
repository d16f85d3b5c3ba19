package com.ibm.posj.bus.rs232.javaxcomm;

import com.ibm.posj.DefaultFiscalPrinterHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.PosException;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.rs232.Rs232FiscalPrinterHandleImp;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandlePopulator;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.JclHelper;
import com.ibm.rs232.Rs232Config;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;

import jpos.config.JposEntry;

/**
 * The populator of the RS-232 bus. RS-232 devices cannot be found on their own: each JposEntry
 * of the JavaPOS registry whose deviceBus is RS232 becomes a Handle, keyed by its
 * deviceCategory, com.ibm.posj.bus.deviceNumber (0 by default) and portName. The devices on one
 * port share its Rs232Port (Rs232PortManager).
 */
public class Rs232HandlePopulator extends AbstractHandlePopulator
{
	public Rs232HandlePopulator()
	{
		super( NAME, DevBuses.RS232_DEVBUS );
	}

	/**
	 * Adds the Handles of the RS-232 entries of the JavaPOS registry.
	 */
	protected void populate() throws PosException
	{
		JposEntry[] entries = JclHelper.getInstance().getConfiguredJposEntries();
		for( int i = 0; i < entries.length; i++ )
		{
			if( !isRs232Entry( entries[ i ] ) ) continue;
			// Each entry is added on its own: a failing entry is traced and skipped, and the rest
			// are still added.
			try
			{
				addRs232Device( entries[ i ] );
			}
			catch( Exception e )
			{
				if( getTracer().isOn() )
					getTracer().println( "Entry " + entries[ i ].getLogicalName() + " not added: " + e.getMessage() );
			}
		}
	}

	/**
	 * @return true if the entry is on the RS-232 bus
	 */
	public static boolean isRs232Entry( JposEntry entry )
	{
		Object bus = entry.getPropertyValue( DEVICE_BUS_PROP );
		// Compared ignoring case and surrounding blanks, so " rs232 " counts; an entry without
		// deviceBus is not RS-232.
		return bus != null && DevBuses.RS232_DEVBUS.getName().equalsIgnoreCase( bus.toString().trim() );
	}

	/**
	 * @return the key of the device of an RS-232 entry
	 * @throws PosException if the entry has no portName or no known deviceCategory
	 */
	public static Rs232HandleKey createHandleKey( JposEntry entry ) throws PosException
	{
		Object portName = entry.getPropertyValue( Rs232Util.PORT_NAME_PROP );
		if( portName == null || portName.toString().trim().length() == 0 )
			throw new PosException( "No portName in the entry " + entry.getLogicalName() );
		Object category = entry.getPropertyValue( JposEntry.DEVICE_CATEGORY_PROP_NAME );
		// A missing category, a null from getDevCatForName and UNKNOWN_DEVCAT are all rejected
		// below.
		DevCat devCat = ( category == null ) ? null : DevCats.getDevCatForName( category.toString().trim() );
		if( devCat == null || devCat.equals( DevCats.UNKNOWN_DEVCAT ) )
			throw new PosException( "Unknown deviceCategory " + category + " in the entry " + entry.getLogicalName() );
		int number = 0;
		Object deviceNumber = entry.getPropertyValue( DEVICE_NUMBER_PROP );
		if( deviceNumber != null )
		{
			try
			{
				// Integer.decode takes decimal, 0x hex and leading-0 octal, so "010" is device
				// number 8.
				number = Integer.decode( deviceNumber.toString().trim() ).intValue();
			}
			catch( NumberFormatException nfe )
			{
				throw new PosException( "Invalid " + DEVICE_NUMBER_PROP + " " + deviceNumber + " in the entry " +
										entry.getLogicalName() );
			}
		}
		// The key holds the portName as written, trimmed; the Rs232Config holds the system name
		// from mapPortName.
		Rs232HandleKey key = new Rs232HandleKey( devCat, number, portName.toString().trim() );
		key.setRs232Config( Rs232Util.createRs232Config( entry ) );
		return key;
	}

	/**
	 * Adds the Handle of the device of an RS-232 entry, unless its key has one already.
	 * @throws PosException if the entry does not name a device, or its port is not on this system
	 */
	public void addRs232Device( JposEntry entry ) throws PosException
	{
		Rs232HandleKey key = createHandleKey( entry );
		// A second entry whose key is already registered adds nothing and raises no error.
		if( getHandleRegistry() != null && getHandleRegistry().containsHandle( key ) ) return;
		Rs232Port port;
		try
		{
			port = getRs232Port( key.getRs232Config() );
		}
		catch( Rs232Exception re )
		{
			throw new PosException( "Port of the entry " + entry.getLogicalName() + ": " + re.getMessage(), re );
		}
		HandleImp handleImp = Rs232HandleImpFactory.createHandleImp( key, entry, port );
		// A fiscal printer gets a DefaultFiscalPrinterHandle with its info helper; every other
		// HandleImp goes through Rs485HandlePopulator.createHandle, whose null result is rejected
		// below.
		Handle handle = ( handleImp instanceof Rs232FiscalPrinterHandleImp )
			? new DefaultFiscalPrinterHandle( handleImp, ( (Rs232FiscalPrinterHandleImp)handleImp ).getInfoHelper() )
			: Rs485HandlePopulator.createHandle( handleImp );
		if( handle == null )
			throw new PosException( "No Handle for " + key.getDevCat() + " on RS-232" );
		addHandle( handle );
	}

	/**
	 * @return the port of the settings, shared with the other devices on it
	 */
	private static Rs232Port getRs232Port( Rs232Config config ) throws Rs232Exception
	{
		Rs232PortManager manager = Rs232PortManager.getInstance();
		// Holding the manager's lock makes lookup and add one step, so two devices on one port get
		// the same Rs232Port. The port is not opened here.
		synchronized( manager )
		{
			// Looked up by the system name of the settings, the same name addRs232Port keys by.
			Rs232Port port = manager.getRs232Port( config.getPortName() );
			if( port == null )
			{
				port = manager.createRs232Port( config );
				manager.addRs232Port( port );
			}
			return port;
		}
	}

	/** The name of the populator. */
	public static final String NAME = "RS232 Handle Populator";
	public static final String DEVICE_BUS_PROP = "deviceBus";
	public static final String DEVICE_NUMBER_PROP = "com.ibm.posj.bus.deviceNumber";
}
