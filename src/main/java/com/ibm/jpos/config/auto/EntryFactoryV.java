/*
 * Visitor that turns a detected point-of-sale device description into a JposEntry naming the
 * service, abstraction and implementation classes that drive it. A caller first stores the logical
 * name with setLogicalName, then calls accept on the device info, which dispatches to the matching
 * visit method. Each visit method picks class names, mostly from the device number and subtype,
 * and hands them to createJposEntry, which builds the entry and keeps it in a field read back by
 * getLastEntry. Because the name and the last entry live in instance fields between these calls,
 * calls on one instance must not interleave. Unsupported device numbers raise a RuntimeException
 * carrying the device's toString().
 */
package com.ibm.jpos.config.auto;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

class EntryFactoryV extends PosDevInfoVisitor
{
	/**
	 * Returns the entry built by the most recent successful visit, or null if no visit has built
	 * one yet.
	 */
	public JposEntry getLastEntry()
	{
		return jposEntry; 
	} // getLastEntry()

	/**
	 * Must be called before accept, since every visit method reads the logical name when it builds
	 * the entry; the value persists across later visits until replaced.
	 */
	public void setLogicalName(String s)
	{
		logicalName = s;
	} // setLogicalName()

	public String getLogicalName()
	{
		return logicalName;
	} // getLogicalName()

	/**
	 * Overridable hook that supplies the empty entry createJposEntry fills, so a subclass can
	 * return a different JposEntry implementation.
	 */
	protected JposEntry createDefaultJposEntry()
	{
		return new SimpleEntry(); 
	} // createDefaultJposEntry()

	/**
	 * Fills a fresh entry with the logical name, the fixed vendor and product properties, the
	 * three class names and the device's location, replacing whatever jposEntry held. Visit
	 * methods ignore the return value; callers read the result through getLastEntry.
	 */
	protected JposEntry createJposEntry(String serviceClass, String logicalName, String abstractionClass, String impClass, PosDevInfo devInfo)
	{
		jposEntry = createDefaultJposEntry(); 
		jposEntry.addProperty("logicalName", logicalName);
		jposEntry.addProperty("serviceInstanceFactoryClass", "com.ibm.jpos.services.IBMJposServiceInstanceFactory");
		jposEntry.addProperty(DEVICE_CATEGORY_PROP_NAME, devInfo.getDevCatName());
		jposEntry.addProperty(VENDOR_URL_PROP_NAME, IBM_URL_VALUE);
		jposEntry.addProperty(VENDOR_NAME_PROP_NAME, IBM_NAME_VALUE);
		jposEntry.addProperty(PRODUCT_URL_PROP_NAME, IBM_JAVAPOS_URL_VALUE);
		jposEntry.addProperty(PRODUCT_DESCRIPTION_PROP_NAME, IBM_JAVAPOS_PRODUCT_DESCRIPTION_VALUE);
		jposEntry.addProperty(PRODUCT_NAME_PROP_NAME, IBM_JAVAPOS_PRODUCT_NAME_VALUE);
		jposEntry.addProperty(JPOS_VERSION_PROP_NAME, JPOS_VERSION_VALUE);
		jposEntry.addProperty(SERVICE_CLASS_PROP_NAME, serviceClass);
		jposEntry.addProperty("abstractionClass", abstractionClass);
		jposEntry.addProperty("impClass", impClass);
		// The slot number is written as bare hex, while the port and device numbers carry a 0x
		// prefix; for slot 10, port 10 and device 34 the values are "a", "0xa" and "0x22".
		jposEntry.addProperty("posNslotNumber", Integer.toHexString(devInfo.getSlotNumber()));
		jposEntry.addProperty("posNportNumber", "0x" + Integer.toHexString(devInfo.getPortNumber())); 
		jposEntry.addProperty("posNdeviceNumber", "0x" + Integer.toHexString(devInfo.getDeviceNumber())); 
		// The category is stored under both deviceCategory and devCat; devCat is the key
		// JposEntryRegUtility.hasJposEntryFor compares when matching an existing entry.
		jposEntry.addProperty("devCat", devInfo.getDevCatName());

		return jposEntry;
	} // createJposEntry()

