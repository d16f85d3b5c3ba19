package com.ibm.posj.bus.hid.javaxusb;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.Iterator;
import java.util.List;

import javax.usb.UsbConst;
import javax.usb.UsbControlIrp;
import javax.usb.UsbDevice;
import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbInterface;
import javax.usb.UsbInterfacePolicy;
import javax.usb.UsbIrp;
import javax.usb.UsbPipe;
import javax.usb.event.UsbPipeDataEvent;
import javax.usb.event.UsbPipeErrorEvent;
import javax.usb.event.UsbPipeListener;

/**
 * One HID interface of a USB device, reached through javax.usb: its usage page and usage (the
 * first ones of its report descriptor, which name what the device is), and its reports. open
 * claims the interface (after the initializer, if any, took it from the system's driver) and
 * reads the input reports of its interrupt IN endpoint, which go to the Listener; write sends
 * output reports, through the interrupt OUT endpoint if the interface has one, else as
 * SET_REPORT control requests.
 */
public class HidDevice
{
	/**
	 * Told of the input reports of the device and of the errors reading them.
	 */
	public interface Listener
	{
		public void reportReceived( byte[] report );

		public void reportErrorOccurred( UsbException exception );
	}

	/**
	 * @param usbDevice the device
	 * @param usbInterface its HID interface
	 * @param reportDescriptor the report descriptor of the interface (readReportDescriptor)
	 */
	public HidDevice( UsbDevice usbDevice, UsbInterface usbInterface, byte[] reportDescriptor )
	{
		this.usbDevice = usbDevice;
		this.usbInterface = usbInterface;
		// Parsed once; the usage page and usage never change afterwards.
		int[] usage = parseUsage( reportDescriptor );
		this.usagePage = usage[ 0 ];
		this.usage = usage[ 1 ];
	}

	public UsbDevice getUsbDevice() { return usbDevice; }

	public UsbInterface getUsbInterface() { return usbInterface; }

	/**
	 * @return the usage page of the device, -1 if its report descriptor names none
	 */
	public int getUsagePage() { return usagePage; }

	/**
	 * @return the usage of the device in its usage page, -1 if its report descriptor names none
	 */
	public int getUsage() { return usage; }

	/**
	 * @return the firmware level of the device (bcdDevice of its device descriptor)
	 */
	public int getBCDLevel()
	{
		return usbDevice.getUsbDeviceDescriptor().bcdDevice() & 0xFFFF;
	}

	/**
	 * Sets what prepares the interface before it is claimed (e.g. takes it from the kernel
	 * driver).
	 */
	public void setInitializer( AbstractUsbInitializer initializer )
	{
		this.initializer = initializer;
	}

	/**
	 * An interface counts as open once claimed, even with no IN endpoint.
	 */
	public synchronized boolean isOpen() { return inPipe != null || claimed; }

	/**
	 * Claims the interface and starts reading its input reports.
	 * @param listener told of the reports
	 * @throws UsbException if the interface cannot be claimed or its pipe opened
	 */
	public synchronized void open( Listener listener ) throws UsbException
	{
		// A second open keeps the first listener.
		if( isOpen() ) return;
		this.listener = listener;
		if( initializer != null )
		{
			initializer.setUsbDevice( usbDevice );
			initializer.setUsbInterface( usbInterface );
			initializer.initialize();
		}
		// forceClaim returning true claims the interface even if another driver holds it.
		usbInterface.claim( new UsbInterfacePolicy() {
			public boolean forceClaim( UsbInterface usbInterface ) { return true; }
		} );
		// Set before the pipes are opened, so close releases the interface if opening a pipe
		// fails.
		claimed = true;
		try
		{
			UsbEndpoint in = getInterruptEndpoint( UsbConst.ENDPOINT_DIRECTION_IN );
			UsbEndpoint out = getInterruptEndpoint( UsbConst.ENDPOINT_DIRECTION_OUT );
			if( out != null )
			{
				outPipe = out.getUsbPipe();
				outPipe.open();
			}
			if( in != null )
			{
				inPipe = in.getUsbPipe();
				inPipe.addUsbPipeListener( pipeListener );
				inPipe.open();
				// Reads use the IN endpoint's packet size; 64 is used until this is set.
				reportLength = in.getUsbEndpointDescriptor().wMaxPacketSize();
				// Only one read is outstanding at a time; each completed read submits the next.
				submitRead();
			}
		}
		catch( UsbException ue )
		{
			// Undoes the claim and any pipe already opened before rethrowing.
			close();
			throw ue;
		}
	}

