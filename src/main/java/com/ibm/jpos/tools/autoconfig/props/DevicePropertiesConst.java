/*
 * Holds the string names of device configuration properties, grouped by device category, plus the
 * fixed value strings that some scanner settings take. The key names come in three styles: short
 * bare names such as portName, names under an autoconfig prefix, and fully qualified dotted names.
 * A constant's name does not always show which style its value uses. Every member is a public
 * static final String, so there is no state to share and no call order to keep.
 */
package com.ibm.jpos.tools.autoconfig.props;

/**
 * Each field is a compile-time constant set from a literal, so Java copies its value into every
 * class that reads it. After changing a value here, recompile those classes as well, or they keep
 * the old text. Instances carry no state.
 */
public class DevicePropertiesConst {

/** RS232 default properties **/

	public static final String RS232_MODEL_TYPE_PROPERTY = 		"autoconfig.modelType";

/** Common properties **/

	public static final String LOGICAL_NAME_PROPERTY = "logicalName";
	/**
	 * These four constants have RS232 in their names but sit under the common heading. Their
	 * values are bare names with no autoconfig or package prefix. A lookup must use exactly these
	 * strings, case included.
	 */
	public static final String RS232_BUS_TYPE_PROPERTY = "deviceBus";
	public static final String RS232_PORT_NAME_PROPERTY = "portName";
	public static final String RS232_BAUD_RATE_PROPERTY = "baudRate";
	public static final String RS232_FLOW_CONTROL_PROPERTY = "flowControl";

	/**
	 * These two keys differ from the bare keys above: each uses a fully qualified dotted name that
	 * contains bus.rs232.
	 */
	public static final String RS232_LINE_DISPLAY_ID_PROPERTY = "com.ibm.posj.bus.rs232.lineDisplayId";
	public static final String RS232_MSR_ID_PROPERTY = "com.ibm.posj.bus.rs232.msrId";

/** POSPrinter properties **/

	public static final String POS_PRINTER_SUREONE_VERSION = 			"SureOneVersion";

	/**
	 * This constant holds a value, the text standard, rather than a key, and it sits next to the
	 * SureOne version key. Its name starts with POSPRINTER, without the underscore its neighbours
	 * use, so a search for POS_PRINTER misses it.
	 */
	public static final String POSPRINTER_SUREONE_TYPE_STANDARD = "standard";

	/**
	 * Drawers A and B each have a pair of keys under the autoconfig prefix, one named has and one
	 * named handle. A field added for one drawer has no counterpart for the other unless it is
	 * added too.
	 */
	public static final String POS_PRINTER_HAS_CASH_DRAWER_A = 		"autoconfig.hasCashDrawerA";
	public static final String POS_PRINTER_HAS_CASH_DRAWER_B = 		"autoconfig.hasCashDrawerB";
	public static final String POS_PRINTER_CASH_DRAWER_HANDLE_A = 		"autoconfig.cashDrawerHandleA";
	public static final String POS_PRINTER_CASH_DRAWER_HANDLE_B = 		"autoconfig.cashDrawerHandleB";

	/**
	 * The bitmap speed quality key uses a services.sdi dotted path, while colorMode on the next
	 * line is a bare name. The two printer keys therefore share no common prefix.
	 */
	public static final String POS_PRINTER_BITMAP_SPD_QUALITY = 		"com.ibm.jpos.services.sdi.POSPrinter.BitmapSpeedQuality";
	public static final String POS_PRINTER_COLOR_MODE_PROPERTY = 		"colorMode";

/** MICR properties **/

	public static final String MICR_EXCEPTION_TABLE_FILE_PROPERTY = 	"autoconfig.exceptionTableFile";

/** Cash drawer properties **/

	public static final String CASH_DRAWER_SIGNALS_REVERSED_PROPERTY ="signalsReversed";

/** Keylock properties **/

	public static final String KEYLOCK_NUMBER_OF_POSITIONS = 			"com.ibm.jpos.sdi.config.Keylock.PositionCount";

/** LineDisplay properties **/

	public static final String LINE_DISPLAY_NUMBER_OF_ROWS_PROPERTY = 	"com.ibm.jpos.services.sdi.config.LineDisplay.NumberOfRows";
	/**
	 * Line display keys use the com.ibm.jpos.services.sdi.config path, while the keylock, MICR,
	 * keyboard and scale keys use com.ibm.jpos.sdi.config without services. Copy the exact string
	 * when adding a key, not a neighbour's prefix.
	 */
	public static final String LINE_DISPLAY_CHARACTER_SET_ASCII_BEHAVIOR = 	"com.ibm.jpos.services.sdi.config.LineDisplay.CharacterSetASCIIBehavior";

/** MICR Check Reader properties **/

