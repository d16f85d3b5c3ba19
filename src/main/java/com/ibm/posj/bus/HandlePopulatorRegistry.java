package com.ibm.posj.bus;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.PosSystem;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The populators of the POS system, one for each bus that has one. The populator class of
 * a bus is named by the POSj property com.ibm.posj.bus.&lt;bus name&gt;.populatorClass
 * (for instance com.ibm.posj.bus.RS485.populatorClass) and created, with its no argument
 * constructor, the first time the registry is asked for populators.
 */
public class HandlePopulatorRegistry
{
	/**
	 * @param properties the POSj properties naming the populator classes
	 */
	public HandlePopulatorRegistry( PosSystem.Properties properties )
	{
		this.properties = properties;
	}

	/**
	 * @return the populators, one for each bus that has one
	 */
	public synchronized Iterator getPopulators()
	{
		createPopulators();
		// A copy, so a caller iterating it never sees the registry's list, and a remove through
		// the iterator does not change it.
		return new ArrayList( populators ).iterator();
	}

	/**
	 * @param devBus the bus
	 * @return the populator of the bus, or null if the bus has none
	 */
	public synchronized HandlePopulator getPopulator( DevBus devBus )
	{
		// Builds the list on first use. Both getters are synchronized, so it is built only once.
		createPopulators();
		for( Iterator i = populators.iterator(); i.hasNext(); )
		{
			HandlePopulator populator = (HandlePopulator)i.next();
			if( populator.getDevBus().equals( devBus ) ) return populator;
		}
		// Also null when the property is empty or the populator class failed to load.
		return null;
	}

	/**
	 * @param devBus the bus
	 * @return the name of the property naming the populator class of the bus
	 */
	public static String getPopulatorClassPropName( DevBus devBus )
	{
		return "com.ibm.posj.bus." + devBus.getName() + ".populatorClass";
	}

	/**
	 * Creates the populators named in the properties, once. A class that cannot be loaded or
	 * created is traced and left out, so the other buses still work.
	 */
	protected void createPopulators()
	{
		// A non-null list, even an empty one, means creation already ran; a class that failed is
		// not tried again.
		if( populators != null ) return;
		populators = new ArrayList();
		for( int i = 0; i < DevBuses.DEVBUS_ARRAY.length; i++ )
		{
			String propName = getPopulatorClassPropName( DevBuses.DEVBUS_ARRAY[ i ] );
			if( !properties.isPropertyDefined( propName ) ) continue;
			String className = properties.getPropertyString( propName );
			// An empty value leaves the bus out, as an undefined property does.
			if( className == null || className.length() == 0 ) continue;
			try
			{
				// A class that loads but is not a HandlePopulator fails the cast, and is traced
				// and left out the same way.
				populators.add( (HandlePopulator)Class.forName( className ).newInstance() );
			}
			catch( Throwable t )
			{
				// A missing bus library (javax.comm, javax.usb...) only takes its bus out.
				tracer.println( "Could not create the populator " + className + " of " +
								DevBuses.DEVBUS_ARRAY[ i ] + ": " + t );
			}
		}
	}

	private PosSystem.Properties properties = null;
	private List populators = null;
	private static Tracer tracer = TracerFactory.getInstance().createTracer( "POSJ", "HandlePopulatorRegistry" );
}
