/*
 * Fills in a JposEntry for POS keyboard devices during auto configuration, as a subclass of
 * DevCatAutoConfig. addJposEntryProperty turns selected string settings into Byte or Boolean
 * objects and then passes the result to the superclass. addProductName and addProductDescription
 * each read the device id from getDeviceInfo(jHandle) and map it, through their own switch tables,
 * to constant strings stored as the product name and product description properties. The two
 * tables must stay in step, because one device id drives both. getServiceClass and getImpClass
 * return fixed class names no matter which entry or handle they are given.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;

/**
 * POSKeyboard auto configuration implementation
 */
public class POSKeyboardAutoConfig extends DevCatAutoConfig {

	/**
	 * Do any required post-processing of a value from the CfgParser.  For POSKeyboard, this processing includes:
	 * - Decoding numeric values (decimal, hex or octal) into Bytes and flag values into Booleans.
	 */
	protected boolean addJposEntryProperty(JposEntry jE, String property, String value) throws AutoConfigException {
		// newValue starts out as the same reference as value, so the identity check further down
		// can tell whether any branch replaced it with a converted object.
		Object newValue = value;
		try {
			// Property names are matched without regard to case. Byte.decode accepts decimal, hex
			// with a 0x, 0X or # prefix, and octal with a leading 0, within -128..127. For
			// example, "0x7F" gives 127, "010" gives 8, and "200" throws NumberFormatException
			// because it is out of range.
			if ("com.ibm.jpos.sdi.config.POSKeyboard.Click".equalsIgnoreCase(property)) {
				newValue = Byte.decode(value);
			}
			else if ("com.ibm.jpos.sdi.config.POSKeyboard.Typematic".equalsIgnoreCase(property)) {
				// Boolean.valueOf yields true only for the text "true" in any letter case; "yes",
				// "1" or "on" all give false, and this call never throws.
				newValue = Boolean.valueOf(value);
			}
			else if ("com.ibm.jpos.sdi.config.POSKeyboard.TypematicDelay".equalsIgnoreCase(property)) {
				// TypematicDelay is decoded the same way as Click, so a value such as "0x0A"
				// becomes the Byte 10.
				newValue = Byte.decode(value);
			}
			else if ("com.ibm.jpos.sdi.config.POSKeyboard.TypematicRate".equalsIgnoreCase(property)) {
				// TypematicRate must also fit in a signed byte; "128" fails here and the property
				// is dropped.
				newValue = Byte.decode(value);
			}
			else if ("com.ibm.jpos.sdi.config.POSKeyboard.KbdScanning".equalsIgnoreCase(property)) {
				// KbdScanning becomes a Boolean, so a misspelled value like "ture" silently
				// becomes false instead of failing.
				newValue = Boolean.valueOf(value);
			}
			else if ("com.ibm.jpos.sdi.config.POSKeyboard.FatFingerTimeout".equalsIgnoreCase(property)) {
				// FatFingerTimeout is decoded as a Byte, so the largest value it accepts is 127
				// (decimal) or 0x7F.
				newValue = Byte.decode(value);
			}
			else if ("com.ibm.jpos.sdi.config.POSKeyboard.ExtendedKeyMapping".equalsIgnoreCase(property)) {
				// Any property that matches none of these names falls through with newValue still
				// identical to value, and it reaches the superclass as the original String.
				newValue = Boolean.valueOf(value);
			}
		} catch (NumberFormatException nfE) {
			if (tracer.isOn()) {
				tracer.println("Could not decode "+property+" value "+value+" : "+nfE.getMessage());
			}
			return false;
		}
		
		// A reference comparison is used on purpose: it is true only when a branch created a new
		// Byte or Boolean, so only real conversions are traced.
		if (newValue != value) {
			if (tracer.isOn()) {
				tracer.println("Converted property "+property+" value from "+
							value.getClass().getName()+" to "+newValue.getClass().getName());
			}
		}
		
		// The superclass receives either the converted object or the untouched String, and its
		// boolean result is returned unchanged to the caller.
		return super.addJposEntryProperty(jE, property, newValue);
	}

