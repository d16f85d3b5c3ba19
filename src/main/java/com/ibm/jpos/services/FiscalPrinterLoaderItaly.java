/*
 * Builds the Italian fiscal printer service from a JposEntry. createInstance resets four static
 * settings, fills them from any matching entry properties, and then creates the named service
 * class by reflection. It rejects any instance that is not a FiscalPrinterServiceItaly.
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
public final class FiscalPrinterLoaderItaly implements JposServiceInstanceFactory
{

	public static String traceName = "";
	public static String directIOJposEntryLogicalName = "";
	public static boolean setAmountDecimalCompatibilityMode = false;
	/**
	 * Copied as a string from the lineDisplayNumber property; this loader does not parse or
	 * range-check it. It stays empty when the entry lacks the property.
	 */
	public static String lineDisplayNumber = "";
	
  /**
   * @see jpos.loader.JposServiceInstanceFactory#createInstance(java.lang.String, jpos.config.JposEntry)
   */
  public JposServiceInstance createInstance(String logicalDeviceName,
                                            JposEntry entry) throws JposException
  {
	  
    // This check sits outside the try block. A missing service class therefore raises
    // JPOS_E_NOSERVICE at once, with no stack trace printed.
    if (!entry.hasPropertyWithName(JposEntry.SERVICE_CLASS_PROP_NAME)) 
    {
      throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
    }
    JposServiceInstance serviceInstance = null;
    try 
    {
    	// Default parameter values
    	traceName = "";
    	// All four settings are reset before reading. Otherwise a value from an earlier entry
    	// would remain when the current entry lacks that property.
    	directIOJposEntryLogicalName = "";
    	setAmountDecimalCompatibilityMode = false;
    	lineDisplayNumber = "";
    	
    	// Gets the trace file name.
    	if (entry.hasPropertyWithName("TraceFilename")){
    		traceName = (String) entry.getProp("TraceFilename").getValueAsString();
    	}
    	// Gets the DirectIO JposEntry logical name
    	if (entry.hasPropertyWithName("directIOJposEntryLogicalName")){
    		directIOJposEntryLogicalName = (String) entry.getProp("directIOJposEntryLogicalName").getValueAsString();
    	}
    	// Gets the amount decimal compatibility mode flag
    	if (entry.hasPropertyWithName("setAmountDecimalCompatibilityMode")){
    		Boolean compatibilityMode = null;
    		compatibilityMode = (Boolean) entry.getPropertyValue("setAmountDecimalCompatibilityMode");
    		setAmountDecimalCompatibilityMode = compatibilityMode.booleanValue();
    	}
    	// Gets the line display number
    	if (entry.hasPropertyWithName("lineDisplayNumber")){
    		lineDisplayNumber = (String) entry.getProp("lineDisplayNumber").getValueAsString();
    	}
      
      String serviceClassName = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
      Class serviceClass = Class.forName(serviceClassName);
      Class[] params = new Class[0];
      // An empty parameter array selects the public no-argument constructor. A class without one
      // fails with NoSuchMethodException, which ends up as JPOS_E_NOSERVICE.
      Constructor ctor = serviceClass.getConstructor(params);
      serviceInstance = (JposServiceInstance) ctor.newInstance(params);
      // A ClassCastException here also turns into JPOS_E_NOSERVICE, so only
      // FiscalPrinterServiceItaly classes load.
      FiscalPrinterServiceItaly service = (FiscalPrinterServiceItaly) serviceInstance;
    }
    catch (Exception e) 
    {
      e.printStackTrace(System.err);
      throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", e);
    }
    return serviceInstance;
  }
}
