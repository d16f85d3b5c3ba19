package com.ibm.poss;

/**
 * 
 * The Keyboard interface defines several keyboard subtypes, flags for
 * KEYBOARD properties, and flags for describing PLU keys or fat fingering.
 * 
 **/

public interface Keyboard
{
	/**
	 * <h2> subtype values: </h2>
	 * <ul>
	 * <li> PosKBD_SUBTYPE_CHECKOUT_2
	 * <li> PosKBD_SUBTYPE_MODIFIABLE_LAYOUT
	 * <li> PosKBD_SUBTYPE_ANPOS_2
	 * <li> PosKBD_SUBTYPE_PC_POS
	 * <li> PosKBD_SUBTYPE_KEYBOARD_V
	 * <li> PosKBD_SUBTYPE_PLU_KEYBOARD
	 * <li> PosKBD_SUBTYPE_KEYBOARD_VI
	 * <li> PosKBD_SUBTYPE_4685_K01
	 * <li> PosKBD_SUBTYPE_SUREPOINT
	 * <li> PosKBD_SUBTYPE_KEYBOARD_E
	 * <li> PosKBD_SUBTYPE_0_KEY_KYEPAD
	 * <li> PosKBD_SUBTYPE_32_KEY_KYEPAD
	 * <li> PosKBD_SUBTYPE_CANPOS
	 * <li> PosKBD_SUBTYPE_CRYSTAL
	 * </ul>
	 * 
	 **/
	
	/**
	 * CheckOut keyboard subtype.
	 **/
	byte PosKBD_SUBTYPE_CHECKOUT_2 = 0x01;

	/**
	 * Modifiable layout keyboard subtype.
	 **/
	byte PosKBD_SUBTYPE_MODIFIABLE_LAYOUT = 0x02;

	/**
	 * ANPOS 2 keyboard subtype
	 **/
	byte PosKBD_SUBTYPE_ANPOS_2 = 0x03;
	
	/**
	 * PC POS keyboard subtype.
	 **/
	byte PosKBD_SUBTYPE_PC_POS  = 0x04;
	
	/**
	 * Keyboard V
	 **/
	byte PosKBD_SUBTYPE_KEYBOARD_V  = 0x05;

	/**
	 * PLU Keyboard 
	 **/
	byte PosKBD_SUBTYPE_PLU_KEYBOARD  = 0x06;
	
	/**
	 * Keyboard VI
	 **/
	byte PosKBD_SUBTYPE_KEYBOARD_VI  = 0x07;
	
	/**
	 * 4685 K01 Keyboard
	 **/
	byte PosKBD_SUBTYPE_4685_K01  = 0x08;

	/**
	 * SurePoint Keyboard
	 **/
	byte PosKBD_SUBTYPE_SUREPOINT = (byte)0x0A;
	
	/**
	 * Keyboard E
	 **/
	byte PosKBD_SUBTYPE_KEYBOARD_E  = 0x0B;

		/**
	 * Keypad with 0-Number of keys 
	 **/
	byte PosKBD_SUBTYPE_0_KEY_KYEPAD  = 0x0C;

	/**
	 * Keypad with 32-Number of keys 
	 **/
	byte PosKBD_SUBTYPE_32_KEY_KYEPAD  = 0x0D;
	
	/**
	 * CANPOS Keyboard 
	 **/
	byte PosKBD_SUBTYPE_CANPOS  = 0x0E;
	
	/**
	 * Crystal Keyboard 
	 **/
	byte PosKBD_SUBTYPE_CRYSTAL  = 0x0F;
	