	/**
	 * Add the product name property.  The keyboard type is derived from the DeviceInfo.deviceId and
	 * its product name is added to the JposEntry.
	 */
	protected void addProductName(JposEntry jE, Handle jHandle) throws AutoConfigException {
        // The empty initial value is always replaced, because every path through the switch,
        // including default, assigns a name.
        String name = "";
        
        // Try to get the name from the device info.
        int deviceId = getDeviceInfo(jHandle).getDeviceId();
        // Several device ids share one product name, because USB boot, non-boot and legacy modes,
        // along with PS/2 and RS485 attachments, report separate ids for the same keyboard. For
        // example, 3602, 3611, 3620 and 3634 all give the 50-key name, and 3610, 3619, 3628 and
        // 3644 give it too.
        switch (deviceId) {
		    case 3602:
		    case 3610:
		    case 3611:
		    case 3619:
		    case 3620:
		    case 3628:
		    case 3634:
		    case 3644:
		        name = POS_KEYBOARD_50KEY_NAME;
		        break;
		    // The 133-key name covers the USB boot, non-boot and legacy ids 3603, 3612 and 3621,
		    // plus the RS485 id 3636.
		    case 3603:
		    case 3612:
		    case 3621:
		    case 3636:
		        name = POS_KEYBOARD_133KEY_NAME;
		        break;
		    // NANPOS ids include the PS/2 id 3629 and the RS485 id 3635, along with the three USB
		    // mode ids.
		    case 3604:
		    case 3613:
		    case 3622:
		    case 3629:
		    case 3635:
		        name = POS_KEYBOARD_NANPOS_NAME;
		        break;
		    case 3605:
		    case 3614:
		    case 3623:
		    case 3632:
		    case 3638:
		        name = POS_KEYBOARD_ANKPOS_NAME;
		        break;
		    case 3606:
		    case 3615:
		    case 3624:
		    case 3631:
		    case 3637:
		        name = POS_KEYBOARD_SUREPOINT_NAME;
		        break;
		    case 3607:
		    case 3616:
		    case 3625:
		    case 3639:
		    case 3640:
		        name = POS_KEYBOARD_4685_NAME;
		        break;
		    case 3608:
		    case 3617:
		    case 3626:
		    case 3641:
		        name = POS_KEYBOARD_V_NAME;
		        break;
		    // 3642 is the RS485 PLU id; the other three are the USB modes.
		    case 3609:
		    case 3618:
		    case 3627:
		    case 3642:
		        name = POS_KEYBOARD_PLU_NAME;
		        break;
		    // 3630 is the only id that yields the CANPOS name; its description in the other method
		    // is the PS/2 CANPOS one.
		    case 3630:
		        name = POS_KEYBOARD_CANPOS_NAME;
		        break;
		    // 3633 and 3648 share both this name and the same PS/2 SureOne description in
		    // addProductDescription.
		    case 3633:
		    case 3648:
		        name = POS_KEYBOARD_SUREONE_NAME;
		        break;
		    // 3643 alone maps to the 4674 name, while its description names both 4674 and
		    // 4685-K03.
		    case 3643:
		        name = POS_KEYBOARD_4674_NAME;
		        break;
		    // The constant used here holds the text "4685-K03 keyboard", matching the USB 4685K03
		    // descriptions that addProductDescription gives ids 3645 to 3647.
		    case 3645:
		    case 3646:
		    case 3647:
		        name = POS_KEYBOARD_4674K03_NAME;
		        break;
		    // 3649 to 3651 are the USB modes and 3659 is the PS/2 id; all four give the Modular
		    // ANPOS name.
		    case 3649:
		    case 3650:
		    case 3651:
		    case 3659:
		        name = POS_KEYBOARD_NANPOS_V2_NAME;
		        break;
		    // 3652 to 3654 are the USB modes and 3660 is the PS/2 id for the Modular CANPOS
		    // keyboard.
		    case 3652:
		    case 3653:
		    case 3654:
		    case 3660:
		        name = POS_KEYBOARD_CANPOS_V2_NAME;
		        break;
		    // 3655 to 3657 are the USB modes and 3658 is the PS/2 id for the Modular 67 Key
		    // keyboard.
		    case 3655:
		    case 3656:
		    case 3657:
		    case 3658:
		        name = POS_KEYBOARD_67KEY_NAME;
		        break;
		    // Any id not listed, such as 3601 or 3661, gets the unknown name instead of an
		    // exception, so an entry is still produced for unrecognized hardware.
		    default:
		        // Unidentified device id.
		    	name = POS_KEYBOARD_UNKNOWN_NAME;
		    	break;
		}

		if (tracer.isOn()) { 
			tracer.println("Setting keyboard name to : "+name);
		}
		// The name is written to the standard JposEntry product name property, and this runs
		// whether or not tracing is on.
		jE.addProperty(JposEntry.PRODUCT_NAME_PROP_NAME, name);
	}
	
