/*
 * Writes the bus-independent part of a JposEntry from a handle key: the device bus name, plus a
 * sub-type property when the bus is proprietary. Bus-specific subclasses call addProperties first
 * and then add their own fields through addJposEntryProperty. That method traces the change and
 * replaces any earlier value. Each instance gets a tracer named after its runtime class.
 */
package com.ibm.jpos.tools.autoconfig.key;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.HandleKey;
import com.ibm.posj.util.DevBus;

import jpos.config.JposEntry;

/** Add JavaPOS non-bus specific properties for a JposEntry. */
public class HandleKeyAutoConfig
{
	public HandleKeyAutoConfig() {}

	/** Adds the properties to the entry as required. */
	public JposEntry addProperties(JposEntry jE, HandleKey key)
	{
		DevBus bus = key.getDevBus();

		// A proprietary bus is stored as "Proprietary", and its text form goes under the sub-type
		// key instead.
		if (bus.isProprietary())
		{
			addJposEntryProperty(jE,"deviceBus","Proprietary");
			addJposEntryProperty(jE,"com.ibm.posj.bus.ProprietaryBusSubType",bus.toString());
		}
		else
		{
			addJposEntryProperty(jE,"deviceBus",bus.toString());
		}

		return jE;
	}

	/** Adds a property to the JposEntry, overwriting any existing value. */
	public void addJposEntryProperty(JposEntry jE,
									 String property,
									 Object newValue)
	{
		Object oldValue = jE.getPropertyValue(property);

		// The old value is only reported here; the addProperty call below still replaces it.
		if (null != oldValue && tracer.isOn())
		{
			tracer.println("Overwriting existing (" + oldValue.getClass().getName() + ") property " +
						   property + " with existing value " + oldValue);
		}

		if (tracer.isOn())
		{
			tracer.println("Adding (" + newValue.getClass().getName() + ") proprerty " +
						   property + " = " + newValue);
		}

		jE.addProperty(property,newValue);
	}

	/**
	 * Strips the package and its dot from the runtime class name, so a subclass instance gets, for
	 * example, "UsbHandleKeyAutoConfig" as its tracer name.
	 */
	protected String baseClassName = getClass().getName().substring(
		(getClass().getPackage().getName().length()+1));
	protected Tracer tracer = TracerFactory.getInstance().createTracer(
		"AutoConfig",baseClassName);
}