	public static final String MICR_STRIP_TRANSIT_DASHES_PROPERTY = 	"com.ibm.jpos.sdi.config.MICR.stripTransitDashes";
	/**
	 * The MICR and scale keys end in lower camel case, for example stripTransitDashes. The keylock
	 * and keyboard keys end in upper camel case, for example PositionCount and Click. Properties
	 * lookups are case sensitive, so the case must match exactly.
	 */
	public static final String MICR_STRIP_ACCOUNT_DASHES_PROPERTY = 	"com.ibm.jpos.sdi.config.MICR.stripAccountDashes";
	public static final String MICR_SWITCH_TRANSIT_DASH_TO_SPACE_PROPERTY = "com.ibm.jpos.sdi.config.MICR.switchTransitDashToSpace";

/** POSKeyboard properties **/

	public static final String POS_KEYBOARD_CLICK_PROPERTY = 			"com.ibm.jpos.sdi.config.POSKeyboard.Click";
	public static final String POS_KEYBOARD_TYPEMATIC_PROPERTY = 		"com.ibm.jpos.sdi.config.POSKeyboard.Typematic";
	public static final String POS_KEYBOARD_TYPEMATIC_DELAY_PROPERTY = 	"com.ibm.jpos.sdi.config.POSKeyboard.TypematicDelay";
	public static final String POS_KEYBOARD_TYPEMATIC_RATE_PROPERTY = 	"com.ibm.jpos.sdi.config.POSKeyboard.TypematicRate";
	public static final String POS_KEYBOARD_KBD_SCANNING_PROPERTY = 	"com.ibm.jpos.sdi.config.POSKeyboard.KbdScanning";
	public static final String POS_KEYBOARD_FAT_FINGER_TIMEOUT_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.FatFingerTimeout";
	public static final String POS_KEYBOARD_EXTENDED_KEY_MAPPING_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.ExtendedKeyMapping";
	/**
	 * The translation file key is a bare name, KeyTranslationFile, unlike the other keyboard keys,
	 * which all sit under the sdi.config.POSKeyboard path.
	 */
	public static final String POS_KEYBOARD_KEY_TRANSLATION_FILE_PROPERTY = "KeyTranslationFile";

/** Scale properties **/

	public static final String SCALE_OPERATION_MODE_PROPERTY = 			"com.ibm.jpos.sdi.config.Scale.operationMode";
	public static final String SCALE_DISPLAY_REQUIRED_PROPERTY = 		"com.ibm.jpos.sdi.config.Scale.displayRequired";
	public static final String SCALE_CENTER_OF_ZERO_PROPERTY = 			"com.ibm.jpos.sdi.config.Scale.centerOfZero";
	public static final String SCALE_WEIGH_MODE_PROPERTY = 				"com.ibm.jpos.sdi.config.Scale.weighMode";
	public static final String SCALE_ENFORCE_ZERO_RETURN_PROPERTY = 	"com.ibm.jpos.sdi.config.Scale.enforceZeroReturn";
	public static final String SCALE_VIBRATION_SENSITIVITY_PROPERTY = 	"com.ibm.jpos.sdi.config.Scale.vibrationSensitivity";
	public static final String SCALE_FIVE_DIGIT_WEIGHT_PROPERTY = 		"com.ibm.jpos.sdi.config.Scale.fiveDigitWeight";

/** Scanner properties **/

