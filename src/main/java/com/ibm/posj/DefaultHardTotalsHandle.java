package com.ibm.posj;

import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.ram.RamDevice;

import java.io.File;

/**
 * The Handle of a hard totals memory kept in a file of this machine. The POSj properties name
 * the file (STORE_FILE_PROP_NAME, by default HardTotals.ram in the posj directory of the user's
 * home) and its size (STORE_SIZE_PROP_NAME, DEFAULT_STORE_SIZE bytes by default).
 */
public class DefaultHardTotalsHandle extends AbstractHandle implements HardTotalsHandle
{
	public DefaultHardTotalsHandle( HandleImp handleImp )
	{
		super( handleImp );
	}

	/**
	 * Opens the store at the first call.
	 */
	public synchronized RamDevice getRamDevice()
	{
		// The file is opened once, under the handle's lock. The properties are read only at this
		// first call, so later changes to them have no effect.
		if( ramDevice == null )
		{
			PosSystem.Properties props = PosSystemManager.getInstance().getProperties();
			String fileName = props.isPropertyDefined( STORE_FILE_PROP_NAME ) ? props.getPropertyString( STORE_FILE_PROP_NAME )
																			  : DEFAULT_STORE_FILE;
			ramDevice = new RamDevice( new File( fileName ), props.getProperty( STORE_SIZE_PROP_NAME, DEFAULT_STORE_SIZE ) );
		}
		return ramDevice;
	}

	public static final String STORE_FILE_PROP_NAME = "com.ibm.posj.ram.RamDevice.file";
	public static final String STORE_SIZE_PROP_NAME = "com.ibm.posj.ram.RamDevice.size";
	/**
	 * Built once when the class loads, from the value user.home has at that moment.
	 */
	public static final String DEFAULT_STORE_FILE = System.getProperty( "user.home" ) + File.separator + "posj" +
													File.separator + "HardTotals.ram";
	/**
	 * 32768 bytes, that is 32 KiB.
	 */
	public static final int DEFAULT_STORE_SIZE = 32768;

	private RamDevice ramDevice = null;
}
