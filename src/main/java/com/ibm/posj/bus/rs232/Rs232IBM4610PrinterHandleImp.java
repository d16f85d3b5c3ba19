package com.ibm.posj.bus.rs232;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.IBM4610PrinterHandleImp;
import com.ibm.posj.bus.printer.cmds.ibm4610.Rs232Cmd4610;
import com.ibm.posj.printer.PrinterWriter;
import com.ibm.rs232.Rs232Port;

/**
 * An IBM 4610 printer on an RS-232 port: the printer's bytes go to the port, the bytes it sends
 * go to the printer code; it is online while its port is open.
 */
public class Rs232IBM4610PrinterHandleImp extends IBM4610PrinterHandleImp
{
	public Rs232IBM4610PrinterHandleImp( Rs232HandleKey key, Rs232Port port )
	{
		this( key, new PrinterBus( key, port ) );
	}

	/**
	 * A second constructor lets one PrinterBus be built before super() and then be both handed to
	 * it and kept in the field.
	 */
	private Rs232IBM4610PrinterHandleImp( Rs232HandleKey key, PrinterBus bus )
	{
		super( key, bus, new Rs232Cmd4610(), false, PosSystemManager.getInstance().getLogHelper() );
		this.bus = bus;
		// The printer code gets the received bytes only from here on, after the superclass is
		// built.
		bus.printer = this;
	}

	/**
	 * Opens the port of the printer and reads its identification.
	 */
	public void init() throws HandleException
	{
		// The port must be open first: the identification is read over it.
		bus.init();
		identify();
	}

	public boolean isOnline() { return bus.isOnline(); }

	public void setEventHelper( Handle.EventHelper eventHelper )
	{
		super.setEventHelper( eventHelper );
		// The bus fires events through its own helper, so both must get the same one.
		bus.setEventHelper( eventHelper );
	}

	/**
	 * The RS-232 side: writes the printer's bytes, hands over what the printer sends.
	 */
	private static class PrinterBus extends Rs232HandleImp implements PrinterWriter.Port
	{
		PrinterBus( Rs232HandleKey key, Rs232Port port )
		{
			super( key, port );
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
