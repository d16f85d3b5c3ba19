package com.ibm.posj.bus.rs232;

/**
 * A high level frame of the host was sent: waits for the scanner's ACK, then for its answer
 * (StateWaitingHighLevelFrame). On NAK, or without answer within ACK_TIME, the frame is sent
 * again, MAX_RETRIES times at most; then error 2 and back to idle.
 */
class StateWaitingAck extends Rs232Scanner4836State
{
	public StateWaitingAck( Rs232Scanner4836Protocol scannerProtocol )
	{
		super( scannerProtocol );
		if( tracer.isOn() )
			tracer.println( 3, "-->StateWaitingAck<--" );
		// Each new StateWaitingAck arms the timer, so every frame sent gets a fresh ACK_TIME
		// window.
		protocol.restartTimer( ACK_TIME, this );
	}

	public void receiveAck()
	{
		protocol.stopTimer();
		protocol.setState( new StateWaitingHighLevelFrame( protocol ) );
	}

	public void receiveNak()
	{
		retry();
	}

	public void timerExpired()
	{
		retry();
	}

	private void retry()
	{
		// Pre-increment: with MAX_RETRIES 3 the frame is sent 4 times in all, and the fourth NAK
		// or timeout gives error 2.
		if( ++retries > MAX_RETRIES )
		{
			protocol.stopTimer();
			protocol.fireErrorEvent( 2 );
			protocol.setState( new StateIdle( protocol ) );
			return;
		}
		protocol.submitToAdapter( protocol.getLastSentFrame() );
		protocol.restartTimer( ACK_TIME, this );
	}

	/** The time the scanner has to confirm a frame, in milliseconds. */
	static final long ACK_TIME = 500;
	/** The times a frame is sent again at most. */
	static final int MAX_RETRIES = 3;

	/**
	 * Per instance: each frame sent from the idle state gets a new StateWaitingAck counting from
	 * 0.
	 */
	private int retries = 0;
}