	/**
	 * <h2> KEYBOARD property values: </h2>
	 * <ul>
	 * <li> PosNkeyboardClick
	 * <li> PosNkeyLock
	 * <li> PosNkeyboardLightsOn
	 * <li> PosNscanCodeSet
	 * <li> PosNtoneFreq
	 * <li> PosNtoneDuration
	 * <li> PosNtoneVolume
	 * <li> PosNdoubleKey01 - PosNdoubleKey60
	 * <li> PosNfatFingerTimeOut
	 * <li> PosNnumpadLocation
	 * <li> PosNnumpadStyle
	 * <li> PosNnumpadZero
	 * <li> PosNtypematicDelay
	 * <li> PosNtypematicFreq
	 * </ul>
	 * 
	 * These represent the property names for the KEYBOARD device class.
	 **/
	String PosNkeyboardClick = "keyboardClick";
	/**
	 * Property names in this group start lowercase; the PosC group below holds the same names with
	 * a leading capital, and the two lists must stay in step.
	 */
	String PosNkeyLock = "keyLock";
	String PosNkeyboardLightsOn = "keyboardLightsOn";
	String PosNscanCodeSet = "scanCodeSet";
	String PosNtoneFreq = "toneFreq";
	String PosNtoneDuration = "toneDuration";
	String PosNtoneVolume = "toneVolume";
	/**
	 * doubleKey01 through doubleKey60 are one property per key slot, each taking PosSINGLE_KEY or
	 * PosDOUBLE_KEY. Adding a slot means adding its PosC twin as well.
	 */
	String PosNdoubleKey01 = "doubleKey01";
	String PosNdoubleKey02 = "doubleKey02";
	String PosNdoubleKey03 = "doubleKey03";
	String PosNdoubleKey04 = "doubleKey04";
	String PosNdoubleKey05 = "doubleKey05";
	String PosNdoubleKey06 = "doubleKey06";
	String PosNdoubleKey07 = "doubleKey07";
	String PosNdoubleKey08 = "doubleKey08";
	String PosNdoubleKey09 = "doubleKey09";
	String PosNdoubleKey10 = "doubleKey10";
	String PosNdoubleKey11 = "doubleKey11";
	String PosNdoubleKey12 = "doubleKey12";
	String PosNdoubleKey13 = "doubleKey13";
	String PosNdoubleKey14 = "doubleKey14";
	String PosNdoubleKey15 = "doubleKey15";
	String PosNdoubleKey16 = "doubleKey16";
	String PosNdoubleKey17 = "doubleKey17";
	String PosNdoubleKey18 = "doubleKey18";
	String PosNdoubleKey19 = "doubleKey19";
	String PosNdoubleKey20 = "doubleKey20";
	String PosNdoubleKey21 = "doubleKey21";
	String PosNdoubleKey22 = "doubleKey22";
	String PosNdoubleKey23 = "doubleKey23";
	String PosNdoubleKey24 = "doubleKey24";
	String PosNdoubleKey25 = "doubleKey25";
	String PosNdoubleKey26 = "doubleKey26";
	String PosNdoubleKey27 = "doubleKey27";
	String PosNdoubleKey28 = "doubleKey28";
	String PosNdoubleKey29 = "doubleKey29";
	String PosNdoubleKey30 = "doubleKey30";
	String PosNdoubleKey31 = "doubleKey31";
	String PosNdoubleKey32 = "doubleKey32";
	String PosNdoubleKey33 = "doubleKey33";
	String PosNdoubleKey34 = "doubleKey34";
	String PosNdoubleKey35 = "doubleKey35";
	String PosNdoubleKey36 = "doubleKey36";
	String PosNdoubleKey37 = "doubleKey37";
	String PosNdoubleKey38 = "doubleKey38";
	String PosNdoubleKey39 = "doubleKey39";
	String PosNdoubleKey40 = "doubleKey40";
	String PosNdoubleKey41 = "doubleKey41";
	String PosNdoubleKey42 = "doubleKey42";
	String PosNdoubleKey43 = "doubleKey43";
	String PosNdoubleKey44 = "doubleKey44";
	String PosNdoubleKey45 = "doubleKey45";
	String PosNdoubleKey46 = "doubleKey46";
	String PosNdoubleKey47 = "doubleKey47";
	String PosNdoubleKey48 = "doubleKey48";
	String PosNdoubleKey49 = "doubleKey49";
	String PosNdoubleKey50 = "doubleKey50";
	String PosNdoubleKey51 = "doubleKey51";
	String PosNdoubleKey52 = "doubleKey52";
	String PosNdoubleKey53 = "doubleKey53";
	String PosNdoubleKey54 = "doubleKey54";
	String PosNdoubleKey55 = "doubleKey55";
	String PosNdoubleKey56 = "doubleKey56";
	String PosNdoubleKey57 = "doubleKey57";
	String PosNdoubleKey58 = "doubleKey58";
	String PosNdoubleKey59 = "doubleKey59";
	String PosNdoubleKey60 = "doubleKey60";
	/**
	 * This is the lowercase counterpart of PosCFatFingerTimeOut; PosKC_FATFINGER is the matching
	 * event flag.
	 */
	String PosNfatFingerTimeOut = "fatFingerTimeOut";
	String PosNnumpadLocation = "numpadLocation";
	String PosNnumpadStyle = "numpadStyle";
	String PosNnumpadZero = "numpadZero";
	String PosNtypematicDelay = "typematicDelay";
	String PosNtypematicFreq = "typematicFreq";
	
