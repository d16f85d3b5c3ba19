/*
 * Configures JavaPOS entries for POS keyboards by mapping the numeric device id reported for a
 * handle to fixed names, descriptions and service classes. checkDevice rejects SurePoint keypads
 * unless a per-unit configuration property says one is attached. It reads that property using the
 * instance counter surePointNumber, so the result depends on how many SurePoint ids this object
 * has already checked. addJposEntryProperty turns the String values of known keyboard settings
 * into Byte or Boolean objects before passing them to the inherited method. addProductName and
 * addProductDescription write the matched text into the entry, and getServiceClass and getImpClass
 * return constant class names.
 */
package com.ibm.posj.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.jpos.tools.autoconfig.devcat.DevCatAutoConfig;
import com.ibm.posj.Handle;

import jpos.config.JposEntry;

/*
 * Classes derived from this bind to sdi jpos POSKeyboard implementation
 */
public class POSKeyboardAutoConfig extends DevCatAutoConfig
{	
	/*
	 * Do some sanity check about the existence of a keypad
	 */
	protected void checkDevice( JposEntry jE, Handle handle ) throws AutoConfigException
	{
		// The device id chooses both the check here and the strings used later; only the three ids
		// below are checked, and any other id leaves the switch without a check or an exception.
		int kbdId = getDeviceInfo( handle ).getDeviceId();
		switch( kbdId )
		{
		case 3606:
		case 3624:
		case 3637:
			// some flavor of SurePoint
			int surePointNo = surePointNumber++;
			// surePointNo comes from a post-increment of surePointNumber, which starts at 1, so
			// the first SurePoint checked reads "autoconfig.surepoint.keypad.connected.1" and the
			// third reads ".3" under the handle's device category. The counter advances even when
			// the check below throws.
			String propertyName = "autoconfig.surepoint.keypad.connected";
			String sKeyboardConnected = deviceProperties.getProperty( handle.getDevCat(), 
					propertyName 
					+ "." 
					+ surePointNo );
			// A missing property is handled like an explicit false: both paths trace a message and
			// throw.
			if ( null != sKeyboardConnected ) {
				// get a Boolean. if decode fails != true
				Boolean devicePresent = Boolean.valueOf( sKeyboardConnected );
				// Boolean.valueOf gives true only for "true" in any letter case, so values such as
				// "yes", "1" or "" count as no keypad and reject the device.
				if ( !devicePresent.booleanValue() ) {
					String errMsg = "Configuration indicates no Keypad on SurePoint #" + surePointNo + ", ignoring.";
					tracer.println( errMsg );
					// The exception is the only way this method reports that no keypad is
					// attached; the message is traced first so the reason is logged as well as
					// thrown.
					throw new AutoConfigException( errMsg );
				}
				else {
					tracer.println( "Configuration indicates Keypad is attached on SurePoint #" + surePointNo );  
				}
			}
			else {
				// Without a per-unit setting the keypad is not assumed to be present, so an
				// unconfigured SurePoint is always rejected.
				String errMsg = "No configuration found for SurePoint Keypad #" + surePointNo + ", ignoring.";
				tracer.println( errMsg );
				throw new AutoConfigException( errMsg );
			}
			break;
		}
	}
	
	
			
	
	/**
	 * Property names are matched ignoring case. Click, TypematicDelay, TypematicRate and
	 * FatFingerTimeout go through Byte.decode, which accepts decimal, "0x" or "#" hex and
	 * leading-zero octal within -128..127: "0x10" becomes 16, while "200" fails. Typematic,
	 * KbdScanning and ExtendedKeyMapping go through Boolean.valueOf, which never fails. Any other
	 * name keeps its String value.
	 */
	protected boolean addJposEntryProperty( JposEntry jE, String propName, String newProp ) throws AutoConfigException
	{
		// will make certain changes, return the right type, based on property text constants
		Object newPropObj = newProp;
		try {
			if ( "com.ibm.jpos.sdi.config.POSKeyboard.Click".equalsIgnoreCase( propName ) ) {
				Byte b = Byte.decode( newProp );
				newPropObj = b;
			}
			else if ( "com.ibm.jpos.sdi.config.POSKeyboard.Typematic".equalsIgnoreCase( propName ) ) {
				Boolean b = Boolean.valueOf( newProp );
				newPropObj = b;
			}
			else if ( "com.ibm.jpos.sdi.config.POSKeyboard.TypematicDelay".equalsIgnoreCase( propName ) ) {
				Byte b = Byte.decode( newProp );
				newPropObj = b;
			}
			else if ( "com.ibm.jpos.sdi.config.POSKeyboard.TypematicRate".equalsIgnoreCase( propName ) ) {
				Byte b = Byte.decode( newProp );
				newPropObj = b;
			}
			else if ( "com.ibm.jpos.sdi.config.POSKeyboard.KbdScanning".equalsIgnoreCase( propName ) ) {
				Boolean b = Boolean.valueOf( newProp );
				newPropObj = b;
			}
			else if ( "com.ibm.jpos.sdi.config.POSKeyboard.FatFingerTimeout".equalsIgnoreCase( propName ) ) {
				Byte b = Byte.decode( newProp );
				newPropObj = b;
			}
			else if ( "com.ibm.jpos.sdi.config.POSKeyboard.ExtendedKeyMapping".equalsIgnoreCase( propName ) ) {
				Boolean b = Boolean.valueOf( newProp );
				newPropObj = b;
			}
		}
		catch ( NumberFormatException nfE )
		{
			tracer.println( "Could not decode " + propName +
					" value " + newProp + 
					" : " + nfE.getMessage() );
					// A value that does not decode is only traced; returning false skips the
					// superclass call, so nothing is added for that property.
					return false;
		}
		// This reference comparison is meant: newPropObj is still the same object as newProp only
		// when no branch replaced it, so the trace appears only after a real conversion.
		if ( newPropObj != newProp ) {
			tracer.println( "Converted property " + propName + " value from " +
					newProp.getClass().getName() + " to " + newPropObj.getClass().getName() );
		}
		// The static type Object selects the inherited overload that takes an Object value, and
		// its result becomes this method's result.
		return super.addJposEntryProperty( jE, propName, newPropObj );
	}
	
