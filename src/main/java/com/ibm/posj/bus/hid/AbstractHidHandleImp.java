package com.ibm.posj.bus.hid;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.AbstractByteHandleImp;
import com.ibm.posj.bus.hid.javaxusb.HidDevice;
import com.ibm.posj.event.ErrorEvent;

import javax.usb.UsbException;

/**
 * Base of the HandleImps of the HID devices (on the HID and USB buses), reached through their
 * HidDevice. init opens the HidDevice; the bytes submitted go to the device as output reports;
 * the device's input reports reach dataReceived, which reports them as a DataEvent unless a
 * subclass reads them itself; a failing report pipe becomes an ErrorEvent. The firmware level
 * of a device is its bcdDevice: below the POSj property com.ibm.posj.bus.hid.minimumBCDLevel
 * the device must be flashed before it is used.
 */
public abstract class AbstractHidHandleImp extends AbstractByteHandleImp implements HidDevice.Listener
{
	/**
	 * @param key the key of the device
	 * @param hidDevice its HID interface
	 */
	protected AbstractHidHandleImp( HandleKey key, HidDevice hidDevice )
	{
		super( key );
		this.hidDevice = hidDevice;
	}

	public HidDevice getHidDevice() { return hidDevice; }

	/**
	 * @return the firmware level of the device (its bcdDevice)
	 */
	public int getBCDLevel() { return hidDevice.getBCDLevel(); }

	/**
	 * @return true if the firmware level of the device is below the minimum level
	 */
	public boolean isLowBCDLevel()
	{
		// bcdDevice is compared as an integer: 0x0100 (256) is release 1.00, so a device at 0x0099
		// is below the default minimum.
		return getBCDLevel() < getMinimumBCDLevel();
	}

	/**
	 * @return the minimum firmware level (com.ibm.posj.bus.hid.minimumBCDLevel, decimal or 0x hex)
	 */
	public static int getMinimumBCDLevel()
	{
		String level = null;
		if( PosSystemManager.getInstance().getProperties().isPropertyDefined( MINIMUM_BCD_LEVEL_PROP_NAME ) )
			level = PosSystemManager.getInstance().getProperties().getPropertyString( MINIMUM_BCD_LEVEL_PROP_NAME );
		try
		{
			// Integer.decode takes "256", "0x100" or "#100"; a leading zero means octal, so "0100"
			// is 64. An unparsable value falls back to the default. The property is read on each
			// call, so a change applies at the next check.
			return ( level == null ) ? DEFAULT_MINIMUM_BCD_LEVEL : Integer.decode( level.trim() ).intValue();
		}
		catch( NumberFormatException nfe )
		{
			return DEFAULT_MINIMUM_BCD_LEVEL;
		}
	}

	/**
	 * @return the engineering change level of the device: its firmware level
	 */
	public short getECLevel() { return (short)getBCDLevel(); }

	/**
	 * @return true for a device that is a part of another one (the cash drawer of a printer)
	 */
	public boolean isSubDevice() { return subDevice; }

	public void setSubDevice( boolean subDevice ) { this.subDevice = subDevice; }

	/**
	 * Opens the HidDevice (if not open yet) and listens to its reports.
	 */
	public void init() throws HandleException
	{
		try
		{
			hidDevice.open( this );
			// Online only when open succeeds; a failure sets offline and keeps the UsbException as
			// the cause.
			setOnline( true );
		}
		catch( UsbException ue )
		{
			setOnline( false );
			throw new HandleException( "Cannot open the HID device of " + getHandleKey() + ": " + ue.getMessage(), ue );
		}
	}

	/**
	 * Sends bytes to the device in output reports.
	 * @throws HandleException if the device does not take them
	 */
	public void submit( byte[] data ) throws HandleException
	{
		try
		{
			// The hex text is built only while tracing is on.
			if( getTracer().isOn() ) getTracer().println( "submit " + com.ibm.jutil.Util.toFormatedHexString( data ) );
			hidDevice.write( data );
		}
		catch( UsbException ue )
		{
			throw new HandleException( "Cannot write to " + getHandleKey() + ": " + ue.getMessage(), ue );
		}
	}

	// HidDevice.Listener

	public void reportReceived( byte[] report )
	{
		// Each input report is passed on whole, as one block of data.
		dataReceived( report );
	}

	public void reportErrorOccurred( UsbException exception )
	{
		if( getTracer().isOn() ) getTracer().println( "Report error on " + getHandleKey() + ": " + exception );
		// Without an event helper the error is only traced.
		if( getEventHelper() != null )
			getEventHelper().fireErrorEvent( new ErrorEvent( this, REPORT_ERROR_CODE, exception.getMessage() ) );
	}

	protected Tracer getTracer()
	{
		if( tracer == null )
			tracer = TracerFactory.getInstance().createTracer( "HID", getClass().getName().substring( getClass().getName().lastIndexOf( '.' ) + 1 ) );
		return tracer;
	}

	/** The POSj property naming the minimum firmware level of the HID devices. */
	public static final String MINIMUM_BCD_LEVEL_PROP_NAME = "com.ibm.posj.bus.hid.minimumBCDLevel";
	/** The minimum firmware level when the property is not set: release 1.00. */
	public static final int DEFAULT_MINIMUM_BCD_LEVEL = 0x0100;
	/** The error code of the ErrorEvent of a report pipe that fails. */
	public static final int REPORT_ERROR_CODE = 112;

	private final HidDevice hidDevice;
	private boolean subDevice = false;
	private Tracer tracer = null;
}
