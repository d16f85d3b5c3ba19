package com.ibm.jpos.tools.sdicc;

import com.ibm.posj.Handle;
import com.ibm.posj.HandleKey;
import com.ibm.posj.HandleKeyVisitor;
import com.ibm.posj.bus.embedded.EmbeddedHandleKey;
import com.ibm.posj.bus.hid.HidHandleKey;
import com.ibm.posj.bus.poskbd.PosKbdHandleKey;
import com.ibm.posj.bus.rs232.Rs232HandleKey;
import com.ibm.posj.bus.rs485.Rs485HandleKey;
import com.ibm.posj.bus.usb.UsbHandleKey;
import com.ibm.posj.util.DevCat;
import com.ibm.posj.util.DevCats;
import com.ibm.posj.util.JclHelper;

import java.util.ArrayList;
import java.util.List;

import jpos.config.JposEntry;

/**
 * Manages jpos entries per handle.
 *
 *
 */
public class HandleKeyEntries {

	/**
	 * Holds the result of the last visit. getJposEntries returns this field, and the next call
	 * replaces it.
	 */
	private static List entries = null;
	private static HandleKeyv hKeyVisitor = new HandleKeyv();



	/**
	 *  Returns jposEntries for embedded devices.
	 *  Jpos entry should have:
	 *  com.ibm.posj.bus.ProprietaryBusSubType property and also this property
	 *  value should be equals than EmbeddedHandleKey.getDevBus().toString()
	 *
	 *  jposEntry should have a com.ibm.posj.bus.deviceNumber property value
	 *  equals to EmbeddedHandleKey.getNumber()...
	 * @param hKey the embedded handle key
	 * @return the matching jpos entries
	 */
	public static List getEmbeddedJposEntries(final EmbeddedHandleKey hKey) {
		// Embedded devices are configured under the "Proprietary" bus and told apart by sub-type
		// and device number. An entry without a deviceNumber matches only key number 0.
		JposEntry[] entries = getJposEntry("Proprietary", hKey.getDevCat());

		//The list to return
		List entriesList = new ArrayList();
		int deviceNumber = 0;

		JposEntry entry = null;
		for (int i = 0; i < entries.length; i++) {
			entry = entries[i];

			if(entry.hasPropertyWithName("com.ibm.posj.bus.ProprietaryBusSubType")
					&& hKey.getDevBus().toString().equals(entry.getPropertyValue("com.ibm.posj.bus.ProprietaryBusSubType").toString())) { //Check the prop
				// Decoded with Integer.decode, so "0x10", "#10" and "010" (octal) all give 16 or 8
				// as written.
				deviceNumber = getPropValue(entry, "com.ibm.posj.bus.deviceNumber", 0); //The prop value of the key. Default is zero

				//Compare this two values
				if (hKey.getNumber() == deviceNumber)
					entriesList.add(entries[i]); //adds a jposentry who matches the embeddedKey
			}
		}

		return entriesList;

	}


	/**
	 *
	 *  Returns jposEntries for "hid" devices configured for the bus hKey.getDevBus().toString().
	 *
	 *  The following properties for the HidHandleKey should have the same value than the
	 *  the jposEntry's (if it has it)
	 *   com.ibm.posj.bus.deviceNumber
	 *   com.ibm.posj.bus.hid.usageId
	 *   com.ibm.posj.bus.hid.usagePage
	 *
	 * @param hKey the hid handle key
	 * @return the matching jpos entries
	 */
	public static List getHidJposEntries(final HidHandleKey hKey) {
		JposEntry[] entries = getJposEntry(hKey.getDevBus().toString(), hKey.getDevCat());

		int deviceNumber = 0;
		// usageId and usagePage start at -1 for an entry that lacks the property.
		short usageId = -1;
		short usagePage = -1;

		List entriesList = new ArrayList();

		JposEntry entry = null;
		for (int i = 0; i < entries.length; i++) {
			entry = entries[i];

			deviceNumber = getPropValue(entry, "com.ibm.posj.bus.deviceNumber", 0);
			usageId = getShortPropValue(entry, "com.ibm.posj.bus.hid.usageId", (short) -1);
			usagePage = getShortPropValue(entry, "com.ibm.posj.bus.hid.usagePage" , (short) -1);

			if (hKey.getNumber() == deviceNumber
					&& hKey.getUsageID() == usageId
					&& hKey.getUsagePage() == usagePage) { //Check the prop
				//Compare this three values
				entriesList.add(entries[i]); //adds a jposentry who matches the hidKey; not necessary will be one entry, may be multiples
			}
		}

		return entriesList;
	}