	public static final String SCANNER_setEnableUPCAE_EANJAN813_PROPERTY = 				"setEnableUPCAE_EANJAN813";
	/**
	 * Scanner keys carry no device or package prefix. Each constant's name holds its value between
	 * SCANNER_ and _PROPERTY; for example, SCANNER_setEnableCode93_PROPERTY holds setEnableCode93.
	 * Keep that pattern when adding keys. Most values begin with set, but three begin with Enable.
	 */
	public static final String SCANNER_setEnableUPCD1D5_PROPERTY = 						"setEnableUPCD1D5";
	public static final String SCANNER_setEnableCODE39_PROPERTY = 						"setEnableCODE39";
	public static final String SCANNER_setEnableInterleaved2of5_PROPERTY = 				"setEnableInterleaved2of5";
	public static final String SCANNER_setEnableCodabar_PROPERTY = 						"setEnableCodabar";
	public static final String SCANNER_setEnableCode93_PROPERTY = 						"setEnableCode93";
	public static final String SCANNER_setEnableCode128_PROPERTY = 						"setEnableCode128";
	public static final String SCANNER_setEnableUCC_EAN128_PROPERTY = 					"setEnableUCC_EAN128";
	public static final String SCANNER_setEnable_2_DigitSupplementals_PROPERTY = 		"setEnable_2_DigitSupplementals";
	public static final String SCANNER_setEnable_5_DigitSupplementals_PROPERTY = 		"setEnable_5_DigitSupplementals";
	public static final String SCANNER_setEnableCode128Supplementals_PROPERTY = 		"setEnableCode128Supplementals";
	public static final String SCANNER_setEnablePDF417_PROPERTY = 						"setEnablePDF417";
	public static final String SCANNER_setEnableStandard2of5_PROPERTY = 				"setEnableStandard2of5";
	public static final String SCANNER_setEnableUPC_A_CheckDigit_PROPERTY = 			"setEnableUPC_A_CheckDigit";
	public static final String SCANNER_setEnableUPC_E_CheckDigit_PROPERTY = 			"setEnableUPC_E_CheckDigit";
	public static final String SCANNER_setEnableCode39CheckDigit_PROPERTY = 			"setEnableCode39CheckDigit";
	public static final String SCANNER_setEnableITFCheckDigit_PROPERTY = 				"setEnableITFCheckDigit";
	public static final String SCANNER_setTransmitCheckDigit_PROPERTY = 				"setTransmitCheckDigit";
	public static final String SCANNER_setEnableEAN_JAN_TwoLabelDecoding_PROPERTY = 	"setEnableEAN_JAN_TwoLabelDecoding";
	public static final String SCANNER_setEnableUPC_A_To_EAN13Expansion_PROPERTY =		"setEnableUPC_A_To_EAN13Expansion";
	public static final String SCANNER_setEnableUPC_E_To_EAN13Expansion_PROPERTY =		"setEnableUPC_E_To_EAN13Expansion";
	public static final String SCANNER_setEnableUPC_E_To_UPC_AExpansion_PROPERTY =		"setEnableUPC_E_To_UPC_AExpansion";
	public static final String SCANNER_setEnableVerificationUPC_A_EAN13_fourDigit_PROPERTY = "setEnableVerificationUPC_A_EAN13_fourDigit";
	public static final String SCANNER_setEnableVerificationUPC_A_EAN13_fiveDigit_PROPERTY	= "setEnableVerificationUPC_A_EAN13_fiveDigit";
	public static final String SCANNER_setEnableGoodReadBeep_PROPERTY = 				"setEnableGoodReadBeep";
	public static final String SCANNER_setBeeperVolume_PROPERTY = 						"setBeeperVolume";
	public static final String SCANNER_setBeeperFrequency_PROPERTY = 					"setBeeperFrequency";
	public static final String SCANNER_setBeeperDuration_PROPERTY = 					"setBeeperDuration";
	public static final String SCANNER_setMotorTimeOut_PROPERTY = 						"setMotorTimeOut";
	public static final String SCANNER_setLaserTimeOut_PROPERTY = 						"setLaserTimeOut";
	public static final String SCANNER_setDoubleReadTimeOut_PROPERTY = 					"setDoubleReadTimeOut";
	public static final String SCANNER_setSupplementalsSecurityLevel_PROPERTY = 		"setSupplementalsSecurityLevel";
	public static final String SCANNER_setSecurityLevelForInStore_PROPERTY = 			"setSecurityLevelForInStore";
	public static final String SCANNER_setIANTwoLabelDecode_PROPERTY = 					"setIANTwoLabelDecode";
	/**
	 * The ITF length settings are four separate keys, setITFLengths, setITFLengthSpecifiedTwo,
	 * setITFLength1 and setITFLength2, and nothing here ties their values together.
	 */
	public static final String SCANNER_setITFLengths_PROPERTY = 						"setITFLengths";
	public static final String SCANNER_setITFLengthSpecifiedTwo_PROPERTY = 				"setITFLengthSpecifiedTwo";
	public static final String SCANNER_setITFLength1_PROPERTY = 						"setITFLength1";
	public static final String SCANNER_setITFLength2_PROPERTY = 	 					"setITFLength2";
	public static final String SCANNER_setLED_goodRead_duration_PROPERTY = 				"setLED_goodRead_duration";
	/**
	 * This key is one of the three scanner keys that begin with Enable instead of set. Its
	 * spelling, Programing, is part of the key text and must be matched as written.
	 */
	public static final String SCANNER_EnableProgramingViaBarcodes_PROPERTY = 			"EnableProgramingViaBarcodes";
	public static final String SCANNER_setBarCodeProgramming_PROPERTY = 				"setBarCodeProgramming";
	public static final String SCANNER_EnableLaserOnOffSwitch_PROPERTY = 				"EnableLaserOnOffSwitch";
	public static final String SCANNER_setLaserSwitchState_PROPERTY =	 				"setLaserSwitchState";
	public static final String SCANNER_EnableSwitchControlledVolumeAdjust_PROPERTY = 	"EnableSwitchControlledVolumeAdjust";

