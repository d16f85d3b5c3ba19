package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.SDIPopulator;
import com.ibm.posj.AbstractHandle;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;
import com.ibm.posj.bus.embedded.EmbeddedHandleKey;
import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

import java.util.Enumeration;
import java.util.Properties;

import jpos.config.JposEntry;

/**
 * Configures cash drawers, including drawers attached to a POSPrinter, and picks service and
 * implementation classes by device id.
 */
public class CashDrawerAutoConfig extends DevCatAutoConfig {

	protected Properties cashDrawerProperties = deviceProperties.getProperties(DevCats.CASHDRAWER_DEVCAT);
	/**
	 * Set once an embedded-bus drawer is checked and never reset, so later RS485 drawers checked
	 * through the same instance are rejected.
	 */
	protected boolean hasEmbeddedCashDrawer = false; //check for embedded cash drawer


	// default cash drawer class names
	public static String CASH_DRAWER_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.IBMCashDrawer";
	public static String CASH_DRAWER_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.CashDrawerServiceImp";
	// 4610 printer attached cash drawer class names
	public static String CASH_DRAWER_4610_SERVICE_CLASS = "com.ibm.jpos.services.IBM4610CashDrawer";
	public static String CASH_DRAWER_4610_IMP_CLASS = "com.ibm.jpos.services.sdi.CashDrawer4610ServiceImp";
	public static String CASH_DRAWER_RS232_SERVICE_CLASS = "com.ibm.jpos.services.IBM4840CashDrawer";


	/**
	 * Stores the device number of the handle key in the JposEntry.
	 */
	protected void addDevCatNumber(JposEntry jE, Handle handle) {
		// Each bus key type is tested in turn; a handle with any other key type gets no device
		// number property.
		if (handle.getHandleKey() instanceof EmbeddedHandleKey) {
			EmbeddedHandleKey key = (EmbeddedHandleKey)handle.getHandleKey();
			jE.addProperty(DEVCAT_NUMBER_PROPERTY, Integer.toString(key.getNumber()));
		} else if (handle.getHandleKey() instanceof HidHandleKey) {
			HidHandleKey key = (HidHandleKey)handle.getHandleKey();
			jE.addProperty(DEVCAT_NUMBER_PROPERTY, Integer.toString(key.getNumber()));
		} else if (handle.getHandleKey() instanceof Rs232HandleKey) {
			Rs232HandleKey key = (Rs232HandleKey)handle.getHandleKey();
			jE.addProperty(DEVCAT_NUMBER_PROPERTY, Integer.toString(key.getNumber()));
		} else if (handle.getHandleKey() instanceof Rs485HandleKey) {
			Rs485HandleKey key = (Rs485HandleKey)handle.getHandleKey();
			jE.addProperty(DEVCAT_NUMBER_PROPERTY, Integer.toString(key.getNumber()));
		} else if (handle.getHandleKey() instanceof UsbHandleKey) {
			UsbHandleKey key = (UsbHandleKey)handle.getHandleKey();
			// USB keys expose getDeviceNumber rather than getNumber.
			jE.addProperty(DEVCAT_NUMBER_PROPERTY, Integer.toString(key.getDeviceNumber()));
		}
	}



	/**
	 * The "signalsReversed" property is stored as a Boolean instead of a String.
	 */
	protected boolean addJposEntryProperty(JposEntry jE, String property, String value) throws AutoConfigException {
		Object newValue = value;
		// The name match ignores case; Boolean.valueOf gives false for anything except "true" in
		// any case, including null.
		if ("signalsReversed".equalsIgnoreCase(property)) {
			newValue = Boolean.valueOf(value);
		}
		// Reference comparison is deliberate: it is true only when the value was replaced by a
		// Boolean above.
		if (newValue != value && tracer.isOn()) {
			tracer.println("Converted property " + property + " value from " + value.getClass().getName() + " to " + newValue.getClass().getName());
		}
		return super.addJposEntryProperty(jE, property, newValue);
	}