	/**
	 * Add the product description.  The keyboard device category does not indicate the type of keyboard or 
	 * the type of interface.  POSKeyboard adds the product description and gleans this information from the 
	 * DeviceInfo.deviceId.
	 */
	protected void addProductDescription(JposEntry jE, Handle jHandle) throws AutoConfigException {
	    // Unlike addProductName, this table gives almost every id its own text, which separates
	    // the interface (USB, PS/2, RS485) and the USB mode. For example, 3629 is named "NANPOS
	    // keyboard" but described as "IBM NANPOS PS/2 keyboard".
	    String desc = "";
        // The device info is fetched again here rather than shared with addProductName, so both
        // methods depend on the same handle reporting the same id.
        int deviceId = getDeviceInfo(jHandle).getDeviceId();
		switch (deviceId) {
			case 3602:
				desc = POS_KEYBOARD_USB_50KEY_BOOT_DESCRIPTION;
				break;
			case 3603:
				desc = POS_KEYBOARD_USB_133KEY_BOOT_DESCRIPTION;
				break;
			case 3604:
				desc = POS_KEYBOARD_USB_NANPOS_BOOT_DESCRIPTION;
				break;
			case 3605:
				desc = POS_KEYBOARD_USB_ANKPOS_BOOT_DESCRIPTION;
				break;
			case 3606:
				desc = POS_KEYBOARD_USB_SUREPOINT_BOOT_DESCRIPTION;
				break;
			case 3607:
				desc = POS_KEYBOARD_USB_4685_BOOT_DESCRIPTION;
				break;
			case 3608:
				desc = POS_KEYBOARD_USB_V_BOOT_DESCRIPTION;
				break;
			case 3609:
				desc = POS_KEYBOARD_USB_PLU_BOOT_DESCRIPTION;
				break;
			// 3610, 3619 and 3628 are the JUCC MSR variants of the 50-key USB keyboard in boot,
			// non-boot and legacy mode, and 3644 is the RS485 counterpart.
			case 3610:
				desc = POS_KEYBOARD_USB_50KEY_JUCC_MSR_BOOT_DESCRIPTION;
				break;
			case 3611:
				desc = POS_KEYBOARD_USB_50KEY_NON_BOOT_DESCRIPTION;
				break;
			case 3612:
				desc = POS_KEYBOARD_USB_133KEY_NON_BOOT_DESCRIPTION;
				break;
			case 3613:
				desc = POS_KEYBOARD_USB_NANPOS_NON_BOOT_DESCRIPTION;
				break;
			case 3614:
				desc = POS_KEYBOARD_USB_ANKPOS_NON_BOOT_DESCRIPTION;
				break;
			case 3615:
				desc = POS_KEYBOARD_USB_SUREPOINT_NON_BOOT_DESCRIPTION;
				break;
			case 3616:
				desc = POS_KEYBOARD_USB_4685_NON_BOOT_DESCRIPTION;
				break;
			case 3617:
				desc = POS_KEYBOARD_USB_V_NON_BOOT_DESCRIPTION;
				break;
			case 3618:
				desc = POS_KEYBOARD_USB_PLU_NON_BOOT_DESCRIPTION;
				break;
			case 3619:
				desc = POS_KEYBOARD_USB_50KEY_JUCC_MSR_NON_BOOT_DESCRIPTION;
				break;
			case 3620:
				desc = POS_KEYBOARD_USB_50KEY_LEGACY_DESCRIPTION;
				break;
			case 3621:
				desc = POS_KEYBOARD_USB_133KEY_LEGACY_DESCRIPTION;
				break;
			case 3622:
				desc = POS_KEYBOARD_USB_NANPOS_LEGACY_DESCRIPTION;
				break;
			case 3623:
				desc = POS_KEYBOARD_USB_ANKPOS_LEGACY_DESCRIPTION;
				break;
			case 3624:
				desc = POS_KEYBOARD_USB_SUREPOINT_LEGACY_DESCRIPTION;
				break;
			case 3625:
				desc = POS_KEYBOARD_USB_4685_LEGACY_DESCRIPTION;
				break;
			case 3626:
				desc = POS_KEYBOARD_USB_V_LEGACY_DESCRIPTION;
				break;
			case 3627:
				desc = POS_KEYBOARD_USB_PLU_LEGACY_DESCRIPTION;
				break;
			case 3628:
				desc = POS_KEYBOARD_USB_50KEY_JUCC_MSR_LEGACY_DESCRIPTION;
				break;
			case 3629:
				desc = POS_KEYBOARD_PS2_NANPOS_DESCRIPTION;
				break;
			case 3630:
				desc = POS_KEYBOARD_PS2_CANPOS_DESCRIPTION;
				break;
			case 3631:
				desc = POS_KEYBOARD_PS2_SUREPOINT_DESCRIPTION;
				break;
			case 3632:
				desc = POS_KEYBOARD_PS2_ANKPOS_DESCRIPTION;
				break;
			// 3633 and 3648 are the only pair of ids in this table that share one description.
			case 3633:
			case 3648:
				desc = POS_KEYBOARD_PS2_SUREONE_DESCRIPTION;
				break;
			case 3634:
				desc = POS_KEYBOARD_RS485_50KEY_DESCRIPTION;
				break;
			case 3635:
				desc = POS_KEYBOARD_RS485_NANPOS_DESCRIPTION;
				break;
			case 3636:
				desc = POS_KEYBOARD_RS485_133KEY_DESCRIPTION;
				break;
			case 3637:
				desc = POS_KEYBOARD_RS485_SUREPOINT_DESCRIPTION;
				break;
			case 3638:
				desc = POS_KEYBOARD_RS485_ANKPOS_DESCRIPTION;
				break;
			case 3639:
				desc = POS_KEYBOARD_RS485_4685_DESCRIPTION;
				break;
			// 3640 differs from 3639 only in the 4685-E description; both ids give the same 4685
			// product name.
			case 3640:
				desc = POS_KEYBOARD_RS485_4685_E_DESCRIPTION;
				break;
			case 3641:
				desc = POS_KEYBOARD_RS485_V_DESCRIPTION;
				break;
			case 3642:
				desc = POS_KEYBOARD_RS485_PLU_DESCRIPTION;
				break;
			case 3643:
				desc = POS_KEYBOARD_RS485_4674_DESCRIPTION;
				break;
			case 3644:
				desc = POS_KEYBOARD_RS485_50KEY_JUCC_DESCRIPTION;
				break;
			// Ids 3645 to 3647 use the 4685K03 USB descriptions even though addProductName reaches
			// them through the constant named 4674K03.
			case 3645:
				desc = POS_KEYBOARD_USB_4685K03_BOOT_DESCRIPTION;
				break;
			case 3646:
				desc = POS_KEYBOARD_USB_4685K03_NON_BOOT_DESCRIPTION;
				break;
			case 3647:
				desc = POS_KEYBOARD_USB_4685K03_LEGACY_DESCRIPTION;
				break;
			case 3649:
				desc = POS_KEYBOARD_USB_ANPOSV2_BOOT_DESCRIPTION;
				break;
			case 3650:
				desc = POS_KEYBOARD_USB_ANPOSV2_NON_BOOT_DESCRIPTION;
				break;
			case 3651:
				desc = POS_KEYBOARD_USB_ANPOSV2_LEGACY_DESCRIPTION;
				break;
			case 3652:
				desc = POS_KEYBOARD_USB_CANPOSV2_BOOT_DESCRIPTION;
				break;
			case 3653:
				desc = POS_KEYBOARD_USB_CANPOSV2_NON_BOOT_DESCRIPTION;
				break;
			case 3654:
				desc = POS_KEYBOARD_USB_CANPOSV2_LEGACY_DESCRIPTION;
				break;
			case 3655:
				desc = POS_KEYBOARD_USB_67KEY_BOOT_DESCRIPTION;
				break;
			case 3656:
				desc = POS_KEYBOARD_USB_67KEY_NON_BOOT_DESCRIPTION;
				break;
			case 3657:
				desc = POS_KEYBOARD_USB_67KEY_LEGACY_DESCRIPTION;
				break;
			case 3658:
				desc = POS_KEYBOARD_PS2_67KEY_DESCRIPTION;
				break;
			case 3659:
				desc = POS_KEYBOARD_PS2_ANPOSV2_DESCRIPTION;
				break;
			case 3660:
				desc = POS_KEYBOARD_PS2_CANPOSV2_DESCRIPTION;
				break;
		    // An id missing from this table gets the unknown description; its text is the same as
		    // the unknown product name.
		    default:
		        // Unidentified device id.
		        desc = POS_KEYBOARD_UNKNOWN_DESCRIPTION;
		        break;
		}

		if (tracer.isOn()) { 
			tracer.println("Setting keyboard description to : "+desc);
		}
		// The description goes into the standard JposEntry product description property. No other
		// property is touched here.
		jE.addProperty(JposEntry.PRODUCT_DESCRIPTION_PROP_NAME, desc);		
	}

