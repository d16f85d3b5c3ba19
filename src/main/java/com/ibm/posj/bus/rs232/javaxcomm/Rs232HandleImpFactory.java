package com.ibm.posj.bus.rs232.javaxcomm;

import com.ibm.jutil.ByteBuffer;
import com.ibm.posj.bus.HandleImp;
import com.ibm.posj.bus.rs232.Rs232FiscalPrinterHandleImp;
import com.ibm.posj.bus.rs232.Rs232HandleImp;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs232.Rs232IBM4610PrinterHandleImp;
import com.ibm.posj.bus.rs232.Rs232IntegratedScannerHandleImp;
import com.ibm.posj.bus.rs232.Rs232LEDLineDisplayHandleImp;
import com.ibm.posj.bus.rs232.Rs232LineDisplayHandleImp;
import com.ibm.posj.util.DevCats;
import com.ibm.rs232.DefaultRs232PortListener;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

import jpos.config.JposEntry;

/**
 * Creates the HandleImp of an RS-232 device from its JposEntry: an IBM 4610 printer for a
 * POSPrinter (not SureOne), the LED display for a LineDisplay whose
 * com.ibm.posj.bus.rs232.lineDisplayId is LED, the VFD or APA one (lineDisplayId APA) for another
 * LineDisplay, the fiscal printer link for a FiscalPrinter, the 4836 integrated scanner for a Scanner whose
 * com.ibm.posj.bus.rs232.scannerId is LineScanner, the plain RS-232 HandleImp otherwise. Also
 * probes a port for a SureOne printer.
 */
public class Rs232HandleImpFactory
{
	private Rs232HandleImpFactory()
	{
	}

	/**
	 * @param key the key of the device
	 * @param entry its JposEntry
	 * @param port the port it is on
	 */
	public static HandleImp createHandleImp( Rs232HandleKey key, JposEntry entry, Rs232Port port )
	{
		// The tests return in order, so a SureOne POSPrinter and any category not listed fall
		// through to the plain Rs232HandleImp.
		if( key.getDevCat().equals( DevCats.POSPRINTER_DEVCAT ) && !Rs232Util.isSureOneJposEntry( entry ) )
			return new Rs232IBM4610PrinterHandleImp( key, port );
		if( key.getDevCat().equals( DevCats.LINEDISPLAY_DEVCAT ) &&
			"LED".equals( entry.getPropertyValue( LINE_DISPLAY_ID_PROP ) ) )
			return new Rs232LEDLineDisplayHandleImp( key, port );
		// Reached only when lineDisplayId is not LED; the flag is true only for APA, and a missing
		// or other value gives the VFD display.
		if( key.getDevCat().equals( DevCats.LINEDISPLAY_DEVCAT ) )
			return new Rs232LineDisplayHandleImp( key, port, "APA".equals( entry.getPropertyValue( LINE_DISPLAY_ID_PROP ) ) );
		if( key.getDevCat().equals( DevCats.FISCALPRINTER_DEVCAT ) )
			return new Rs232FiscalPrinterHandleImp( key, port );
		// A scanner with another or no scannerId gets the plain Rs232HandleImp.
		if( key.getDevCat().equals( DevCats.SCANNER_DEVCAT ) &&
			LINE_SCANNER_ID.equals( entry.getPropertyValue( SCANNER_ID_PROP ) ) )
			return new Rs232IntegratedScannerHandleImp( key, port );
		return new Rs232HandleImp( key, port );
	}

	/**
	 * Asks the printer of the port for its real-time printer status (DLE EOT 1): a SureOne
	 * impact printer answers one status byte with bits 1 and 4 on and bits 0 and 7 off.
	 */
	public static boolean isSureoneImpact( Rs232Port port ) throws Rs232Exception
	{
		byte[] reply = probe( port, REAL_TIME_STATUS_CMD );
		// The mask 0x93 keeps bits 0, 1, 4 and 7, and 0x12 is bits 1 and 4. For example, 0x16 &
		// 0x93 = 0x12 is true, but 0x92 is not. No answer within PROBE_TIMEOUT gives false.
		return reply.length > 0 && ( reply[ 0 ] & 0x93 ) == 0x12;
	}

	/**
	 * Asks the printer of the port for its model id (GS I 1): a SureOne thermal printer answers.
	 */
	public static boolean isSureoneThermalResponding( Rs232Port port ) throws Rs232Exception
	{
		// Any byte at all counts; what it contains is not checked.
		return probe( port, PRINTER_ID_CMD ).length > 0;
	}

	/**
	 * Sends a command and collects what comes back within PROBE_TIMEOUT.
	 */
	private static byte[] probe( Rs232Port port, byte[] cmd ) throws Rs232Exception
	{
		final ByteBuffer reply = new ByteBuffer();
		// This listener serves the probe only; finally removes it even when submit throws.
		Rs232Port.Listener listener = new DefaultRs232PortListener() {
			public void dataEventOccurred( Rs232DataEvent event )
			{
				synchronized( reply )
				{
					reply.append( event.getData() );
					reply.notifyAll();
				}
			}
		};
		port.addRs232PortListener( listener );
		try
		{
			// The lock is taken before submit, so the listener cannot append and notify before the
			// wait begins; wait releases the lock for the listener's thread.
			synchronized( reply )
			{
				port.submit( cmd );
				long end = System.currentTimeMillis() + PROBE_TIMEOUT;
				// Ends after the first data event; bytes of a longer reply that arrive later are
				// not collected. A wakeup with nothing received waits again.
				while( reply.getByteCount() == 0 && System.currentTimeMillis() < end )
				{
					try
					{
						// At least 1 ms, because wait(0) would wait with no time limit.
						reply.wait( Math.max( 1, end - System.currentTimeMillis() ) );
					}
					catch( InterruptedException ie )
					{
						// An interrupt ends the wait early, returning whatever has come so far.
						break;
					}
				}
				return reply.getBytes();
			}
		}
		finally
		{
			port.removeRs232PortListener( listener );
		}
	}

	public static final String LINE_DISPLAY_ID_PROP = "com.ibm.posj.bus.rs232.lineDisplayId";
	public static final String SCANNER_ID_PROP = "com.ibm.posj.bus.rs232.scannerId";
	/** The scannerId of the 4836 integrated line scanner. */
	public static final String LINE_SCANNER_ID = "LineScanner";
	private static final byte[] REAL_TIME_STATUS_CMD = { 0x10, 0x04, 0x01 };
	private static final byte[] PRINTER_ID_CMD = { 0x1D, 0x49, 0x01 };
	/**
	 * In milliseconds; this is the whole wait of one probe.
	 */
	private static final long PROBE_TIMEOUT = 500;
}
