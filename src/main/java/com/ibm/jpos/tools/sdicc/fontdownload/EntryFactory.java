/*
 * Builds JavaPOS configuration entries for POS printers of two models on HID, RS232 and RS485
 * buses, so that a printer found on a bus can be described as a JposEntry. Each create method
 * starts from createCommonJposEntry, which sets the logical name, device category and descriptive
 * properties. It then adds the class names for that printer model and the bus name, and last it
 * copies the addressing values from the given handle key, turned into strings with String.valueOf.
 * Nothing is cached, and every call returns a new entry.
 */
package com.ibm.jpos.tools.sdicc.fontdownload;

import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.util.DevBuses;
import com.ibm.posj.util.DevCats;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

public class EntryFactory 
{
	/**
	 * Each abstraction class name is written to both the abstractionClass and serviceClass
	 * properties of an entry. The 4689 name is always paired with the 4689 implementation class,
	 * and the 4610 name with the 4610 one.
	 */
	public static final String PRINTER_4689_ABSTRACTION_CLASS = "com.ibm.jpos.services.SdiIBM4689POSPrinter";
	public static final String PRINTER_4610_ABSTRACTION_CLASS = "com.ibm.jpos.services.SdiIBM4610EPOSPrinter";
	public static final String PRINTER_SUREONE_ABSTRACTION_CLASS = "com.ibm.jpos.services.SdiIBMSureonePOSPrinter";

	public static final String SDI_PRINTER_4610_IMP_CLASS = "com.ibm.jpos.services.sdi.IBM4610PrinterServiceImp";
	public static final String SDI_PRINTER_4689_IMP_CLASS = "com.ibm.jpos.services.sdi.IBM4689PrinterServiceImp";

	/**
	 * HID entries identify the device by its device number plus the usage id and usage page from
	 * the key. createHid_4689POSPrinterEntry writes the same three properties, so a change to this
	 * layout should be made in both methods.
	 */
	public JposEntry createHid_4610POSPrinterEntry(String logicalName, HidHandleKey hKey) 
	{
		JposEntry entry = createCommonJposEntry(logicalName);
		entry.addProperty("abstractionClass", PRINTER_4610_ABSTRACTION_CLASS);
		entry.addProperty("serviceClass", PRINTER_4610_ABSTRACTION_CLASS);
		entry.addProperty("impClass", SDI_PRINTER_4610_IMP_CLASS);
		entry.addProperty("deviceBus", DevBuses.HID_DEVBUS);
		entry.addProperty("com.ibm.posj.bus.deviceNumber", String.valueOf(hKey.getNumber()));
		entry.addProperty("com.ibm.posj.bus.hid.usageId", String.valueOf(hKey.getUsageID()));
		entry.addProperty("com.ibm.posj.bus.hid.usagePage", String.valueOf(hKey.getUsagePage()));

		return entry;
	}
	/**
	 * RS232 entries carry the port name plus the flow control and baud rate read from the key's
	 * serial configuration. A null getRs232Config() result would throw here before the entry is
	 * returned.
	 */
	public JposEntry createRS232_4610POSPrinterEntry(String logicalName, Rs232HandleKey hKey) 
	{
		JposEntry entry = createCommonJposEntry(logicalName);
		entry.addProperty("abstractionClass",  PRINTER_4610_ABSTRACTION_CLASS);
		entry.addProperty("serviceClass", PRINTER_4610_ABSTRACTION_CLASS);
		entry.addProperty("impClass", SDI_PRINTER_4610_IMP_CLASS);
		entry.addProperty("deviceBus", DevBuses.RS232_DEVBUS);
		entry.addProperty("com.ibm.posj.bus.deviceNumber", String.valueOf(hKey.getNumber()));
		entry.addProperty("portName", hKey.getPortName());
		entry.addProperty("flowControl", String.valueOf(hKey.getRs232Config().getFlowControl()));
		entry.addProperty("baudRate", String.valueOf(hKey.getRs232Config().getBaudRate()));

		return entry;
	}
	
