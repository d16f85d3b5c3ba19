package com.ibm.posj.bus.embedded;

import com.ibm.posj.HandleConst;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.HandleImpVisitor;
import com.ibm.posj.event.StatusEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The bus side of the motion sensor of the system unit. The sensor tells its state in the file
 * that the POSj property STATE_FILE_PROP_NAME names (by default MotionSensor.txt in the posj
 * directory of the user's home): it appends a line "motion" or "no motion" at each change, and
 * the last such line is its present state (no motion while there is none). The answer to a
 * status request, and each change of state, seen by reading the file every POLL_TIME
 * milliseconds from the first init on, reach the Handle as a StatusEvent with MOTION or
 * NO_MOTION as status code.
 */
public class EmbeddedMotionSensorHandleImp extends AbstractEmbeddedHandleImp
{
	public EmbeddedMotionSensorHandleImp( EmbeddedHandleKey key )
	{
		super( key );
	}

	public void accept( HandleImpVisitor visitor ) { visitor.visitMotionSensor( this ); }

	/**
	 * Reads the present state and starts following the sensor, at the first call.
	 */
	public synchronized void init()
	{
		// stateFile marks init as done, so later calls return and only one follower thread is
		// started. The synchronized method keeps two first calls from both getting past this
		// check.
		if( stateFile != null ) return;
		PosSystem.Properties props = PosSystemManager.getInstance().getProperties();
		// The property is read once; changing it later has no effect on this imp.
		stateFile = new File( props.isPropertyDefined( STATE_FILE_PROP_NAME ) ? props.getPropertyString( STATE_FILE_PROP_NAME )
																			 : DEFAULT_STATE_FILE );
		// A missing file, or one without a state line, gives NO_MOTION.
		state = readState( NO_MOTION );
		Thread follower = new Thread( "EmbeddedMotionSensor " + stateFile ) {
			public void run() { follow(); }
		};
		// Daemon, so the endless follower does not keep the JVM alive; only an interrupt ends it.
		follower.setDaemon( true );
		follower.start();
	}

	protected int getDeviceId() { return HandleConst.DEV_INFO_ID_MOTIONSENSOR_EMBEDDED; }

	/**
	 * Reports the present state.
	 */
	protected void submitStatusRequestCmd()
	{
		// Fired on every request, even without a change: the answer reaches the Handle as an
		// event, not as a value set on the command.
		fireState( getState() );
	}

	/**
	 * @return MOTION or NO_MOTION, as last read
	 */
	private synchronized int getState() { return state; }

	/**
	 * Reads the file every POLL_TIME milliseconds and reports each change of state.
	 */
	private void follow()
	{
		while( true )
		{
			try
			{
				Thread.sleep( POLL_TIME );
			}
			catch( InterruptedException ie )
			{
				return;
			}
			int newState;
			// The read and the compare happen under the lock that init and getState use. The event
			// is fired after the lock is released, so listener code never runs while the monitor
			// is held.
			synchronized( this )
			{
				newState = readState( state );
				// continue leaves the synchronized block, releasing the lock, and skips the event.
				if( newState == state ) continue;
				state = newState;
			}
			fireState( newState );
		}
	}

	/**
	 * @param lastState the state to keep if no line of the file tells one (or it cannot be read)
	 * @return the state the last "motion" or "no motion" line of the file tells
	 */
	private int readState( int lastState )
	{
		int found = lastState;
		try
		{
			// The whole file is read at each poll and the last matching line wins: "motion", "no
			// motion", "motion" gives MOTION. Lines are trimmed and compared ignoring case; other
			// lines are skipped.
			BufferedReader in = new BufferedReader( new FileReader( stateFile ) );
			try
			{
				for( String line = in.readLine(); line != null; line = in.readLine() )
				{
					line = line.trim();
					if( line.equalsIgnoreCase( "motion" ) ) found = MOTION;
					else if( line.equalsIgnoreCase( "no motion" ) ) found = NO_MOTION;
				}
			}
			finally
			{
				// Closed even when a read fails.
				in.close();
			}
		}
		catch( IOException ioe )
		{
			// no file yet: the sensor has told nothing
		}
		return found;
	}

	private void fireState( int state )
	{
		// Without an event helper the change is not reported, but the state is still kept for the
		// next status request.
		if( getEventHelper() != null )
			getEventHelper().fireStatusEvent( new StatusEvent( this, state ) );
	}

	/** The status code of motion. */
	public static final int MOTION = 1;
	/** The status code of no motion. */
	public static final int NO_MOTION = 2;
	/** How often the file is read, in milliseconds. */
	public static final long POLL_TIME = 100L;

	public static final String STATE_FILE_PROP_NAME = "com.ibm.posj.bus.embedded.EmbeddedMotionSensorHandleImp.file";
	public static final String DEFAULT_STATE_FILE = System.getProperty( "user.home" ) + File.separator + "posj" +
													File.separator + "MotionSensor.txt";

	private File stateFile = null;
	private int state = NO_MOTION;
}