	/**
	 * Provides the Class property for the auto configured registry entry.
	 * 
	 * @return The service class name for POSKeyboard: com.ibm.jpos.services.IBMPOSKeyboard
	 */
	protected String getServiceClass(JposEntry jE, Handle jHandle) {
		// The entry and handle are ignored, so every keyboard entry gets the same service class.
		return POS_KEYBOARD_DEFAULT_SERVICE_CLASS;
	}

	/**
	 * Provides the implementation class for the auto configured registry entry.
	 * 
	 * @return The implementation class name for POSKeyboard: com.ibm.jpos.services.sdi.POSKeyboardServiceImp
	 */
	protected String getImpClass(JposEntry jE, Handle jHandle) {
		// As with the service class, the implementation class does not depend on the device id or
		// any entry property.
		return POS_KEYBOARD_DEFAULT_IMP_CLASS;
	}
	
    protected int surePointNumber = 1;
    
    // POSKeyboard class and Imp names
    public static final String POS_KEYBOARD_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.IBMPOSKeyboard";
    /**
     * These two constants are what getServiceClass and getImpClass return for every keyboard
     * entry.
     */
    public static final String POS_KEYBOARD_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.POSKeyboardServiceImp";
    
    // POSKeyboard product names.  These names are associated with specific device ids.  
    public static final String POS_KEYBOARD_50KEY_NAME         = "50-key keyboard";
    public static final String POS_KEYBOARD_67KEY_NAME         = "Modular 67 Key keyboard";
    public static final String POS_KEYBOARD_133KEY_NAME        = "133-key keyboard";
    public static final String POS_KEYBOARD_NANPOS_NAME        = "NANPOS keyboard";
    /**
     * Used by addProductName for ids 3649, 3650, 3651 and 3659.
     */
    public static final String POS_KEYBOARD_NANPOS_V2_NAME        = "Modular ANPOS keyboard";
    public static final String POS_KEYBOARD_ANKPOS_NAME        = "ANKPOS keyboard";
    public static final String POS_KEYBOARD_CANPOS_NAME        = "CANPOS keyboard";
    /**
     * Used by addProductName for ids 3652, 3653, 3654 and 3660.
     */
    public static final String POS_KEYBOARD_CANPOS_V2_NAME        = "Modular CANPOS keyboard";
    public static final String POS_KEYBOARD_SUREPOINT_NAME     = "SurePoint keypad";
    public static final String POS_KEYBOARD_SUREONE_NAME     = "SureOne keyboard";
    public static final String POS_KEYBOARD_4685_NAME          = "4685 keyboard";
    public static final String POS_KEYBOARD_V_NAME             = "Keyboard V";
    public static final String POS_KEYBOARD_PLU_NAME           = "PLU Checkout keyboard";
    public static final String POS_KEYBOARD_4674_NAME          = "4674 keyboard";
    /**
     * The text reads 4685-K03 despite the constant's name; it is assigned to ids 3645, 3646 and
     * 3647.
     */
    public static final String POS_KEYBOARD_4674K03_NAME          = "4685-K03 keyboard";
    /**
     * This is the fallback name for any device id that addProductName does not list.
     */
    public static final String POS_KEYBOARD_UNKNOWN_NAME       = "Unknown keyboard";