	/**
	 * <h2> KEYBOARD property values: </h2>
	 * <ul>
	 * <li> PosCKeyLock
	 * <li> PosCKeyboardClick
	 * <li> PosCKeyboardLightsOn
	 * <li> PosCScanCodeSet
	 * <li> PosCToneFreq
	 * <li> PosCToneDuration
	 * <li> PosCToneVolume
	 * <li> PosCDoubleKey01 - PosCDoubleKey60
	 * <li> PosCFatFingerTimeOut
	 * <li> PosCNumpadLocation
	 * <li> PosCNumpadStyle
	 * <li> PosCNumpadZero
	 * <li> PosCTypematicDelay
	 * <li> PosCTypematicFreq
	 * </ul>
	 * 
	 * These represent the capitalized names for the KEYBOARD device class properties.
	 **/
	String PosCKeyLock = "KeyLock";
	/**
	 * Each value here is its PosN counterpart with the first letter in upper case, e.g.
	 * "keyboardClick" becomes "KeyboardClick". Keep the spelling identical apart from that letter.
	 */
	String PosCKeyboardClick = "KeyboardClick";
	String PosCKeyboardLightsOn = "KeyboardLightsOn";
	String PosCScanCodeSet = "ScanCodeSet";
	String PosCToneFreq = "ToneFreq";
	String PosCToneDuration = "ToneDuration";
	String PosCToneVolume = "ToneVolume";
	/**
	 * DoubleKey01 to DoubleKey60 mirror PosNdoubleKey01 to PosNdoubleKey60 one for one.
	 */
	String PosCDoubleKey01 = "DoubleKey01";
	String PosCDoubleKey02 = "DoubleKey02";
	String PosCDoubleKey03 = "DoubleKey03";
	String PosCDoubleKey04 = "DoubleKey04";
	String PosCDoubleKey05 = "DoubleKey05";
	String PosCDoubleKey06 = "DoubleKey06";
	String PosCDoubleKey07 = "DoubleKey07";
	String PosCDoubleKey08 = "DoubleKey08";
	String PosCDoubleKey09 = "DoubleKey09";
	String PosCDoubleKey10 = "DoubleKey10";
	String PosCDoubleKey11 = "DoubleKey11";
	String PosCDoubleKey12 = "DoubleKey12";
	String PosCDoubleKey13 = "DoubleKey13";
	String PosCDoubleKey14 = "DoubleKey14";
	String PosCDoubleKey15 = "DoubleKey15";
	String PosCDoubleKey16 = "DoubleKey16";
	String PosCDoubleKey17 = "DoubleKey17";
	String PosCDoubleKey18 = "DoubleKey18";
	String PosCDoubleKey19 = "DoubleKey19";
	String PosCDoubleKey20 = "DoubleKey20";
	String PosCDoubleKey21 = "DoubleKey21";
	String PosCDoubleKey22 = "DoubleKey22";
	String PosCDoubleKey23 = "DoubleKey23";
	String PosCDoubleKey24 = "DoubleKey24";
	String PosCDoubleKey25 = "DoubleKey25";
	String PosCDoubleKey26 = "DoubleKey26";
	String PosCDoubleKey27 = "DoubleKey27";
	String PosCDoubleKey28 = "DoubleKey28";
	String PosCDoubleKey29 = "DoubleKey29";
	String PosCDoubleKey30 = "DoubleKey30";
	String PosCDoubleKey31 = "DoubleKey31";
	String PosCDoubleKey32 = "DoubleKey32";
	String PosCDoubleKey33 = "DoubleKey33";
	String PosCDoubleKey34 = "DoubleKey34";
	String PosCDoubleKey35 = "DoubleKey35";
	String PosCDoubleKey36 = "DoubleKey36";
	String PosCDoubleKey37 = "DoubleKey37";
	String PosCDoubleKey38 = "DoubleKey38";
	String PosCDoubleKey39 = "DoubleKey39";
	String PosCDoubleKey40 = "DoubleKey40";
	String PosCDoubleKey41 = "DoubleKey41";
	String PosCDoubleKey42 = "DoubleKey42";
	String PosCDoubleKey43 = "DoubleKey43";
	String PosCDoubleKey44 = "DoubleKey44";
	String PosCDoubleKey45 = "DoubleKey45";
	String PosCDoubleKey46 = "DoubleKey46";
	String PosCDoubleKey47 = "DoubleKey47";
	String PosCDoubleKey48 = "DoubleKey48";
	String PosCDoubleKey49 = "DoubleKey49";
	String PosCDoubleKey50 = "DoubleKey50";
	String PosCDoubleKey51 = "DoubleKey51";
	String PosCDoubleKey52 = "DoubleKey52";
	String PosCDoubleKey53 = "DoubleKey53";
	String PosCDoubleKey54 = "DoubleKey54";
	String PosCDoubleKey55 = "DoubleKey55";
	String PosCDoubleKey56 = "DoubleKey56";
	String PosCDoubleKey57 = "DoubleKey57";
	String PosCDoubleKey58 = "DoubleKey58";
	String PosCDoubleKey59 = "DoubleKey59";
	String PosCDoubleKey60 = "DoubleKey60";
	String PosCFatFingerTimeOut = "FatFingerTimeOut";
	String PosCNumpadLocation = "NumpadLocation";
	String PosCNumpadStyle = "NumpadStyle";
	String PosCNumpadZero = "NumpadZero";
	String PosCTypematicDelay = "TypematicDelay";
	String PosCTypematicFreq = "TypematicFreq";

