package com.ibm.posj.bus.rs232;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleKey;
import com.ibm.posj.bus.AbstractByteHandleImp;
import com.ibm.posj.event.ErrorEvent;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232ControlLineEvent;
import com.ibm.rs232.event.Rs232DataEvent;
import com.ibm.rs232.event.Rs232ErrorEvent;
import com.ibm.rs232.event.Rs232OfflineEvent;
import com.ibm.rs232.event.Rs232OnlineEvent;

/**
 * Base of the HandleImps of the devices on an RS-232 port. init opens the port; the bytes the
 * device sends reach dataReceived, which reports them as a DataEvent unless a subclass reads
 * them itself; the port being closed or failing takes the device offline. A system command
 * carrying bytes (direct write, status or reset request...) sends them to the device; the
 * commands of a category are the subclasses' work.
 */
public abstract class AbstractRs232HandleImp extends AbstractByteHandleImp implements Rs232Port.Listener
{
	/**
	 * @param key the key of the device
	 * @param port the port the device is on
	 */
	protected AbstractRs232HandleImp( HandleKey key, Rs232Port port )
	{
		super( key );
		this.port = port;
	}

	public Rs232Port getRs232Port() { return port; }

	/**
	 * Opens the port (if not open yet) and listens to it.
	 */
	public void init() throws HandleException
	{
		try
		{
			// The listener is added before opening, so events raised while the port opens reach
			// this handle too.
			port.addRs232PortListener( this );
			port.open( getHandleKey().toString() );
			setOnline( true );
		}
		catch( Rs232Exception re )
		{
			// If the port cannot be opened, the device stays offline and the port's exception is
			// kept as the cause.
			setOnline( false );
			throw new HandleException( "Cannot open the port of " + getHandleKey() + ": " + re.getMessage(), re );
		}
	}

	/**
	 * Sends bytes to the device.
	 * @throws HandleException if the port cannot be written
	 */
	public void submit( byte[] data ) throws HandleException
	{
		try
		{
			port.submit( data );
		}
		catch( Rs232Exception re )
		{
			throw new HandleException( "Cannot write to " + getHandleKey() + ": " + re.getMessage(), re );
		}
	}

	/**
	 * The RS-232 devices answer the statistic requests.
	 */
	protected boolean answersStatistics()
	{
		return true;
	}

	// Rs232Port.Listener

	public void controlLineEventOccurred( Rs232ControlLineEvent event ) {}

	public void dataEventOccurred( Rs232DataEvent event )
	{
		// Port bytes go through received, so a subclass that reads the port itself overrides
		// dataReceived rather than this method.
		received( event.getData() );
	}

	public void errorEventOccurred( Rs232ErrorEvent event )
	{
		if( getTracer().isOn() ) getTracer().println( "Port error on " + getHandleKey() + ": " + event.getException() );
		// Without an event helper the port error is only traced.
		if( getEventHelper() != null )
			getEventHelper().fireErrorEvent( new ErrorEvent( this, PORT_ERROR_CODE ) );
	}

	public void offlineEventOccurred( Rs232OfflineEvent event )
	{
		setOnline( false );
	}

	public void onlineEventOccurred( Rs232OnlineEvent event )
	{
		setOnline( true );
	}

	protected Tracer getTracer()
	{
		// Created on first use.
		if( tracer == null )
			tracer = TracerFactory.getInstance().createTracer( "RS232", getClass().getName().substring( getClass().getName().lastIndexOf( '.' ) + 1 ) );
		return tracer;
	}

	/** The error code of the ErrorEvent of a port that fails. */
	public static final int PORT_ERROR_CODE = 111;

	private Rs232Port port = null;
	private Tracer tracer = null;
}
