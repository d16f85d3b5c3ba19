package com.ibm.posj.bus.rs232;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

/**
 * A state of the RS-232 link with a fiscal printer (Rs232FiscalPrinterProtocol): StateInit
 * resets the printer's link, StateSNRM opens it, StateWaitIPLEnd waits for the printer to end
 * its IPL, StatePoll polls the printer and sends it the application's packets.
 */
public abstract class Rs232FiscalPrinterState
{
	/**
	 * The state only drives the link of this protocol; it is set once and never replaced.
	 */
	public Rs232FiscalPrinterState( Rs232FiscalPrinterProtocol fpp )
	{
		protocol = fpp;
	}

	/**
	 * Does the work of the state (one poll in StatePoll).
	 */
	public abstract void run();

	/**
	 * Sends data to the printer in an information packet; only the polling state can.
	 * @return 1 if the data were sent, 0 if the link is not up
	 */
	public int write( byte[] buffer, int length )
	{
		// Every state but the polling one keeps this: nothing is queued, the data are dropped and
		// the caller gets 0.
		if( tracer.isOn() )
			tracer.println( 3, getClass().getName() + ".write(): the link is not up, nothing sent" );
		return 0;
	}

	/**
	 * Sends a packet and waits for the printer's reply, trying DEFAULT_ATTEMPTS times.
	 * @return the reply, or null if the printer did not answer
	 */
	protected byte[] submitPacket( byte[] cmd )
	{
		// With DEFAULT_ATTEMPTS the packet goes out at most three times before null is returned.
		return submitPacket( cmd, DEFAULT_ATTEMPTS );
	}

	/**
	 * Sends a packet and waits for the printer's reply, sending it again when no reply comes.
	 * @param attempts the number of times the packet is sent at most
	 * @return the reply, or null if the printer did not answer
	 */
	protected byte[] submitPacket( byte[] cmd, int attempts )
	{
		// The sending and the waiting belong to the protocol's retry helper; the state only picks
		// the number of attempts.
		return protocol.getRetryHelper().submit( cmd, attempts );
	}

	/** The number of times a packet is sent at most without reply. */
	public static final int DEFAULT_ATTEMPTS = 3;

	protected Rs232FiscalPrinterProtocol protocol;
	protected static Tracer tracer = TracerFactory.getInstance().createTracer( "RS232", "Rs232FiscalPrinterState" );
}