	/* 
	 * use canned text to fill in the right product name    
	 */
	protected void addProductName( JposEntry jE, Handle handle ) throws AutoConfigException 
	{
		// Several ids share one name. For example 3602, 3611, 3620, 3634 and 3644 all give the
		// 50-key name. Any id not listed gets the unknown name rather than staying empty.
		String productName = "";
		switch ( getDeviceInfo( handle ).getDeviceId() )
		{
		case 3602:
		case 3610:
		case 3611:
		case 3619:
		case 3620:
		case 3628:
		case 3634:
		case 3644:
			productName = POS_KEYBOARD_50KEY_NAME;
			break;
		case 3603:
		case 3612:
		case 3621:
		case 3636:
			productName = POS_KEYBOARD_133KEY_NAME;
			break; 
		case 3604:
		case 3613:
		case 3622:
		case 3629:
		case 3635:
			productName = POS_KEYBOARD_NANPOS_NAME;
			break; 
		case 3605:
		case 3614:
		case 3623:
		case 3632:
		case 3638:
			productName = POS_KEYBOARD_ANKPOS_NAME;
			break; 
		case 3630:
			productName = POS_KEYBOARD_CANPOS_NAME;
			break; 
		case 3606:
		case 3615:
		case 3624:
		case 3631:
		case 3637:
			productName = POS_KEYBOARD_SUREPOINT_NAME;
			break;  
		case 3633:
			productName = POS_KEYBOARD_SUREONE_NAME;
			break; 
		case 3607:
		case 3616:
		case 3625:
		case 3639:
		case 3640:
			productName = POS_KEYBOARD_4685_NAME;
			break; 
		case 3608:
		case 3617:
		case 3626:
		case 3641:
			productName = POS_KEYBOARD_V_NAME;
			break;  
		case 3609:
		case 3618:
		case 3627:
		case 3642:
			productName = POS_KEYBOARD_PLU_NAME;
			break;    
		case 3643:
			productName = POS_KEYBOARD_4674_NAME;
			break;  
		default:
			productName = POS_KEYBOARD_UNKNOWN_NAME;
			break;
		}
		// transfer product name
		tracer.println( "Setting keyboard name to : " + productName );
		// The name chosen above is stored under the "productName" key for every id, known or not.
		jE.addProperty ( "productName", productName );
	}
	
