package com.ibm.jpos.services;

import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.Tracer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * JPOS service instance factory.
 *
 */

public final class IBMJposServiceInstanceFactory implements JposServiceInstanceFactory
{

	/**
	 * Builds the service from the entry in order: load the impl class, check its createImp,
	 * instantiate the abstraction, attach the entry info, then create and attach the impl. Each
	 * failure becomes JPOS_E_NOSERVICE with its own message.
	 */
	public JposServiceInstance createInstance(String logicalName, JposEntry jposEntry)
		throws JposException
	{
		JposEntryInfo jposEntryInfo = new JposEntryInfo(logicalName, jposEntry);
		JposServiceInstance jposServiceInstance = null;
		try
		{
			// obtain the impclass jposEntry property and load the class
			String impClassName = jposEntryInfo.getImpClassName(); //throws ClassCastException

			if (impClassName == null)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceMsg.BC_IMPCLASS_ENTRY_NOT_FOUND_MSG);
			}

			// load the implementation class and obtain its createImp method
			Class impClass = null;
			Method createImpMethod = null;
			try
			{
				// A missing class becomes JPOS_E_NOSERVICE, and the cause is kept.
				impClass = Class.forName(impClassName);
			}
			catch (ClassNotFoundException e)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceImpMsg.IMPCLASS_NOT_FOUND_MSG,
					e);
			}

			// look for the createImp method
			try
			{
				// Any reflection failure in the lookup is reported as a missing impl class, not as
				// a non-compliant one.
				createImpMethod = lookForStaticMethod("createImp", impClass);
			}
			catch (Exception e)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceImpMsg.IMPCLASS_NOT_FOUND_MSG,
					e);
			}

			// The class loaded, but it has no public static createImp.
			if (createImpMethod == null)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceImpMsg.IMPCLASS_NOT_COMPLIANT_MSG);
			}
			try
			{
				// The method must be static, return ServiceInstanceImp and take one
				// DeviceServiceAbstraction.
				if (!isValidCreateImpMethod(createImpMethod))
				{
					throw new JposException(
						JposConst.JPOS_E_NOSERVICE,
						DeviceServiceImpMsg.IMPCLASS_NOT_COMPLIANT_MSG);
				}
			}
			catch (ClassNotFoundException e)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceImpMsg.IMPCLASS_NOT_COMPLIANT_MSG,
					e);
			}

			// obtain the abstractionclass jposEntry property and load the class
			String abstractionClassName = jposEntryInfo.getAbstractionClassName(); //throws ClassCastException

			if (abstractionClassName == null)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceMsg.BC_ABSTRACTIONCLASS_ENTRY_NOT_FOUND_MSG);
			}

			Class abstractionClass = null;
			DeviceService ds = null;

			try
			{
				abstractionClass = Class.forName(abstractionClassName);
			}
			catch (ClassNotFoundException e)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceMsg.ABSTRACTIONCLASS_NOT_FOUND_MSG,
					e);
			}

			// instantiate the abstraction class
			try
			{
				// Needs a public no-argument constructor; a class that is not a DeviceService
				// fails with ClassCastException and is handled by the outer catch.
				ds = (DeviceService) abstractionClass.newInstance();
			}
			catch (Exception e)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceMsg.ABSTRACTIONCLASS_INSTANTIATION_ERROR_MSG,
					e);
			}

			// The entry info is set before createImp runs, so the impl can read it from the state.
			ds.getDeviceServiceState().setJposEntryInfo(jposEntryInfo);

			//create the Imp class
			DeviceServiceImp imp = null;
			try
			{
				Object[] args = { ds };
				// Static method, so the target is null; the new service is the only argument.
				imp = (DeviceServiceImp) createImpMethod.invoke(null, args);
			}
			catch (Exception e)
			{
				throw new JposException(
					JposConst.JPOS_E_NOSERVICE,
					DeviceServiceMsg.IMPCLASS_CREATEIMP_METHOD_ERROR_MSG,
					e);
			}

			// The service and impl each hold the other from here on.
			ds.setDeviceServiceImp(imp);

			jposServiceInstance = (JposServiceInstance) ds;
		}

		catch (ClassCastException e)
		{
			// Class cast failures from the entry lookups or casts above are turned into
			// JPOS_E_NOSERVICE.
			throw new JposException(JposConst.JPOS_E_NOSERVICE, e.getMessage(), e);
		}

		// apply the trace settings found in the jposEntry
		initTraceInfo(logicalName, jposEntry);

		return jposServiceInstance;
	} //end method createInstance

	/**
	 * Property names are matched without regard to case; a null entry leaves the trace settings
	 * unchanged.
	 */
	private void initTraceInfo(String logicalName, JposEntry jposEntry)
	{
		if (jposEntry != null)
		{
			String name = "";
			Enumeration e = null;
			e = jposEntry.getPropertyNames();
			while (e.hasMoreElements())
			{
				name = (String) e.nextElement();
				if (name.equalsIgnoreCase("TraceLevel"))
				{
					/* Obtain the TraceLevel */
					String sLevel = "";
					int level = 0;
					sLevel = jposEntry.getPropertyValue(name).toString();
					// Integer.decode accepts hex and octal forms, for example "0x10" gives 16; a
					// value that is not a number throws NumberFormatException here.
					level = Integer.decode(sLevel).intValue();
					Tracer.setTracerLevel(level);
				}
				if (name.equalsIgnoreCase("TraceFileName"))
				{
					/* Obtain the TraceFileName */
					String fn = "";
					fn = jposEntry.getPropertyValue(name).toString();
					Tracer.setTracerFilename(fn);
				}
				if (name.equalsIgnoreCase("TraceClassName"))
				{
					/* Obtain the TraceClassName */
					StringTokenizer tokens = new StringTokenizer(jposEntry.getPropertyValue(name).toString(), " ,\n\r");
					// Class names may be separated by spaces, commas or line breaks; empty tokens
					// are skipped.
					while (tokens.hasMoreTokens())
						Tracer.addTracerClassname(tokens.nextToken());
				}
			}
		}
	}

	// ------------------------------
	//      	Internal
	// ------------------------------

	private boolean isValidCreateImpMethod(Method aMethod) throws ClassNotFoundException
	{
		// The types are loaded by name, so a missing class comes out as ClassNotFoundException,
		// which the caller maps to not compliant.
		Class serviceInstanceImpClass = Class.forName("com.ibm.jpos.services.ServiceInstanceImp");
		Class deviceAbstractionClass = Class.forName("com.ibm.jpos.services.DeviceServiceAbstraction");

		if (!Modifier.isStatic(aMethod.getModifiers()))
		{
			return false;
		}
		// The return type must match exactly; a subclass return type is rejected.
		if (!serviceInstanceImpClass.equals(aMethod.getReturnType()))
		{
			return false;
		}

		Class[] args = aMethod.getParameterTypes();
		if (args.length != 1)
		{
			return false;
		}
		if (!deviceAbstractionClass.equals(args[0]))
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns the first public method with the name, in getMethods order, or null if there is
	 * none.
	 */
	private Method lookForMethod(String methodName, Class aClass) throws SecurityException
	{
		//The parameter aClass and its superclasses, if any, is examined for the presence of the
		//required method (parameters and return not considered).
		//If a matching method is found, it is returned. Otherwise, null is the return value.

		Method method = null;
		Method[] methods = aClass.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(methodName))
			{
				method = methods[i];
				//what to do when there are overloaded methods??
				break;
			}
		}
		return method;
	}

	/**
	 * Checks public static methods only; one declared on aClass itself wins over inherited ones.
	 */
	private Method lookForStaticMethod(String methodName, Class aClass) throws SecurityException
	{
		/* The parameter aClass and its superclasses, if any, is examined for the presence of a
     * static method with the name "methodName", whose parameters and return type are not
     * considered.
     * The aClass is first examined for such method. If not found, then the superclasses are
     * examined for such method. The first matching method is returned. If no such method is
     * found, null is the return value.
     */

		Method method = null;
		Method[] methods = aClass.getMethods();

		Vector staticMethods = new Vector();
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(methodName) && Modifier.isStatic(methods[i].getModifiers()))
			{
				// With overloads, whichever comes first from getMethods is taken.
				if (methods[i].getDeclaringClass().equals(aClass))
				{
					method = methods[i];
					//what to do when there are overloaded methods??
					break;
				}
				else
				{
					staticMethods.addElement(methods[i]);
				}
			}
		}

		if (method == null)
		{
			// Walks from the nearest superclass up to Object, so the closest declaring class wins.
			Vector superclasses = new Vector();
			Class c = aClass.getSuperclass();
			while (c != null)
			{
				superclasses.addElement(c);
				c = c.getSuperclass();
			}
			for (int i = 0; i < superclasses.size() && method == null; i++)
			{
				for (int j = 0; j < staticMethods.size(); j++)
				{
					if (((Method) staticMethods.elementAt(j)).getDeclaringClass().equals(
						(Class) superclasses.elementAt(i)))
					{
						method = (Method) staticMethods.elementAt(j);
						break;
					}
				}

			}

		}
		return method;
	}

} //end class IBMJposServiceInstanceFactory
