package jpos.sysmgmt;

import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jpos.JposException;
import jpos.sysmgmt.socket.UPOSSocketAdapter;

/**
 * This class represents the registrar of UPOS services Management. It offers method
 * to get information about service currently available.
 */
public class UPOSManagementServicesRegistrar
{
	/**
	 * The only instance of this registrar
	 */
	private static UPOSManagementServicesRegistrar instance = null;

	/**
	 * Map of the registered devices. The keys of this map are the
	 * service IDs, the values are the UPOSManagementServicesDevice
	 * objects holding the service instances of that device.
	 */
	protected Map servicesDeviceMap = Collections.synchronizedMap(new HashMap());

	/** The UPOS protocol adapter */
	private UPOSProtocolAdapter protocolAdapter = null;
	
	/** The object factory used by this registrar */
	private UPOSManagementServiceFactory factory = new UPOSManagementServiceFactory();

    private final Tracer tracer = TracerFactory.getInstance().createTracer("SystemMgmt","UPOSManagementServicesRegistrar");


	/**
	 * Protected so that subclasses can be written; everyone else goes through getInstance.
	 */
	protected UPOSManagementServicesRegistrar() {}

	/**
	 * Return the instance of this registrar. If no instance was previously create,
	 * a new one is created.
	 * @return the instance of this registrar
	 */
	public static synchronized UPOSManagementServicesRegistrar getInstance()
	{
		// Created lazily under the class lock, so concurrent first calls all get the same
		// instance.
		if (instance == null)
			instance = new UPOSManagementServicesRegistrar();

		return instance;
	}

	/**
	 * Register a UPOSManagementService. If a device with the same ID is already
	 * registered, the service is added as a further instance of that device;
	 * otherwise a new device is registered and the protocol adapter is notified.
	 * @param upos the UPOSManagementService object to register
	 * @throws JposException if the protocol adapter fails
	 */
	public synchronized void register(UPOSManagementService upos) throws JposException
	{
		if (tracer.isOn()) 
			tracer.println("register("+upos+")");
		// Called on every registration, before any change to the map, so a failure here leaves the
		// registry unchanged.
		getUposProtocolAdapter().initialize();
		// Instances are grouped by ID, which is the logical name; a second instance is added to
		// the existing device and the adapter is not notified again.
		if (servicesDeviceMap.containsKey(upos.getID()))
		{ // other instance of UPOSService on the same device
			UPOSManagementServicesDevice key = getDevice(upos.getID());
			key.addInstance(upos);
			upos.setUPOSManagementServicesDevice(key);
		} // first instance of UPOSService on this device
		else
		{
			UPOSManagementServicesDevice key = new UPOSManagementServicesDevice(upos);
			// Locking the map as well makes this put wait for iterations in the toArray methods.
			synchronized (servicesDeviceMap)
			{
				servicesDeviceMap.put(key.getDeviceId(), key);
			}
			upos.setUPOSManagementServicesDevice(key);
			// The adapter hears only about the first instance of each device.
			getUposProtocolAdapter().createInstanceOccurred(upos);
		}
	}

	/**
	 * Unregister a UPOSManagementService. The device is removed only when it
	 * has no active instance left. Nothing is done if the service is not
	 * registered.
	 * @param upos the UPOSManagementService object to unregister
	 * @throws JposException if the protocol adapter fails
	 */
	public synchronized void unregister(UPOSManagementService upos) throws JposException
	{
		if (tracer.isOn()) 
			tracer.println("unregister("+upos+")");
		// isRegister matches the exact object, so another object that only shares a registered ID
		// is ignored.
		if (!isRegister(upos)) return;

		UPOSManagementServicesDevice key = getDevice(upos.getID());
		key.removeInstance(upos);
		// The device stays in the map, and the adapter is not told, while it still has an active
		// instance.
		if (key.getActiveInstance() != null) return;

		synchronized (servicesDeviceMap)
		{
			servicesDeviceMap.remove(upos.getID());
		}
		// Reported with the last instance removed, after its device has left the map.
		getUposProtocolAdapter().deleteInstanceOccurred(upos);

		// With the last device gone the adapter is cleaned up; the next register initializes it
		// again.
		if (servicesDeviceMap.isEmpty())
		{
			getUposProtocolAdapter().cleanup();
		}
	}

	/**
	 * Test if the specified service is register. The upos service reference
	 * must point to the registered object instance.
	 * @param upos the UPOSManagementService object to test
	 * @return boolean true if the service is registered, else false
	 */
	public boolean isRegister(UPOSManagementService upos)
	{
		if (!servicesDeviceMap.containsKey(upos.getID())) return false;
		return getDevice(upos.getID()).containsInstance(upos);
	}

