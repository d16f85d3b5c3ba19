package com.ibm.jpos.tools.sdicc;

import com.ibm.jsio.SioDevice;
import com.ibm.posj.Handle;
import com.ibm.posj.util.DevBus;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;

import jpos.config.JposEntry;

/**
 *  Class that wrap a Jpos Handle.<br>
 *  This wrapper is considered as a Device.
 */
public class Device implements Comparable
{
	/**
	 * constructor for a configured device
	 * @param entry a configured device
	 */
	public Device(JposEntry entry)
	{
		jposEntry = entry;
	}

	public Device(Handle handle)
	{
		this.handle = handle;
	}

	public Device(SioDevice sd)
	{
		sioDevice = sd;
	}

	/**
	 * Return the Jpos Handle wrapped
	 * @return the Jpos Handle wrapper
	 */
	public Handle getHandle()
	{
		return handle;
	}

	public SioDevice getSioDevice()
	{
		return sioDevice;
	}

	/**
	 * set the Jpos Handle wrapper
	 * @param handle the Jpos Handle wrapper
	 */
	public void setHandle(Handle handle)
	{
		this.handle = handle;
	}

	public void setSioDevice(SioDevice device)
	{
		sioDevice = device;
	}

	/**
	 * Return the Jpos Entry
	 * @return the Jpos Entry
	 */
	public JposEntry getJposEntry()
	{
		return jposEntry;
	}

	/**
	 * set the Jpos Entry
	 * @param entry The Jpos Entry
	 */
	public void setJposEntry(JposEntry entry)
	{
		jposEntry = entry;
	}

	/**
	 * Indicates If this device is configured
	 * @return <code> true </code> if the device is configured else <code> false </code>
	 */
	public boolean isConfigured()
	{
		return (jposEntry != null);
	}

	/**
	 * Indicates If this device is attached
	 * @return <code> true </code> if the device is attached else <code> false </code>
	 */
	public boolean isAttached()
	{
		return (handle != null);
	}

	/**
	 * Indicates If this device is online
	 * @return <code> true </code> if the device is online else <code> false </code>
	 */
	public boolean isOnline()
	{
		return (isAttached() && handle.isOnline());
	}

	/**
	 * check if the device is ready and not needed to be configured
	 */
	public boolean isReady()
	{
		boolean ready = (isOnline() && isConfigured());
		if (!ready)
		{
			// A legacy serial device counts as ready when configured, even without an attached
			// online handle.
			ready = isLegacyJposEntry() && isConfigured();
		}
		return ready;
	}

	public boolean isLegacyJposEntry()
	{
		return (sioDevice != null);
	}

	/**
	 * get the status of the device from constant status defined in this class
	 * @return one of the constant status<br>
	 * @see Device
	 */
	public int getStatus()
	{
		// Status is built as a sum: offline 0, +1 if online or legacy, +2 if configured, so online
		// and configured gives 3, STAT_READY.
		int status = STAT_OFFLINE;

		if (isOnline() || isLegacyJposEntry())
		{
			status+=STAT_ONLINE;
		}

		if (isConfigured())
		{
			status+=STAT_CONFIGURED;
		}

		return status;
	}

	public String getName()
	{
		String name = null;

		if (isConfigured())
		{
			name = jposEntry.getLogicalName();
		}
		else if (isAttached())
		{
			name = handle.getName();
		}
		else
		{
			name = getDeviceLegacyName();
		}
		return name;
	}

	public String getDeviceLegacyName()
	{
		String name = null;
		if (sioDevice != null)
		{
			name = new StringBuffer("Slot=0x")
					.append(Integer.toHexString(sioDevice.getSioSlotNumber()))
					.append(", Port=0x")
					.append(Integer.toHexString(sioDevice.getPortNumber()))
					.append(", Device=0x")
					.append(Integer.toHexString(sioDevice.getDeviceNumber() & 0xff)).toString();
		}
		return name;
	}

	/**
	 *  Return the String representation of this device
	 *  @return String Representation of this device
	 */
	public String toString()
	{
		return getName() + "\n" + getDevCat() + "\n" + getDevBus() + " status " + getStatus();
	}

