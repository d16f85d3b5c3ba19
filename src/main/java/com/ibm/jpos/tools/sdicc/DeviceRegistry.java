/*
 * Builds and caches one map of devices, keyed by string, from three sources in a fixed order:
 * configured jpos entries whose vendorName matches the autoconfig vendor, then handles from the
 * POS system's handle registry, then unprocessed RS485 SIO devices. A handle or SIO device is
 * attached to an existing device when its key matches one already built from configuration;
 * otherwise it becomes a new device. getInstance builds and loads the registry on first use, and
 * reload clears the map and repeats the same load.
 */
package com.ibm.jpos.tools.sdicc;

import com.ibm.jpos.tools.autoconfig.HandleAutoConfig;
import com.ibm.jsio.SioDevice;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;
import com.ibm.posj.Handle;
import com.ibm.posj.HandleException;
import com.ibm.posj.HandleRegistry;
import com.ibm.posj.PosSystem;
import com.ibm.posj.PosSystemManager;
import com.ibm.posj.bus.HandlePopulator;
import com.ibm.posj.bus.rs485.Rs485HandlePopulator;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.JclHelper;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import jpos.config.JposEntry;

public class DeviceRegistry {
	/**
	 * Private constructor
	 *
	 */
	private DeviceRegistry() {
		devices = new Hashtable();
		// Get the Handle registry.
		PosSystem posSystem = PosSystemManager.getInstance();
		handleRegistry = posSystem.getHandleRegistry();
	}

	public static DeviceRegistry getInstance() {
		// The first call builds and loads the registry; later calls return the same instance
		// without reloading, so callers must use reload to pick up configuration changes.
		if (instance == null) {
			instance = new DeviceRegistry();
			instance.load();
		}
		return instance;
	}


	public boolean isIBMDevice(JposEntry entry) {
		boolean flag = false;
		// The vendorName match is exact and case-sensitive: the vendor that autoconfig writes. A
		// missing vendorName gives "", so such entries are not this vendor's devices.
		if (getProperty(entry, "vendorName").compareTo(HandleAutoConfig.VENDOR_NAME) == 0) {
			flag = true;
		}
		return flag;
	}

	public String getProperty(final JposEntry entry, final String propName) {
		String s = "";
		// A missing property yields "" rather than null, so callers can concatenate or compare the
		// result directly.
		if (entry.hasPropertyWithName(propName)) {
			s = entry.getPropertyValue(propName).toString();
		}
		return s;
	}


	/**
	 * Returns all the devices loaded.
	 *
	 */
	public Device[] getDevices() {
		Device[] devArr = new Device[0];
		// The TreeSet orders devices by Device's own compareTo; devices that compare as equal
		// collapse into one, so the array can be shorter than getSize().
		SortedSet s = new TreeSet(devices.values());
		return ((Device[]) s.toArray(devArr));
	}

	public int getSize() {
		return devices.size();
	}

	@Override
	public String toString() {
		String rep = "DeviceRegistry - " +  getSize() + " elements";
		return rep;
	}


	public void reload(){
		// load only adds or overwrites keys, so clearing first is what drops devices that are no
		// longer present.
		devices.clear();
		load();
	}

	protected Iterator getPopulators() {
		PosSystem posSystem = PosSystemManager.getInstance();
		return posSystem.getPopulatorRegistry().getPopulators();
	}

	protected void loadLegacyDevices() {

		Device dev = null;
		if (tracer.isOn()) tracer.println(2, "-->loadLegacyDevices");

		Iterator iter = getPopulators();

		while (iter.hasNext()) {
			HandlePopulator hp = (HandlePopulator) iter.next();
			// The cast below depends on this exact populator name; a populator with another name
			// is skipped.
			if (hp.getName().equals("RS485 Handle Populator")) {
				Iterator legacyDevices = ((Rs485HandlePopulator) hp).getNonProcessedSioDevices();
				if (!legacyDevices.hasNext() && tracer.isOn()) {
					tracer.println(2, "No RS485 Legacy devices found!");
				}
				while (legacyDevices.hasNext()) {

					SioDevice sioDevice = (SioDevice) legacyDevices.next();
					dev = new Device(sioDevice);
					Iterator i = devices.keySet().iterator();
					// For slot 2, port 1, device 0x1F this gives "Slot=0x2, Port=0x01,
					// Device=0x01f"; the & 0xff keeps only the low 8 bits of the device number.
					String keyDevice = "Slot=0x" +
					Integer.toHexString(sioDevice.getSioSlotNumber()) +
								", Port=0x0" +
					Integer.toHexString(sioDevice.getPortNumber()) +
					", Device=0x0" +
					Integer.toHexString(sioDevice.getDeviceNumber() & 0xff);
					boolean flag = true;
					while (i.hasNext()) {

						String locateKey = (String) i.next();
						// A substring match lets this find legacy config keys, which start with
						// the device category. Every matching key gets the SIO device, and dev
						// ends as the last match.
						if (locateKey.indexOf(keyDevice) >= 0) {
							flag = false;
							dev = (Device)devices.get(locateKey);
							dev.setSioDevice(sioDevice);
						}
					}
					// Only SIO devices that matched no existing key are added, under the bare
					// slot/port/device key.
					if (flag) {
						devices.put(keyDevice, dev);
					}
				}
			}
		}
		if (tracer.isOn()) tracer.println(2, "<--loadLegacyDevices");
	}