	/**
	 * Stops reading and releases the interface.
	 */
	public synchronized void close()
	{
		try
		{
			if( inPipe != null )
			{
				// The listener is removed first, so aborting the pending read reports no error.
				inPipe.removeUsbPipeListener( pipeListener );
				inPipe.abortAllSubmissions();
				inPipe.close();
			}
			if( outPipe != null ) outPipe.close();
			if( claimed ) usbInterface.release();
		}
		catch( Exception e )
		{
			// Close failures are only traced. The fields are cleared anyway, so the device always
			// ends closed.
			if( tracer.isOn() ) tracer.println( "close: " + e );
		}
		inPipe = null;
		outPipe = null;
		claimed = false;
	}

	/**
	 * Sends bytes to the device as output reports of at most the OUT endpoint's packet size.
	 * @throws UsbException if the device does not take them
	 */
	public void write( byte[] data ) throws UsbException
	{
		UsbPipe pipe;
		synchronized( this )
		{
			if( !claimed ) throw new UsbException( "The HID interface is not open" );
			// The pipe is taken under the lock, but the sending happens outside it.
			pipe = outPipe;
		}
		if( pipe == null )
		{
			// Without an OUT endpoint, all the data goes in one SET_REPORT request. wValue is
			// 0x0200, the Output report type in the high byte and report id 0 in the low byte;
			// wIndex is the interface number.
			UsbControlIrp irp = usbDevice.createUsbControlIrp(
				(byte)( UsbConst.REQUESTTYPE_DIRECTION_OUT | UsbConst.REQUESTTYPE_TYPE_CLASS | UsbConst.REQUESTTYPE_RECIPIENT_INTERFACE ),
				HID_SET_REPORT, (short)( OUTPUT_REPORT << 8 ), getInterfaceNumber() );
			irp.setData( data );
			usbDevice.syncSubmit( irp );
			return;
		}
		int size = pipe.getUsbEndpoint().getUsbEndpointDescriptor().wMaxPacketSize();
		// Splits the data into packets. For example, 150 bytes with a 64-byte packet size go as
		// 64, 64 and 22; empty data sends nothing.
		for( int offset = 0; offset < data.length; offset += size )
		{
			byte[] report = new byte[ Math.min( size, data.length - offset ) ];
			System.arraycopy( data, offset, report, 0, report.length );
			pipe.syncSubmit( report );
		}
	}

	/**
	 * Reads the report descriptor of a HID interface (GET_DESCRIPTOR of type REPORT).
	 */
	public static byte[] readReportDescriptor( UsbDevice usbDevice, UsbInterface usbInterface ) throws UsbException
	{
		// wValue is 0x2200, the REPORT descriptor type in the high byte and index 0 in the low
		// byte.
		UsbControlIrp irp = usbDevice.createUsbControlIrp(
			(byte)( UsbConst.REQUESTTYPE_DIRECTION_IN | UsbConst.REQUESTTYPE_TYPE_STANDARD | UsbConst.REQUESTTYPE_RECIPIENT_INTERFACE ),
			UsbConst.REQUEST_GET_DESCRIPTOR, (short)( REPORT_DESCRIPTOR_TYPE << 8 ),
			(short)( usbInterface.getUsbInterfaceDescriptor().bInterfaceNumber() & 0xFF ) );
		irp.setData( new byte[ MAX_REPORT_DESCRIPTOR_LENGTH ] );
		usbDevice.syncSubmit( irp );
		// The result is trimmed to the bytes actually returned; a descriptor longer than 4096
		// bytes is cut off.
		byte[] descriptor = new byte[ irp.getActualLength() ];
		System.arraycopy( irp.getData(), 0, descriptor, 0, descriptor.length );
		return descriptor;
	}