	/**
	 * Returns jposEntries for POS keyboard devices.
	 *
	 * The jposEntry's com.ibm.posj.bus.poskbd.keyboardNumber and
	 * com.ibm.posj.bus.poskbd.functionNumber values should be equal to the key's
	 * keyboard and function numbers. If the entry has a
	 * com.ibm.posj.bus.ProprietaryBusSubType property, its value should be
	 * equal to PosKbdHandleKey.getDevBus().toString().
	 *
	 * @param hKey the POS keyboard handle key
	 * @return the matching jpos entries
	 */
	public static List getPosKbdJposEntries(final PosKbdHandleKey hKey) {
		// Missing keyboard or function numbers become -1, so such an entry matches only a key
		// reporting -1. A missing sub-type is accepted; a present one must equal the key's bus.
		JposEntry[] entries = getJposEntry("Proprietary", hKey.getDevCat());

		//The list to return
		List entriesList = new ArrayList();

		JposEntry entry = null;
		int keyboardNumber = -1;
		int functionNumber = -1;

		for (int i = 0; i < entries.length; i++) {
			entry = entries[i];

			keyboardNumber = getPropValue(entry, "com.ibm.posj.bus.poskbd.keyboardNumber", -1);
			functionNumber = getPropValue(entry, "com.ibm.posj.bus.poskbd.functionNumber", -1);

			//Compare this two values
			if (hKey.getKeyboardNumber() == keyboardNumber
					&& hKey.getFunctionNumber() == functionNumber) {
				//Check sub bus type. ProprietarySubBus
				if(!entry.hasPropertyWithName("com.ibm.posj.bus.ProprietaryBusSubType")
						|| hKey.getDevBus().toString().equals(entry.getPropertyValue("com.ibm.posj.bus.ProprietaryBusSubType").toString())) {
					entriesList.add(entries[i]); //adds a jposentry who matches the posKbdKey
				}
			}
		}

		return entriesList;
	}

	/**
	 *  Returns jposEntries for "rs232" devices configured for the bus hKey.getDevBus().toString().
	 *
	 *  The jposEntry's portName (from jpos.xml) should match the key's port name.
	 *  For cash drawers, com.ibm.posj.bus.deviceNumber should also match the key's number.
	 *
	 * @param hKey the rs232 handle key
	 * @return the matching jpos entries
	 */
	public static List getRs232JposEntries(final Rs232HandleKey hKey) {
		JposEntry[] entries = getJposEntry(hKey.getDevBus().toString(), hKey.getDevCat());

		int deviceNumber = 0;
		String portName = "";

		JposEntry entry = null;
		//The list to return
		List entriesList = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			entry = entries[i];

			deviceNumber = getPropValue(entry, "com.ibm.posj.bus.deviceNumber", 0);

			// The port name compare ignores case. For example, "com1" matches "COM1". Device
			// category other than cash drawer ignores deviceNumber.
			portName = "";
			if (entry.hasPropertyWithName("portName")) {
				portName = entry.getProp("portName").getValueAsString();
			}

			//Compare the port name, and the device number for cash drawers
			if (hKey.getPortName().equalsIgnoreCase(portName)
					&& (!hKey.getDevCat().equals(DevCats.CASHDRAWER_DEVCAT)
							|| hKey.getNumber() == deviceNumber)) {
				entriesList.add(entries[i]); //adds a jposentry who matches the rs232Key; not necessary will be one entry, may be multiples
			}
		}

