/*
 * Configures scanner devices for the auto-configuration framework. filterProperties first rewrites
 * readable settings such as "low" or "10min" in the property set into numeric strings, then hands
 * the set to the base class. It picks a hex code when the inherited getDeviceInfo reports device
 * id 4101 and a plain decimal otherwise. addJposEntryProperty converts a string value to the type
 * of the first parameter of the matching ScannerConfig method, found by reflection, so "0x10"
 * becomes 16 when that parameter is numeric. The service and implementation class names are fixed.
 */
package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;
import com.ibm.posj.ScannerConfig;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import jpos.config.JposEntry;

public class ScannerAutoConfig extends DevCatAutoConfig
{
	/**
	 * Creates a new ScannerAutoConfig object.
	 */
	public ScannerAutoConfig()
	{
	    super();
	}

	public static final String SCANNER_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.ScannerUSBOEM";
	public static final String SCANNER_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.ScannerServiceImp";

	protected boolean addJposEntryProperty(JposEntry jE, String property, String value)
	    throws AutoConfigException
	{
	    Object newValue = value;

   		// Searches ScannerConfig's declared methods for one whose name equals the property
   		// ignoring case and that takes at least one parameter. The first parameter type of the
   		// first such method, in reflection order, decides the conversion. A matching method with
   		// no parameters is skipped and the search goes on.
   		Method m = null;
   		Class c = null;
   		Iterator i = Arrays.asList(ScannerConfig.class.getDeclaredMethods()).iterator();
   		while (i.hasNext())
   		{
   		    m = (java.lang.reflect.Method)i.next();
   		    if (m.getName().equalsIgnoreCase(property))
   		    {
   		        Class []parms = m.getParameterTypes();
   		        if (0 < parms.length)
   		        {
   		            c = parms[0];
   		            break;
   		        }
   		    }
   		}

   		// When no method matched, c stays null and the value goes to the base class as an
   		// unchanged String.
   		if (null != c)
   		{
			try
			{
			    if (c.equals(Boolean.class) || c.equals(boolean.class))
			    {
				    newValue = Boolean.valueOf(value);
				}
				else if (c.equals(Byte.class) || c.equals(byte.class))
				{
				    newValue = Byte.decode(value);
				}
				else if (c.equals(Short.class) || c.equals(short.class))
				{
				    newValue = Short.decode(value);
				}
				else if (c.equals(Integer.class) || c.equals(int.class))
				{
				    newValue = Integer.decode(value);
				}
				else if (c.equals(Long.class) || c.equals(long.class))
				{
				    newValue = Long.decode(value);
				}
				else if (c.equals(String.class))
				{
				    // Strings are passed through unchanged
				}
				else
				{
				    // A parameter type other than the listed wrappers, primitives and String
				    // rejects the property with false instead of passing it on.
				    tracer.println("Unknown value type " + c
				        + ", ignoring property " + property);
					return false;
				}
			}
			catch (Exception e)
			{
			    // A malformed or out-of-range number is logged with its stack trace, and the
			    // property is rejected by returning false.
			    tracer.println("Could not decode property " + property
			        + " value " + value + " : " + e.getMessage());
			    tracer.print(e);
			    return false;
			}
		}

		if (newValue != value)
		{
			tracer.println("Converted property " + property + " value from "
				+ value.getClass().getName() + " to "
				+ newValue.getClass().getName());
		}

		return super.addJposEntryProperty(jE,property,newValue);		
	}

	protected void filterProperties(JposEntry jEntry, Handle handle,
	    Properties ps)
	    throws AutoConfigException
	{
	    // Each filter rewrites only its own key in ps in place, and a key absent from ps is left
	    // alone. They must run before super.filterProperties so that the base class sees the
	    // translated numeric strings.
	    filterSetBeeperFrequency(handle, ps);
	    filterSetBeeperVolume(handle, ps);
	    filterSetLaserTimeOut(handle, ps);
	    filterSetMotorTimeOut(handle, ps);
	    filterSetStoreScansPerRead(handle, ps);
	    filterSetDoubleReadTimeOut(handle, ps);
	    
	    super.filterProperties(jEntry, handle, ps);
	}
	
