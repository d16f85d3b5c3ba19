package com.ibm.posj.bus.rs485;

import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;
import com.ibm.jsio.event.SioDeviceDataEvent;
import com.ibm.jsio.event.SioDeviceErrorEvent;
import com.ibm.jsio.event.SioDeviceListener;
import com.ibm.jsio.event.SioDeviceStatusEvent;
import com.ibm.jsio.util.SioConst;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.AbstractByteHandleImp;
import com.ibm.posj.event.ErrorEvent;

/**
 * Base of the HandleImps of the devices on the RS-485 bus, reached through a JSIO SioDevice
 * (the RS-485 daemon). init opens the SioDevice; the bytes submitted are written to the device
 * in one synchronous frame; the device's data reach dataReceived, which reports them as a
 * DataEvent unless a subclass reads them itself; the device's status events take it online
 * and offline, its error events become ErrorEvents with the JSIO error code. A system command
 * carrying bytes (direct write, status or reset request...) sends them; the commands of a
 * category are the subclasses' work.
 */
public abstract class AbstractRs485HandleImp extends AbstractByteHandleImp implements SioDeviceListener
{
	/**
	 * @param key the key of the device
	 * @param sioDevice the JSIO device
	 */
	protected AbstractRs485HandleImp( HandleKey key, SioDevice sioDevice )
	{
		// The initial online state reflects only whether the daemon reports the device attached,
		// before init opens it; status events update it later.
		super( key );
		this.sioDevice = sioDevice;
		setOnline( sioDevice.isDeviceAttached() );
	}

	public SioDevice getSioDevice() { return sioDevice; }

	/**
	 * Opens the SioDevice (if not open yet) and listens to it.
	 */
	public void init() throws HandleException
	{
		try
		{
			// The listener is added before open, so events raised while the device opens already
			// reach this handle.
			sioDevice.addSioDeviceListener( this );
			// One SioDevice can back several handles (a keyboard, its keylock and its tone
			// indicator), so a device another handle already opened is not opened again.
			if( !sioDevice.isOpen() ) sioDevice.open();
			setOnline( true );
		}
		catch( SioException se )
		{
			setOnline( false );
			throw new HandleException( "Cannot open the RS-485 device of " + getHandleKey() + ": " + se.getMessage(), se );
		}
	}

	/**
	 * Writes bytes to the device in one frame and waits until the daemon acknowledged it.
	 * @throws HandleException if the device is not open or the frame is refused
	 */
	public void submit( byte[] data ) throws HandleException
	{
		try
		{
			if( getTracer().isOn() ) getTracer().println( "submit " + com.ibm.jutil.Util.toFormatedHexString( data ) );
			sioDevice.syncSubmit( sioDevice.createSioIrp( data, true ) );
		}
		catch( SioException se )
		{
			throw new HandleException( "Cannot write to " + getHandleKey() + ": " + se.getMessage(), se );
		}
	}

	/**
	 * The RS-485 devices answer the statistic requests.
	 */
	protected boolean answersStatistics()
	{
		return true;
	}

	// SioDeviceListener

	public void dataEventOccurred( SioDeviceDataEvent event )
	{
		received( event.getData() );
	}

	public void statusEventOccurred( SioDeviceStatusEvent event )
	{
		if( event.getStatus() == SioConst.STATUS_DEVICE_ONLINE )
			setOnline( true );
		else if( event.getStatus() == SioConst.STATUS_DEVICE_OFFLINE )
			setOnline( false );
	}

	public void errorEventOccurred( SioDeviceErrorEvent event )
	{
		if( getTracer().isOn() ) getTracer().println( "Error " + event.getErrorCode() + " on " + getHandleKey() );
		// Only a lost connection takes the handle offline; any other error code leaves the online
		// state as it is and is reported only as an ErrorEvent.
		if( event.getErrorCode() == SioConst.ERROR_COMMUNICATION_LOST )
			setOnline( false );
		// The event helper is null until the Handle sets it; until then an error is only traced.
		if( getEventHelper() != null )
			getEventHelper().fireErrorEvent( new ErrorEvent( this, event.getErrorCode() ) );
	}

	protected Tracer getTracer()
	{
		// Created on first use and named after the simple class name, e.g. "Rs485ScaleHandleImp";
		// a name without a dot gives lastIndexOf -1, so the whole name is kept.
		if( tracer == null )
			tracer = TracerFactory.getInstance().createTracer( "RS485", getClass().getName().substring( getClass().getName().lastIndexOf( '.' ) + 1 ) );
		return tracer;
	}

	private SioDevice sioDevice = null;
	private Tracer tracer = null;
}
