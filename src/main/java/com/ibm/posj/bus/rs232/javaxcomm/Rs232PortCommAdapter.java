package com.ibm.posj.bus.rs232.javaxcomm;

import com.ibm.jutil.FileUtil;
import com.ibm.jutil.Util;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.rs232.Rs232Config;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;
import com.ibm.rs232.event.Rs232ControlLineEvent;
import com.ibm.rs232.event.Rs232DataEvent;
import com.ibm.rs232.event.Rs232ErrorEvent;
import com.ibm.rs232.event.Rs232OfflineEvent;
import com.ibm.rs232.event.Rs232OnlineEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * An Rs232Port over a javax.comm serial port. When the port has data, its DataReaderStrategy
 * reads them and fires the Rs232DataEvents; the default strategy fires the bytes available as
 * one event.
 */
public class Rs232PortCommAdapter implements Rs232Port
{
	/**
	 * @param config the settings of the port; its name is the javax.comm name (see mapPortName)
	 * @throws Rs232Exception if the system has no such port
	 */
	public Rs232PortCommAdapter( Rs232Config config ) throws Rs232Exception
	{
		this.config = config;
		try
		{
			// Only the identifier is looked up here; open opens the port.
			portIdentifier = CommPortIdentifier.getPortIdentifier( config.getPortName() );
		}
		catch( NoSuchPortException nspe )
		{
			throw new Rs232Exception( "Serial port not found: " + config.getPortName(), nspe );
		}
	}

	/**
	 * Maps a JavaPOS port name to the name of the port on this system: COMn is /dev/ttyS(n-1)
	 * outside Windows; other names are kept.
	 * @param portName the name, e.g. COM1
	 * @return the system name of the port, e.g. /dev/ttyS0
	 */
	public static String mapPortName( String portName )
	{
		if( portName == null || FileUtil.isWindows() ) return portName;
		String name = portName.trim();
		// Case-insensitive prefix with at least one character after it: "com3" gives /dev/ttyS2,
		// while "COM" alone or "COMx" keep the name as given.
		if( name.regionMatches( true, 0, "COM", 0, 3 ) && name.length() > 3 )
		{
			try
			{
				return "/dev/ttyS" + ( Integer.parseInt( name.substring( 3 ) ) - 1 );
			}
			catch( NumberFormatException nfe )
			{
				return portName;
			}
		}
		return portName;
	}

	public synchronized void open( String appName ) throws Rs232Exception
	{
		// Opening an open port does nothing and fires no second online event.
		if( serialPort != null ) return;
		try
		{
			// Waits up to OPEN_TIMEOUT ms for another owner to release the port.
			serialPort = (SerialPort)portIdentifier.open( appName, OPEN_TIMEOUT );
			serialPort.setSerialPortParams( config.getBaudRate(), config.getDataBits(), config.getStopBits(),
											config.getParity() );
			serialPort.setFlowControlMode( config.getFlowControl() );
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
			serialPort.addEventListener( new SerialPortEventListener() {
				public void serialEvent( SerialPortEvent event )
				{
					serialEventOccurred( event );
				}
			} );
			// Enabled only after the listener is added, so data events always have a handler.
			serialPort.notifyOnDataAvailable( true );
		}
		catch( PortInUseException piue )
		{
			// The open call threw before any port was assigned, so there is nothing to release.
			serialPort = null;
			throw new Rs232Exception( "Port " + config.getPortName() + " in use by " + piue.currentOwner, piue );
		}
		catch( UnsupportedCommOperationException ucoe )
		{
			// The port was opened: closePort releases it, so a failed open leaves the adapter
			// closed and a later open can try again.
			closePort();
			throw new Rs232Exception( "Cannot set " + config, ucoe );
		}
		catch( IOException ioe )
		{
			closePort();
			throw new Rs232Exception( ioe );
		}
		catch( TooManyListenersException tmle )
		{
			closePort();
			throw new Rs232Exception( tmle );
		}
		if( tracer.isOn() ) tracer.println( "Opened " + config + " for " + appName );
		// Fired inside the synchronized open, while close fires its offline event after releasing
		// the lock.
		getEventHelper().fireOnlineEvent( new Rs232OnlineEvent( this ) );
	}

