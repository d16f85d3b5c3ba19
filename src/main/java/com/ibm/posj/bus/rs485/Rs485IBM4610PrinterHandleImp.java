package com.ibm.posj.bus.rs485;

import com.ibm.jsio.SioDevice;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.IBM4610PrinterHandleImp;
import com.ibm.posj.bus.printer.cmds.ibm4610.Cmd4610;
import com.ibm.posj.printer.PrinterWriter;

/**
 * An IBM 4610 printer on the RS-485 bus: the printer's bytes go to its SioDevice, the bytes it
 * sends go to the printer code; its online state is the one of the SioDevice.
 */
public class Rs485IBM4610PrinterHandleImp extends IBM4610PrinterHandleImp
{
	public Rs485IBM4610PrinterHandleImp( Rs485HandleKey key, SioDevice sioDevice )
	{
		// The bus must exist before the superclass constructor takes it, so it is built here and
		// passed through the private constructor, which keeps a reference to it.
		this( key, new PrinterBus( key, sioDevice ) );
	}

	private Rs485IBM4610PrinterHandleImp( Rs485HandleKey key, PrinterBus bus )
	{
		super( key, bus, new Cmd4610(), false, PosSystemManager.getInstance().getLogHelper() );
		this.bus = bus;
		// The bus forwards received frames to this printer; the link can be set only after super
		// returns.
		bus.printer = this;
	}

	/**
	 * Opens the SioDevice of the printer and reads its identification.
	 */
	public void init() throws HandleException
	{
		// The bus opens the device and starts listening before identify runs, so the printer's
		// answers reach dataReceived.
		bus.init();
		identify();
	}

	/**
	 * Online follows the bus, which tracks the SioDevice's status and error events, not the
	 * printer's own state.
	 */
	public boolean isOnline() { return bus.isOnline(); }

	public void setEventHelper( Handle.EventHelper eventHelper )
	{
		super.setEventHelper( eventHelper );
		// The bus gets the same helper so its ErrorEvents reach the printer's listeners.
		bus.setEventHelper( eventHelper );
	}

	/**
	 * The RS-485 side: writes the printer's bytes, hands over what the printer sends.
	 */
	private static class PrinterBus extends Rs485HandleImp implements PrinterWriter.Port
	{
		PrinterBus( Rs485HandleKey key, SioDevice sioDevice )
		{
			super( key, sioDevice );
		}

		public void write( byte[] data ) throws HandleException
		{
			submit( data );
		}

		protected void dataReceived( byte[] data )
		{
			printer.dataReceived( data );
		}

		private IBM4610PrinterHandleImp printer = null;
	}

	private final PrinterBus bus;
}
