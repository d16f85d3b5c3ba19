package com.ibm.posj.bus.rs232;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Timerable;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.rs232.DefaultRs232PortListener;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232DataEvent;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The link protocol with a 4836 integrated scanner on an RS-232 port (frames: see
 * Rs232Scanner4836PacketFactory). The host sends a high level frame, the scanner confirms it
 * with ACK and answers with a high level frame of its own, which the host confirms with ACK
 * and passes on to the listener; then the host sends its next frame: a command waiting to go
 * (sendHighLevelFrame), else its request again (setRequest: read a label, or report the
 * status), so the scanner is asked all along while the protocol runs. The scanner's frames
 * are numbered in turn: a frame out of turn is error 1; a frame the scanner does not confirm
 * is error 2; no answer of the scanner is error 3. After an error the link starts again.
 */
public class Rs232Scanner4836Protocol
{
	/**
	 * Told what the scanner sends.
	 */
	public interface Listener
	{
		/**
		 * The data of a high level frame of the scanner.
		 */
		public void frameReceived( byte[] data );

		/**
		 * An error of the link: 1 frame out of turn, 2 frame not confirmed, 3 no answer.
		 */
		public void protocolError( int error );
	}

	/**
	 * @param port the (open) port of the scanner
	 * @param listener told of the scanner's frames and of the errors
	 */
	public Rs232Scanner4836Protocol( Rs232Port port, Listener listener )
	{
		this.port = port;
		this.listener = listener;
	}

	/**
	 * Starts the link: sends the request, and goes on asking the scanner.
	 * @param request the data of the frame asking the scanner
	 */
	public synchronized void start( byte[] request )
	{
		if( started ) return;
		this.request = request;
		started = true;
		// -1 means no scanner frame has been numbered yet since this start.
		scannerFrameNumber = -1;
		// A daemon timer thread does not keep the JVM running.
		if( timer == null ) timer = new Timer( "Rs232Scanner4836Protocol", true );
		// The listener is added before the first frame goes out, so the scanner's answer is not
		// missed.
		port.addRs232PortListener( portListener );
		setState( new StateIdle( this ) );
		// A command queued before start goes first; otherwise the request is sent.
		state.sendHighLevelFrame( getLastHighLevelFrame() );
	}

	/**
	 * Stops asking the scanner.
	 */
	public synchronized void stop()
	{
		if( !started ) return;
		started = false;
		port.removeRs232PortListener( portListener );
		setState( new StateIdle( this ) );
		stopTimer();
		// With the timer gone, restartTimer does nothing, so no timeout fires after a stop.
		if( timer != null ) timer.cancel();
		timer = null;
		// Queued commands are dropped. The host frame number is not reset, so numbering goes on
		// after a restart.
		pendingFrames.clear();
	}

	public synchronized boolean isStarted() { return started; }

	/**
	 * Sets the data of the frame sent to ask the scanner when no command waits.
	 */
	public synchronized void setRequest( byte[] request ) { this.request = request; }

	/**
	 * Sends a command to the scanner: at once when the link is idle, else after the scanner's
	 * next answer.
	 */
	public synchronized void sendHighLevelFrame( byte[] data )
	{
		// The number is taken when the command is given, even if the frame waits in the queue, so
		// frames are numbered in the order they are given.
		state.sendHighLevelFrame( factory.createFrame( nextHostFrameNumber(), data ) );
	}

	/**
	 * @return the next high level frame of the host: the first command waiting, else the
	 * request; it becomes the last frame sent
	 */
	public synchronized byte[] getLastHighLevelFrame()
	{
		// Every call either consumes a queued frame or uses up a host frame number.
		if( !pendingFrames.isEmpty() ) return (byte[])pendingFrames.removeFirst();
		return factory.createFrame( nextHostFrameNumber(), request );
	}

	/**
	 * @return the last high level frame sent (sent again on NAK)
	 */
	public synchronized byte[] getLastSentFrame() { return lastSentFrame; }

	synchronized void addPendingFrame( byte[] highLevelFrame ) { pendingFrames.add( highLevelFrame ); }

	/**
	 * @return the number the next frame of the scanner must have, -1 before its first frame
	 */
	public synchronized int getScannerFrameNumber() { return scannerFrameNumber; }

	public synchronized void setScannerFrameNumber( int scannerFrameNumber ) { this.scannerFrameNumber = scannerFrameNumber; }