	/**
	 * "lowest" is "0" on every device. "low", "high" and "highest" become 0x08, 0x10 and 0x18 when
	 * isUsb is set, and 1, 2 and 3 otherwise. For example, "High" on device 4101 becomes "0x10",
	 * which decodes to 16.
	 */
	protected void filterSetBeeperFrequency(Handle handle,Properties ps)
	    throws AutoConfigException
	{
	    String k = "setBeeperFrequency";
	    String v = ps.getProperty(k);
	    
	    if (null == v)
	    {
	        return;
	    }

	    // isUsb is true only when the device id is 4101. Each filter calls getDeviceInfo again.
	    boolean isUsb = (4101 == getDeviceInfo(handle).getDeviceId());

	    if ("lowest".equalsIgnoreCase(v))
	    {
	        ps.setProperty(k, "0");
	    }
	    else if ("low".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x08");
	        }
	        else
	        {
	            ps.setProperty(k, "1");
	        }
	    }
	    else if ("high".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x10");
	        }
	        else
	        {
	            ps.setProperty(k, "2");
	        }
	    }
	    else if ("highest".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x18");
	        }
	        else
	        {
	            ps.setProperty(k, "3");
	        }
	    }
	    else
	    {
	        // An unrecognised name is only logged, so the original string stays in ps and reaches
	        // the base class unchanged.
	        tracer.println("Unknown value " + v + " for property " + k);
	    }
	}

	/**
	 * Volume names follow the same scheme with "medium" added. They become 0x02, 0x04 and 0x06
	 * when isUsb is set and 1, 2 and 3 otherwise, while "lowest" is always "0".
	 */
	protected void filterSetBeeperVolume(Handle handle,Properties ps)
	    throws AutoConfigException
	{
	    String k = "setBeeperVolume";
	    String v = ps.getProperty(k);
	    
	    if (null == v)
	    {
	        return;
	    }

	    boolean isUsb = (4101 == getDeviceInfo(handle).getDeviceId());

	    if ("lowest".equalsIgnoreCase(v))
	    {
	        ps.setProperty(k, "0");
	    }
	    else if ("low".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x02");
	        }
	        else
	        {
	            ps.setProperty(k, "1");
	        }
	    }
	    else if ("medium".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x04");
	        }
	        else
	        {
	            ps.setProperty(k, "2");
	        }
	    }
	    else if ("high".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x06");
	        }
	        else
	        {
	            ps.setProperty(k, "3");
	        }
	    }
	    else
	    {
	        tracer.println("Unknown value " + v + " for property " + k);
	    }
	}

	/**
	 * Laser timeout names map to 0x08, 0x10 and 0x18 when isUsb is set, or to the minute counts 5,
	 * 10 and 15 otherwise. "alwayson" writes "0" for every device.
	 */
	protected void filterSetLaserTimeOut(Handle handle,Properties ps)
	    throws AutoConfigException
	{
	    String k = "setLaserTimeOut";
	    String v = ps.getProperty(k);
	    
	    if (null == v)
	    {
	        return;
	    }

	    boolean isUsb = (4101 == getDeviceInfo(handle).getDeviceId());

	    if ("alwayson".equalsIgnoreCase(v))
	    {
	        ps.setProperty(k, "0");
	        // For devices without isUsb only a trace message is added, and the value written stays
	        // "0".
	        if (!isUsb)
	        {
	            tracer.println("Scanner model does not have Always-On Laser TimeOut setting, setting to 15 minutes instead.");
	        }
	    }
	    else if ("5min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x08");
	        }
	        else
	        {
	            ps.setProperty(k, "5");
	        }
	    }
	    else if ("10min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x10");
	        }
	        else
	        {
	            ps.setProperty(k, "10");
	        }
	    }
	    else if ("15min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x18");
	        }
	        else
	        {
	            ps.setProperty(k, "15");
	        }
	    }
	    else
	    {
	        tracer.println("Unknown value " + v + " for property " + k);
	    }
	}

	/**
	 * Motor timeouts use the indices 1 to 5 when isUsb is set, so "30min" gives "4". Otherwise
	 * they use the minute count, so "30min" gives "30".
	 */
	protected void filterSetMotorTimeOut(Handle handle,Properties ps)
	    throws AutoConfigException
	{
	    String k = "setMotorTimeOut";
	    String v = ps.getProperty(k);
	    
	    if (null == v)
	    {
	        return;
	    }

	    boolean isUsb = (4101 == getDeviceInfo(handle).getDeviceId());

	    if ("alwayson".equalsIgnoreCase(v))
	    {
	        ps.setProperty(k, "0");
	        if (!isUsb)
	        {
	            tracer.println("Scanner model does not have Always-On Motor TimeOut setting, setting to 60 minutes instead.");
	        }
	    }
	    else if ("5min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "1");
	        }
	        else
	        {
	            ps.setProperty(k, "5");
	        }
	    }
	    else if ("10min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "2");
	        }
	        else
	        {
	            ps.setProperty(k, "10");
	        }
	    }
	    else if ("15min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "3");
	        }
	        else
	        {
	            ps.setProperty(k, "15");
	        }
	    }
	    else if ("30min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "4");
	        }
	        else
	        {
	            ps.setProperty(k, "30");
	        }
	    }
	    else if ("60min".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "5");
	        }
	        else
	        {
	            ps.setProperty(k, "60");
	        }
	    }
	    else
	    {
	        tracer.println("Unknown value " + v + " for property " + k);
	    }
	}

	protected void filterSetStoreScansPerRead(Handle handle,Properties ps)
	    throws AutoConfigException
	{
	    final String k = "setStoreScansPerRead";
	    String v = ps.getProperty(k);
	    
	    if (null == v)
	    {
	        return;
	    }

	    // getDeviceInfo is called twice. Ids 4105 and 4106 are the only devices whose value gets
	    // swapped.
	    boolean is4696 = (4105 == getDeviceInfo(handle).getDeviceId());
	    boolean is4697 = (4106 == getDeviceInfo(handle).getDeviceId());

	    // 4696 and 4697 scanners take values 1 and 2 swapped
	    if ("1".equalsIgnoreCase(v))
	    {
	        if (is4696 || is4697)
	        {
	            ps.setProperty(k, "2");
	        }
	    }
	    else if ("2".equalsIgnoreCase(v))
	    {
	        if (is4696 || is4697)
	        {
	            ps.setProperty(k, "1");
	        }
	    }
	}

	/**
	 * "shortest" is "0" on every device. "moderate" and "longest" become 0x20 and 0x40 (32 and 64
	 * once decoded) when isUsb is set, or 70 and 90 otherwise.
	 */
	protected void filterSetDoubleReadTimeOut(Handle handle,Properties ps)
	    throws AutoConfigException
	{
	    final String k = "setDoubleReadTimeOut";
	    String v = ps.getProperty(k);
	    
	    if (null == v)
	    {
	        return;
	    }

	    boolean isUsb = (4101 == getDeviceInfo(handle).getDeviceId());

	    if ("shortest".equalsIgnoreCase(v))
	    {
	        ps.setProperty(k, "0");
	    }
	    else if ("moderate".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x20");
	        }
	        else
	        {
	            ps.setProperty(k, "70");
	        }
	    }
	    else if ("longest".equalsIgnoreCase(v))
	    {
	        if (isUsb)
	        {
	            ps.setProperty(k, "0x40");
	        }
	        else
	        {
	            ps.setProperty(k, "90");
	        }
	    }
	    else
	    {
	        tracer.println("Unknown value " + v + " for property " + k);
	    }
	}

	/**
	 * Returns the same constant for every entry and handle, ignoring both parameters.
	 */
	protected String getServiceClass(JposEntry jE, Handle handle)
	{
	    return SCANNER_DEFAULT_SERVICE_CLASS;
	}

	protected String getImpClass(JposEntry jE, Handle handle)
	{
	    return SCANNER_DEFAULT_IMP_CLASS;
	}
}
