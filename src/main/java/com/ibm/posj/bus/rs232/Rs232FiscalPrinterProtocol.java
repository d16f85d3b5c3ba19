package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.RuntimePosException;
import com.ibm.rs232.DefaultRs232PortListener;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

import java.util.LinkedList;

/**
 * The link protocol with a fiscal printer on an RS-232 port (packets: see
 * Rs232FiscalPrinterPacketFactory). start() starts a thread (Rs232FiscalPrinterEventManager)
 * that brings the link up (StateInit, StateSNRM, StateWaitIPLEnd: the listener gets status
 * IPL_END_STATUS) and then polls the printer (StatePoll), the printer's information packets
 * going to the listener. write sends the application's data in an information packet.
 */
public class Rs232FiscalPrinterProtocol implements Rs232FiscalPrinterEventManager.FiscalPrinterLinker
{
	/**
	 * @param port the port of the printer
	 * @param listener told the status, data and errors of the printer
	 */
	public Rs232FiscalPrinterProtocol( Rs232Port port, Rs232FiscalPrinterProtocolListener listener )
	{
		this.port = port;
		this.listener = listener;
	}

	/**
	 * Opens the port if needed and starts bringing up the link; the listener gets status
	 * IPL_END_STATUS once it is up.
	 */
	public synchronized void start()
	{
		// The listener is added before opening so no reply during bring-up is missed.
		port.addRs232PortListener( portListener );
		try
		{
			port.open( APP_NAME );
		}
		catch( Rs232Exception re )
		{
			if( tracer.isOn() ) tracer.println( "Cannot open the port: " + re.getMessage() );
			fireErrorEvent( ERROR_LINK_DOWN );
			return;
		}
		// The manager is reused across starts; start while it is polling does nothing.
		if( eventManager == null )
			eventManager = new Rs232FiscalPrinterEventManager( this );
		eventManager.start();
	}

	/**
	 * Stops polling the printer and ends the polling thread; a link still coming up is waited for,
	 * and none is brought up once stopped.
	 */
	public void stop()
	{
		Rs232FiscalPrinterEventManager manager;
		synchronized( this )
		{
			// eventManager is cleared first, so an init running now sees null and brings no link
			// up.
			manager = eventManager;
			eventManager = null;
		}
		// destroy runs outside the lock because it waits for the current eventPoll to return.
		if( manager != null ) manager.destroy();
		synchronized( linkLock )
		{
			// Removed under linkLock so it does not disappear in the middle of a write or a
			// bring-up.
			port.removeRs232PortListener( portListener );
		}
	}

	/**
	 * Sends data to the printer in an information packet.
	 * @return 1 if sent, 0 if the link is not up
	 */
	public int write( byte[] data, int length )
	{
		synchronized( linkLock )
		{
			// The listener sees the data before the state sends it, whether or not the link is up.
			listener.writeToPort( data, length );
			return state.write( data, length );
		}
	}

	/**
	 * FiscalPrinterLinker: brings the link up (on the polling thread).
	 * @return true if the link is up
	 */
	public boolean init()
	{
		synchronized( linkLock )
		{
			if( eventManager == null ) return false;
			// The attempt counters are static, shared by every protocol instance, and reset on
			// every bring-up.
			StateInit.attempt = 1;
			StateSNRM.attempt = 1;
			missedPolls = 0;
			try
			{
				// run moves through the states; the link is up only if they end in StatePoll.
				setState( new StateInit( this ) );
				state.run();
			}
			catch( RuntimePosException rpe )
			{
				if( tracer.isOn() ) tracer.println( "Link not up: " + rpe.getMessage() );
				// Back to StateInit so the next eventPoll tries the bring-up again.
				setState( new StateInit( this ) );
				fireErrorEvent( ERROR_LINK_DOWN );
				return false;
			}
			return state instanceof StatePoll;
		}
	}

	/**
	 * FiscalPrinterLinker: one poll of the printer (on the polling thread). After
	 * MAX_MISSED_POLLS polls without reply, and while it is down, the link is brought up again.
	 */
	public void eventPoll()
	{
		if( !( state instanceof StatePoll ) )
		{
			// After a failed bring-up the printer is given RESET_TIME before the next try.
			if( !init() ) SleepPolicy.sleep( RESET_TIME );
			return;
		}
		boolean linkDown = false;
		synchronized( linkLock )
		{
			state.run();
			// Any reply resets the count. With one attempt per poll, 5 silent polls take about 5 ×
			// (300 + 100) ms = 2 s before the link is brought up again.
			if( retryHelper.getLastResponseLength() == 0 )
				linkDown = ( ++missedPolls >= MAX_MISSED_POLLS );
			else
				missedPolls = 0;
		}
		// The error is fired outside linkLock, so the listener does not run while holding it.
		if( linkDown )
		{
			fireErrorEvent( ERROR_NO_ANSWER );
			if( !init() ) SleepPolicy.sleep( RESET_TIME );
			return;
		}
		SleepPolicy.sleep( POLL_INTERVAL );
	}

	public Rs232FiscalPrinterPacketFactory getFactory() { return factory; }

	public RetryHelper getRetryHelper() { return retryHelper; }

	public int getCurrIFPacket() { return currIFPacket; }

	public void setCurrIFPacket( int currIFPacket ) { this.currIFPacket = currIFPacket; }

	/**
	 * The next information packet gets the other number (0, 1, 0...).
	 */
	public void changeCurrIFPacket() { currIFPacket = ( currIFPacket == 0 ) ? 1 : 0; }

