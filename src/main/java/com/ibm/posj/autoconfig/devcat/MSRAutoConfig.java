package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;

import jpos.config.JposEntry;

/**
 * MSRAutoConfig is used to add jpos.xml entries for an IBM MSR device.
 */
public class MSRAutoConfig extends DevCatAutoConfig {
	public static final String MSR_ISO_SERVICE_CLASS =
		"com.ibm.jpos.services.IBMMSR";
	public static final String MSR_JUCC_SERVICE_CLASS =
		"com.ibm.jpos.services.IBMMSRJUCC";
	public static final String MSR_DEFAULT_IMP_CLASS =
		"com.ibm.jpos.services.sdi.MSRServiceImp";

	/**
	 * Adds properties needed for a IBM MSR
	 */
	protected void addDevCatProperties(JposEntry jE, Handle handle)
		throws AutoConfigException {
		// The base properties are added first, then the RS232 MSR id is appended.
		super.addDevCatProperties(jE, handle);

		// Use the user-configured Device Type (ISO or JUCC) 
		// to determine what type of service class to use.
		SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
		// Only device id 3328 (RS232) records an msrId; for other ids the device type still drives
		// the service class.
		if (3328 == cmd.getDeviceId()) {
			// RS232 MSR
			switch (cmd.getDeviceType()) {
				case 3300 :
					tracer.println(
						"Found RS232 MSR that was user-configured as ISO.");
					addJposEntryProperty(
						jE,
						"com.ibm.posj.bus.rs232.msrId",
						"ISO");
					break;
				case 3301 :
				case 3302 :
					tracer.println(
						"Found RS232 MSR that was user-configured as JUCC.");
					addJposEntryProperty(
						jE,
						"com.ibm.posj.bus.rs232.msrId",
						"JUCC");
					break;
				// An unknown type is recorded as "UNKNOWN" instead of throwing here, but
				// getServiceClass throws for the same type.
				default :
					tracer.println(
						"ERROR: Found RS232 MSR with unknown Device Type "
							+ cmd.getDeviceType());
					addJposEntryProperty(
						jE,
						"com.ibm.posj.bus.rs232.msrId",
						"UNKNOWN");
			}
		}
	}

	/**
	 * Returns the JavaPOS service class name that corresponds to the specific
	 * device model.
	 * 
	 * @return service class
	 */
	protected String getServiceClass(JposEntry jE, Handle handle)
		throws AutoConfigException {
		String serviceClass = null;

		SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

		// The choice depends on the device type, not the device id: 3300 is ISO, while 3301 and
		// 3302 are JUCC.
		switch (cmd.getDeviceType()) {
			case 3300 :
				// ISO MSR
				serviceClass = MSR_ISO_SERVICE_CLASS;
				tracer.println(
					"Found ISO MSR, using service class " + serviceClass);
				break;
			case 3301 :
			case 3302 :
				// JUCC MSR
				serviceClass = MSR_JUCC_SERVICE_CLASS;
				tracer.println(
					"Found JUCC MSR, using service class " + serviceClass);
				break;
			default :
				String errorMsg =
					"Unknown MSR Device Type " + cmd.getDeviceType();
				tracer.println(errorMsg);
				throw new AutoConfigException(errorMsg);
		}

		return serviceClass;
	}

	/**
	 * Returns the device SDI implementation class name that corresponds to the
	 * specific device model.
	 * 
	 * @return implementation class
	 */
	protected String getImpClass(JposEntry jE, Handle handle) {
		// ISO and JUCC readers share one implementation class.
		return MSR_DEFAULT_IMP_CLASS;
	}
}