	/* 
	 * use canned text to fill in the right product Description    
	 */
	protected void addProductDescription( JposEntry jE, Handle handle ) throws AutoConfigException
	{
		// Unlike the name, each id has its own description. USB ids come in triples nine apart, in
		// the order boot, non-boot, legacy: for example 3602, 3611 and 3620 are the three 50-key
		// modes, and 3606, 3615 and 3624 are the SurePoint modes. The PS/2 and RS485 ids each map
		// to a single description.
		String productDescription = "";
		switch ( getDeviceInfo( handle ).getDeviceId() )
		{
		case 3602:
			productDescription = POS_KEYBOARD_USB_50KEY_BOOT_DESCRIPTION;
			break;
		case 3611:
			productDescription = POS_KEYBOARD_USB_50KEY_NON_BOOT_DESCRIPTION;
			break;
		case 3620:
			productDescription = POS_KEYBOARD_USB_50KEY_LEGACY_DESCRIPTION;
			break;
		case 3610:
			productDescription = POS_KEYBOARD_USB_50KEY_JUCC_MSR_BOOT_DESCRIPTION;
			break;
		case 3619:
			productDescription = POS_KEYBOARD_USB_50KEY_JUCC_MSR_NON_BOOT_DESCRIPTION;
			break;
		case 3628:
			productDescription = POS_KEYBOARD_USB_50KEY_JUCC_MSR_LEGACY_DESCRIPTION;
			break;
		case 3603:
			productDescription = POS_KEYBOARD_USB_133KEY_BOOT_DESCRIPTION;
			break;
		case 3612:
			productDescription = POS_KEYBOARD_USB_133KEY_NON_BOOT_DESCRIPTION;
			break;
		case 3621:
			productDescription = POS_KEYBOARD_USB_133KEY_LEGACY_DESCRIPTION;
			break; 
		case 3604:
			productDescription = POS_KEYBOARD_USB_NANPOS_BOOT_DESCRIPTION;
			break; 
		case 3613:
			productDescription = POS_KEYBOARD_USB_NANPOS_NON_BOOT_DESCRIPTION;
			break; 
		case 3622:
			productDescription = POS_KEYBOARD_USB_NANPOS_LEGACY_DESCRIPTION;
			break; 
		case 3605:
			productDescription = POS_KEYBOARD_USB_ANKPOS_BOOT_DESCRIPTION;
			break; 
		case 3614:
			productDescription = POS_KEYBOARD_USB_ANKPOS_NON_BOOT_DESCRIPTION;
			break; 
		case 3623:
			productDescription = POS_KEYBOARD_USB_ANKPOS_LEGACY_DESCRIPTION;
			break; 
		case 3606:
			productDescription = POS_KEYBOARD_USB_SUREPOINT_BOOT_DESCRIPTION;
			break; 
		case 3615:
			productDescription = POS_KEYBOARD_USB_SUREPOINT_NON_BOOT_DESCRIPTION;
			break; 
		case 3624:
			productDescription = POS_KEYBOARD_USB_SUREPOINT_LEGACY_DESCRIPTION;
			break;
		case 3607:
			productDescription = POS_KEYBOARD_USB_4685_BOOT_DESCRIPTION;
			break;
		case 3616:
			productDescription = POS_KEYBOARD_USB_4685_NON_BOOT_DESCRIPTION;
			break;
		case 3625:
			productDescription = POS_KEYBOARD_USB_4685_LEGACY_DESCRIPTION;
			break; 
		case 3608:
			productDescription = POS_KEYBOARD_USB_V_BOOT_DESCRIPTION;
			break;
		case 3617:
			productDescription = POS_KEYBOARD_USB_V_NON_BOOT_DESCRIPTION;
			break;
		case 3626:
			productDescription = POS_KEYBOARD_USB_V_LEGACY_DESCRIPTION;
			break;  
		case 3609:
			productDescription = POS_KEYBOARD_USB_PLU_BOOT_DESCRIPTION;
			break;
		case 3618:
			productDescription = POS_KEYBOARD_USB_PLU_NON_BOOT_DESCRIPTION;
			break;
		case 3627:
			productDescription = POS_KEYBOARD_USB_PLU_LEGACY_DESCRIPTION;
			break;   
		case 3629:
			productDescription = POS_KEYBOARD_PS2_NANPOS_DESCRIPTION;
			break; 
		case 3630:
			productDescription = POS_KEYBOARD_PS2_CANPOS_DESCRIPTION;
			break; 
		case 3632:
			productDescription = POS_KEYBOARD_PS2_ANKPOS_DESCRIPTION;
			break; 
		case 3631:
			productDescription = POS_KEYBOARD_PS2_SUREPOINT_DESCRIPTION;
			break;
		case 3633:
			productDescription = POS_KEYBOARD_PS2_SUREONE_DESCRIPTION;
			break; 
		case 3634:
			productDescription = POS_KEYBOARD_RS485_50KEY_DESCRIPTION;
			break; 
		case 3644:
			productDescription = POS_KEYBOARD_RS485_50KEY_JUCC_DESCRIPTION;
			break; 
		case 3636:
			productDescription = POS_KEYBOARD_RS485_133KEY_DESCRIPTION;
			break; 
		case 3635:
			productDescription = POS_KEYBOARD_RS485_NANPOS_DESCRIPTION;
			break; 
		case 3638:
			productDescription = POS_KEYBOARD_RS485_ANKPOS_DESCRIPTION;
			break; 
		case 3637:
			productDescription = POS_KEYBOARD_RS485_SUREPOINT_DESCRIPTION;
			break;   
		case 3639:
			productDescription = POS_KEYBOARD_RS485_4685_DESCRIPTION;
			break;   
		case 3640:
			productDescription = POS_KEYBOARD_RS485_4685_E_DESCRIPTION;
			break;   
		case 3641:
			productDescription = POS_KEYBOARD_RS485_V_DESCRIPTION;
			break;   
		case 3642:
			productDescription = POS_KEYBOARD_RS485_PLU_DESCRIPTION;
			break;   
		case 3643:
			productDescription = POS_KEYBOARD_RS485_4674_DESCRIPTION;
			break;   
		default:
			productDescription = POS_KEYBOARD_UNKNOWN_DESCRIPTION;
			break;
		}
		// transfer product description
		tracer.println( "Setting keyboard description to : " + productDescription );
		// The description is stored under the "productDescription" key and falls back to the
		// unknown text for unmatched ids.
		jE.addProperty ( "productDescription", productDescription );
	}
	