	/**
	 * -1 becomes 0, and 255 wraps to 0.
	 */
	public synchronized void incrementScannerFrameNumber() { scannerFrameNumber = ( scannerFrameNumber + 1 ) & 0xFF; }

	public synchronized Rs232Scanner4836State getState() { return state; }

	public synchronized void setState( Rs232Scanner4836State state )
	{
		if( tracer.isOn() ) tracer.println( 3, "state " + state.getClass().getName() );
		this.state = state;
	}

	/**
	 * Sends a frame to the port; a high level frame becomes the last frame sent.
	 */
	public synchronized void submitToAdapter( byte[] frame )
	{
		// Only high level frames are stored, so an ACK or NAK sent by the host does not replace
		// the frame sent again on NAK.
		if( Rs232Scanner4836PacketFactory.isValidFrame( frame ) ) lastSentFrame = frame;
		try
		{
			if( tracer.isOn() ) tracer.println( 3, "send " + Util.toFormatedHexString( frame ) );
			port.submit( frame );
		}
		catch( Rs232Exception re )
		{
			// A write error is only traced; the caller is not told.
			if( tracer.isOn() ) tracer.println( "Cannot write to the port: " + re.getMessage() );
		}
	}

	/**
	 * Calls timerExpired of the timerable after a time, unless the timer is stopped or started
	 * again before.
	 */
	public synchronized void restartTimer( long time, final Timerable timerable )
	{
		stopTimer();
		if( timer == null ) return;
		timerTask = new TimerTask() {
			public void run()
			{
				synchronized( Rs232Scanner4836Protocol.this )
				{
					// A task whose run has already begun cannot be cancelled, so a task replaced
					// or stopped in the meantime checks this under the lock and does nothing.
					if( timerTask != this ) return;
					timerTask = null;
					// This runs under the protocol's lock, so a timeout never runs alongside the
					// handling of port data.
					timerable.timerExpired();
				}
			}
		};
		timer.schedule( timerTask, time );
	}

	public synchronized void stopTimer()
	{
		if( timerTask != null ) timerTask.cancel();
		timerTask = null;
	}

	/**
	 * Gives the data of a high level frame of the scanner to the listener.
	 */
	public void fireDataEvent( byte[] highLevelFrame )
	{
		listener.frameReceived( Rs232Scanner4836PacketFactory.getData( highLevelFrame ) );
	}

	public void fireErrorEvent( int error )
	{
		if( tracer.isOn() ) tracer.println( "error " + error );
		listener.protocolError( error );
	}

	private int nextHostFrameNumber()
	{
		int number = hostFrameNumber;
		// 255 wraps to 0.
		hostFrameNumber = ( hostFrameNumber + 1 ) & 0xFF;
		return number;
	}

	/**
	 * Cuts the bytes of the port into frames and hands them to the state.
	 */
	private Rs232Port.Listener portListener = new DefaultRs232PortListener()
	{
		public void dataEventOccurred( Rs232DataEvent event )
		{
			synchronized( Rs232Scanner4836Protocol.this )
			{
				received.append( event.getData() );
				byte[] frame;
				// started is checked on each frame, so frames still in the buffer when the
				// protocol stops are not handed on.
				while( started && ( frame = Rs232Scanner4836PacketFactory.extractFrame( received ) ) != null )
				{
					if( tracer.isOn() ) tracer.println( 3, "received " + Util.toFormatedHexString( frame ) );
					if( Rs232Scanner4836PacketFactory.isAck( frame ) )
						state.receiveAck();
					else if( Rs232Scanner4836PacketFactory.isNak( frame ) )
						state.receiveNak();
					else
						state.receiveHighLevelFrame( frame );
				}
			}
		}
	};

	private final Rs232Port port;
	private final Listener listener;
	private final Rs232Scanner4836PacketFactory factory = new Rs232Scanner4836PacketFactory();
	private final LinkedList pendingFrames = new LinkedList();
	private final ByteBuffer received = new ByteBuffer();
	private Rs232Scanner4836State state = new StateIdle( this );
	/**
	 * Until setRequest or start, the request is a frame with no data.
	 */
	private byte[] request = new byte[ 0 ];
	private byte[] lastSentFrame = null;
	private int hostFrameNumber = 0;
	private int scannerFrameNumber = -1;
	private boolean started = false;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "RS232", "Rs232Scanner4836Protocol" );
}
