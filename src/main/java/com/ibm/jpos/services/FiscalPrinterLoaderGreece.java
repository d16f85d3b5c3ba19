/*
 * Builds the Greek fiscal printer service for the JavaPOS loader from a JposEntry. createInstance
 * checks that a service class is named, resets three static settings, copies any matching entry
 * properties into them, then creates the service through its public no-argument constructor by
 * reflection.
 */
package com.ibm.jpos.services;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/** <ul>
 *  <li>This class parses parameters from the JposEntry and creates the service</li>
 *  <li>This is FiscalPrinter service specific</li>
 *  </ul>
 */
public final class FiscalPrinterLoaderGreece implements
		JposServiceInstanceFactory {

	/**
	 * Holds the value of the TraceFilename property, or empty when the entry has none. Like the
	 * two fields below it is static, so one value is shared JVM-wide and replaced on every
	 * createInstance call.
	 */
	public static String traceName = "";
	public static String directIOJposEntryLogicalName = "";
	public static boolean setAmountDecimalCompatibilityMode = false;

	/**
	 * @see jpos.loader.JposServiceInstanceFactory#createInstance(java.lang.String,
	 *      jpos.config.JposEntry)
	 */
	public JposServiceInstance createInstance(String logicalDeviceName,
			JposEntry entry) throws JposException {
		if (!entry.hasPropertyWithName(JposEntry.SERVICE_CLASS_PROP_NAME)) {
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"The JposEntry does not contain the 'serviceClass' property");
		}
		JposServiceInstance serviceInstance = null;
		try {
			// Default parameter values
			traceName = "";
			directIOJposEntryLogicalName = "";
			setAmountDecimalCompatibilityMode = false;
			// Gets the trace file name.
			if (entry.hasPropertyWithName("TraceFilename")) {
				traceName = (String) entry.getProp("TraceFilename")
						.getValueAsString();
			}
			// Gets the DirectIO JposEntry logical name
			if (entry.hasPropertyWithName("directIOJposEntryLogicalName")) {
				directIOJposEntryLogicalName = (String) entry.getProp(
						"directIOJposEntryLogicalName").getValueAsString();
			}
			// Gets the amount decimal compatibility mode flag
			if (entry.hasPropertyWithName("setAmountDecimalCompatibilityMode")) {
				Boolean compatibilityMode = null;
				// The property must hold a Boolean object. Any other type throws
				// ClassCastException, which the catch below reports as JPOS_E_NOSERVICE.
				compatibilityMode = (Boolean) entry
						.getPropertyValue("setAmountDecimalCompatibilityMode");
				setAmountDecimalCompatibilityMode = compatibilityMode
						.booleanValue();
			}

			String serviceClassName = (String) entry
					.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
			Class serviceClass = Class.forName(serviceClassName);
			Class[] params = new Class[0];
			Constructor ctor = serviceClass.getConstructor(params);
			serviceInstance = (JposServiceInstance) ctor.newInstance(params);
			// The cast makes creation fail unless the new instance is a
			// FiscalPrinterServiceGreece, even if it implements JposServiceInstance.
			FiscalPrinterServiceGreece service = (FiscalPrinterServiceGreece) serviceInstance;
		} catch (Exception e) {
			// Prints each failure to standard error, from an unknown class name to a bad property
			// type, then rethrows it as JPOS_E_NOSERVICE with the original exception as cause.
			e.printStackTrace(System.err);
			throw new JposException(JposConst.JPOS_E_NOSERVICE,
					"Could not create the service instance!", e);
		}
		return serviceInstance;
	}
}