	/**
	 * <h2> position values: </h2>
	 * <ul>
	 * <li> PosPOSITION_UNKNOWN
	 * <li> PosPOSITION_MANAGER
	 * <li> PosPOSITION_OPERATOR
	 * <li> PosPOSITION_INACTIVE
	 * <li> PosPOSITION_SYSTEM
	 * <li> PosPOSITION_PC_MODE
	 * <li> PosPOSITION_ACCOUNT
	 * <li> PosPOSITION_1
	 * <li> PosPOSITION_2
	 * </ul>
	 * 
	 * These represent the cash register key lock position values.
	 **/
	int PosPOSITION_UNKNOWN = 0;
	/**
	 * Position codes 0 to 6 are distinct. PosPOSITION_1 and PosPOSITION_2 reuse 1 and 2, so they
	 * cannot be told apart from MANAGER and OPERATOR by value.
	 */
	int PosPOSITION_MANAGER = 1;
	int PosPOSITION_OPERATOR = 2;
	int PosPOSITION_INACTIVE = 3;
	int PosPOSITION_SYSTEM = 4;
	int PosPOSITION_PC_MODE = 5;
	int PosPOSITION_ACCOUNT = 6;
	/**
	 * PosPOSITION_1 has the same value as PosPOSITION_MANAGER (1), so a switch cannot have a case
	 * label for both.
	 */
	int PosPOSITION_1 = 1;
	int PosPOSITION_2 = 2;