	public void close( String appName )
	{
		synchronized( this )
		{
			if( serialPort == null ) return;
			closePort();
		}
		if( tracer.isOn() ) tracer.println( "Closed " + config.getPortName() + " for " + appName );
		getEventHelper().fireOfflineEvent( new Rs232OfflineEvent( this ) );
	}

	public synchronized boolean isOpen() { return serialPort != null; }

	public void submit( byte[] data ) throws Rs232Exception
	{
		// The stream is taken under the lock but written outside it, so a long write does not
		// block open, close or the control line methods.
		OutputStream out;
		synchronized( this )
		{
			if( serialPort == null )
				throw new Rs232Exception( "Port " + config.getPortName() + " is not open" );
			out = outputStream;
		}
		if( tracer.isOn() ) tracer.println( "submit " + Util.toFormatedHexString( data ) );
		try
		{
			out.write( data );
			out.flush();
		}
		catch( IOException ioe )
		{
			// Listeners hear of the failure, and the caller gets the exception as well.
			getEventHelper().fireErrorEvent( new Rs232ErrorEvent( this, ioe ) );
			throw new Rs232Exception( ioe );
		}
	}

	public void addRs232PortListener( Rs232Port.Listener listener )
	{
		synchronized( listeners )
		{
			// A listener is kept once; adding it again does nothing.
			if( !listeners.contains( listener ) ) listeners.add( listener );
		}
	}

	public void removeRs232PortListener( Rs232Port.Listener listener )
	{
		synchronized( listeners )
		{
			listeners.remove( listener );
		}
	}

	public Rs232Config getRs232config() { return config; }

	/**
	 * Sets the baud rate of the port (and of its settings).
	 * @throws Rs232Exception if the port refuses the rate
	 */
	public synchronized void setBaudRate( int baudRate ) throws Rs232Exception
	{
		if( serialPort != null )
		{
			try
			{
				serialPort.setSerialPortParams( baudRate, config.getDataBits(), config.getStopBits(),
												config.getParity() );
			}
			catch( UnsupportedCommOperationException ucoe )
			{
				throw new Rs232Exception( "Baud rate " + baudRate + " not supported", ucoe );
			}
		}
		// Reached only if the port accepted the rate or is closed; a closed port takes the new
		// rate at the next open.
		config.setBaudRate( baudRate );
	}

	/**
	 * Sets the flow control of the open port (javax.comm.SerialPort FLOWCONTROL_* values).
	 */
	public synchronized void setFlowControlMode( int flowControl ) throws UnsupportedCommOperationException
	{
		// On a closed port the mode is not kept, and the next open uses the flow control of the
		// settings.
		if( serialPort != null ) serialPort.setFlowControlMode( flowControl );
	}

	public synchronized void setRTS( boolean rts )
	{
		if( serialPort != null ) serialPort.setRTS( rts );
	}

	public synchronized boolean isCTS()
	{
		return serialPort != null && serialPort.isCTS();
	}

	/**
	 * @param readerStrategy the reader of the data of the port; null for the default reader
	 */
	public void setReaderStrategy( DataReaderStrategy readerStrategy )
	{
		// null selects the default reader, so readerStrategy is never null.
		this.readerStrategy = ( readerStrategy == null ) ? defaultReaderStrategy : readerStrategy;
	}

	/**
	 * Goes back to the default reader.
	 */
	public void resetReaderStrategy()
	{
		setReaderStrategy( null );
	}

	public Rs232Port.EventHelper getEventHelper() { return eventHelper; }

