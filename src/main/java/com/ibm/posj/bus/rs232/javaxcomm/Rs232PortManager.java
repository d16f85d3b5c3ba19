package com.ibm.posj.bus.rs232.javaxcomm;

import com.ibm.rs232.Rs232Config;
import com.ibm.rs232.Rs232Exception;
import com.ibm.rs232.Rs232Port;

import java.util.HashMap;
import java.util.Map;

/**
 * The RS-232 ports this JVM uses, by port name, so that the detection code and the HandleImps
 * of the devices share one open port.
 */
public class Rs232PortManager
{
	protected Rs232PortManager()
	{
	}

	/**
	 * Synchronized so that two first callers still get one instance.
	 */
	public static synchronized Rs232PortManager getInstance()
	{
		if( instance == null )
			instance = new Rs232PortManager();
		return instance;
	}

	/**
	 * Creates a port (not opened, not kept: see addRs232Port).
	 * @throws Rs232Exception if the system has no port of that name
	 */
	public Rs232Port createRs232Port( Rs232Config config ) throws Rs232Exception
	{
		return new Rs232PortCommAdapter( config );
	}

	/**
	 * Keeps a port under the name of its settings.
	 */
	public synchronized void addRs232Port( Rs232Port port )
	{
		// Keyed by the name of the port's settings; a second port of that name replaces the first
		// in the map, which is not closed.
		ports.put( port.getRs232config().getPortName(), port );
	}

	public synchronized boolean hasRs232Port( String portName )
	{
		return ports.containsKey( portName );
	}

	/**
	 * @return the port kept under the name, or null
	 */
	public synchronized Rs232Port getRs232Port( String portName )
	{
		return (Rs232Port)ports.get( portName );
	}

	/**
	 * Forgets the port of the name (it is not closed).
	 * @return the port forgotten, or null
	 */
	public synchronized Rs232Port removeRs232Port( String portName )
	{
		return (Rs232Port)ports.remove( portName );
	}

	/**
	 * Guarded by this object's lock; Rs232HandlePopulator locks the manager itself to look up and
	 * add as one step.
	 */
	private Map ports = new HashMap();
	private static Rs232PortManager instance = null;
}