	/**
	 * Loads devices
	 *
	 */
	private void load() {

		if (tracer.isOn()) tracer.println("->load");

		JposEntry[] entries = JclHelper.getInstance().getConfiguredJposEntries();
		Device dev = null;

		if (tracer.isOn()) tracer.println(entries.length + " jposentries loaded");

		for (int i = 0; i < entries.length; i++) {
			JposEntry entry = entries[i];
			dev = new Device(entry);
			if (isIBMDevice(entry)) {
				String key;
				// With category "POSPrinter" and properties slot "2", port "0x01", device "0x05"
				// this builds "POSPrinter,Slot=0x2, Port=0x01, Device=0x05", which the legacy pass
				// can find by substring.
				if (dev.getDevBus().getName().compareTo(DevBuses.UNKNOWN_DEVBUS.toString()) == 0) {
					// For "legacy" devices having "Unknown" as device bus type
					key = getProperty(entry, "deviceCategory") +
					",Slot=0x" + getProperty(entry, "posNslotNumber") +
					", Port=" + getProperty(entry, "posNportNumber") +
					", Device=" + getProperty(entry, "posNdeviceNumber");
					if (tracer.isOn()) tracer.println(2, "Legacy key from jpos.xml" + key);
				}
				else {
					// Handles later look up devices using their entry's logical name plus bus, so
					// this key must be built the same way.
					key = dev.getName() + dev.getDevBus().getName();
				}
				if (tracer.isOn()) tracer.println(2,"Device created from entry " + key);
				// A later entry with the same key replaces the earlier device.
				devices.put(key, dev);
			}
		}

		Iterator iterHandle = handleRegistry.getHandles();
		while (iterHandle.hasNext()) {
			Handle handle = (Handle) iterHandle.next();
			//Attempts to init the handle if it is online and not initialized yet.
			try {
				// Init failures are ignored so that one bad handle does not stop the load; the
				// handle is still matched below.
				if(handle.isOnline() && !handle.isInit()) {
					handle.init();
				}
			} catch (HandleException hEx) {
				//just swallow the exception
			}
			List jposEntries = HandleKeyEntries.getJposEntries(handle);
            if (!jposEntries.isEmpty()) {
            	Iterator iter = jposEntries.iterator();
            	while (iter.hasNext()) {
            		JposEntry entry = (JposEntry) iter.next();
            		//Must get a key to see if we saw the same device via jposEntries
            		String bus = "Unknown";
            		if (entry.hasPropertyWithName(BUS_PROP)) {
            			bus = entry.getPropertyValue(BUS_PROP).toString();
            			// For proprietary buses the subtype stands in as the bus name, as it does
            			// in the device's key.
            			if (BUS_PROPIETARY.equals(bus)) {
            				if (entry.hasPropertyWithName(BUS_SUB_TYPE)) {
            					bus = entry.getPropertyValue(BUS_SUB_TYPE).toString();
            				}
            			}
            		}
            		String key = entry.getLogicalName() + bus;
            		//Use the same key the jposEntry used (logical name + dev bus)
            		//This picks up Devices that were already created via the jpos.xml (config) entries
            		if (devices.containsKey(key)) {
            			dev = (Device) devices.get(key);
            			dev.setHandle(handle);
            		}
            	}
            } else {
                // A handle with no matching entries, as for USB or unknown keys, becomes its own
                // device.
                dev = new Device(handle);
                String key = dev.getName() + dev.getDevBus().getName();
                if (tracer.isOn()) tracer.println(2,"Device created from handle " + key);
                devices.put(key, dev);
            }

		}

		// This runs last so SIO devices can attach to devices already keyed from configuration.
		loadLegacyDevices();

		if (tracer.isOn()) tracer.println("<-load");
	}


	private Map devices = null;
	private static DeviceRegistry instance = null;
	private HandleRegistry handleRegistry = null;

    private static final String BUS_PROP = "deviceBus";
    private static final String BUS_PROPIETARY = "Proprietary";
    private static final String BUS_SUB_TYPE = "com.ibm.posj.bus.ProprietaryBusSubType";
    private Tracer tracer = TracerFactory.getInstance().createTracer("POSCC", "DeviceRegistry");
}
