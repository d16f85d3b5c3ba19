/*
 * Builds the Turkish fiscal printer service from a JposEntry. createInstance resets three static
 * settings, copies any matching entry properties into them, and reflectively creates the named
 * class, which must be a FiscalPrinterServiceTurkey.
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
public final class FiscalPrinterLoaderTurkey implements JposServiceInstanceFactory
{

	public static String traceName = "";
	public static String directIOJposEntryLogicalName = "";
	/**
	 * Defaults to false. It becomes true only when the entry holds a Boolean true under this name.
	 */
	public static boolean setAmountDecimalCompatibilityMode = false;
		
  /**
   * @see jpos.loader.JposServiceInstanceFactory#createInstance(java.lang.String, jpos.config.JposEntry)
   */
  public JposServiceInstance createInstance(String logicalDeviceName,
                                            JposEntry entry) throws JposException
  {
	  
    if (!entry.hasPropertyWithName(JposEntry.SERVICE_CLASS_PROP_NAME)) 
    {
      throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
    }
    JposServiceInstance serviceInstance = null;
    try 
    {
    	// Default parameter values
    	traceName = "";
    	directIOJposEntryLogicalName = "";
    	// The reset happens on each call. Because the fields are static, it prevents one entry's
    	// settings from carrying over to the next service built.
    	setAmountDecimalCompatibilityMode = false;
    	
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
    		// A non-Boolean value throws ClassCastException, and a null value makes booleanValue
    		// throw NullPointerException. The catch below turns both into JPOS_E_NOSERVICE.
    		compatibilityMode = (Boolean) entry.getPropertyValue("setAmountDecimalCompatibilityMode");
    		setAmountDecimalCompatibilityMode = compatibilityMode.booleanValue();
    	}
    
    	String serviceClassName = (String) entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);
      // The serviceClass property value must be a fully qualified class name. An unknown name
      // throws ClassNotFoundException.
      Class serviceClass = Class.forName(serviceClassName);
      Class[] params = new Class[0];
      Constructor ctor = serviceClass.getConstructor(params);
      serviceInstance = (JposServiceInstance) ctor.newInstance(params);
      // A successful cast is required for the instance to be returned.
      FiscalPrinterServiceTurkey service = (FiscalPrinterServiceTurkey) serviceInstance;
    }
    catch (Exception e) 
    {
      // Prints the cause to standard error, then wraps it in a JposException so callers see a
      // single JPOS_E_NOSERVICE error code.
      e.printStackTrace(System.err);
      throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", e);
    }
    
    return serviceInstance;
  }
}