	/*
	 * Returns the service class used for keyboards.
	 */
	protected String getServiceClass( JposEntry jE, Handle handle ) 
	{   
        // The same service class is returned whatever the entry or handle.
        return POS_KEYBOARD_DEFAULT_SERVICE_CLASS;
	}
	
	
	/*
	 * Returns the service implementation class used for keyboards.
	 */
	protected String getImpClass( JposEntry jE, Handle handle )
	{
		// The implementation class is fixed and does not depend on the device id.
		String impClass = POSKeyboardAutoConfig.POS_KEYBOARD_DEFAULT_IMP_CLASS;
		return impClass;
	}
	
	
	// count surepoints as they're configured
	protected int surePointNumber = 1;
	
	// default service and implementation classes
	public static final String POS_KEYBOARD_DEFAULT_SERVICE_CLASS = "com.ibm.jpos.services.IBMPOSKeyboard";
	/**
	 * getServiceClass and getImpClass return these two names for every keyboard this class
	 * configures.
	 */
	public static final String POS_KEYBOARD_DEFAULT_IMP_CLASS = "com.ibm.jpos.services.sdi.POSKeyboardServiceImp";
	
	// some default names for installables
	public static final String POS_KEYBOARD_50KEY_NAME = "50-key keyboard";
	/**
	 * These names are shared across id groups in addProductName, so one name can stand for USB,
	 * PS/2 and RS485 variants alike.
	 */
	public static final String POS_KEYBOARD_133KEY_NAME = "133-key keyboard";
	public static final String POS_KEYBOARD_NANPOS_NAME = "NANPOS keyboard";
	public static final String POS_KEYBOARD_ANKPOS_NAME = "ANKPOS keyboard";
	public static final String POS_KEYBOARD_CANPOS_NAME = "CANPOS keyboard";
	public static final String POS_KEYBOARD_SUREPOINT_NAME = "SurePoint keypad";	
	public static final String POS_KEYBOARD_SUREONE_NAME = "SureOne keyboard";
	public static final String POS_KEYBOARD_4685_NAME = "4685 keyboard";	
	public static final String POS_KEYBOARD_V_NAME = "Keyboard V";
	public static final String POS_KEYBOARD_PLU_NAME = "PLU Checkout keyboard";
	public static final String POS_KEYBOARD_4674_NAME = "4674 keyboard";
	public static final String POS_KEYBOARD_UNKNOWN_NAME = "Unknown keyboard";
	