	/**
	 * A cash drawer can be attached to a POSPrinter.
	 *
	 * To check whether such a handle belongs to a configured printer, we look in the
	 * POSPrinter entries and see if one of them has a cash drawer entry
	 * corresponding to this device.
	 */
	@Override
	protected void checkDevice(JposEntry jE, Handle handle) throws AutoConfigException {

		// device 0 or 1 that is not a sub device: a regular cash drawer
		int deviceNumber = getDeviceNumber(jE);
		// True only for device 0 or 1 on a handle that is not a sub device; every other
		// combination falls through to the printer lookup.
		if (!(deviceNumber != 0 && deviceNumber != 1 || handle.getHandleImp().isSubDevice())) {
			checkAspenCashDrawer(jE, handle);
			return;
		}

		String jposEntryKey;
		String port;
		// even device numbers use key "autoconfig.cashDrawerHandleA",
		// odd ones use key "autoconfig.cashDrawerHandleB"
		if (deviceNumber % 2 == 0) {
			jposEntryKey = "autoconfig.cashDrawerHandleA";
			port = "A";
		} else {
			jposEntryKey = "autoconfig.cashDrawerHandleB";
			port = "B";
		}

		if (tracer.isOn()) {
			tracer.println("Got Handle for Printer-attached CashDrawer on port " + port + ", looking for configuration.");
		}

		Integer handleImpHashcode;
		try {
			// The printer entry is expected to hold the HandleImp hash code as an Integer, so the
			// match below needs a boxed Integer, not a String.
			handleImpHashcode = new Integer(((AbstractHandle)handle).getHandleImp().hashCode()) ;
		} catch (ClassCastException ccE) {
			String errMsg = "Handle is not an AbstractHandle, can't get the associated HandleImp.";
			if (tracer.isOn()) tracer.println(errMsg);
			throw new AutoConfigException(errMsg);
		}

		// get the JposEntries
		Enumeration entries = SDIPopulator.getJposEntryRegistry().getEntries();
		// The first POSPrinter entry whose port property matches wins; later entries are never
		// examined.
		while (entries.hasMoreElements()) {
			JposEntry entry = (JposEntry)entries.nextElement();
			if (tracer.isOn()) tracer.println("Checking JposEntry with logical name " + entry.getLogicalName());

			// check if this is a PosPrinter
			try {

				// A non-String deviceCategory raises ClassCastException, which the catch below
				// logs before moving on to the next entry.
				String devCatType = (String)entry.getPropertyValue("deviceCategory");
				if (!"POSPrinter".equals(devCatType)) {
					if (tracer.isOn()) tracer.println("JposEntry is not POSPrinter, it is " + devCatType);
					continue;
				} else {
					if (tracer.isOn()) tracer.println("Found POSPrinter JposEntry.");
				}

				// does this POSPrinter have a CashDrawer on this port ?
				if (!entry.hasPropertyWithName(jposEntryKey)) {
					if (tracer.isOn()) tracer.println("This POSPrinter has no CashDrawer attached on port " + port);
					continue;
				} else {
					if (tracer.isOn()) tracer.println("POSPrinter has CashDrawer connected on port " + port);
				}

				// if the setting does exist, it should match the handle.
				if (!handleImpHashcode.equals(entry.getPropertyValue(jposEntryKey))) {
					if (tracer.isOn()) tracer.println("This CashDrawer is not the CashDrawer attached to this POSPrinter on port " + port);
					continue;
				} else {
					if (tracer.isOn()) tracer.println("Found this CashDrawer attached to this POSPrinter.");
				}

				// now we found a POSPrinter with a CashDrawer connected to this port
				// and our handle matches the printer : accept this CashDrawer.
				// 	(remove this property from the JposEntry so the service doesn't try to use the handle)
				entry.removeProperty(jposEntryKey);

				// we're done
				return;

			} catch (Exception e) {
				if (tracer.isOn()) {
					tracer.println("Exception while processing entry " + entry);
					tracer.print(e);
				}
			}
		}

		// no POSPrinter claims this cash drawer: ignore it.
		String errorMsg = "No configuration for this POSPrinter-attached CashDrawer, ignoring.";
		if (tracer.isOn()) tracer.println(errorMsg);
		// Throwing, rather than returning, is what rejects an unclaimed printer-attached drawer.
		throw new AutoConfigException(errorMsg);

	}