	/**
	 *  Indicates that.<br>
	 *  Two Devices are considered to be equal if they are connected
	 *  on the same <code> DevBus </code> and they did have the same status
	 *  (configured, ready or none)
	 *  and if they did have configuration which is equal or the same Handle
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Device))
		{
			return false;
		}

		Device dev = (Device)o;
		// in the same DevCat?
		if (!getDevCat().equals(dev.getDevCat()))
		{
			return false;
		}

		// on the same DevBus?
		if (!getDevBus().getName().equals(dev.getDevBus().getName()))
		{
			return false;
		}

		// have the same status ?
		if (getStatus() != dev.getStatus())
		{
			return false;
		}

		boolean equals = false;

		// Handles are compared by identity, not equals; a device with status 0, or online only
		// through a legacy entry, never equals anything, not even itself.
		if (isReady())
		{
			equals = (jposEntry.equals(dev.jposEntry)) && (handle == dev.handle);
		}
		else
		if (isConfigured())
		{
			equals = jposEntry.equals(dev.jposEntry);
		}
		else
		if (isOnline())
		{
			equals = (handle == dev.handle);
		}

		return equals;
	}

    /**
     * Returns the DevCat corresponding to this Device
     *
     * @return the Device's DevCat or
     * <code><b>DevCats.Unknown.getInstance()</b></code>
     * if it cannot be determined.
     */
	public DevCat getDevCat()
	{
		DevCat devCat = DevCats.Unknown.getInstance();
		if (isConfigured())
		{
			// Assumes a configured entry always has a deviceCategory property; without it toString
			// fails on null.
			devCat = DevCats.getDevCatForName(jposEntry.getPropertyValue("deviceCategory").toString());
		}
		else if (handle != null)
		{
			devCat = handle.getDevCat();
		}
		return devCat;
	}

    /**
     * Returns the DevBus corresponding to this Device
     *
     * @return the Device's DevBus or
     * <code><b>DevBuses.Unknown.getInstance()</b></code>
     * if it cannot be determined.
     */
	public DevBus getDevBus()
	{
		DevBus devBus = DevBuses.Unknown.getInstance();
		if (isConfigured() && !isLegacyJposEntry())
		{
			String devBusName = null;
			if (jposEntry.hasPropertyWithName(BUS_PROP))
			{
				devBusName = jposEntry.getPropertyValue(BUS_PROP).toString();
				// A "Proprietary" bus is named by its subtype property when present; otherwise the
				// name "Proprietary" itself is looked up.
				if (BUS_PROPIETARY.equals(devBusName) && jposEntry.hasPropertyWithName(BUS_SUB_TYPE))
				{
					devBusName = jposEntry.getPropertyValue(BUS_SUB_TYPE).toString();
				}
				devBus = DevBuses.getDevBusForName(devBusName);
			}
		}
		else if (isAttached())
		{
			devBus = handle.getDevBus();
		}
		else
		if (isLegacyJposEntry() && sioDevice instanceof SioDevice)
		{
			devBus = DevBuses.RS485_DEVBUS;
		}
		return devBus;
	}

	/**
	 *  Compares this device with the specified object for order.
	 *  <br>
	 *  Returns a negative integer, zero, or a positive integer as this device
	 *  is less than, equal to, or greater than the specified object
	 *  @param o the Object to be compared
	 *  @return <code> 0 </code> if those two objects are equals
	 *  @exception ClassCastException if the specified object's type prevents it
	 * 		   from being compared to this Object.
	 */
	public int compareTo(Object o)
	{
		if (!(o instanceof Device))
		{
			throw new ClassCastException("Cannot compare");
		}

		Device dev = (Device)o;

		// if this object is equals to the object to compare then return 0
		if (equals(dev))
		{
			return 0;
		}

		DevCat devCat = getDevCat();
		DevCat anotherDevCat = dev.getDevCat();

		// lets compare DevCats
		int comp = devCat.toString().compareTo(anotherDevCat.toString());

		if (comp != 0)
		{
			return comp;
		}

		// since those device are in the same DevCat
		// lets compare theirs Busses
		comp = getDevBus().getName().compareTo(dev.getDevBus().getName());
		if (comp != 0)
		{
			return comp;
		}

		// since those device are in the same DevCat and the same Bus name
		// then then it s only their name which may be different
		// lets compare names
		return getName().compareTo(dev.getName());
	}

	private JposEntry jposEntry = null;
	private Handle handle = null;
	private SioDevice sioDevice = null;

	// These are similar to StateCodes with a couple of
	// additions and are context dependent with respect
	// to their meaning.
	/** the Device is neither online nor configured */
	public static final int STAT_OFFLINE 	= 0;
	/** the Device is only online, hence handle != null */
	public static final int STAT_ONLINE 	= 1;
	/** the Device is only configured but not online, hence jposEntry != null */
	public static final int STAT_CONFIGURED = 2;
	/** the Device is online, configured and ready, hence handle != null and jposEntry != null */
	public static final int STAT_READY		= 3;

	private static final String BUS_PROP = "deviceBus";
	private static final String BUS_PROPIETARY = "Proprietary";
	private static final String BUS_SUB_TYPE = "com.ibm.posj.bus.ProprietaryBusSubType";
}