	public String toString()
	{
		return "Rs232PortCommAdapter[" + config + ", open=" + isOpen() + "]";
	}

	/**
	 * Reads the data of a port and fires them to the listeners through the EventHelper.
	 */
	public interface DataReaderStrategy
	{
		/**
		 * Called when the port has data.
		 * @param is the input of the port
		 * @param helper fires the events to the listeners of the port
		 */
		public void dataAvailable( InputStream is, Rs232Port.EventHelper helper ) throws IOException;
	}

	private void serialEventOccurred( SerialPortEvent event )
	{
		if( event.getEventType() != SerialPortEvent.DATA_AVAILABLE ) return;
		// Read once into a local, because close on another thread may clear the field while the
		// reader runs.
		InputStream in = inputStream;
		if( in == null ) return;
		try
		{
			// Runs on the javax.comm event thread, and the strategy fires the listeners from that
			// thread.
			readerStrategy.dataAvailable( in, getEventHelper() );
		}
		catch( IOException ioe )
		{
			if( tracer.isOn() ) tracer.print( ioe );
			getEventHelper().fireErrorEvent( new Rs232ErrorEvent( this, ioe ) );
		}
	}

	private void closePort()
	{
		if( serialPort == null ) return;
		// Removed before close, so no serial event reaches serialEventOccurred for a closed port.
		serialPort.removeEventListener();
		serialPort.close();
		serialPort = null;
		inputStream = null;
		outputStream = null;
	}

	private List getListeners()
	{
		synchronized( listeners )
		{
			// A copy, so a listener may add or remove listeners while an event is fired, as probe
			// does, and firing holds no lock.
			return new ArrayList( listeners );
		}
	}

	private Rs232Port.EventHelper eventHelper = new Rs232Port.EventHelper()
	{
		public void fireControlLineEvent( Rs232ControlLineEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Rs232Port.Listener)i.next() ).controlLineEventOccurred( event );
		}

		public void fireDataEvent( Rs232DataEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Rs232Port.Listener)i.next() ).dataEventOccurred( event );
		}

		public void fireErrorEvent( Rs232ErrorEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Rs232Port.Listener)i.next() ).errorEventOccurred( event );
		}

		public void fireOfflineEvent( Rs232OfflineEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Rs232Port.Listener)i.next() ).offlineEventOccurred( event );
		}

		public void fireOnlineEvent( Rs232OnlineEvent event )
		{
			for( Iterator i = getListeners().iterator(); i.hasNext(); )
				( (Rs232Port.Listener)i.next() ).onlineEventOccurred( event );
		}
	};

	/**
	 * Fires the bytes available as one data event.
	 */
	private final DataReaderStrategy defaultReaderStrategy = new DataReaderStrategy()
	{
		public void dataAvailable( InputStream is, Rs232Port.EventHelper helper ) throws IOException
		{
			int available = is.available();
			if( available <= 0 ) return;
			byte[] data = new byte[ available ];
			// read may return fewer bytes than available; -1 gives an empty data event.
			int read = is.read( data, 0, available );
			if( read < available )
			{
				byte[] part = new byte[ Math.max( read, 0 ) ];
				System.arraycopy( data, 0, part, 0, part.length );
				data = part;
			}
			if( tracer.isOn() ) tracer.println( "received " + Util.toFormatedHexString( data ) );
			helper.fireDataEvent( new Rs232DataEvent( Rs232PortCommAdapter.this, data ) );
		}
	};

	/**
	 * In milliseconds; the time open waits for the port.
	 */
	private static final int OPEN_TIMEOUT = 2000;

	private final Rs232Config config;
	private final CommPortIdentifier portIdentifier;
	private SerialPort serialPort = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	/**
	 * volatile: set on any thread, read on the event thread without a lock.
	 */
	private volatile DataReaderStrategy readerStrategy = defaultReaderStrategy;
	private final List listeners = new ArrayList();
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "RS232", "Rs232PortCommAdapter" );
}
