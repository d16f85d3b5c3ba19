package com.ibm.posj.bus.rs232;

import com.ibm.jutil.SleepPolicy;
import com.ibm.posj.RuntimePosException;

/**
 * The link is open (SNRM confirmed): polls the printer until it ends its IPL. The printer
 * answers BUSY while its IPL runs; the first information packet acknowledging the poll ends
 * it: the protocol goes to StatePoll and reports status IPL_END_STATUS.
 */
class StateWaitIPLEnd extends Rs232FiscalPrinterState
{
	public StateWaitIPLEnd( Rs232FiscalPrinterProtocol fpp )
	{
		super( fpp );
	}

	public void run()
	{
		if( tracer.isOn() )
			tracer.println( 3, "-->StateWaitIPLEnd.run()" );
		// At most MAX_POLLS * POLL_INTERVAL = 100 * 100 ms, about 10 s of sleeping, plus the time
		// each reply takes.
		for( int poll = 1; poll <= MAX_POLLS; poll++ )
		{
			byte[] cmd = protocol.getFactory().createPacket( protocol.getCurrIFPacket(), null, 0 );
			byte[] reply = submitPacket( cmd );
			// Only a reply of the current information packet type ends the wait; BUSY or any other
			// reply sleeps and polls again.
			if( Rs232FiscalPrinterPacketFactory.getTypeOfPacket( reply ) == protocol.getCurrIFPacket() )
			{
				// Switched before StatePoll is set, so the new state starts with the changed
				// current information packet.
				protocol.changeCurrIFPacket();
				protocol.setState( new StatePoll( protocol ) );
				if( tracer.isOn() )
					tracer.println( 3, "<--StateWaitIPLEnd.run(), IPL ended after " + poll + " polls" );
				protocol.fireStatusEvent( Rs232FiscalPrinterProtocol.IPL_END_STATUS );
				return;
			}
			SleepPolicy.sleep( POLL_INTERVAL );
		}
		throw new RuntimePosException( "The fiscal printer did not end its IPL after " + MAX_POLLS + " polls" );
	}

	/** The polls sent at most while the printer is in its IPL. */
	static final int MAX_POLLS = 100;
	/** The time between two polls, in milliseconds. */
	static final long POLL_INTERVAL = 100;
}
