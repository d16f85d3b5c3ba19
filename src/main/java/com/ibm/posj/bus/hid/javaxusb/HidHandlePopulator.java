package com.ibm.posj.bus.hid.javaxusb;

import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.hid.HidHandleImp;
import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.rs485.Rs485HandlePopulator;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbInterface;

/**
 * The populator of the HID bus: each HID interface of the USB devices whose usage names a POS
 * device category (getDevCat) becomes a Handle, keyed by its usage page and usage. Devices
 * with the same usage get the numbers 0, 1...; a cash drawer keeps the number its serial
 * number had before (CashDrawerUtil). A cash drawer interface of a printer is its sub device.
 */
public class HidHandlePopulator extends AbstractJavaxUsbHandlePopulator
{
	public HidHandlePopulator()
	{
		super( NAME, DevBuses.HID_DEVBUS );
	}

	/**
	 * The category of a HID device by its usage: the POS usage pages 0x8C bar code scanner,
	 * 0x8D scale, 0x8E magnetic stripe reader and 0x14 alphanumeric display; on a vendor page
	 * (0xFF00 and above) the high byte of the usage is the device address, of the categories of
	 * the RS-485 devices (Rs485HandlePopulator.getDevCat: 0x4B00 a scanner, 0x2200 a display...).
	 * @return the category, or null if the usage is of no POS device
	 */
	public static DevCat getDevCat( int usagePage, int usage )
	{
		switch( usagePage )
		{
			case BAR_CODE_SCANNER_PAGE: return DevCats.SCANNER_DEVCAT;
			case SCALE_PAGE: return DevCats.SCALE_DEVCAT;
			case MSR_PAGE: return DevCats.MSR_DEVCAT;
			case ALPHANUMERIC_DISPLAY_PAGE: return DevCats.LINEDISPLAY_DEVCAT;
			default:
				// usage >= 0 rules out a descriptor with no Usage. The high byte is the address,
				// so usage 0x4B01 gives address 0x4B.
				if( usagePage >= VENDOR_PAGE_MIN && usagePage <= 0xFFFF && usage >= 0 )
					return Rs485HandlePopulator.getDevCat( (byte)( usage >> 8 ) );
				return null;
		}
	}

	protected List createHandleImps( UsbDevice usbDevice )
	{
		List imps = new ArrayList();
		UsbConfiguration configuration = usbDevice.getActiveUsbConfiguration();
		// A device with no active configuration has no interfaces, so it gives no HandleImps.
		if( configuration == null ) return imps;
		boolean hasPrinter = false;
		for( Iterator i = configuration.getUsbInterfaces().iterator(); i.hasNext(); )
		{
			UsbInterface usbInterface = (UsbInterface)i.next();
			if( !HidDevice.isHidInterface( usbInterface ) ) continue;
			final HidDevice hidDevice;
			try
			{
				hidDevice = new HidDevice( usbDevice, usbInterface, HidDevice.readReportDescriptor( usbDevice, usbInterface ) );
			}
			catch( Exception e )
			{
				if( getTracer().isOn() ) getTracer().println( "No report descriptor of " + usbDevice + ": " + e );
				// A failed descriptor read skips only this interface.
				continue;
			}
			final DevCat devCat = getDevCat( hidDevice.getUsagePage(), hidDevice.getUsage() );
			if( devCat == null ) continue;
			KeyMaker keyMaker = new KeyMaker() {
				public HandleKey createKey( int number )
				{
					// A page of 0xFF00 or above becomes a negative short; HidHandleKey masks it
					// when printing.
					return new HidHandleKey( (short)hidDevice.getUsagePage(), (short)hidDevice.getUsage(), number, devCat );
				}
			};
			String serialNumber = getSerialNumber( usbDevice );
			// A cash drawer without a serial number takes the first free number, like other
			// devices.
			int number = ( devCat.equals( DevCats.CASHDRAWER_DEVCAT ) && serialNumber != null ) ?
						 CashDrawerUtil.getInstance().getCashDrawerDeviceNumber( serialNumber ) : getFreeNumber( keyMaker );
			imps.add( createHidHandleImp( keyMaker.createKey( number ), hidDevice ) );
			hasPrinter |= devCat.equals( DevCats.POSPRINTER_DEVCAT );
		}
		// Done after all interfaces are seen, since the printer interface may come after the
		// drawer's.
		for( Iterator i = imps.iterator(); hasPrinter && i.hasNext(); )
		{
			HidHandleImp imp = (HidHandleImp)i.next();
			// Only a drawer on the same USB device as a printer becomes a sub device.
			if( imp.getDevCat().equals( DevCats.CASHDRAWER_DEVCAT ) ) imp.setSubDevice( true );
		}
		return imps;
	}

	/** The name of the populator. */
	public static final String NAME = "HID Handle Populator";

	public static final int ALPHANUMERIC_DISPLAY_PAGE = 0x14;
	public static final int BAR_CODE_SCANNER_PAGE = 0x8C;
	public static final int SCALE_PAGE = 0x8D;
	public static final int MSR_PAGE = 0x8E;
	public static final int VENDOR_PAGE_MIN = 0xFF00;
}