    // Keyboard product descriptions associated with specific device IDs.  USB keyboards 
    // have several different device IDs - where the Boot, Non-Boot and Legacy mode are each 
    // reported as unique devices.
    
    // USB 50 Key device ID's
    public static final String POS_KEYBOARD_USB_50KEY_BOOT_DESCRIPTION         = "IBM 50-key USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_50KEY_NON_BOOT_DESCRIPTION     = "IBM 50-key USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_50KEY_LEGACY_DESCRIPTION       = "IBM 50-key USB keyboard (Legacy mode)";
    /**
     * The JUCC MSR descriptions belong to ids 3610 (boot), 3619 (non-boot) and 3628 (legacy).
     */
    public static final String POS_KEYBOARD_USB_50KEY_JUCC_MSR_BOOT_DESCRIPTION     = "IBM 50-key USB keyboard with JUCC MSR (Boot mode)";
    public static final String POS_KEYBOARD_USB_50KEY_JUCC_MSR_NON_BOOT_DESCRIPTION = "IBM 50-key USB keyboard with JUCC MSR (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_50KEY_JUCC_MSR_LEGACY_DESCRIPTION   = "IBM 50-key USB keyboard with JUCC MSR (Legacy mode)";
    
    // USB 133 Key device ID's
    public static final String POS_KEYBOARD_USB_133KEY_BOOT_DESCRIPTION        = "IBM 133-key USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_133KEY_NON_BOOT_DESCRIPTION    = "IBM 133-key USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_133KEY_LEGACY_DESCRIPTION      = "IBM 133-key USB keyboard (Legacy mode)";
    