	/**
	 * Return the active UPOSManagementService of the device with the specified key.
	 * @param key The unique instance identifier.
	 * @return the UPOSManagementService matching with the specified key, null if not
	 * found
	 */
	public UPOSManagementService get(String key)
	{
		UPOSManagementService result = null;
		
		synchronized (servicesDeviceMap)
		{
			// Unknown keys give null; a known ID gives only the active instance of its device.
			if (servicesDeviceMap.containsKey(key))
				result = ((UPOSManagementServicesDevice) servicesDeviceMap.get(key)).getActiveInstance();
		}
		if (tracer.isOn()) 
			tracer.println("get("+key+"):"+result);
		return result;
	}

	/**
	 * Return the factory used to create object stored in this registrar.
	 * @return UPOSManagementServiceFactory
	 */
	public UPOSManagementServiceFactory getFactory()
	{
		return factory;
	}

	/**
	 * Return the protocol adapter, creating a socket adapter on first use.
	 * @return UPOSProtocolAdapter
	 */
	public UPOSProtocolAdapter getUposProtocolAdapter()
	{
		// Created lazily as a UPOSSocketAdapter; the same adapter is kept after that.
		if (protocolAdapter == null)
		{
			protocolAdapter = new UPOSSocketAdapter();
		}
		return protocolAdapter;
	}

	/**
	 * Return the number of UPOSManagementService object registered.
	 * @return the number of UPOSManagementService object registered.
	 */
	public int size()
	{
		// Counts devices, not instances: two open instances sharing one ID count as 1.
		return servicesDeviceMap.size();
	}

	/**
	 * Convert the content of this UPOSRegistrar into an array of UPOSManagementService.
	 * The content of the result array will be references to the active
	 * instances of the registered devices.
	 * @return an array of UPOSManagementService object.
	 */
	public UPOSManagementService[] toArray()
	{
		// With nothing registered, the shared zero-length constant is returned and no array is
		// allocated.
		UPOSManagementService[] result = UPOSMGMTSERVICES_EMPTY_ARRAY;
		synchronized(servicesDeviceMap)
		{
			if (!servicesDeviceMap.isEmpty())
			{
				result = new UPOSManagementService[servicesDeviceMap.size()];
				Iterator iter = servicesDeviceMap.values().iterator();
				// The map lock is held, so the iterator yields exactly size() entries.
				for (int i = 0; i < result.length; i++)
				{
					result[i] = ((UPOSManagementServicesDevice) iter.next()).getActiveInstance();
				}
			}
		}
		if (tracer.isOn()) 
			tracer.println("toArray():"+convertTo(result));
		return result;
	}

	/**
	 * Convert the content of this UPOSRegistrar into an array of UPOSManagementService,
	 * according to the specified device category. The content of the result array will be
	 * references to the active instances of the matching devices.
	 * @param category the device category to match.
	 * @return an array of UPOSManagementService object.
	 */
	public UPOSManagementService[] toArray(final String category)
	{
		UPOSManagementService[] result = UPOSMGMTSERVICES_EMPTY_ARRAY;

		synchronized (servicesDeviceMap)
		{
			if (!servicesDeviceMap.isEmpty())
			{
				ArrayList list = new ArrayList();
				for (Iterator iterator = servicesDeviceMap.values().iterator(); iterator.hasNext();)
				{
					UPOSManagementServicesDevice element = (UPOSManagementServicesDevice) iterator.next();
					// Relies on every device in the map having an active instance, which
					// unregister keeps true by removing devices that have none. The category is
					// compared ignoring case, so "upos_msr" matches UPOS_MSR.
					if (element.getActiveInstance().getDeviceCategory().equalsIgnoreCase(category))
					{
						list.add(element.getActiveInstance());
					}
				}
				result = new UPOSManagementService[list.size()];
				list.toArray(result);
			}
		}
		if (tracer.isOn()) 
			tracer.println("toArray("+category+"):"+convertTo(result));
		return result;
	}

	/**
	 * Return the UPOSManagementServicesDevice with the same ID, null if not found
	 * @param deviceId the UPOSManagementService ID used as key
	 * @return the UPOSManagementServicesDevice with the same key, null if not found
	 */
	protected synchronized UPOSManagementServicesDevice getDevice(String deviceId)
	{
		// Null for an unknown ID; the callers here check containsKey first.
		return ((UPOSManagementServicesDevice) servicesDeviceMap.get(deviceId));
	}

	/**
	 * Convert the specified array of UPOSManagementService into a String.
	 * @param array the array to convert.
	 * @return a String descripting the array.
	 */
	protected static String convertTo(UPOSManagementService[] array)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<UPOSManagementService[" + array.length + "]>");
		for (int i = 0; i < array.length; i++)
		{
			// Each entry shows the ID, then the instance's toString, e.g. UPOS_MSR[logicalName]
			// for a factory-built instance.
			sb.append("\n{ " + array[i].getID());
			sb.append(", " + array[i] + "}");
		}
		sb.append("</UPOSManagementService>");
		return sb.toString();
	}

    /**
     * Returned when no device is registered at all; a filtered search with no match returns a new
     * empty array instead.
     */
    public static final UPOSManagementService[] UPOSMGMTSERVICES_EMPTY_ARRAY = new UPOSManagementService[0];

} /* UPOSManagementServicesRegistrar */
