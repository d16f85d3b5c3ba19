package com.ibm.posj.bus.usb;

import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.hid.javaxusb.AbstractJavaxUsbHandlePopulator;
import com.ibm.posj.bus.hid.javaxusb.CashDrawerUtil;
import com.ibm.posj.bus.hid.javaxusb.HidDevice;
import com.ibm.posj.bus.hid.javaxusb.PosUsbConst;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.usb.UsbConfiguration;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbInterface;

/**
 * The populator of the USB bus: each USB device whose vendor and product id are of a POS device
 * (getDevCat) becomes a Handle keyed by these ids, reached through its first HID interface.
 * Devices with the same ids get the numbers 0, 1...; a cash drawer keeps the number its serial
 * number had before (CashDrawerUtil).
 */
public class UsbHandlePopulator extends AbstractJavaxUsbHandlePopulator
{
	public UsbHandlePopulator()
	{
		super( NAME, DevBuses.USB_DEVBUS );
	}

	/**
	 * The category of a USB device by its ids (PosUsbConst): the IBM printers, fiscal
	 * printer, displays, hard totals, cash drawers and scanners, the PSC scanners and scale,
	 * the Symbol and XAC scanners.
	 * @return the category, or null if the device is of no POS category
	 */
	public static DevCat getDevCat( short vendorId, short productId )
	{
		// Each vendor branch returns, so an unknown product id of a known vendor gives null.
		if( vendorId == PosUsbConst.IBM_USB_VENDOR_ID )
		{
			// The ids arrive as shorts, so every case label must fit a short. All of these are
			// below 0x8000.
			switch( productId )
			{
				case 0x4530: case 0x4533: case 0x4534: case 0x4535: case 0x4536: case 0x4537:
					return DevCats.POSPRINTER_DEVCAT;
				case 0x4538:
					return DevCats.FISCALPRINTER_DEVCAT;
				case 0x4524: case 0x4525: case 0x4526: case 0x452A:
					return DevCats.LINEDISPLAY_DEVCAT;
				case 0x4550: case 0x4551:
					return DevCats.HARDTOTALS_DEVCAT;
				case 0x4554: case 0x4557:
					return DevCats.CASHDRAWER_DEVCAT;
				case 0x454A: case 0x4900: case 0x4901: case 0x4902: case 0x4903: case 0x4904: case 0x4905:
					return DevCats.SCANNER_DEVCAT;
				default:
					return null;
			}
		}
		if( vendorId == PosUsbConst.PSC_USB_VENDOR_ID )
		{
			if( productId == PosUsbConst.PSC_MAGELLAN_USB_SCALE_PID ) return DevCats.SCALE_DEVCAT;
			if( productId == PosUsbConst.PSC_MAGELLAN_8500_USB_SCANNER_PID ||
				productId == PosUsbConst.PSC_MAGELLAN_USB_SCANNER_PID ) return DevCats.SCANNER_DEVCAT;
			return null;
		}
		if( vendorId == PosUsbConst.SYMBOL_USB_VENDOR_ID )
		{
			if( productId == PosUsbConst.SYMBOL_SCANNER_PID || productId == PosUsbConst.SYMBOL_SCANNER_LS2104_PID ||
				productId == PosUsbConst.SYMBOL_SCANNER_M2004_PID || productId == PosUsbConst.SYMBOL_SCANNER_LS4008I_PID ||
				productId == PosUsbConst.SYMBOL_SCANNER_LS2280_PID ) return DevCats.SCANNER_DEVCAT;
			return null;
		}
		if( vendorId == PosUsbConst.XAC_USB_VENDOR_ID )
		{
			if( productId == PosUsbConst.XAC_TABLETOP_SCANNER_PID || productId == PosUsbConst.XAC_HANDHELD_SCANNER_PID )
				return DevCats.SCANNER_DEVCAT;
			return null;
		}
		return null;
	}

	protected List createHandleImps( UsbDevice usbDevice )
	{
		List imps = new ArrayList();
		UsbDeviceDescriptor descriptor = usbDevice.getUsbDeviceDescriptor();
		// USB ids come as shorts, so an id of 0x8000 or above is negative here. The key masks them
		// with 0xFFFF, so -32768 becomes 32768.
		final short vendorId = descriptor.idVendor();
		final short productId = descriptor.idProduct();
		final DevCat devCat = getDevCat( vendorId, productId );
		UsbConfiguration configuration = usbDevice.getActiveUsbConfiguration();
		// A device of no POS category, or one with no active configuration, yields an empty list,
		// never null.
		if( devCat == null || configuration == null ) return imps;
		for( Iterator i = configuration.getUsbInterfaces().iterator(); i.hasNext(); )
		{
			UsbInterface usbInterface = (UsbInterface)i.next();
			// Only HID interfaces are tried, since the Handle is reached through a HidDevice.
			if( !HidDevice.isHidInterface( usbInterface ) ) continue;
			HidDevice hidDevice;
			try
			{
				// If the report descriptor cannot be read or the HidDevice fails, the interface is
				// skipped and the next HID interface is tried.
				hidDevice = new HidDevice( usbDevice, usbInterface, HidDevice.readReportDescriptor( usbDevice, usbInterface ) );
			}
			catch( Exception e )
			{
				if( getTracer().isOn() ) getTracer().println( "No report descriptor of " + usbDevice + ": " + e );
				continue;
			}
			// The ids and category are final so the anonymous class can capture them. Keys from
			// this maker differ only in their number.
			KeyMaker keyMaker = new KeyMaker() {
				public HandleKey createKey( int number )
				{
					return new UsbHandleKey( vendorId & 0xFFFF, productId & 0xFFFF, number, devCat );
				}
			};
			String serialNumber = getSerialNumber( usbDevice );
			// A cash drawer with a serial number takes its number from CashDrawerUtil. Other
			// devices, and a drawer without a serial number, take the one getFreeNumber gives.
			int number = ( devCat.equals( DevCats.CASHDRAWER_DEVCAT ) && serialNumber != null ) ?
						 CashDrawerUtil.getInstance().getCashDrawerDeviceNumber( serialNumber ) : getFreeNumber( keyMaker );
			imps.add( createHidHandleImp( keyMaker.createKey( number ), hidDevice ) );
			// Only the first HID interface that yields a HidDevice makes a Handle, so the list
			// holds at most one element.
			break;
		}
		return imps;
	}

	/** The name of the populator. */
	public static final String NAME = "USB Handle Populator";
}
