package com.ibm.posj.bus.rs485;

import com.ibm.jsio.RootSioSlot;
import com.ibm.jsio.SioDevice;
import com.ibm.jsio.SioException;
import com.ibm.jsio.SioHostManager;
import com.ibm.jsio.SioServices;
import com.ibm.jsio.SioSlot;
import com.ibm.jsio.event.SioServicesEvent;
import com.ibm.jsio.event.SioServicesListener;
import com.ibm.posj.DefaultCashDrawerHandle;
import com.ibm.posj.DefaultCheckScannerHandle;
import com.ibm.posj.DefaultKeylockHandle;
import com.ibm.posj.DefaultLineDisplayHandle;
import com.ibm.posj.DefaultMICRHandle;
import com.ibm.posj.DefaultMSRHandle;
import com.ibm.posj.DefaultMotionSensorHandle;
import com.ibm.posj.DefaultPOSKeyboardHandle;
import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.DefaultScaleHandle;
import com.ibm.posj.DefaultScannerHandle;
import com.ibm.posj.DefaultToneIndicatorHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.PosException;
import com.ibm.posj.bus.AbstractHandlePopulator;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.IBM4610CashDrawerHandleImp;
import com.ibm.posj.bus.IBM4610CheckScannerHandleImp;
import com.ibm.posj.bus.IBM4610MICRHandleImp;
import com.ibm.posj.bus.IBM4610PrinterHandleImp;
import com.ibm.posj.bus.IBM4610ToneIndicatorHandleImp;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.bus.printer.cmds.AbstractByteCmd;
import com.ibm.posj.util.DefaultDevCatV;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The populator of the RS-485 bus: asks the RS-485 daemon (through JSIO) for its devices and
 * adds a Handle for each device whose SIO device number is of a known category
 * (getDevCat), keyed by its slot, port and device number, and for a 4610 printer the Handles of
 * its cash drawer, tone indicator and MICR on the same address (for a keyboard, of its keylock
 * and tone indicator); it follows the devices the daemon reports attached and detached later. The other devices (4820 displays...) are not processed:
 * getNonProcessedSioDevices gives them to the code that drives them itself.
 */
public class Rs485HandlePopulator extends AbstractHandlePopulator implements SioServicesListener
{
	public Rs485HandlePopulator()
	{
		super( NAME, DevBuses.RS485_DEVBUS );
	}

	/**
	 * The category of an RS-485 device by its SIO device number: 0x10, 0x11, 0x19-0x1D
	 * keyboards; 0x22-0x27, 0x2A-0x2D displays; 0x30, 0x32, 0x34, 0x35, 0x37 printers; 0x38
	 * fiscal printer; 0x40, 0x41, 0x46-0x49 MSRs; 0x4A, 0x4B scanners; 0x54 cash drawer; 0x6A,
	 * 0x6E scales.
	 * @return the category, or null if the number is of no known category
	 */
	public static DevCat getDevCat( byte sioDeviceNumber )
	{
		// Masked to 0..255 so the case labels compare as unsigned values: (byte)0x80 would
		// otherwise switch on -128.
		switch( sioDeviceNumber & 0xFF )
		{
			case 0x10: case 0x11: case 0x19: case 0x1A: case 0x1B: case 0x1C: case 0x1D:
				return DevCats.POSKEYBOARD_DEVCAT;
			case 0x22: case 0x23: case 0x24: case 0x25: case 0x26: case 0x27:
			case 0x2A: case 0x2B: case 0x2C: case 0x2D:
				return DevCats.LINEDISPLAY_DEVCAT;
			case 0x30: case 0x32: case 0x34: case 0x35: case 0x37:
				return DevCats.POSPRINTER_DEVCAT;
			case 0x38:
				return DevCats.FISCALPRINTER_DEVCAT;
			case 0x40: case 0x41: case 0x46: case 0x47: case 0x48: case 0x49:
				return DevCats.MSR_DEVCAT;
			case 0x4A: case 0x4B:
				return DevCats.SCANNER_DEVCAT;
			case 0x54:
				return DevCats.CASHDRAWER_DEVCAT;
			case 0x6A: case 0x6E:
				return DevCats.SCALE_DEVCAT;
			default:
				return null;
		}
	}

	/**
	 * @return the SioDevices of the daemon that got no Handle
	 */
	public synchronized Iterator getNonProcessedSioDevices()
	{
		// The copy is taken under the lock, so callers can iterate it while devices are being
		// attached or detached.
		return new ArrayList( nonProcessed ).iterator();
	}