    // USB NANPOS device ID's
    public static final String POS_KEYBOARD_USB_NANPOS_BOOT_DESCRIPTION       = "IBM NANPOS USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_NANPOS_NON_BOOT_DESCRIPTION   = "IBM NANPOS USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_NANPOS_LEGACY_DESCRIPTION     = "IBM NANPOS USB keyboard (Legacy mode)";

    // USB 67 Key device ID's    
    public static final String POS_KEYBOARD_USB_67KEY_BOOT_DESCRIPTION         = "IBM Modular 67 Key USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_67KEY_NON_BOOT_DESCRIPTION      = "IBM Modular 67 Key USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_67KEY_LEGACY_DESCRIPTION        = "IBM Modular 67 Key keyboard (Legacy mode)";
    
  // USB ANPOS V2 device ID's    
    public static final String POS_KEYBOARD_USB_ANPOSV2_BOOT_DESCRIPTION         = "IBM Modular ANPOS USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_ANPOSV2_NON_BOOT_DESCRIPTION      = "IBM Modular ANPOS USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_ANPOSV2_LEGACY_DESCRIPTION        = "IBM Modular ANPOS USB keyboard (Legacy mode)";
    
 // USB CANPOS V2 device ID's    
    public static final String POS_KEYBOARD_USB_CANPOSV2_BOOT_DESCRIPTION         = "IBM Modular CANPOS USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_CANPOSV2_NON_BOOT_DESCRIPTION      = "IBM Modular CANPOS USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_CANPOSV2_LEGACY_DESCRIPTION        = "IBM Modular CANPOS USB keyboard (Legacy mode)";


    // USB ANKPOS device ID's    
    public static final String POS_KEYBOARD_USB_ANKPOS_BOOT_DESCRIPTION        = "IBM ANKPOS USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_ANKPOS_NON_BOOT_DESCRIPTION    = "IBM ANKPOS USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_ANKPOS_LEGACY_DESCRIPTION      = "IBM ANKPOS USB keyboard (Legacy mode)";
    
    // USB SurePoint device ID's
    public static final String POS_KEYBOARD_USB_SUREPOINT_BOOT_DESCRIPTION     = "IBM SurePoint USB keypad (Boot mode)";
    public static final String POS_KEYBOARD_USB_SUREPOINT_NON_BOOT_DESCRIPTION = "IBM SurePoint USB keypad (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_SUREPOINT_LEGACY_DESCRIPTION   = "IBM SurePoint USB keypad (Legacy mode)";

    // USB 4685 device ID's
    public static final String POS_KEYBOARD_USB_4685_BOOT_DESCRIPTION          = "IBM 4685 USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_4685_NON_BOOT_DESCRIPTION      = "IBM 4685 USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_4685_LEGACY_DESCRIPTION        = "IBM 4685 USB keyboard (Legacy mode)";

