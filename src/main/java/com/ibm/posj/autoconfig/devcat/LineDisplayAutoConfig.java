package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;

import jpos.config.JposEntry;

/**
 * LineDisplayAutoConfig is used to add jpos.xml entries for an
 * IBM LineDisplay device.
 */
public class LineDisplayAutoConfig extends DevCatAutoConfig {
	public static final String LINE_DISPLAY_APA_SERVICE_CLASS =
		"com.ibm.jpos.services.LineDisplayApa";
	public static final String LINE_DISPLAY_4840_APA_SERVICE_CLASS =
		"com.ibm.jpos.services.IBM4840APA";
	public static final String LINE_DISPLAY_4840_VFD_SERVICE_CLASS =
		"com.ibm.jpos.services.IBM4840VFD";
	public static final String LINE_DISPLAY_ANOP0_SERVICE_CLASS =
		"com.ibm.jpos.services.LineDisplayAnop0";
	public static final String LINE_DISPLAY_LCVFD_SERVICE_CLASS =
		"com.ibm.jpos.services.LineDisplayLCVFD";
	public static final String LINE_DISPLAY_APA_IMP_CLASS =
		"com.ibm.jpos.services.sdi.LineDisplayAPAServiceImp";
	public static final String LINE_DISPLAY_VFD_IMP_CLASS =
		"com.ibm.jpos.services.sdi.LineDisplayVFDServiceImp";
	public static final String LINE_DISPLAY_DEFAULT_IMP_CLASS =
	"com.ibm.jpos.services.sdi.LineDisplayServiceImp";

	/**
	 * Adds properties needed for a IBM LineDisplay
	 */
	protected void addDevCatProperties(JposEntry jE, Handle handle)
		throws AutoConfigException {
		// The base properties are added first, and the RS232 display id is then appended after
		// them.
		super.addDevCatProperties(jE, handle);

		// Use the user-configured Device ID (APA or VFD) 
		// to determine what type of service class to use.
		SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
		// Only the RS232 ids 3020 and 3019 get a lineDisplayId property; every other id adds
		// nothing here, and that is not an error.
		if (3020 == cmd.getDeviceId()) {
			// RS232 LineDisplay configured in APA mode.
			tracer.println(
				"Found RS232 LineDisplay that was user-configured as APA.");
			addJposEntryProperty(
				jE,
				"com.ibm.posj.bus.rs232.lineDisplayId",
				"APA");
		} else if (3019 == cmd.getDeviceId()) {
			// RS232 LineDisplay configured in VFD mode.
			tracer.println(
				"Found RS232 LineDisplay that was user-configured as VFD.");
			addJposEntryProperty(
				jE,
				"com.ibm.posj.bus.rs232.lineDisplayId",
				"VFD");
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
		// Every known id assigns a value and the default case throws, so null is never returned.
		String serviceClass = null;

		SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

		// The same ids must appear in getImpClass; an id added to only one switch makes the other
		// throw AutoConfigException.
		switch (cmd.getDeviceId()) {
			case 3010 :
			case 3011 :
				// RS485 APA LineDisplay
				serviceClass = LINE_DISPLAY_APA_SERVICE_CLASS;
				tracer.println(
					"Found RS485 APA LineDisplay, using implementation class "
						+ serviceClass);
				break;
			case 3017 :
			case 3018 :
				// USB APA LineDisplay
				serviceClass = LINE_DISPLAY_APA_SERVICE_CLASS;
				tracer.println(
					"Found USB APA LineDisplay, using implementation class "
						+ serviceClass);
				break;
			// The RS232 ids 3020 and 3019 select the 4840 service classes, while the other APA ids
			// share the generic APA class.
			case 3020 :
				// User-configured LineDisplay ID (APA)
				serviceClass = LINE_DISPLAY_4840_APA_SERVICE_CLASS;
				tracer.println(
					"Found RS232 APA LineDisplay, using implementation class "
						+ serviceClass);
				break;
			case 3019 :
				// User-configured LineDisplay ID (VFD)
				serviceClass = LINE_DISPLAY_4840_VFD_SERVICE_CLASS;
				tracer.println(
					"Found RS232 VFD LineDisplay, using implementation class "
						+ serviceClass);
				break;
			case 3005 :
			case 3006 :
			case 3007 :
			case 3012 :
			case 3013 :
			case 3014 :
				// VFD LineDisplay
				serviceClass = LINE_DISPLAY_LCVFD_SERVICE_CLASS;
				tracer.println(
					"Found VFD LineDisplay, using implementation class "
						+ serviceClass);
				break;
			case 3008 :
			case 3009 :
			case 3015 :
			case 3016 :
				// LCD LineDisplay
				serviceClass = LINE_DISPLAY_ANOP0_SERVICE_CLASS;
				tracer.println(
					"Found LCD LineDisplay, using implementation class "
						+ serviceClass);
				break;
			// An unrecognised id stops configuration of this device instead of falling back to a
			// default class.
			default :
				String errorMsg =
					"Unknown LineDisplay device id " + cmd.getDeviceId();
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
	protected String getImpClass(JposEntry jE, Handle handle)
		throws AutoConfigException {
		String impClass = null;

		SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

		// Every id except the RS232 ids 3019 and 3020 maps to the default implementation, but each
		// must still be listed or the default case throws.
		switch (cmd.getDeviceId()) {
			case 3010 :
			case 3011 :
				// RS485 APA LineDisplay
				impClass = LINE_DISPLAY_DEFAULT_IMP_CLASS;
				tracer.println(
					"Found RS485 APA LineDisplay, using implementation class "
						+ impClass);
				break;
			case 3017 :
			case 3018 :
				// USB APA LineDisplay
				impClass = LINE_DISPLAY_DEFAULT_IMP_CLASS;
				tracer.println(
					"Found USB APA LineDisplay, using implementation class "
						+ impClass);
				break;
			case 3019 :
				// RS232 VFD LineDisplay
				// User-configured LineDisplay ID (VFD)
				impClass = LINE_DISPLAY_VFD_IMP_CLASS;
				tracer.println(
					"Found RS232 VFD LineDisplay, using implementation class "
						+ impClass);
				break;
			case 3020 :
				// RS232 APA LineDisplay
				// User-configured LineDisplay ID (APA)
				impClass = LINE_DISPLAY_APA_IMP_CLASS;
				// The trace text says only "APA" here, although this is the RS232 APA case.
				tracer.println(
					"Found APA LineDisplay, using implementation class "
						+ impClass);
				break;
			case 3005 :
			case 3006 :
			case 3007 :
			case 3012 :
			case 3013 :
			case 3014 :
				// VFD LineDisplay
				impClass = LINE_DISPLAY_DEFAULT_IMP_CLASS;
				tracer.println(
					"Found VFD LineDisplay, using implementation class "
						+ impClass);
				break;
			case 3008 :
			case 3009 :
			case 3015 :
			case 3016 :
				// LCD LineDisplay
				impClass = LINE_DISPLAY_DEFAULT_IMP_CLASS;
				tracer.println(
					"Found LCD LineDisplay, using implementation class "
						+ impClass);
				break;
			default :
				String errorMsg =
					"Unknown LineDisplay device id " + cmd.getDeviceId();
				tracer.println(errorMsg);
				throw new AutoConfigException(errorMsg);
		}

		return impClass;
	}
}