		return entriesList;
	}

	/**
	 *  Returns jposEntries for "rs485" devices configured for the bus hKey.getDevBus().toString().
	 *
	 *  The following properties for the Rs485HandleKey should have the same value than the
	 *  the jposEntry's (if it has it)
	 *   com.ibm.posj.bus.deviceNumber
	 *   com.ibm.posj.bus.rs485.sioSlotNumber
	 *   com.ibm.posj.bus.rs485.sioPortNumber
	 *   com.ibm.posj.bus.rs485.sioDeviceNumber
	 *
	 * @param hKey the rs485 handle key
	 * @return the matching jpos entries
	 */
	public static List getRs485JposEntries(final Rs485HandleKey hKey) {
		JposEntry[] entries = getJposEntry(hKey.getDevBus().toString(), hKey.getDevCat());

		int deviceNumber = 0;

		// Byte fields start at -1 for an entry that lacks the property. Values are narrowed to
		// byte, so "0xFF" becomes -1 and still equals a key byte of -1.
		byte sioSlotNumber = -1;
		byte sioPortNumber = -1;
		byte sioDeviceNumber = -1;

		JposEntry entry = null;
		//The list to return
		List entriesList = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			entry = entries[i];


			deviceNumber = getPropValue(entry, "com.ibm.posj.bus.deviceNumber", 0);
			sioSlotNumber = getBytePropValue(entry, "com.ibm.posj.bus.rs485.sioSlotNumber", (byte) -1);
			sioPortNumber = getBytePropValue(entry, "com.ibm.posj.bus.rs485.sioPortNumber" , (byte) -1);
			sioDeviceNumber = getBytePropValue(entry, "com.ibm.posj.bus.rs485.sioDeviceNumber" , (byte) -1);

			//Compare this four values
			if (hKey.getNumber() == deviceNumber
					&& hKey.getSioSlotNumber() == sioSlotNumber
					&& hKey.getSioPortNumber() == sioPortNumber
					&& hKey.getSioDeviceNumber() == sioDeviceNumber) {
				entriesList.add(entries[i]); //adds a jposentry who matches the rs485Key; not necessary will be one entry, may be multiples
			}
		}

		return entriesList;
	}

	/**
	 * Returns the configured jpos entries for the given bus and category.
	 *
	 * @param devBus the device bus name
	 * @param devCat the device category
	 * @return the configured jpos entries
	 */
	protected static JposEntry[] getJposEntry(final String devBus, final DevCat devCat) {
		return JclHelper.getInstance().getConfiguredJposEntries(devBus, devCat);
	}

	/**
	 * Returns the value of the the specified property.
	 * Checks which type this property is...
	 *
	 * @param entry The jpos entry
	 * @param property The property name
	 * @param defaultValue The value to return if the property is missing
	 *
	 * @return The property value.
	 */
	private static int getPropValue(final JposEntry entry, final String property, final int defaultValue) {
		// Missing properties yield the default. Unparseable text raises NumberFormatException to
		// the caller.
		if (!entry.hasPropertyWithName(property))
			return defaultValue;

		int propValue = defaultValue;
		JposEntry.Prop jposEntryProp = entry.getProp(property);
		if (jposEntryProp.getType().equals(Integer.class)){
			propValue = Integer.decode(entry.getPropertyValue(property).toString()).intValue();
		}
		else if (jposEntryProp.getType().equals(Long.class)) {
			// Long values parse as decimal only and are truncated to int by intValue().
			propValue = new Long(entry.getPropertyValue(property).toString()).intValue();
		} else {
			//Default will be Integer.decode
			propValue = Integer.decode(entry.getPropertyValue(property).toString()).intValue();
		}

		return propValue;
	}

	/**
	 * Returns the value of the the specified property.
	 * Checks which type this property is...
	 *
	 * @param entry The jpos entry
	 * @param property The property name
	 * @param defaultValue The value to return if the property is missing
	 *
	 * @return The property value.
	 */
	private static short getShortPropValue(final JposEntry entry, final String property, final short defaultValue) {
		if (!entry.hasPropertyWithName(property))
			return defaultValue;

		short propValue = defaultValue;

		JposEntry.Prop jposEntryProp = entry.getProp(property);
		if (jposEntryProp.getType().equals(String.class)){
			// String values are decoded as int then narrowed. For example, "0xFF00" becomes -256.
			propValue = Integer.decode(entry.getPropertyValue(property).toString()).shortValue();
		} else if (jposEntryProp.getType().equals(Long.class)){
			propValue = new Long(entry.getPropertyValue(property).toString()).shortValue();
		} else if (jposEntryProp.getType().equals(Short.class)){
			propValue = new Short(entry.getPropertyValue(property).toString()).shortValue();
		} else {
			//Default will be Short.parseShort
			propValue = Short.parseShort(entry.getPropertyValue(property).toString());
		}

		return propValue;
	}

	/**
	 * Returns the value of the the specified property.
	 * Checks which type this property is...
	 *
	 * @param entry The jpos entry
	 * @param property The property name
	 * @param defaultValue The value to return if the property is missing
	 *
	 * @return The property value.
	 */
	private static byte getBytePropValue(final JposEntry entry, final String property, final byte defaultValue) {
		if (!entry.hasPropertyWithName(property))
			return defaultValue;

		byte propValue = defaultValue;

		JposEntry.Prop jposEntryProp = entry.getProp(property);
		if (jposEntryProp.getType().equals(String.class)){
			// Decoded as int then narrowed to the low 8 bits. For example, "0x1FF" becomes -1.
			propValue = Integer.decode(entry.getPropertyValue(property).toString()).byteValue();
		} else if (jposEntryProp.getType().equals(Long.class)){
			propValue = new Long(entry.getPropertyValue(property).toString()).byteValue();
		} else if (jposEntryProp.getType().equals(Short.class)){
			propValue = new Short(entry.getPropertyValue(property).toString()).byteValue();
		} else {
			//Default will be Byte.parseByte
			propValue = Byte.parseByte(entry.getPropertyValue(property).toString());
		}

		return propValue;
	}


	/**
     * Gets a list of jposEntries for the given handle.
     *
     * @param handle Handle
     *
     * @return List a list of jposEntries.
     *
     */
    public static List getJposEntries(final Handle handle) {
        // A null handle yields a new empty list, and the shared field is left untouched.
        if (handle == null)
            return new ArrayList();

        // The visitor stores its result in the static field, so it must run before the field is
        // read.
        handle.getHandleKey().accept(hKeyVisitor);
        return entries; //return a list of jposEntries
    }


    /**
     * A visitor that collects the jpos entries matching each kind of handle key.
     *
     */
    protected static class HandleKeyv implements HandleKeyVisitor {

		@Override
		public void visitHidHandleKey(HidHandleKey handleKey) {
			entries = getHidJposEntries(handleKey);

		}

		@Override
		public void visitEmbeddedHandleKey(EmbeddedHandleKey handleKey) {
			entries = getEmbeddedJposEntries(handleKey);
		}

		@Override
		public void visitPosKbdHandleKey(PosKbdHandleKey handleKey) {
			entries = getPosKbdJposEntries(handleKey);

		}

		@Override
		public void visitRs232HandleKey(Rs232HandleKey handleKey) {
			entries = getRs232JposEntries(handleKey);

		}

		@Override
		public void visitRs485HandleKey(Rs485HandleKey handleKey) {
			entries = getRs485JposEntries(handleKey);
		}


		@Override
		public void visitUsbHandleKey(final UsbHandleKey handleKey) {
			// USB and unknown keys never match entries, so DeviceRegistry builds a Device straight
			// from such a handle.
			entries = new ArrayList(); //return a empty jpos entry list
		}

		@Override
		public void visitUnknownHandleKey(HandleKey handleKey) {
			entries = new ArrayList(); //return a empty jpos entry list
		}

    }

}