	/**
	 * <h2> keyboardLightsOn values: </h2>
	 * <ul>
	 * <li> PosLIGHTS_OFF
	 * <li> PosLIGHTS_WAIT
	 * <li> PosLIGHTS_OFFLINE
	 * <li> PosLIGHTS_MESSAGE_PENDING
	 * <li> PosLIGHTS_NO_LABEL
	 * <li> PosLIGHTS_READY
	 * </ul>
	 * 
	 * These represent the values for the property keyboardLightsOn
	 * (PosNkeyboardLightsOn).
	 **/

	int PosLIGHTS_OFF = 0;
	/**
	 * OFF is 0 and the other light values are single bits (1, 2, 4, 8), so they can be OR-ed
	 * together, e.g. WAIT|MESSAGE_PENDING = 5.
	 */
	int PosLIGHTS_WAIT = 1;
	int PosLIGHTS_OFFLINE = 2;
	int PosLIGHTS_MESSAGE_PENDING = 4;
	/**
	 * PosLIGHTS_NO_LABEL and PosLIGHTS_READY share bit 8, so a value with that bit set cannot say
	 * which of the two was meant.
	 */
	int PosLIGHTS_NO_LABEL = 8;
	int PosLIGHTS_READY = 8;

	/**
	 * <h2> toneVolume values: </h2>
	 * <ul>
	 * <li> PosSOFT
	 * <li> PosLOUD
	 * </ul>
	 * 
	 * These represent the values for the property toneVolume
	 * (PosNtoneVolume).
	 **/
	int PosSOFT = 1;
	/**
	 * toneVolume accepts only these two levels; 0 is not among the listed values.
	 */
	int PosLOUD = 2;

	/**
	 * <h2> numpadLocation values: </h2>
	 * <ul>
	 * <li> PosLOCATION_1
	 * <li> PosLOCATION_2
	 * <li> PosLOCATION_3
	 * </ul>
	 * 
	 * These represent the property numpadLocation values for the
	 * property PosNnumpadLocation 
	 **/
	int PosLOCATION_1 = 1;
	/**
	 * Locations are numbered from 1; there is no location 0.
	 */
	int PosLOCATION_2 = 2;
	int PosLOCATION_3 = 3; 
	
	/**
	 * <h2> numpadStyle values: </h2>
	 * <ul>
	 * <li> PosTOUCHTONE_POS
	 * <li> PosCALCULATOR_POS
	 * <li> PosTOUCHTONE_STANDARD
	 * <li> PosCALCULATOR_STANDARD
	 * </ul>
	 * 
	 * These represent the property numpadStyle values for the
	 * property PosNnumpadStyle
	 **/
	int PosTOUCHTONE_POS = 0;
	/**
	 * The four styles are consecutive values 0 to 3 rather than bit flags, so exactly one applies
	 * at a time.
	 */
	int PosCALCULATOR_POS = 1;
	int PosTOUCHTONE_STANDARD = 2;
	int PosCALCULATOR_STANDARD = 3; 
	
	/**
	 * <h2> doubleKey values: </h2>
	 * <ul>
	 * <li> PosSINGLE_KEY
	 * <li> PosDOUBLE_KEY
	 * </ul>
	 * 
	 * These represent the property doubleKey values for the
	 * property PosNdoubleKeyXX
	 **/
	int PosSINGLE_KEY = 1;
	/**
	 * Singles are 1 and doubles are 2; 0 is not a defined doubleKey value.
	 */
	int PosDOUBLE_KEY = 2;
	
	/**
	 * <h2> numpadZero values: </h2>
	 * <ul>
	 * <li> PosSIO
	 * <li> PosSYSTEM
	 * </ul>
	 * 
	 * These represent the property numpadZero values for the
	 * property PosNnumpadZero
	 **/
	int PosSIO = 0;
	/**
	 * numpadZero chooses between two settings, 0 for PosSIO and 1 for PosSYSTEM.
	 */
	int PosSYSTEM = 1;
	
	/**
	 * <h2> Scancodes: </h2>
     * <ul>
     * <li> ANPOSKey077ScanCode - ANPOSKey114ScanCode
     * <li> ANPOS2Key077ScanCode - ANPOS2Key135ScanCode
     * </ul>
	 **/

