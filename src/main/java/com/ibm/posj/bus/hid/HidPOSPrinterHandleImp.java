package com.ibm.posj.bus.hid;

import com.ibm.posj.DefaultPOSPrinterHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleCmd;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.POSPrinterCmd;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.bus.IBM4610PrinterHandleImp;
import com.ibm.posj.bus.POSPrinterHandleImp;
import com.ibm.posj.bus.hid.javaxusb.HidDevice;
import com.ibm.posj.bus.printer.cmds.ibm4610.Cmd4610;
import com.ibm.posj.printer.PrinterHandleState;
import com.ibm.posj.printer.PrinterWriter;

/**
 * An IBM 4610 printer on USB: the printer's bytes go to its HID interface in output reports,
 * its input reports go to the printer code. The printer commands are carried out by an
 * IBM4610PrinterHandleImp over this interface; the system commands are the HID ones.
 */
public class HidPOSPrinterHandleImp extends HidHandleImp implements POSPrinterHandleImp
{
	public HidPOSPrinterHandleImp( HandleKey key, HidDevice hidDevice )
	{
		super( key, hidDevice );
		// The printer side writes through this Handle's submit, so its bytes reach the HID
		// interface.
		printer = new IBM4610PrinterHandleImp( key, new PrinterWriter.Port() {
			public void write( byte[] data ) throws HandleException
			{
				submit( data );
			}
		}, new Cmd4610(), false, PosSystemManager.getInstance().getLogHelper() );
	}

	/**
	 * @return the printer side, which carries out the printer commands
	 */
	public IBM4610PrinterHandleImp getIBM4610PrinterHandleImp() { return printer; }

	/**
	 * Printer commands go to the printer, the others are system commands of the HID device.
	 */
	public void submit( HandleCmd handleCmd ) throws HandleException
	{
		// Every POSPrinterCmd goes to the printer side, even one it does not carry out; only other
		// commands reach the HID handling.
		if( handleCmd instanceof POSPrinterCmd )
			printer.submit( handleCmd );
		else
			super.submit( handleCmd );
	}

	/**
	 * The printer's input reports go to the printer code.
	 */
	protected void dataReceived( byte[] data )
	{
		// Every input report goes to the printer side only.
		printer.dataReceived( data );
	}

	public void setEventHelper( Handle.EventHelper eventHelper )
	{
		super.setEventHelper( eventHelper );
		// Both sides have to report through the same helper for the Handle's listeners to hear the
		// printer events.
		printer.setEventHelper( eventHelper );
	}

	public void setOnline( boolean online )
	{
		super.setOnline( online );
		// printer is still null if this runs from the superclass constructor, before the final
		// field is assigned.
		if( printer != null ) printer.setOnline( online );
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitPOSPrinter( this ); }

	public boolean isFlashable() { return true; }

	// POSPrinterHandleImp

	public void setPOSPrinterHandle( DefaultPOSPrinterHandle handle ) { printer.setPOSPrinterHandle( handle ); }

	public POSPrinterCmd.Factory getPrintCmdFactory() { return printer.getPrintCmdFactory(); }

	public PrinterHandleState getPrinterHandleState() { return printer.getPrinterHandleState(); }

	public PrinterWriter getWriter() { return printer.getWriter(); }

	public void clearOutput() throws HandleException { printer.clearOutput(); }

	/**
	 * Active follows the HID interface being online, not any state of the printer side.
	 */
	public boolean isActive() { return isOnline(); }

	public boolean isDataPending() { return printer.isDataPending(); }

	public void enable() { printer.enable(); }

	public void disable() { printer.disable(); }

	private final IBM4610PrinterHandleImp printer;
}