    // USB 4685K03 device ID's
    public static final String POS_KEYBOARD_USB_4685K03_BOOT_DESCRIPTION          = "IBM 4685-K03 USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_4685K03_NON_BOOT_DESCRIPTION      = "IBM 4685-K03 USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_4685K03_LEGACY_DESCRIPTION        = "IBM 4685-K03 USB keyboard (Legacy mode)";
    
    // USB Keyboard V device ID's
    public static final String POS_KEYBOARD_USB_V_BOOT_DESCRIPTION             = "IBM Type V USB keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_V_NON_BOOT_DESCRIPTION         = "IBM Type V USB keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_V_LEGACY_DESCRIPTION           = "IBM Type V USB keyboard (Legacy mode)";
    
    // USB PLU device ID's
    public static final String POS_KEYBOARD_USB_PLU_BOOT_DESCRIPTION           = "IBM PLU USB Checkout keyboard (Boot mode)";
    public static final String POS_KEYBOARD_USB_PLU_NON_BOOT_DESCRIPTION       = "IBM PLU USB Checkout keyboard (Non-Boot mode)";
    public static final String POS_KEYBOARD_USB_PLU_LEGACY_DESCRIPTION         = "IBM PLU USB Checkout keyboard (Legacy mode)";


    // PS/2 device ID's
    public static final String POS_KEYBOARD_PS2_NANPOS_DESCRIPTION             = "IBM NANPOS PS/2 keyboard";
    public static final String POS_KEYBOARD_PS2_CANPOS_DESCRIPTION             = "IBM CANPOS PS/2 keyboard";
    public static final String POS_KEYBOARD_PS2_ANKPOS_DESCRIPTION             = "IBM ANKPOS PS/2 keyboard";
    public static final String POS_KEYBOARD_PS2_SUREPOINT_DESCRIPTION          = "IBM SurePoint PS/2 keyboard";
    /**
     * Shared by ids 3633 and 3648 in addProductDescription.
     */
    public static final String POS_KEYBOARD_PS2_SUREONE_DESCRIPTION          = "IBM SureOne PS/2 keyboard";
    public static final String POS_KEYBOARD_PS2_67KEY_DESCRIPTION           = "IBM Modular 67 Key PS/2 keyboard";
    public static final String POS_KEYBOARD_PS2_ANPOSV2_DESCRIPTION        = "IBM Modular ANPOS PS/2 keyboard";
    public static final String POS_KEYBOARD_PS2_CANPOSV2_DESCRIPTION        = "IBM Modular CANPOS PS/2 keyboard";


    // RS485 device ID's
    public static final String POS_KEYBOARD_RS485_50KEY_DESCRIPTION            = "IBM 50-key RS485 keyboard";
    public static final String POS_KEYBOARD_RS485_50KEY_JUCC_DESCRIPTION       = "IBM 50-key RS485 keyboard (with JUCC MSR)";
    public static final String POS_KEYBOARD_RS485_133KEY_DESCRIPTION           = "IBM 133-key RS485 keyboard";
    public static final String POS_KEYBOARD_RS485_NANPOS_DESCRIPTION           = "IBM NANPOS RS485 keyboard";
    public static final String POS_KEYBOARD_RS485_ANKPOS_DESCRIPTION           = "IBM ANKPOS RS485 keyboard";
    public static final String POS_KEYBOARD_RS485_SUREPOINT_DESCRIPTION        = "IBM SurePoint RS485 keyboard";
    public static final String POS_KEYBOARD_RS485_4685_DESCRIPTION             = "IBM 4685 RS485 keyboard";
    /**
     * Assigned only to id 3640, while 3639 gets the plain 4685 RS485 description.
     */
    public static final String POS_KEYBOARD_RS485_4685_E_DESCRIPTION           = "IBM 4685-E RS485 keyboard";
    public static final String POS_KEYBOARD_RS485_V_DESCRIPTION               = "IBM Type V RS485 V";
    public static final String POS_KEYBOARD_RS485_PLU_DESCRIPTION              = "IBM PLU RS485 Checkout keyboard";
    /**
     * Assigned only to id 3643, which addProductName names as the 4674 keyboard.
     */
    public static final String POS_KEYBOARD_RS485_4674_DESCRIPTION             = "IBM 4674/4685-K03 RS485 keyboard";


    // Unknown device ID's
    public static final String POS_KEYBOARD_UNKNOWN_DESCRIPTION                = "Unknown keyboard";

}