	byte ANPOSKey077ScanCode = 106, ANPOSKey078ScanCode = 107, ANPOSKey082ScanCode = 108, 
		 ANPOSKey087ScanCode = 109, ANPOSKey088ScanCode = 110, ANPOSKey090ScanCode = 111,				 
		 ANPOSKey094ScanCode  = 119, ANPOSKey095ScanCode = 120, ANPOSKey100ScanCode = 124,
		 ANPOSKey105ScanCode = 122, ANPOSKey106ScanCode = 126,
		 ANPOSKey107ScanCode = 95, ANPOSKey108ScanCode = 113, ANPOSKey110ScanCode = 114,
		 ANPOSKey111ScanCode = 99, ANPOSKey112ScanCode = 116, ANPOSKey113ScanCode = 117, 
		 ANPOSKey114ScanCode = 118;
	
	/**
	 * Many ANPOS2 codes equal the ANPOS codes but sit on different key numbers. For example, code
	 * 119 is key 094 on ANPOS but key 099 on ANPOS2, and code 114 is key 110 versus key 135.
	 */
	byte ANPOS2Key077ScanCode = 106, ANPOS2Key078ScanCode = 107, ANPOS2Key082ScanCode = 108, 
		 ANPOS2Key087ScanCode = 109, ANPOS2Key088ScanCode = 110, ANPOS2Key090ScanCode = 111,				 
		 ANPOS2Key095ScanCode = 120, ANPOS2Key099ScanCode = 119, ANPOS2Key100ScanCode = 124,
		 ANPOS2Key105ScanCode = 122, ANPOS2Key106ScanCode = 126,
		 ANPOS2Key107ScanCode = 95, ANPOS2Key108ScanCode = 113,
		 ANPOS2Key124ScanCode = 99, ANPOS2Key125ScanCode = 116, ANPOS2Key126ScanCode = 117, 
		 ANPOS2Key127ScanCode = 118,ANPOS2Key128ScanCode  = 89, ANPOS2Key135ScanCode = 114;
		 
	 /**
      * <h2> KEY attributes: </h2>
      * <ul>
      * <li> PosKEY_LOCK
      * </ul>
	   *
      * Bit mask for the keyLock property (Device KEYBOARD)
      */
    short PosKEY_LOCK = 0x0001;   
	

	/**
      * <h2> KEYBOARDLITE attributes: </h2>
      * <ul>
      * <li> PosKC_NONE
      * <li> PosKC_CHAR
      * <li> PosKC_VIRTUALKEY
      * <li> PosKC_SCANCODE
      * <li> PosKC_SHIFT
      * <li> PosKC_CTRL
      * <li> PosKC_ALT
      * <li> PosKC_KEYUP
      * <li> PosKC_PREVDOWN
      * <li> PosKC_LONEKEY
      * <li> PosKC_DEADKEY
      * <li> PosKC_COMPOSITE
      * <li> PosKC_INVALIDCOMP
      * <li> PosKC_FATFINGER
      * </ul>
      */
    short PosKC_NONE = 0x0000;
	  /**
	   * Each PosKC value below is a distinct bit of a short mask, so several can be combined.
	   * PosKC_NONE (0) means no bit is set.
	   */
	  short PosKC_CHAR = 0x0001;
	  short PosKC_VIRTUALKEY = 0x0002;
	  short PosKC_SCANCODE = 0x0004;
	  short PosKC_SHIFT = 0x0008;
	  short PosKC_CTRL = 0x0010;
	  short PosKC_ALT = 0x0020;
	  short PosKC_KEYUP = 0x0040;
	  short PosKC_PREVDOWN = 0x0080;
	  short PosKC_LONEKEY = 0x0100;
	  short PosKC_DEADKEY = 0x0200;
	  short PosKC_COMPOSITE = 0x0400;
	  short PosKC_INVALIDCOMP = 0x0800;
	  /**
	   * 0x8000 is outside the positive range of short, so the cast makes this value negative
	   * (-32768). Widening it to int sign-extends the value, so mask it with 0xFFFF before
	   * comparing it as an int.
	   */
	  short PosKC_FATFINGER = (short) 0x8000;
}

/* End of Keyboard interface */
