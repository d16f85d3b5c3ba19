package com.ibm.posj.bus.rs232;

import com.ibm.jutil.Timerable;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

/**
 * A state of the RS-232 link with a 4836 integrated scanner (Rs232Scanner4836Protocol):
 * StateIdle sends the next high level frame of the host, StateWaitingAck waits for the
 * scanner to confirm it, StateWaitingHighLevelFrame waits for the scanner's answer. The
 * protocol hands each frame received to the state, and its timer runs out in the state.
 */
abstract class Rs232Scanner4836State implements Timerable
{
	public Rs232Scanner4836State( Rs232Scanner4836Protocol scannerProtocol )
	{
		protocol = scannerProtocol;
	}

	/**
	 * Sends a high level frame of the host; only the idle state can, the others keep it for
	 * after the scanner's answer.
	 */
	public void sendHighLevelFrame( byte[] highLevelFrame )
	{
		// The default keeps the frame with the protocol, to be sent later; only a state that can
		// send at once overrides this, so a frame handed in during an exchange is not dropped.
		protocol.addPendingFrame( highLevelFrame );
	}

	/**
	 * The scanner confirmed the last high level frame.
	 */
	public void receiveAck()
	{
		if( tracer.isOn() ) tracer.println( 3, getClass().getName() + ": ACK ignored" );
	}

	/**
	 * The scanner asks for the last high level frame again.
	 */
	public void receiveNak()
	{
		if( tracer.isOn() ) tracer.println( 3, getClass().getName() + ": NAK ignored" );
	}

	/**
	 * A high level frame of the scanner.
	 */
	public void receiveHighLevelFrame( byte[] highLevelFrame )
	{
		if( tracer.isOn() ) tracer.println( 3, getClass().getName() + ": high level frame ignored" );
	}

	/**
	 * A state that arms the protocol's timer overrides this; in any other state an expiry does
	 * nothing.
	 */
	public void timerExpired()
	{
	}

	protected Rs232Scanner4836Protocol protocol;
	/**
	 * Static, so all states share one tracer; a new state object is created on each transition.
	 */
	protected static Tracer tracer = TracerFactory.getInstance().createTracer( "RS232", "Rs232Scanner4836State" );
}
