package com.ibm.jpos.services;

import com.ibm.jpos.util.JposEntryInfo;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;

/*
 * Factory class that instantiates the Imp class associated with a DeviceService.
 */
public class ImpFactory
{
	/*
	 * Looks up the ImpClass as determined from the config file.
	 * If found, validates that the object is compliant (that it has
	 * a constructor with a single argument that matches DeviceServiceAbstraction)
	 * If compliant, creates the instance
	 */

    public static ServiceInstanceImp createImp(DeviceServiceAbstraction dsAbstraction) throws JposException 
    {
		Constructor impConstructor = null;
		ServiceInstanceImp serviceInstanceImp = null;
		
		String className;
		Class impClass = null;

		JposEntryInfo jei = dsAbstraction.getDeviceServiceState().getJposEntryInfo();
		
		className = jei.getImpClassName();
		
		try
		{
			// When no class name is configured, impClass stays null, and the lookup below then
			// finds no constructor and reports the class as not compliant.
			if (className != null) impClass = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new JposException(JposConst.JPOS_E_NOSERVICE, DeviceServiceImpMsg.IMPCLASS_NOT_FOUND_MSG);
		}
		// Returns null when no constructor takes exactly one DeviceServiceAbstraction, or when
		// impClass is null.
		impConstructor = lookForValidImpConstructor(impClass);
		
		if (impConstructor == null)
		{
			throw new JposException(JposConst.JPOS_E_NOSERVICE, DeviceServiceImpMsg.IMPCLASS_NOT_COMPLIANT_MSG);
		}
		else
		{
			Object[] params = new Object[1];
			params[0] = dsAbstraction;
			try
			{
				// The cast to DeviceServiceImp sits inside the try, so a class of the wrong type
				// is reported as an instantiation error. Exceptions thrown by the constructor are
				// reported the same way.
				serviceInstanceImp  = (DeviceServiceImp) impConstructor.newInstance(params);
			}
			catch (Exception ee)
			{
				throw new JposException(JposConst.JPOS_E_NOSERVICE, DeviceServiceImpMsg.IMPCLASS_INSTANTIATION_ERROR_MSG);
			}
		}
		
		return serviceInstanceImp;
    }
    
    private static Constructor lookForValidImpConstructor(Class aClass)
    {
    	Constructor[] constructors = null;
    	try
    	{
    		// Declared constructors include non-public ones. A null class makes this throw, the
    		// exception is swallowed, and the method returns null.
    		constructors = aClass.getDeclaredConstructors();
    	}
    	catch (Exception ee) {}
    	
    	if (constructors == null) return null;
    	if (constructors.length == 0) return null;
        
    	Constructor validConstructor = null;        
        
        for (int i = 0; i < constructors.length; i++)
        {
        	Class[] parameterTypes = constructors[i].getParameterTypes();
        	if (parameterTypes.length == 1)
        	{
				// The parameter type must match by exact name; a subclass or interface of it as
				// the parameter does not qualify.
				if (parameterTypes[0].getName().equals("com.ibm.jpos.services.DeviceServiceAbstraction"))
				{	
					validConstructor = constructors[i];
					// The first matching constructor wins.
					break;
				}
        	}
        }
        
        return validConstructor; 
    }

}