	/**
	 * Creates the Handle of a category over a HandleImp.
	 * @return the Handle, or null if the category has no Handle on the buses
	 */
	public static Handle createHandle( final HandleImp handleImp )
	{
		// A one-element array, because the anonymous visitor can only capture final locals.
		final Handle[] handle = new Handle[ 1 ];
		handleImp.getDevCat().accept( new DefaultDevCatV() {
			public void visitCashDrawer( DevCat devCat ) { handle[ 0 ] = new DefaultCashDrawerHandle( handleImp ); }
			public void visitKeylock( DevCat devCat ) { handle[ 0 ] = new DefaultKeylockHandle( handleImp ); }
			public void visitLineDisplay( DevCat devCat ) { handle[ 0 ] = new DefaultLineDisplayHandle( handleImp ); }
			public void visitMotionSensor( DevCat devCat ) { handle[ 0 ] = new DefaultMotionSensorHandle( handleImp ); }
			public void visitMSR( DevCat devCat ) { handle[ 0 ] = new DefaultMSRHandle( handleImp ); }
			public void visitPOSKeyboard( DevCat devCat ) { handle[ 0 ] = new DefaultPOSKeyboardHandle( handleImp ); }
			public void visitScale( DevCat devCat ) { handle[ 0 ] = new DefaultScaleHandle( handleImp ); }
			public void visitScanner( DevCat devCat ) { handle[ 0 ] = new DefaultScannerHandle( handleImp ); }
			public void visitToneIndicator( DevCat devCat ) { handle[ 0 ] = new DefaultToneIndicatorHandle( handleImp ); }
			public void visitPOSPrinter( DevCat devCat )
			{
				// A printer gets a Handle only when its HandleImp is a POSPrinterHandleImp.
				// Categories with no case here (the fiscal printer, for one) leave the result
				// null, so the device goes to the not-processed list.
				if( handleImp instanceof POSPrinterHandleImp )
					handle[ 0 ] = new DefaultPOSPrinterHandle( (POSPrinterHandleImp)handleImp );
			}
		} );
		return handle[ 0 ];
	}

	/**
	 * Adds the Handles of the devices the daemon reports, and listens for the devices attached
	 * and detached later.
	 * @throws PosException if the daemon cannot be reached
	 */
	protected void populate() throws PosException
	{
		try
		{
			// The listener is registered before the initial scan, so a device attached while slots
			// are being walked is not missed.
			SioServices sioServices = SioHostManager.getSioServices();
			sioServices.addSioServicesListener( this );
			RootSioSlot root = sioServices.getRootSioSlot();
			for( Iterator slots = root.getSioSlots(); slots.hasNext(); )
			{
				SioSlot slot = (SioSlot)slots.next();
				for( Iterator devices = slot.getAttachedSioDevices().iterator(); devices.hasNext(); )
					addSioDevice( (SioDevice)devices.next() );
			}
		}
		catch( SioException se )
		{
			throw new PosException( "Cannot reach the RS-485 devices: " + se.getMessage(), se );
		}
	}

	/**
	 * Adds the Handle of a device of a known category; keeps the others as not processed.
	 */
	protected void addSioDevice( SioDevice sioDevice )
	{
		// HandleImps and Handles are built outside the lock; only the bookkeeping maps and the
		// list are touched under it.
		DevCat devCat = getDevCat( sioDevice.getDeviceNumber() );
		Handle handle = null;
		List subHandles = new ArrayList();
		if( devCat != null )
		{
			Rs485HandleKey key = new Rs485HandleKey( devCat, 0, sioDevice.getSioSlotNumber(),
													 sioDevice.getPortNumber(), sioDevice.getDeviceNumber() );
			HandleImp handleImp = createHandleImp( key, sioDevice );
			handle = createHandle( handleImp );
			// Sub-handles are made only when the main Handle exists. Otherwise the device counts
			// as not processed, and no sub-handle is registered.
			if( handle != null && handleImp instanceof IBM4610PrinterHandleImp )
				subHandles = createSubHandles( sioDevice, (IBM4610PrinterHandleImp)handleImp );
			else if( handle != null && devCat.equals( DevCats.POSKEYBOARD_DEVCAT ) )
				subHandles = createKeyboardSubHandles( sioDevice );
		}
		synchronized( this )
		{
			if( handle == null )
			{
				// A device reported more than once stays in the list only once.
				if( !nonProcessed.contains( sioDevice ) ) nonProcessed.add( sioDevice );
				if( getTracer().isOn() )
					getTracer().println( "Not processed: RS-485 device 0x" +
										 Integer.toHexString( sioDevice.getDeviceNumber() & 0xFF ) );
				return;
			}
			// Both maps are keyed by the same SioDevice, so a detach finds the main Handle and its
			// sub-handles together.
			handles.put( sioDevice, handle );
			this.subHandles.put( sioDevice, subHandles );
		}
		// addHandle runs outside the lock, after the maps already record the device.
		addHandle( handle );
		for( Iterator i = subHandles.iterator(); i.hasNext(); )
			addHandle( (Handle)i.next() );
	}