	@Override
	protected String getServiceClass(JposEntry jE, Handle handle) throws AutoConfigException {
		SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
		int devId = cmd.getDeviceId();

		// Drawers 2306 and 2307 get a distinct service class here, but getImpClass gives them the
		// default implementation class.
		switch (devId) {
		// RS232 cash drawer
		case 2306:
		case 2307:
			if (tracer.isOn()) tracer.println("Found RS232 CashDrawer : " + devId + ", using abstraction class " + CASH_DRAWER_RS232_SERVICE_CLASS);
			return CASH_DRAWER_RS232_SERVICE_CLASS;
		// cash drawer attached to a 4610 printer
		case 2312:
		case 2313:
		case 2314:
		case 2315:
		case 2316:
		case 2317:
			if (tracer.isOn()) tracer.println("Found 4610 printer attached CashDrawer : " + devId + ", using abstraction class " + CASH_DRAWER_4610_SERVICE_CLASS);
			return CASH_DRAWER_4610_SERVICE_CLASS;
		// any others
		default:
			if (tracer.isOn()) tracer.println("Found CashDrawer : " + devId + ", using abstraction class " + CASH_DRAWER_DEFAULT_SERVICE_CLASS);
			return CASH_DRAWER_DEFAULT_SERVICE_CLASS;
		}
	}



	@Override
	protected String getImpClass(JposEntry jE, Handle handle) throws AutoConfigException {
		SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);
		int devId = cmd.getDeviceId();

		// This case list must stay in step with the 4610 cases in getServiceClass.
		switch (devId) {
		// cash drawer attached to a 4610 printer
		case 2312:
		case 2313:
		case 2314:
		case 2315:
		case 2316:
		case 2317:
			if (tracer.isOn()) tracer.println("Found 4610 printer attached CashDrawer : " + devId + ", using implementation class " + CASH_DRAWER_4610_IMP_CLASS);
			return CASH_DRAWER_4610_IMP_CLASS;
		// any others
		default:
			if (tracer.isOn()) tracer.println("Found CashDrawer : " + devId + ", using implementation class " + CASH_DRAWER_DEFAULT_IMP_CLASS);
			return CASH_DRAWER_DEFAULT_IMP_CLASS;
		}
	}



	protected int getDeviceNumber(JposEntry jE) throws AutoConfigException {
		// Throws ClassCastException, not AutoConfigException, if the property holds something
		// other than a String.
		String s = (String) jE.getPropertyValue("com.ibm.posj.bus.deviceNumber");
		if (null == s) {
			String errorMsg = "No deviceNumber property found.";
			if (tracer.isOn()) tracer.println(errorMsg);
			throw new AutoConfigException(errorMsg);
		}
		try {
			// Integer.decode also accepts hex ("0x1" gives 1) and leading-zero octal ("010" gives
			// 8).
			return Integer.decode(s).intValue();
		} catch (Exception e) {
			String errorMsg = "Could not get/decode deviceNumber [" + s + "] : " + e.getMessage();
			if (tracer.isOn()) {
				tracer.println(errorMsg);
				tracer.print(e);
			}
			throw new AutoConfigException(errorMsg, e);
		}
	}



	/**
	 * On Aspen systems the embedded cash drawer driver also shows up as an RS485 cash drawer.
	 * Once an embedded cash drawer has been seen, an RS485 cash drawer is rejected
	 * and the problem is reported.
	 */
	protected void checkAspenCashDrawer(JposEntry jE, Handle handle) throws AutoConfigException {
		// Unlike the other trace calls, this one does not check isOn first.
		tracer.println("checkAspenCashDrawer");
		// Buses are compared by name, not by reference.
		if (DevBuses.EMBEDDED_DEVBUS.getName().equals(handle.getDevBus().getName())) {
			hasEmbeddedCashDrawer = true;
		}

		// do we have both embedded and RS485 cash drawers ?
		if (hasEmbeddedCashDrawer && DevBuses.RS485_DEVBUS.getName().equals(handle.getDevBus().getName())) {
			if (tracer.isOn()) tracer.println("Found RS485 CashDrawer and Embedded CashDrawer; assuming this is an Aspen system with a broken driver design.");
			String errMsg = "Ignoring RS485 CashDrawer since there is also an Embedded CashDrawer";
			if (tracer.isOn()) {
				tracer.println(errMsg);
			}
			throw new AutoConfigException(errMsg);
		}
	}
}