	/**
	 * Cash drawers, like MICR, MSR, hard totals and tone indicators below, map to one fixed set of
	 * classes, whatever their device number or subtype.
	 */
	void visitCashDrawer(CashDrawerDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.IBMCashDrawer";
		String abstractionClass = "com.ibm.jpos.services.IBMCashDrawer";
		String impClass = "com.ibm.jpos.services.poss.IBMCashDrawerImp";

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitCashDrawer()

	void visitLineDisplay(LineDisplayDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.";
		String abstractionClass = "com.ibm.jpos.services.";
		String impClass = "com.ibm.jpos.services.poss.";

		// Line displays are chosen by device number first and, for some numbers, by subtype; for
		// example, device 36 with subtype 3 gets LineDisplayAnop0, while device 37 with subtype 2
		// gets LineDisplayAnop20.
		switch (devInfo.getDeviceNumber())
		{
			case 34:
			case 35:
			{
				serviceClass += "LineDisplayAnop0";
				abstractionClass += "LineDisplayAnop0";
				impClass += "LineDisplayAnop0Imp";

				break;
			} // case

			case 36: 
			case 37: 
			{
				if ((devInfo.getSubtype() == 1) || (devInfo.getSubtype() == 3))
				{
					// subtypes 1 and 3 share the Anop0 implementation
					serviceClass += "LineDisplayAnop0";
					abstractionClass += "LineDisplayAnop0";
					impClass += "LineDisplayAnop0Imp"; 
				} // if ()
				else
				{
					serviceClass += "LineDisplayAnop20";
					abstractionClass += "LineDisplayAnop20";
					impClass += "LineDisplayAnop20Imp"; 
				} // else

				break;
			} // case

			case 38:
			case 39:
			{
				serviceClass += "LineDisplayShopper";
				abstractionClass += "LineDisplayShopper";
				impClass += "LineDisplayShopperImp"; 

				break;
			} // case

			case 42:
			case 43:
			case 44:
			case 45:
			{
				// Subtypes 0 and 17 select the Japan classes and subtype 18 the Korean ones.
				if (devInfo.getSubtype() == 17 || devInfo.getSubtype() == 0)
				{
					serviceClass += "LineDisplayApaJapan";
					abstractionClass += "LineDisplayApaJapan";
					impClass += "LineDisplayApaJapanImp"; 
				} // if ()
				else if (devInfo.getSubtype() == 18)
				{
					serviceClass += "LineDisplayApaKorean";
					abstractionClass += "LineDisplayApaKorean";
					impClass += "LineDisplayApaJapanImp"; // same implementation used for Japan and Korean apa line displays 
				} // else if()

				break;
			} // case

			default:
			{
				// Any other device number aborts before createJposEntry runs, so no entry is built
				// and getLastEntry still returns the previous one.
				throw new RuntimeException("Device subtype not supported by Acme JavaPOS services: " + devInfo.toString()); 
			} // case
		} //switch()

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitLineDisplay()

	void visitPOSKeyboard(POSKeyboardDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.";
		String abstractionClass = "com.ibm.jpos.services.";
		String impClass = "com.ibm.jpos.services.poss.";

		// The device number is tested before the subtype, so device 129 always gets the PS2
		// implementation; device 129 with subtype 5 gets POSKeyboardPS2Imp, not the DBCS classes.
		if (devInfo.getDeviceNumber() == 129)
		{
			serviceClass += "IBMPOSKeyboard";
			abstractionClass += "IBMPOSKeyboard";
			impClass += "POSKeyboardPS2Imp"; 
		} // if ()
		else
		{
			// For other device numbers, subtypes 5 and 6 select the DBCS keyboard classes and
			// every other subtype falls back to the RS485 implementation.
			switch (devInfo.getSubtype())
			{
				case 5:
				{
					serviceClass += "IBMKeyboardV";
					abstractionClass += "IBMKeyboardV";
					impClass += "DBCSPOSKeyboardImp"; 

					break;
				} // case

				case 6:
				{
					serviceClass += "IBMKeyboardPLU";
					abstractionClass += "IBMKeyboardPLU";
					impClass += "DBCSPOSKeyboardImp"; 

					break;
				} // case

				default:
				{
					serviceClass += "IBMPOSKeyboard";
					abstractionClass += "IBMPOSKeyboard";
					impClass += "POSKeyboardRS485Imp"; 

					break;
				} // case
			} // switch()
		} // else

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitPOSKeyboard()

	void visitKeylock(KeylockDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.";
		String abstractionClass = "com.ibm.jpos.services.";
		String impClass = "com.ibm.jpos.services.poss.";

		// Keylocks are chosen by subtype alone; subtypes 4, 5 and 7 use the DBCS keylock classes.
		switch (devInfo.getSubtype())
		{
			case 4:
			case 5:
			case 7:
			{
				serviceClass += "IBMDBCSKeylock";
				abstractionClass += "IBMDBCSKeylock";
				impClass += "DBCSKeylockImp"; 

				break;
			} // case

			case 6:
			{

				break;
			} // case

			// Unlike the printer, scanner and scale visitors, this one does not reject an unlisted
			// keylock subtype but gives it the standard keylock classes.
			default:     
			{
				serviceClass += "IBMKeylock";
				abstractionClass += "IBMKeylock";
				impClass += "IBMKeylockImp"; 

				break;
			} // case
		} // switch()

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitKeylock()

	void visitPOSPrinter(POSPrinterDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.";
		String abstractionClass = "com.ibm.jpos.services.";
		String impClass = "com.ibm.jpos.services.poss.";

		switch (devInfo.getDeviceNumber())
		{
			// fall-through is intentional
			case 50:
			// Devices 50 and 55 share the 4689 classes.
			case 55:
			{
				serviceClass += "POSPrinter4689";
				abstractionClass += "POSPrinter4689";
				impClass += "POSPrinter4689Imp";

				break;
			} // case

			case 52:
			{
				serviceClass += "POSPrinter4";
				abstractionClass += "POSPrinter4";
				impClass += "POSPrinter4Imp";

				break;
			} // case

			case 53:
			{
				// Device 53 is split by subtype: 3, 5 and 7 select the SST classes and any other
				// subtype the plain 4610 ones, so subtype 5 gives POSPrinter4610SST and subtype 2
				// gives POSPrinter4610.
				if (devInfo.getSubtype() != POSPRINTER_SST_SBCS_SUBTYPE && devInfo.getSubtype() != POSPRINTER_SST_8MEG_SUBTYPE && devInfo.getSubtype() != POSPRINTER_SST_DBCS_SUBTYPE)
				{
					serviceClass += "POSPrinter4610";
					abstractionClass += "POSPrinter4610";
					impClass += "POSPrinter4610Imp";
				} // if ()
				else
				{
					serviceClass += "POSPrinter4610SST";
					abstractionClass += "POSPrinter4610SST";
					impClass += "POSPrinter4610SSTImp";
				} // else

				break;
			} // case

			default:
			{
				throw new RuntimeException("Device subtype not supported by Acme JavaPOS services: " + devInfo.toString()); 
			} // case
		} // switch()

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitPOSPrinter()

	void visitMICR(MICRDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.IBMMICR";
		String abstractionClass = "com.ibm.jpos.services.IBMMICR";
		String impClass = "com.ibm.jpos.services.poss.IBMMICRImp";

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitMICR()

	void visitMSR(MSRDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.IBMMSR";
		String abstractionClass = "com.ibm.jpos.services.IBMMSR";
		String impClass = "com.ibm.jpos.services.poss.POSSMSRServiceImp";

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitMSR()

	void visitScanner(ScannerDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.";
		String abstractionClass = "com.ibm.jpos.services.";
		String impClass = "com.ibm.jpos.services.poss.";

		// Only scanner devices 66, 74 and 75 are accepted; the subtype is not consulted.
		switch (devInfo.getDeviceNumber())
		{
			case 66:
			{
				serviceClass += "ScannerHHBCR_1";
				abstractionClass += "ScannerHHBCR_1";
				impClass += "ScannerHHBCR_1Imp";

				break;
			} // case

			case 74:
			case 75:
			{
				serviceClass += "Scanner1520_A02";
				abstractionClass += "Scanner1520_A02";
				impClass += "Scanner1520_A02Imp";

				break;
			} // case	

			default:
			{
				throw new RuntimeException("Device subtype not supported by Acme JavaPOS services: " + devInfo.toString()); 
			} // case
		} // switch()

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitScanner()

	void visitScale(ScaleDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.";
		String abstractionClass = "com.ibm.jpos.services.";
		String impClass = "com.ibm.jpos.services.poss.";

		// Scales are chosen by device number alone: 110 and 106 are accepted and anything else
		// throws.
		switch (devInfo.getDeviceNumber())
		{
			case 110:
			{
				serviceClass += "Scale4696";
				abstractionClass += "Scale4696";
				impClass += "Scale4696Imp";

				break;
			} // case

			case 106:
			{
				serviceClass += "Scale4687";
				abstractionClass += "Scale4687";
				impClass += "Scale4687Imp";

				break;
			} // case

			default:
			{
				throw new RuntimeException("Device subtype not supported by Acme JavaPOS services: " + devInfo.toString()); 
			} // case
		} // switch()

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitScale()

	void visitHardTotals(HardTotalsDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.IBMHardTotals";
		String abstractionClass = "com.ibm.jpos.services.IBMHardTotals";
		String impClass = "com.ibm.jpos.services.poss.IBMHardTotalsImp";

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitHardTotals()

	void visitToneIndicator(ToneIndicatorDevInfo devInfo)
	{
		String serviceClass = "com.ibm.jpos.services.IBMToneIndicator";
		String abstractionClass = "com.ibm.jpos.services.IBMToneIndicator";
		String impClass = "com.ibm.jpos.services.poss.POSSToneIndicatorServiceImp";

		createJposEntry(serviceClass, getLogicalName(), abstractionClass, impClass, devInfo); 
	} // visitToneIndicator()

	/**
	 * Logical name copied into each entry this visitor builds, until setLogicalName replaces it.
	 */
	private String logicalName = ""; 
	/**
	 * Most recently built entry; null until the first successful visit.
	 */
	private JposEntry jposEntry = null;

	/**
	 * Printer subtypes that route device 53 to the SST classes.
	 */
	private static final byte POSPRINTER_SST_SBCS_SUBTYPE = 3;
	private static final byte POSPRINTER_SST_8MEG_SUBTYPE = 5;
	private static final byte POSPRINTER_SST_DBCS_SUBTYPE = 7;

	// property names
	public static final String SERVICE_CLASS_PROP_NAME = "serviceClass";
	/**
	 * Keys for the vendor and product properties written into every entry; the remaining keys
	 * appear as literals in createJposEntry.
	 */
	public static final String DEVICE_CATEGORY_PROP_NAME = "deviceCategory";
	public static final String VENDOR_URL_PROP_NAME = "vendorURL";
	public static final String VENDOR_NAME_PROP_NAME = "vendorName";
	public static final String PRODUCT_URL_PROP_NAME = "productURL";
	public static final String PRODUCT_DESCRIPTION_PROP_NAME = "productDescription";
	public static final String PRODUCT_NAME_PROP_NAME = "productName";
	public static final String JPOS_VERSION_PROP_NAME = "jposVersion";

	// property values
	public static final String IBM_URL_VALUE = "http://www.acme.example";
	/**
	 * Fixed values written into every entry, regardless of device.
	 */
	public static final String IBM_NAME_VALUE = "Acme Corp.";
	public static final String IBM_JAVAPOS_URL_VALUE = "http://support.acme.example/drivers.html";
	public static final String IBM_JAVAPOS_PRODUCT_DESCRIPTION_VALUE = "Acme's services for the JavaPOS (TM) standard";
	public static final String IBM_JAVAPOS_PRODUCT_NAME_VALUE = "Acme's Services for JavaPOS";

	/**
	 * JavaPOS version recorded in the jposVersion property of each entry.
	 */
	public static final String JPOS_VERSION_VALUE = "1.5";
} // EntryFactoryV