	/**
	 * RS485 entries address the device by the key's SIO slot, port and device numbers, in addition
	 * to the generic device number. The 4689 variant below writes the same keys and differs only
	 * in its three class names.
	 */
	public JposEntry createRs485_4610POSPrinterEntry(String logicalName, Rs485HandleKey hKey) 
	{
		JposEntry entry = createCommonJposEntry(logicalName);
		entry.addProperty("abstractionClass", PRINTER_4610_ABSTRACTION_CLASS);
		entry.addProperty("serviceClass", PRINTER_4610_ABSTRACTION_CLASS);
		entry.addProperty("impClass", SDI_PRINTER_4610_IMP_CLASS);
		entry.addProperty("deviceBus", DevBuses.RS485_DEVBUS);
		entry.addProperty("com.ibm.posj.bus.deviceNumber", String.valueOf(hKey.getNumber()));
		entry.addProperty("com.ibm.posj.bus.rs485.sioSlotNumber", String.valueOf(hKey.getSioSlotNumber()));
		entry.addProperty("com.ibm.posj.bus.rs485.sioPortNumber", String.valueOf(hKey.getSioPortNumber()));
		entry.addProperty("com.ibm.posj.bus.rs485.sioDeviceNumber", String.valueOf(hKey.getSioDeviceNumber()));

		return entry;
	}
	public JposEntry createRs485_4689POSPrinterEntry(String logicalName, Rs485HandleKey hKey) 
	{
		JposEntry entry = createCommonJposEntry(logicalName);
		entry.addProperty("abstractionClass", PRINTER_4689_ABSTRACTION_CLASS);
		entry.addProperty("serviceClass", PRINTER_4689_ABSTRACTION_CLASS);
		entry.addProperty("impClass",  SDI_PRINTER_4689_IMP_CLASS);
		entry.addProperty("deviceBus", DevBuses.RS485_DEVBUS);
		entry.addProperty("com.ibm.posj.bus.deviceNumber", String.valueOf(hKey.getNumber()));
		entry.addProperty("com.ibm.posj.bus.rs485.sioSlotNumber", String.valueOf(hKey.getSioSlotNumber()));
		entry.addProperty("com.ibm.posj.bus.rs485.sioPortNumber", String.valueOf(hKey.getSioPortNumber()));
		entry.addProperty("com.ibm.posj.bus.rs485.sioDeviceNumber", String.valueOf(hKey.getSioDeviceNumber()));

		return entry;
	}
	public JposEntry createHid_4689POSPrinterEntry(String logicalName, HidHandleKey hKey) 
	{
		JposEntry entry = createCommonJposEntry(logicalName);
		entry.addProperty("abstractionClass",  PRINTER_4689_ABSTRACTION_CLASS);
		entry.addProperty("serviceClass",  PRINTER_4689_ABSTRACTION_CLASS);
		entry.addProperty("impClass",  SDI_PRINTER_4689_IMP_CLASS);
		entry.addProperty("deviceBus", DevBuses.HID_DEVBUS);
		entry.addProperty("com.ibm.posj.bus.deviceNumber", String.valueOf(hKey.getNumber()));
		entry.addProperty("com.ibm.posj.bus.hid.usageId", String.valueOf(hKey.getUsageID()));
		entry.addProperty("com.ibm.posj.bus.hid.usagePage", String.valueOf(hKey.getUsagePage()));

		return entry;
	}

	/**
	 * Each call creates a new SimpleEntry, so entries returned to different callers share no
	 * state. The bus-specific methods add their properties on top and rely on this method to set
	 * logicalName, the service instance factory class and the POS printer device category.
	 */
	protected JposEntry createCommonJposEntry(String logicalName) 
	{
		JposEntry jposEntry = new SimpleEntry();

		jposEntry.addProperty("logicalName", logicalName);
		jposEntry.addProperty("serviceInstanceFactoryClass", "com.ibm.jpos.services.IBMJposServiceInstanceFactory");
		jposEntry.addProperty("deviceCategory", DevCats.POSPRINTER_DEVCAT);
		jposEntry.addProperty("jposVersion", "1.7.4");
		jposEntry.addProperty("vendorName", "Example Vendor");
		jposEntry.addProperty("vendorURL", "http://www.vendor.example");
		jposEntry.addProperty("productName", "Example JavaPOS Services");
		jposEntry.addProperty("productDescription", "Example JavaPOS Services");
		jposEntry.addProperty("productURL", "http://www.vendor.example");

		return jposEntry;
	}
}