	// some default descriptions for installables
	public static final String POS_KEYBOARD_USB_50KEY_BOOT_DESCRIPTION = "IBM 50-key USB keyboard (Boot mode)";
	public static final String POS_KEYBOARD_USB_50KEY_NON_BOOT_DESCRIPTION = "IBM 50-key USB keyboard (Non-Boot mode)";
	public static final String POS_KEYBOARD_USB_50KEY_LEGACY_DESCRIPTION = "IBM 50-key USB keyboard (Legacy mode)";
	
	/**
	 * The JUCC MSR USB descriptions belong to ids 3610, 3619 and 3628, in boot, non-boot and
	 * legacy order.
	 */
	public static final String POS_KEYBOARD_USB_50KEY_JUCC_MSR_BOOT_DESCRIPTION = "IBM 50-key USB keyboard with JUCC MSR (Boot mode)";
	public static final String POS_KEYBOARD_USB_50KEY_JUCC_MSR_NON_BOOT_DESCRIPTION = "IBM 50-key USB keyboard with JUCC MSR (Non-Boot mode)";
	public static final String POS_KEYBOARD_USB_50KEY_JUCC_MSR_LEGACY_DESCRIPTION = "IBM 50-key USB keyboard with JUCC MSR (Legacy mode)";
	
	public static final String POS_KEYBOARD_USB_133KEY_BOOT_DESCRIPTION = "IBM 133-key USB keyboard (Boot mode)";
	public static final String POS_KEYBOARD_USB_133KEY_NON_BOOT_DESCRIPTION = "IBM 133-key USB keyboard (Non-Boot mode)";
	public static final String POS_KEYBOARD_USB_133KEY_LEGACY_DESCRIPTION = "IBM 133-key USB keyboard (Legacy mode)";
	
	public static final String POS_KEYBOARD_USB_NANPOS_BOOT_DESCRIPTION = "IBM NANPOS USB keyboard (Boot mode)";
	public static final String POS_KEYBOARD_USB_NANPOS_NON_BOOT_DESCRIPTION = "IBM NANPOS USB keyboard (Non-Boot mode)";
	public static final String POS_KEYBOARD_USB_NANPOS_LEGACY_DESCRIPTION = "IBM NANPOS USB keyboard (Legacy mode)";
	
	public static final String POS_KEYBOARD_USB_ANKPOS_BOOT_DESCRIPTION = "IBM ANKPOS USB keyboard (Boot mode)";
	public static final String POS_KEYBOARD_USB_ANKPOS_NON_BOOT_DESCRIPTION = "IBM ANKPOS USB keyboard (Non-Boot mode)";
	public static final String POS_KEYBOARD_USB_ANKPOS_LEGACY_DESCRIPTION = "IBM ANKPOS USB keyboard (Legacy mode)";
	
	public static final String POS_KEYBOARD_USB_SUREPOINT_BOOT_DESCRIPTION = "IBM SurePoint USB keypad (Boot mode)";	
	public static final String POS_KEYBOARD_USB_SUREPOINT_NON_BOOT_DESCRIPTION = "IBM SurePoint USB keypad (Non-Boot mode)";	
	public static final String POS_KEYBOARD_USB_SUREPOINT_LEGACY_DESCRIPTION = "IBM SurePoint USB keypad (Legacy mode)";	

