package com.ibm.posj.bus;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleRegistry;
import com.ibm.posj.PosException;
import com.ibm.posj.util.DevBus;

/**
 * Base of the populators: name, bus, the registry it fills and the started state. A
 * subclass finds the devices in populate() and calls addHandle and removeHandle.
 */
public abstract class AbstractHandlePopulator implements HandlePopulator
{
	protected AbstractHandlePopulator( String name, DevBus devBus )
	{
		this.name = name;
		this.devBus = devBus;
	}

	public String getName() { return name; }

	public DevBus getDevBus() { return devBus; }

	public synchronized void start( HandleRegistry handleRegistry ) throws PosException
	{
		// A second start is ignored, even when it is given a different registry.
		if( started ) return;
		this.handleRegistry = handleRegistry;
		// If populate throws, started stays false and a later start runs again. The registry field
		// has already been replaced by then.
		populate();
		started = true;
		if( getTracer().isOn() ) getTracer().println( getName() + " started" );
	}

	public synchronized boolean isStarted() { return started; }

	/**
	 * Finds the devices of the bus and adds their Handles (addHandle).
	 */
	protected abstract void populate() throws PosException;

	/**
	 * Adds the Handle of a device found to the registry, which tells the PosSystemListeners.
	 */
	protected void addHandle( Handle handle )
	{
		if( getTracer().isOn() ) getTracer().println( getName() + " adds " + handle.getHandleKey() );
		// The registry is set only by start. Call this from populate or after start.
		handleRegistry.addHandle( handle );
	}

	/**
	 * Removes the Handle of a device that went away from the registry, which tells the
	 * PosSystemListeners.
	 */
	protected void removeHandle( Handle handle )
	{
		if( getTracer().isOn() ) getTracer().println( getName() + " removes " + handle.getHandleKey() );
		handleRegistry.removeHandle( handle );
	}

	protected HandleRegistry getHandleRegistry() { return handleRegistry; }

	protected Tracer getTracer()
	{
		// The tracer is created on first use and named after getName().
		if( tracer == null )
			tracer = TracerFactory.getInstance().createTracer( "POSJ", getName() );
		return tracer;
	}

	public String toString()
	{
		return name + "[" + devBus + ", started=" + started + "]";
	}

	private String name = null;
	private DevBus devBus = null;
	private HandleRegistry handleRegistry = null;
	private boolean started = false;
	private Tracer tracer = null;
}