	/**
	 * The scans-per-read keys follow the same naming pattern, one for each symbology plus one for
	 * store labels. Of these, only setStoreScansPerRead has value constants further down.
	 */
	public static final String SCANNER_setCode128ScansPerRead_PROPERTY = 				"setCode128ScansPerRead";
	public static final String SCANNER_setCode39ScansPerRead_PROPERTY = 				"setCode39ScansPerRead";
	public static final String SCANNER_setITFScansPerRead_PROPERTY = 					"setITFScansPerRead";
	public static final String SCANNER_setEAN13ScansPerRead_PROPERTY = 					"setEAN13ScansPerRead";
	public static final String SCANNER_setEAN8ScansPerRead_PROPERTY = 					"setEAN8ScansPerRead";
	public static final String SCANNER_setStoreScansPerRead_PROPERTY = 					"setStoreScansPerRead";
	public static final String SCANNER_setUPCAScansPerRead_PROPERTY = 					"setUPCAScansPerRead";
	public static final String SCANNER_setUPCDScansPerRead_PROPERTY = 					"setUPCDScansPerRead";
	public static final String SCANNER_setUPCEScansPerRead_PROPERTY = 					"setUPCEScansPerRead";
	public static final String SCANNER_setCheckModulo_PROPERTY = 						"setCheckModulo";
	public static final String SCANNER_setDecodeAlgorithm_PROPERTY = 					"setDecodeAlgorithm";
	public static final String SCANNER_setDTouchMode_PROPERTY = 						"setDTouchMode";

	/**
	 * From here on the constants are values, not keys, and each group is named after its scanner
	 * key. The frequency values are lowest, low, high and highest. The volume set below has medium
	 * instead of highest, so the two sets are not interchangeable.
	 */
	public static final String SCANNER_setBeeperFrequency_LOWEST_VALUE = 				"lowest";
	public static final String SCANNER_setBeeperFrequency_LOW_VALUE = 					"low";
	public static final String SCANNER_setBeeperFrequency_HIGH_VALUE = 					"high";
	public static final String SCANNER_setBeeperFrequency_HIGHEST_VALUE = 				"highest";

	/**
	 * The volume values repeat the strings lowest, low and high from the frequency group. A value
	 * string alone therefore does not show which key it was meant for.
	 */
	public static final String SCANNER_setBeeperVolume_LOWEST_VALUE = 					"lowest";
	public static final String SCANNER_setBeeperVolume_LOW_VALUE = 						"low";
	public static final String SCANNER_setBeeperVolume_MEDIUM_VALUE = 					"medium";
	public static final String SCANNER_setBeeperVolume_HIGH_VALUE = 					"high";

	/**
	 * The laser timeout group has four values. The motor timeout group below repeats the same four
	 * strings, for example alwayson and 5min, and adds 30min and 60min.
	 */
	public static final String SCANNER_setLaserTimeOut_ALWAYSON_VALUE = 				"alwayson";
	public static final String SCANNER_setLaserTimeOut_5MIN_VALUE = 					"5min";
	public static final String SCANNER_setLaserTimeOut_10MIN_VALUE = 					"10min";
	public static final String SCANNER_setLaserTimeOut_15MIN_VALUE = 					"15min";

	/**
	 * Two of these motor values, 30min and 60min, have no laser counterpart. A laser setting
	 * checked against this group could therefore accept a string outside the laser set.
	 */
	public static final String SCANNER_setMotorTimeOut_ALWAYSON_VALUE = "alwayson";
	public static final String SCANNER_setMotorTimeOut_5MIN_VALUE = "5min";
	public static final String SCANNER_setMotorTimeOut_10MIN_VALUE = "10min";
	public static final String SCANNER_setMotorTimeOut_15MIN_VALUE = "15min";
	public static final String SCANNER_setMotorTimeOut_30MIN_VALUE = "30min";
	public static final String SCANNER_setMotorTimeOut_60MIN_VALUE = "60min";

	/**
	 * The scans-per-read values are the digits 1 to 4 stored as text. Any numeric use needs
	 * parsing; for example, Integer.parseInt("3") gives 3.
	 */
	public static final String SCANNER_setStoreScansPerRead_1_VALUE = "1";
	public static final String SCANNER_setStoreScansPerRead_2_VALUE = "2";
	public static final String SCANNER_setStoreScansPerRead_3_VALUE = "3";
	public static final String SCANNER_setStoreScansPerRead_4_VALUE = "4";

	/**
	 * The double-read timeout has three named steps, shortest, moderate and longest, and no
	 * numeric duration is given for them here.
	 */
	public static final String SCANNER_setDoubleReadTimeOut_SHORTEST_VALUE = 			"shortest";
	public static final String SCANNER_setDoubleReadTimeOut_MODERATE_VALUE = 			"moderate";
	public static final String SCANNER_setDoubleReadTimeOut_LONGEST_VALUE = 			"longest";


}