	public Rs232FiscalPrinterState getState() { return state; }

	public void setState( Rs232FiscalPrinterState state )
	{
		if( tracer.isOn() ) tracer.println( 3, "state " + state.getClass().getName() );
		this.state = state;
	}

	/**
	 * Sends bytes to the port, without waiting for a reply.
	 */
	public void submitToAdapter( byte[] data )
	{
		try
		{
			// A write failure is only traced; the missing reply is what the retry and poll counts
			// see.
			port.submit( data );
		}
		catch( Rs232Exception re )
		{
			if( tracer.isOn() ) tracer.println( "Cannot write to the port: " + re.getMessage() );
		}
	}

	/**
	 * Gives the first length bytes of a packet of the printer to the listener.
	 */
	public void fireDataEvent( byte[] packet, int length )
	{
		// A length beyond the packet is cut to the packet's size.
		byte[] data = new byte[ Math.min( length, packet.length ) ];
		System.arraycopy( packet, 0, data, 0, data.length );
		if( listener.isDirectIOMode() )
			listener.fireDirectIOEvent( data );
		else
			listener.fireDataEvent( data );
	}

	public void fireStatusEvent( int status ) { listener.fireStatusEvent( status ); }

	public void fireErrorEvent( int type ) { listener.fireErrorEvent( type ); }

	/**
	 * Sends packets and waits for the replies of the printer, which the port listener takes out
	 * of the bytes received.
	 */
	public class RetryHelper
	{
		/**
		 * Sends a packet and waits RESPONSE_TIMEOUT for a reply, sending it again up to
		 * attempts times.
		 * @return the reply, or null if none came
		 */
		public byte[] submit( byte[] packet, int attempts )
		{
			for( int attempt = 1; attempt <= attempts; attempt++ )
			{
				synchronized( replies )
				{
					// Replies left from earlier packets are dropped so the reply taken belongs to
					// this send.
					replies.clear();
				}
				if( tracer.isOn() ) tracer.println( 3, "send " + Util.toFormatedHexString( packet ) );
				submitToAdapter( packet );
				// At worst a submit takes attempts × RESPONSE_TIMEOUT, e.g. 3 × 300 ms = 900 ms.
				byte[] reply = waitReply( RESPONSE_TIMEOUT );
				if( reply != null )
				{
					lastResponseLength = reply.length;
					return reply;
				}
			}
			// 0 tells eventPoll that this poll missed.
			lastResponseLength = 0;
			return null;
		}

		/**
		 * @return the length of the last reply, 0 if the last packet got none
		 */
		public int getLastResponseLength() { return lastResponseLength; }

		private byte[] waitReply( long timeout )
		{
			long end = System.currentTimeMillis() + timeout;
			synchronized( replies )
			{
				while( replies.isEmpty() )
				{
					// The time left is recomputed after every wake, so a wake without a reply does
					// not extend the timeout.
					long left = end - System.currentTimeMillis();
					if( left <= 0 ) return null;
					try
					{
						replies.wait( left );
					}
					catch( InterruptedException ie )
					{
						// An interrupt ends the wait as if no reply came.
						return null;
					}
				}
				return (byte[])replies.removeFirst();
			}
		}

		private int lastResponseLength = 0;
	}

	/**
	 * Collects the bytes of the port into packets.
	 */
	private Rs232Port.Listener portListener = new DefaultRs232PortListener()
	{
		public void dataEventOccurred( Rs232DataEvent event )
		{
			synchronized( replies )
			{
				// received is only touched under the replies lock, which also guards the reply
				// list.
				received.append( event.getData() );
				byte[] packet;
				while( ( packet = Rs232FiscalPrinterPacketFactory.extractPacket( received ) ) != null )
				{
					if( tracer.isOn() ) tracer.println( 3, "received " + Util.toFormatedHexString( packet ) );
					replies.add( packet );
				}
				// Waiters are woken even when no whole packet arrived; they loop while the list is
				// empty.
				replies.notifyAll();
			}
		}
	};

	/** The status told when the printer ended its IPL and the link is up. */
	public static final int IPL_END_STATUS = 2;
	/** Error: the printer stopped answering the polls. */
	public static final int ERROR_NO_ANSWER = 1;
	/** Error: the link could not be brought up. */
	public static final int ERROR_LINK_DOWN = 2;
	/** The time the printer takes to reset its link, in milliseconds. */
	public static final long RESET_TIME = 500;
	/** The time to wait for a reply of the printer, in milliseconds. */
	public static final long RESPONSE_TIMEOUT = 300;
	/** The time between two polls, in milliseconds. */
	public static final long POLL_INTERVAL = 100;
	/** The polls without reply after which the link is brought up again. */
	public static final int MAX_MISSED_POLLS = 5;

	private static final String APP_NAME = "Rs232FiscalPrinterProtocol";

	private final Rs232Port port;
	private final Rs232FiscalPrinterProtocolListener listener;
	private final Rs232FiscalPrinterPacketFactory factory = new Rs232FiscalPrinterPacketFactory();
	private final RetryHelper retryHelper = new RetryHelper();
	private final LinkedList replies = new LinkedList();
	private final ByteBuffer received = new ByteBuffer();
	private final Object linkLock = new Object();
	private Rs232FiscalPrinterState state = new StateInit( this );
	private Rs232FiscalPrinterEventManager eventManager = null;
	private int currIFPacket = 0;
	private int missedPolls = 0;
	/**
	 * Static: one tracer shared by every protocol instance.
	 */
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "RS232", "Rs232FiscalPrinterProtocol" );
}
