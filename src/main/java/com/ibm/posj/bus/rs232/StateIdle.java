package com.ibm.posj.bus.rs232;

/**
 * No frame of the host is on its way: a high level frame is sent at once. While the protocol
 * runs, the idle link is started again after RESTART_TIME with the next frame of the host (the
 * scanner stopped answering, or answered out of turn).
 */
class StateIdle extends Rs232Scanner4836State
{
	public StateIdle( Rs232Scanner4836Protocol scannerProtocol )
	{
		super( scannerProtocol );
		if( tracer.isOn() )
			tracer.println( 3, "-->StateIdle<--" );
		// The restart timer is armed only once the protocol has started, so the idle state created
		// before the start sends nothing.
		if( protocol.isStarted() )
			protocol.restartTimer( RESTART_TIME, this );
	}

	public void sendHighLevelFrame( byte[] highLevelFrame )
	{
		// Stopped first so that the restart timer cannot fire and send again once this frame is on
		// its way.
		protocol.stopTimer();
		protocol.submitToAdapter( highLevelFrame );
		protocol.setState( new StateWaitingAck( protocol ) );
	}

	/**
	 * Starts the link again; the next frame of the scanner sets the numbering anew.
	 */
	public void timerExpired()
	{
		if( !protocol.isStarted() ) return;
		protocol.setScannerFrameNumber( -1 );
		sendHighLevelFrame( protocol.getLastHighLevelFrame() );
	}

	/** The time after which an idle link is started again, in milliseconds. */
	static final long RESTART_TIME = 1000;
}