	public static final String POS_KEYBOARD_USB_4685_BOOT_DESCRIPTION = "IBM 4685 USB keyboard (Boot mode)";	
	public static final String POS_KEYBOARD_USB_4685_NON_BOOT_DESCRIPTION = "IBM 4685 USB keyboard (Non-Boot mode)";	
	public static final String POS_KEYBOARD_USB_4685_LEGACY_DESCRIPTION = "IBM 4685 USB keyboard (Legacy mode)";	
	
	public static final String POS_KEYBOARD_USB_V_BOOT_DESCRIPTION = "IBM Type V USB keyboard (Boot mode)";	
	public static final String POS_KEYBOARD_USB_V_NON_BOOT_DESCRIPTION = "IBM Type V USB keyboard (Non-Boot mode)";	
	public static final String POS_KEYBOARD_USB_V_LEGACY_DESCRIPTION = "IBM Type V USB keyboard (Legacy mode)";	
 
	public static final String POS_KEYBOARD_USB_PLU_BOOT_DESCRIPTION = "IBM PLU USB Checkout keyboard (Boot mode)";
	public static final String POS_KEYBOARD_USB_PLU_NON_BOOT_DESCRIPTION = "IBM PLU USB Checkout keyboard (Non-Boot mode)";
	public static final String POS_KEYBOARD_USB_PLU_LEGACY_DESCRIPTION = "IBM PLU USB Checkout keyboard (Legacy mode)";

	// some default descriptions for installables
	public static final String POS_KEYBOARD_PS2_NANPOS_DESCRIPTION = "IBM NANPOS PS/2 keyboard";
	public static final String POS_KEYBOARD_PS2_CANPOS_DESCRIPTION = "IBM CANPOS PS/2 keyboard";
	public static final String POS_KEYBOARD_PS2_ANKPOS_DESCRIPTION = "IBM ANKPOS PS/2 keyboard";
	public static final String POS_KEYBOARD_PS2_SUREPOINT_DESCRIPTION = "IBM SurePoint PS/2 keyboard";
	public static final String POS_KEYBOARD_PS2_SUREONE_DESCRIPTION = "IBM SureOne PS/2 keyboard";

	// some default descriptions for installables
	public static final String POS_KEYBOARD_RS485_50KEY_DESCRIPTION = "IBM 50-key RS485 keyboard";
	/**
	 * Only id 3644 uses this description; the other 50-key RS485 id, 3634, uses the plain one
	 * above.
	 */
	public static final String POS_KEYBOARD_RS485_50KEY_JUCC_DESCRIPTION = "IBM 50-key RS485 keyboard (with JUCC MSR)";
	public static final String POS_KEYBOARD_RS485_133KEY_DESCRIPTION = "IBM 133-key RS485 keyboard";
	public static final String POS_KEYBOARD_RS485_NANPOS_DESCRIPTION = "IBM NANPOS RS485 keyboard";
	public static final String POS_KEYBOARD_RS485_ANKPOS_DESCRIPTION = "IBM ANKPOS RS485 keyboard";
	public static final String POS_KEYBOARD_RS485_SUREPOINT_DESCRIPTION = "IBM SurePoint RS485 keyboard";
	public static final String POS_KEYBOARD_RS485_4685_DESCRIPTION = "IBM 4685 RS485 keyboard";
	public static final String POS_KEYBOARD_RS485_4685_E_DESCRIPTION = "IBM 4685-E RS485 keyboard";
	public static final String POS_KEYBOARD_RS485_V_DESCRIPTION = "IBM Type V RS485 V keyboard";
	public static final String POS_KEYBOARD_RS485_PLU_DESCRIPTION = "IBM PLU RS485 Checkout keyboard";
	public static final String POS_KEYBOARD_RS485_4674_DESCRIPTION = "IBM 4674 RS485 keyboard";

	
	/**
	 * Used as the default case of addProductDescription; its text matches the unknown name, so
	 * both properties read the same for an unrecognized id.
	 */
	public static final String POS_KEYBOARD_UNKNOWN_DESCRIPTION = "Unknown keyboard";
	
}
