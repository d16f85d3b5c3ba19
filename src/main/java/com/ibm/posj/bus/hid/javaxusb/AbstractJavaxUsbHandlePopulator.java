package com.ibm.posj.bus.hid.javaxusb;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleKey;
import com.ibm.posj.PosException;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.AbstractHandleImp;
import com.ibm.posj.bus.hid.HidPOSPrinterHandleImp;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.bus.rs485.Rs485HandlePopulator;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevCats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.usb.UsbDevice;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbServices;
import javax.usb.event.UsbServicesEvent;
import javax.usb.event.UsbServicesListener;

/**
 * Base of the populators of the devices found through javax.usb (HID and USB buses): at start
 * it goes through the devices attached to every hub and adds the Handles that
 * createHandleImps gives for each; it follows the devices attached and detached later, a
 * detached device's Handles going offline and out of the registry.
 */
public abstract class AbstractJavaxUsbHandlePopulator extends AbstractHandlePopulator implements UsbServicesListener
{
	protected AbstractJavaxUsbHandlePopulator( String name, DevBus devBus )
	{
		super( name, devBus );
	}

	/**
	 * Adds the Handles of the devices attached now, and listens for the devices attached and
	 * detached later.
	 * @throws PosException if javax.usb cannot be reached
	 */
	protected void populate() throws PosException
	{
		try
		{
			UsbServices usbServices = UsbHostManager.getUsbServices();
			// The listener is registered before the scan, so a device attached while scanning
			// still raises an event.
			usbServices.addUsbServicesListener( this );
			addUsbDevices( usbServices.getRootUsbHub() );
		}
		catch( UsbException ue )
		{
			throw new PosException( "Cannot reach the USB devices: " + ue.getMessage(), ue );
		}
	}

	/**
	 * @return the HandleImps of the POS devices of a USB device (none for another device)
	 */
	protected abstract List createHandleImps( UsbDevice usbDevice );

	/**
	 * Adds the Handles of the devices of a hub and of the hubs below it.
	 */
	protected void addUsbDevices( UsbHub hub )
	{
		for( Iterator i = hub.getAttachedUsbDevices().iterator(); i.hasNext(); )
		{
			UsbDevice usbDevice = (UsbDevice)i.next();
			// Hubs get no Handles of their own; only the devices below them do.
			if( usbDevice.isUsbHub() )
				addUsbDevices( (UsbHub)usbDevice );
			else
				addUsbDevice( usbDevice );
		}
	}

	/**
	 * Adds the Handles of the POS devices of a USB device.
	 */
	protected void addUsbDevice( UsbDevice usbDevice )
	{
		List deviceHandles = new ArrayList();
		for( Iterator i = createHandleImps( usbDevice ).iterator(); i.hasNext(); )
		{
			Handle handle = Rs485HandlePopulator.createHandle( (HandleImp)i.next() );
			// HandleImps that give no Handle are dropped.
			if( handle != null ) deviceHandles.add( handle );
		}
		// A device with no Handles is not tracked, so its detach event does nothing.
		if( deviceHandles.isEmpty() ) return;
		// The map is shared with the USB event callbacks; the Handles are added outside the lock.
		synchronized( this )
		{
			handles.put( usbDevice, deviceHandles );
		}
		for( Iterator i = deviceHandles.iterator(); i.hasNext(); )
			addHandle( (Handle)i.next() );
	}

	/**
	 * @return the first number from 0 that no Handle of the registry has with the key that
	 * the KeyMaker makes
	 */
	protected int getFreeNumber( KeyMaker keyMaker )
	{
		int number = 0;
		// The loop tries 0, 1, 2 and so on. If keys 0 and 1 are taken, it returns 2. Without a
		// registry it returns 0.
		while( getHandleRegistry() != null && getHandleRegistry().containsHandle( keyMaker.createKey( number ) ) )
			number++;
		return number;
	}

	/**
	 * Makes the key of a device for a device number.
	 */
	protected interface KeyMaker
	{
		public HandleKey createKey( int number );
	}

	/**
	 * @return the HandleImp of a HID interface: a 4610 printer for a printer, the plain HID
	 * HandleImp otherwise
	 */
	protected static HidHandleImp createHidHandleImp( HandleKey key, HidDevice hidDevice )
	{
		// The initializer runs in HidDevice.open, before the interface is claimed.
		hidDevice.setInitializer( new DisconnectInterfaceInitializer() );
		if( key.getDevCat().equals( DevCats.POSPRINTER_DEVCAT ) )
			return new HidPOSPrinterHandleImp( key, hidDevice );
		return new HidHandleImp( key, hidDevice );
	}

	/**
	 * @return the serial number of a device, null if it has none or it cannot be read
	 */
	protected static String getSerialNumber( UsbDevice usbDevice )
	{
		try
		{
			return usbDevice.getSerialNumberString();
		}
		catch( Exception e )
		{
			// Any failure, not only UsbException, gives null, so the device is still added without
			// a serial number.
			return null;
		}
	}

	public void usbDeviceAttached( UsbServicesEvent event )
	{
		// An attached hub gets no Handles itself.
		if( !event.getUsbDevice().isUsbHub() )
			addUsbDevice( event.getUsbDevice() );
	}

	public void usbDeviceDetached( UsbServicesEvent event )
	{
		List deviceHandles;
		synchronized( this )
		{
			// Removed under the lock, so a repeated detach of the same device finds null and does
			// nothing.
			deviceHandles = (List)handles.remove( event.getUsbDevice() );
		}
		if( deviceHandles == null ) return;
		for( Iterator i = deviceHandles.iterator(); i.hasNext(); )
		{
			Handle handle = (Handle)i.next();
			if( handle.getHandleImp() instanceof AbstractHandleImp )
				( (AbstractHandleImp)handle.getHandleImp() ).setOnline( false );
			removeHandle( handle );
		}
	}

	private Map handles = new HashMap();
}