	/**
	 * @return the Handles of the devices of a 4610 printer (its cash drawer, tone indicator,
	 * MICR and check scanner), keyed by the printer's address, which the printer's HandleImp
	 * keeps as its secondary ones; the printer's handle must be built
	 */
	protected List createSubHandles( SioDevice sioDevice, IBM4610PrinterHandleImp printerImp )
	{
		// All four sub-devices share the printer's HandleImp and the same escape bytes.
		AbstractByteCmd escBytes = printerImp.getPrinter().getPrintCmdFactory().getEscBytes();
		List subHandles = new ArrayList();
		subHandles.add( createHandle( new IBM4610CashDrawerHandleImp(
			new Rs485HandleKey( DevCats.CASHDRAWER_DEVCAT, 0, sioDevice.getSioSlotNumber(),
								sioDevice.getPortNumber(), sioDevice.getDeviceNumber() ), printerImp, escBytes ) ) );
		subHandles.add( createHandle( new IBM4610ToneIndicatorHandleImp(
			new Rs485HandleKey( DevCats.TONEINDICATOR_DEVCAT, 0, sioDevice.getSioSlotNumber(),
								sioDevice.getPortNumber(), sioDevice.getDeviceNumber() ), printerImp, escBytes ) ) );
		// The MICR and check scanner Handles are built directly, because createHandle's visitor
		// sets nothing for these categories and would return null.
		subHandles.add( new DefaultMICRHandle( new IBM4610MICRHandleImp(
			new Rs485HandleKey( DevCats.MICR_DEVCAT, 0, sioDevice.getSioSlotNumber(),
								sioDevice.getPortNumber(), sioDevice.getDeviceNumber() ), printerImp, escBytes ) ) );
		subHandles.add( new DefaultCheckScannerHandle( new IBM4610CheckScannerHandleImp(
			new Rs485HandleKey( DevCats.CHECKSCANNER_DEVCAT, 0, sioDevice.getSioSlotNumber(),
								sioDevice.getPortNumber(), sioDevice.getDeviceNumber() ), printerImp, escBytes ) ) );
		// The printer's HandleImp keeps this same list as its secondary handles, which is why the
		// printer's HandleImp must already exist.
		printerImp.setSecondaryHandles( subHandles );
		return subHandles;
	}

	/**
	 * @return the Handles of the keylock and tone indicator of a keyboard, keyed by the
	 * keyboard's address, over its SioDevice
	 */
	protected List createKeyboardSubHandles( SioDevice sioDevice )
	{
		List subHandles = new ArrayList();
		// The keylock and tone indicator use the keyboard's own SioDevice. Each HandleImp listens
		// to it, so every frame reaches all three, and each one filters out what is not its own.
		subHandles.add( createHandle( new Rs485KeylockHandleImp(
			new Rs485HandleKey( DevCats.KEYLOCK_DEVCAT, 0, sioDevice.getSioSlotNumber(),
								sioDevice.getPortNumber(), sioDevice.getDeviceNumber() ), sioDevice ) ) );
		subHandles.add( createHandle( new Rs485ToneIndicatorHandleImp(
			new Rs485HandleKey( DevCats.TONEINDICATOR_DEVCAT, 0, sioDevice.getSioSlotNumber(),
								sioDevice.getPortNumber(), sioDevice.getDeviceNumber() ), sioDevice ) ) );
		return subHandles;
	}

	/**
	 * @return the HandleImp of a device: a 4610 printer for the printers, the scale's for
	 * a scale, the plain RS-485 HandleImp for the other categories
	 */
	protected HandleImp createHandleImp( Rs485HandleKey key, SioDevice sioDevice )
	{
		// Only printers and scales get their own HandleImp. Every other category, the fiscal
		// printer included, gets the plain one, and createHandle then decides whether a Handle
		// exists at all.
		if( key.getDevCat().equals( DevCats.POSPRINTER_DEVCAT ) )
			return new Rs485IBM4610PrinterHandleImp( key, sioDevice );
		if( key.getDevCat().equals( DevCats.SCALE_DEVCAT ) )
			return new Rs485ScaleHandleImp( key, sioDevice );
		return new Rs485HandleImp( key, sioDevice );
	}

	public void sioDeviceAttached( SioServicesEvent event )
	{
		addSioDevice( event.getSioDevice() );
	}

	public void sioDeviceDetached( SioServicesEvent event )
	{
		Handle handle;
		List subHandles;
		synchronized( this )
		{
			// The device is dropped from all three collections under the lock; the Handles are
			// removed afterwards, outside it.
			nonProcessed.remove( event.getSioDevice() );
			handle = (Handle)handles.remove( event.getSioDevice() );
			subHandles = (List)this.subHandles.remove( event.getSioDevice() );
		}
		if( handle != null ) removeHandle( handle );
		if( subHandles != null )
			for( Iterator i = subHandles.iterator(); i.hasNext(); )
				removeHandle( (Handle)i.next() );
	}

	/** The name of the populator, which the tools look for. */
	public static final String NAME = "RS485 Handle Populator";

	/**
	 * handles, subHandles and nonProcessed are only accessed while holding this populator's lock.
	 */
	private Map handles = new HashMap();
	private Map subHandles = new HashMap();
	private List nonProcessed = new ArrayList();
}