	/**
	 * Finds the usage page and usage of the first collection of a report descriptor: the
	 * global Usage Page item and the local Usage item before it (a 4 byte Usage carries its own
	 * page in its high half).
	 * @return { usage page, usage }, -1 for the one not found
	 */
	public static int[] parseUsage( byte[] descriptor )
	{
		// Example: 05 8C 09 02 A1 01 gives { 0x8C, 2 }. The Usage Page sets the page, the Usage
		// sets the usage, and the Collection ends the scan.
		int page = -1;
		int usage = -1;
		int i = 0;
		while( descriptor != null && i < descriptor.length )
		{
			int prefix = descriptor[ i ] & 0xFF;
			if( prefix == LONG_ITEM_PREFIX )
			{
				if( i + 1 >= descriptor.length ) break;
				// A long item is the 0xFE prefix, a data size byte and a tag byte, followed by the
				// data.
				i += 3 + ( descriptor[ i + 1 ] & 0xFF );
				continue;
			}
			// The low two bits give the data size: codes 0, 1, 2 and 3 mean 0, 1, 2 and 4 bytes.
			int size = ( prefix & 0x03 ) == 3 ? 4 : ( prefix & 0x03 );
			// The data bytes i+1..i+size must lie in the descriptor; a truncated item ends the
			// scan.
			if( i + size >= descriptor.length ) break;
			long value = 0;
			// Item data is little-endian, so 0A 01 02 gives 0x0201.
			for( int b = size; b >= 1; b-- )
				value = ( value << 8 ) | ( descriptor[ i + b ] & 0xFF );
			int tagAndType = prefix & 0xFC;
			if( tagAndType == USAGE_PAGE_ITEM )
				page = (int)( value & 0xFFFF );
			else if( tagAndType == USAGE_ITEM && usage == -1 )
			{
				usage = (int)( value & 0xFFFF );
				// A 4-byte Usage 0x008C0002 gives page 0x8C and usage 2.
				if( size == 4 ) page = (int)( ( value >> 16 ) & 0xFFFF );
			}
			else if( tagAndType == COLLECTION_ITEM && usage != -1 )
				break;
			i += 1 + size;
		}
		return new int[] { page, usage };
	}

	/**
	 * @return true if the interface is of the HID class
	 */
	public static boolean isHidInterface( UsbInterface usbInterface )
	{
		return usbInterface.getUsbInterfaceDescriptor().bInterfaceClass() == HID_CLASS;
	}

	private short getInterfaceNumber()
	{
		return (short)( usbInterface.getUsbInterfaceDescriptor().bInterfaceNumber() & 0xFF );
	}

	private UsbEndpoint getInterruptEndpoint( byte direction )
	{
		List endpoints = usbInterface.getUsbEndpoints();
		for( Iterator i = endpoints.iterator(); i.hasNext(); )
		{
			UsbEndpoint endpoint = (UsbEndpoint)i.next();
			// The first interrupt endpoint of that direction is used.
			if( endpoint.getType() == UsbConst.ENDPOINT_TYPE_INTERRUPT && endpoint.getDirection() == direction )
				return endpoint;
		}
		return null;
	}

	private void submitRead() throws UsbException
	{
		UsbPipe pipe;
		synchronized( this )
		{
			pipe = inPipe;
		}
		// A read completing after close finds no pipe and stops the chain.
		if( pipe == null ) return;
		UsbIrp irp = pipe.createUsbIrp();
		irp.setData( new byte[ reportLength ] );
		pipe.asyncSubmit( irp );
	}

	private UsbPipeListener pipeListener = new UsbPipeListener()
	{
		public void dataEventOccurred( UsbPipeDataEvent event )
		{
			// Copied to the actual length, so short reports are not padded to reportLength.
			byte[] report = new byte[ event.getActualLength() ];
			System.arraycopy( event.getData(), 0, report, 0, report.length );
			if( listener != null ) listener.reportReceived( report );
			try
			{
				// The next read is submitted only after the listener returns.
				submitRead();
			}
			catch( UsbException ue )
			{
				if( listener != null ) listener.reportErrorOccurred( ue );
			}
		}

		public void errorEventOccurred( UsbPipeErrorEvent event )
		{
			synchronized( HidDevice.this )
			{
				// Errors after close, such as the aborted read, are dropped.
				if( inPipe == null ) return;
			}
			if( listener != null ) listener.reportErrorOccurred( event.getUsbException() );
		}
	};

	/** The HID class code of an interface. */
	public static final byte HID_CLASS = 0x03;
	private static final byte HID_SET_REPORT = 0x09;
	private static final int OUTPUT_REPORT = 0x02;
	private static final int REPORT_DESCRIPTOR_TYPE = 0x22;
	private static final int MAX_REPORT_DESCRIPTOR_LENGTH = 4096;
	private static final int LONG_ITEM_PREFIX = 0xFE;
	private static final int USAGE_PAGE_ITEM = 0x04;
	private static final int USAGE_ITEM = 0x08;
	private static final int COLLECTION_ITEM = 0xA0;

	private final UsbDevice usbDevice;
	private final UsbInterface usbInterface;
	private final int usagePage;
	private final int usage;
	private AbstractUsbInitializer initializer = null;
	private Listener listener = null;
	private UsbPipe inPipe = null;
	private UsbPipe outPipe = null;
	private boolean claimed = false;
	private int reportLength = 64;
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "HID", "HidDevice" );
}
