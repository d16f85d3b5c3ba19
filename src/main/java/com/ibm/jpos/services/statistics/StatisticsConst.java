/*
 * Holds the fixed strings that device services use to name and fill in their statistics, so every
 * service reports the same spelling for the same entry. There are three kinds: type labels that
 * classify an entry, allowed values (manufacturer, version, model and device category), and the
 * entry names themselves, grouped by device category. As interface fields, every constant is
 * implicitly public, static and final, so a class can read them through the interface name or by
 * implementing it. Nothing is computed and there is no mutable state; results depend only on
 * callers matching these exact strings, case included.
 */
package com.ibm.jpos.services.statistics;

/**
 * Defines the names of the statistical elements used by other classes
 * in the POS for Java Integrated Statistics Service.
 * <p>&nbsp;These
 * names should be used by the device services to define the
 * statistics they contain. Each constant is defined as a string value
 * which holds its JavaPOS statistical name or value.
 */
public interface StatisticsConst 
    {
    
    /**
     * The three type labels are the only constants here that classify an entry rather than name or
     * fill one; the DEVINFO and DEVSTAT labels share their tags with the COMMON_DEVINFO and
     * *_DEVSTAT name groups below.
     */
    static final String STATISTIC_TYPE_DEVINFO = "Equipment";
    /**
     * The reported text does not follow the constant suffix: DEVSTAT maps to "Parameter". Code
     * that matches on the label must compare against the value, not against a spelling built from
     * the constant name.
     */
    static final String STATISTIC_TYPE_DEVSTAT = "Parameter";
    /**
     * Label for vendor-specific entries; the only names with a MANUFACTURER tag, the CHECKSCANNER
     * ones, also carry a fixed vendor prefix in their values.
     */
    static final String STATISTIC_TYPE_MANUFACTURER = "Manufacturer";	
	
    static final String VALUEFOR_MANUFACTURER_NAME_IBM = "IBM";
	/**
	 * One value covers every device from another maker, so this entry alone cannot tell such
	 * makers apart.
	 */
	static final String VALUEFOR_MANUFACTURER_NAME_OEM = "OEM"; // unspecified OEM
	
	/**
	 * This is a compile-time constant, so Java inlines it into every class that reads it; changing
	 * it means recompiling those classes as well.
	 */
	static final String VALUEFOR_UPOS_VERSION_CURRENTVERSION = "1.9";

	
	/**
	 * No other model constant holds this string, so a match on it picks out only the unknown case.
	 */
	static final String VALUEFOR_MODEL_NAME_UNKNOWN = "Unknown";
	/**
	 * Model values carry no category, so one text can appear under several categories; for example
	 * "4685" is the keylock, keyboard, handheld scanner and tone indicator value alike, and only
	 * DeviceCategory separates them.
	 */
	static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_VFD_1_SIDED = "2X20 VFD";
	/**
	 * The -A and -B values differ from the one-sided value above only by their suffix, e.g. "2X20
	 * VFD-A" without "-A" gives "2X20 VFD".
	 */
	static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_VFD_2_SIDED_A = "2X20 VFD-A";
	static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_VFD_2_SIDED_B = "2X20 VFD-B";
	static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_LCD = "2X20 LCD";
	static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_APA = "APA";
	static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_LCD_KBD = "2X20 LCD on 50-Key";
	static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_APA_PLU = "APA-PLU";
	/**
	 * MSR values mostly end in -JUCC or -ISO, but "4685-JUCC with Encoder" has the tag in the
	 * middle, so a suffix test alone does not sort every MSR model into one of the two groups.
	 */
	static final String VALUEFOR_MODEL_NAME_MSR_4820_JUCC = "4820-JUCC";
	/**
	 * The slash-separated text is one opaque value; nothing here splits it into separate models.
	 */
	static final String VALUEFOR_MODEL_NAME_MSR_RS232_4820_4835_4838_4840_4851_JUCC = "4820/4835/4838/4840/4851-JUCC";
	static final String VALUEFOR_MODEL_NAME_MSR_50_KEY_JUCC = "50-Key-JUCC";
	static final String VALUEFOR_MODEL_NAME_MSR_4820_ISO = "4820-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_RS232_4820_4835_4838_4840_4851_ISO = "4820/4835/4838/4840/4851-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_50_KEY_ISO = "50-Key-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_NANPOS_ISO = "NANPOS-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_CANPOS_ISO = "CANPOS-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_ANKPOS_JUCC = "ANKPOS-JUCC";
	static final String VALUEFOR_MODEL_NAME_MSR_133_KEY_ISO = "133-Key-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_KBD_V_4685_JUCC = "4685/Kbd V-JUCC";
	static final String VALUEFOR_MODEL_NAME_MSR_4685_WITH_ENCODER_JUCC = "4685-JUCC with Encoder";
	/**
	 * Unlike their neighbours, this value and the next contain no model number, so they cannot be
	 * matched against the numbers listed in the constant name.
	 */
	static final String VALUEFOR_MODEL_NAME_MSR_RS485_4674_4820_50_KEY_ANKPOS_JUCC = "IBM MSR-JUCC";
	static final String VALUEFOR_MODEL_NAME_MSR_RS485_133_KEY_4820_50_KEY_NANPOS_ISO = "IBM MSR-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_4614_4615_ISO = "461x-ISO";
	static final String VALUEFOR_MODEL_NAME_MSR_4685_K03_JUCC = "4685-K03-JUCC";
	/**
	 * Several cash drawer values end in -A or -B like their constant suffix, but the SUREPOS_300
	 * and 72X_74X_78X values carry no such suffix.
	 */
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_ANYPLACE_HUB_A = "AnyPlace Hub";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_730_750_A = "4800-73x/75x-A";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_730_750_B = "4800-73x/75x-B";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_POSPRINTER_4610_A = "4610-A";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_POSPRINTER_4610_B = "4610-B";
	/**
	 * This value is identical to both 72X_74X_78X entries below, so once the string is reported
	 * there is no telling which of the three constants produced it, nor the A entry from the B
	 * entry.
	 */
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_300_A = "4800-72x/74x/78x,4810-3xx";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_500_600_KIOSK_A = "4840-xx1/xx2/xx3-A";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_500_600_KIOSK_B = "4840-xx1/xx2/xx3-B";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_72X_74X_78X_A = "4800-72x/74x/78x,4810-3xx";
	/**
	 * Same string as the A entry above, despite the B suffix in the name.
	 */
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_72X_74X_78X_B = "4800-72x/74x/78x,4810-3xx";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_4694_A = "4694-2xx/3xx-A";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_4694_B = "4694-2xx/3xx-B";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_4674_A = "4674-A";
	static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREONE_A = "461x-A";
	/**
	 * Hard totals values drop the -A/-B form used by the cash drawer entries for the same model
	 * numbers, e.g. "4800-73x/75x" here against "4800-73x/75x-A".
	 */
	static final String VALUEFOR_MODEL_NAME_HARDTOTALS_730_750 = "4800-73x/75x";
	/**
	 * Unlike the matching cash drawer value, this one has no ",4810-3xx" part.
	 */
	static final String VALUEFOR_MODEL_NAME_HARDTOTALS_72X_74X_78X = "4800-72x/74x/78x";
	static final String VALUEFOR_MODEL_NAME_HARDTOTALS_4694 = "4694";
	static final String VALUEFOR_MODEL_NAME_HARDTOTALS_4674 = "4674";
	/**
	 * The check scanner and MICR entries hold the same "4610" value, so only the category entry
	 * tells them apart.
	 */
	static final String VALUEFOR_MODEL_NAME_CHECKSCANNER_4610 = "4610";
	static final String VALUEFOR_MODEL_NAME_MICR_4610 = "4610";
	/**
	 * A descriptive phrase rather than a model number, unlike the other model values.
	 */
	static final String VALUEFOR_MODEL_NAME_MOTIONSENSOR = "IBM Generic Motion Sensor";
	/**
	 * Keylock, keyboard and tone indicator values largely repeat one another, e.g. "50-Key" and
	 * "4685" appear in all three groups, so a model value alone does not identify the category.
	 */
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_NANPOS = "NANPOS";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_4820 = "4820";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_50_KEY = "50-Key";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_ANKPOS = "ANKPOS";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_133_KEY = "133-Key";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_4685 = "4685";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_KBD_V = "Kbd-V";
	/**
	 * The "4685-K03" text appears both inside this combined value and alone in KEYLOCK_4685_K03,
	 * so an exact-match search for one finds only that one.
	 */
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_4674 = "4674/4685-K03";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_SUREONE = "461x";
	static final String VALUEFOR_MODEL_NAME_KEYLOCK_4685_K03 = "4685-K03";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_NANPOS = "NANPOS";
	/**
	 * The 4820 keyboard reports "Keypad", not "4820" as in the keylock and tone indicator groups,
	 * so the groups cannot be assumed to use one string per model number.
	 */
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_4820 = "Keypad";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_50_KEY = "50-Key";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_CANPOS = "CANPOS";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_ANKPOS = "ANKPOS";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_133_KEY = "133-Key";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_PLU = "PLU";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_4685 = "4685";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_KBD_V = "Kbd-V";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_4674 = "4674/4685-K03";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_SUREONE = "461x";
	static final String VALUEFOR_MODEL_NAME_KEYBOARD_4685_K03 = "4685-K03";
	/**
	 * The TI3/TI4 and TI1/TI2 pairs each collapse into one slash-joined value, so both members of
	 * a pair report the same string.
	 */
	static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI3_TI4 = "4610-TI3/4";
	static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI5 = "4610-TI5";
	static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI8 = "4610-TI8";
	static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI9 = "4610-TI9";
	static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI1_TI2 = "4610-TI1/2";
	/**
	 * Tx6 and Tx7 get separate printer values but share the single tone indicator value
	 * "4610-Tx6/Tx7".
	 */
	static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TX6 = "4610-Tx6";
	static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TX7 = "4610-Tx7";
	static final String VALUEFOR_MODEL_NAME_PRINTER_4689 = "4689";
	static final String VALUEFOR_MODEL_NAME_PRINTER_4674 = "4674";
	static final String VALUEFOR_MODEL_NAME_PRINTER_461X_THERMAL = "461x-Thermal";
	static final String VALUEFOR_MODEL_NAME_PRINTER_461X_IMPACT = "461x-Impact";
	/**
	 * The scale and scanner OEM values add the category after "OEM-", unlike
	 * VALUEFOR_MANUFACTURER_NAME_OEM, which is the bare "OEM" used as a manufacturer name.
	 */
	static final String VALUEFOR_MODEL_NAME_SCALE_OEM = "OEM-Scale";
	static final String VALUEFOR_MODEL_NAME_SCALE_469X = "469x";
	static final String VALUEFOR_MODEL_NAME_SCANNER_OEM_SCANNER = "OEM-Scanner";
	static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_4500 = "4500";
	static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_4501 = "4501";
	static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_1520 = "1520";
	static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_4685 = "4685";
	/**
	 * Although the constant name also says scale, this entry sits only in the scanner group; the
	 * scale group has no 4696 value.
	 */
	static final String VALUEFOR_MODEL_NAME_SCANNER_SCANNER_SCALE_4696 = "4696";
	static final String VALUEFOR_MODEL_NAME_SCANNER_4697 = "4697";
	static final String VALUEFOR_MODEL_NAME_SCANNER_4698 = "4698";
	/**
	 * Both 4838 values share one base with a word suffix, unlike the bare numbers used by the
	 * handheld entries above.
	 */
	static final String VALUEFOR_MODEL_NAME_SCANNER_4838_NEWMAN_LINE = "4838-Line";
	static final String VALUEFOR_MODEL_NAME_SCANNER_4838_NEWMAN_OMNI = "4838-Omni";
	/**
	 * The tone indicator group mirrors the keyboard group but uses "4820" instead of "Keypad",
	 * lacks the CANPOS and 461x entries, and adds the 4610-Tx6/Tx7 value.
	 */
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_NANPOS = "NANPOS";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4820 = "4820";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_50_KEY = "50-Key";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_ANKPOS = "ANKPOS";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_133_KEY = "133-Key";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_PLU = "PLU";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4685 = "4685";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_KBD_V = "Kbd-V";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4674 = "4674/4685-K03";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4610_TX6_TX7 = "4610-Tx6/Tx7";
	static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4685_K03 = "4685-K03";
	/**
	 * Fiscal printer constants are grouped by interface in their names; each RS232 one has its own
	 * value, while the RS485 and most USB ones collapse into shared strings.
	 */
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_KCX = "KCX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_KDX = "KDX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_GDX = "GDX";
	/**
	 * All eight RS485 constants, 3FA through KSX, hold this one string, so the reported model
	 * narrows a device only to that group, never to a single constant.
	 */
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3FA = "3Fx/GRX/KRX/KSX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3F2 = "3Fx/GRX/KRX/KSX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3F = "3Fx/GRX/KRX/KSX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3FB = "3Fx/GRX/KRX/KSX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3BX = "3Fx/GRX/KRX/KSX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_GRX = "3Fx/GRX/KRX/KSX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_KRX = "3Fx/GRX/KRX/KSX";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_KSX = "3Fx/GRX/KRX/KSX";
	/**
	 * GEX, GBX and GH5 share this value while KH5, though also USB, keeps its own; the shared
	 * string lists GH5 but not KH5.
	 */
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GEX = "GEX/GBX/GH5";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GBX = "GEX/GBX/GH5";
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_KH5 = "KH5";	
	static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GH5 = "GEX/GBX/GH5";

	
	/**
	 * Category values tell apart devices that report the same model string; case counts, e.g. the
	 * value is "Keylock" even though the group comment further down writes KeyLock.
	 */
	static final String VALUEFOR_CATEGORY_BUMPBAR ="BumpBar";
	static final String VALUEFOR_CATEGORY_CASHCHANGER = "CashChanger";
	static final String VALUEFOR_CATEGORY_CASHDRAWER = "CashDrawer";
	/**
	 * CAT, MICR and MSR are all upper case while the other categories use mixed case, so
	 * comparisons must be exact.
	 */
	static final String VALUEFOR_CATEGORY_CAT = "CAT";
	static final String VALUEFOR_CATEGORY_CHECKSCANNER = "CheckScanner";
	static final String VALUEFOR_CATEGORY_COINDISPENSER = "CoinDispenser";
	static final String VALUEFOR_CATEGORY_FISCALPRINTER = "FiscalPrinter";
	static final String VALUEFOR_CATEGORY_HARDTOTALS = "HardTotals";
	static final String VALUEFOR_CATEGORY_KEYLOCK = "Keylock";
	static final String VALUEFOR_CATEGORY_LINEDISPLAY = "LineDisplay";
	static final String VALUEFOR_CATEGORY_MICR = "MICR";
	static final String VALUEFOR_CATEGORY_MOTIONSENSOR = "MotionSensor";
	static final String VALUEFOR_CATEGORY_MSR = "MSR";
	static final String VALUEFOR_CATEGORY_PINPAD = "PINPad";
	static final String VALUEFOR_CATEGORY_POINTCARDRW = "PointCardRW";
	static final String VALUEFOR_CATEGORY_POSKEYBOARD = "POSKeyboard";
	static final String VALUEFOR_CATEGORY_POSPOWER = "POSPower";
	static final String VALUEFOR_CATEGORY_POSPRINTER= "POSPrinter";
	static final String VALUEFOR_CATEGORY_REMOTEORDERDISPLAY = "RemoteOrderDisplay";
	static final String VALUEFOR_CATEGORY_SCALE = "Scale";
	static final String VALUEFOR_CATEGORY_SCANNER = "Scanner" ;
	static final String VALUEFOR_CATEGORY_SIGNATURECAPTURE = "SignatureCapture";
	static final String VALUEFOR_CATEGORY_SMARTCARDRW = "SmartCardRW";
	static final String VALUEFOR_CATEGORY_TONEINDICATOR =  "ToneIndicator";

	/**
	 * Entry names with the COMMON prefix, not tied to a category; DeviceCategory pairs with the
	 * VALUEFOR_CATEGORY values, ModelName with the model values and UnifiedPOSVersion with the
	 * version value.
	 */
	static final String COMMON_DEVINFO_UPOS_VERSION = "UnifiedPOSVersion";
	static final String COMMON_DEVINFO_DEVICE_CATEGORY = "DeviceCategory";
	static final String COMMON_DEVINFO_MANUFACTURER_NAME = "ManufacturerName";
	static final String COMMON_DEVINFO_MODEL_NAME = "ModelName";
	/**
	 * No VALUEFOR constant covers serial number, dates, revisions or interface; their values come
	 * from outside this interface.
	 */
	static final String COMMON_DEVINFO_SERIAL_NUMBER = "SerialNumber";
	static final String COMMON_DEVINFO_MANUFACTURE_DATE = "ManufactureDate";
	static final String COMMON_DEVINFO_MECHANICAL_REVISION = "MechanicalRevision";
	static final String COMMON_DEVINFO_FIRMWARE_REVISION = "FirmwareRevision";
	/**
	 * The interface kind appears here only inside model constant names such as RS232, RS485 and
	 * USB, never as a value.
	 */
	static final String COMMON_DEVINFO_INTERFACE =  "Interface";
	static final String COMMON_DEVINFO_INSTALLATION_DATE = "InstallationDate";
	
	
	// Common Device Statistics
	static final String COMMON_DEVSTAT_HOURS_POWERED_COUNT = "HoursPoweredCount";
	/**
	 * Unlike the groups below, these two counter names carry no category tag.
	 */
	static final String COMMON_DEVSTAT_COMMUNICATION_ERROR_COUNT = "CommunicationErrorCount";
	
	// LineDisplay Device Statistics
	static final String LINEDISPLAY_DEVSTAT_ONLINE_TRANSITION_COUNT = "OnlineTransitionCount";
	
	// MSR Device Statistics
	static final String MSR_DEVSTAT_GOOD_READ_COUNT = "GoodReadCount";
	/**
	 * Shares its string with MICR_DEVSTAT_FAILED_READ_COUNT, as the good-read name does with its
	 * MICR counterpart; only the device category separates the two.
	 */
	static final String MSR_DEVSTAT_FAILED_READ_COUNT = "FailedReadCount";
	static final String MSR_DEVSTAT_UNREADABLE_CARD_COUNT = "UnreadableCardCount";
	
	// MICR Device Statistics
	static final String MICR_DEVSTAT_GOOD_READ_COUNT = "GoodReadCount";
	static final String MICR_DEVSTAT_FAILED_READ_COUNT = "FailedReadCount";
	/**
	 * The constant says PARSER but the value is "FailedDataParseCount"; use the constant instead
	 * of retyping the name so the spelling stays the reported one.
	 */
	static final String MICR_DEVSTAT_FAILED_DATA_PARSER_COUNT = "FailedDataParseCount";
	
	// Motion Sensor Device Statistics
	static final String MOTIONSENSOR_DEVSTAT_MOTION_EVENT_COUNT = "MotionEventCount";
	
	// Cash Drawer Statistics
	static final String CASHDRAWER_DEVSTAT_DRAWER_GOOD_OPEN_COUNT = "DrawerGoodOpenCount";
	/**
	 * No combined name exists, so a total of open attempts is the sum of both counters, e.g. 40
	 * good and 2 failed give 42.
	 */
	static final String CASHDRAWER_DEVSTAT_DRAWER_FAILED_OPEN_COUNT = "DrawerFailedOpenCount";
	
	// CheckScanner Statistics
	static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNED_COUNT = "IBM_CheckScannedCount";
	/**
	 * These names go with the manufacturer type label and carry a vendor prefix, so none of them
	 * equals any common name.
	 */
	static final String CHECKSCANNER_MANUFACTURER_CHECKS_FAILED_QUALITY_COUNT = "IBM_ChecksFailedQualityCount";
	/**
	 * This and the next two are the only statistic names here whose value does not end in "Count".
	 */
	static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNER_BRIGHTNESS_QUALITY = "IBM_CheckScannerBrightnessQuality";
	static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNER_CONTRAST_QUALITY = "IBM_CheckScannerContrastQuality";
	static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNER_FOCUS_QUALITY = "IBM_CheckScannerFocusQuality";

	// KeyLock Statistics
	static final String KEYLOCK_DEVSTAT_LOCK_POSITION_CHANGE_COUNT = "LockPositionChangeCount";
	
	// POSKeyboard Statistics
	static final String POSKEYBOARD_DEVSTAT_KEY_PRESSED_COUNT = "KeyPressedCount";
	
	// POSPrinter Statistics
	static final String POSPRINTER_DEVSTAT_BARCODE_PRINTED_COUNT = "BarcodePrintedCount";
	/**
	 * Printer counters come in parallel sets for the receipt, journal and slip stations; the
	 * journal has no cover-open or line-feed counter.
	 */
	static final String POSPRINTER_DEVSTAT_FORM_INSERTION_COUNT = "FormInsertionCount";
	static final String POSPRINTER_DEVSTAT_HOME_ERROR_COUNT = "HomeErrorCount";
	static final String POSPRINTER_DEVSTAT_JOURNAL_CHARACTER_PRINTED_COUNT = "JournalCharacterPrintedCount";
	static final String POSPRINTER_DEVSTAT_JOURNAL_LINE_PRINTED_COUNT = "JournalLinePrintedCount";
	static final String POSPRINTER_DEVSTAT_MAXIMUM_TEMP_REACHED_COUNT = "MaximumTempReachedCount";
	static final String POSPRINTER_DEVSTAT_NVRAM_WRITE_COUNT = "NVRAMWriteCount";
	static final String POSPRINTER_DEVSTAT_PAPER_CUT_COUNT = "PaperCutCount";
	/**
	 * Paper cuts and print side changes each have a success and a failed counter, while faults
	 * such as home errors have only one.
	 */
	static final String POSPRINTER_DEVSTAT_FAILED_PAPER_CUT_COUNT = "FailedPaperCutCount";
	static final String POSPRINTER_DEVSTAT_PRINTER_FAULT_COUNT = "PrinterFaultCount";
	static final String POSPRINTER_DEVSTAT_PRINT_SIDE_CHANGE_COUNT = "PrintSideChangeCount";
	static final String POSPRINTER_DEVSTAT_FAILED_PRINT_SIDE_CHANGE_COUNT = "FailedPrintSideChangeCount";
	static final String POSPRINTER_DEVSTAT_RECEIPT_CHARACTER_PRINTED_COUNT = "ReceiptCharacterPrintedCount";
	static final String POSPRINTER_DEVSTAT_RECEIPT_COVER_OPEN_COUNT = "ReceiptCoverOpenCount";
	static final String POSPRINTER_DEVSTAT_RECEIPT_LINE_FEED_COUNT = "ReceiptLineFeedCount";
	static final String POSPRINTER_DEVSTAT_RECEIPT_LINE_PRINTED_COUNT = "ReceiptLinePrintedCount";
	static final String POSPRINTER_DEVSTAT_SLIP_CHARACTER_PRINTED_COUNT = "SlipCharacterPrintedCount";
	static final String POSPRINTER_DEVSTAT_SLIP_COVER_OPEN_COUNT = "SlipCoverOpenCount";
	static final String POSPRINTER_DEVSTAT_SLIP_LINE_FEED_COUNT = "SlipLineFeedCount";
	static final String POSPRINTER_DEVSTAT_SLIP_LINE_PRINTED_COUNT = "SlipLinePrintedCount";
	static final String POSPRINTER_DEVSTAT_STAMP_FIRED_COUNT = "StampFiredCount";
		
	// FiscalPrinter Statistics
	static final String FISCALPRINTER_DEVSTAT_BARCODE_PRINTED_COUNT = "BarcodePrintedCount";
	static final String FISCALPRINTER_DEVSTAT_FORM_INSERTION_COUNT = "FormInsertionCount";
	static final String FISCALPRINTER_DEVSTAT_HOME_ERROR_COUNT = "HomeErrorCount";
	static final String FISCALPRINTER_DEVSTAT_JOURNAL_CHARACTER_PRINTED_COUNT = "JournalCharacterPrintedCount";
	static final String FISCALPRINTER_DEVSTAT_JOURNAL_LINE_PRINTED_COUNT = "JournalLinePrintedCount";
	static final String FISCALPRINTER_DEVSTAT_MAXIMUM_TEMP_REACHED_COUNT = "MaximumTempReachedCount";
	static final String FISCALPRINTER_DEVSTAT_NVRAM_WRITE_COUNT = "NVRAMWriteCount";
	static final String FISCALPRINTER_DEVSTAT_PAPER_CUT_COUNT = "PaperCutCount";
	static final String FISCALPRINTER_DEVSTAT_FAILED_PAPER_CUT_COUNT = "FailedPaperCutCount";
	static final String FISCALPRINTER_DEVSTAT_PRINTER_FAULT_COUNT = "PrinterFaultCount";
	static final String FISCALPRINTER_DEVSTAT_PRINT_SIDE_CHANGE_COUNT = "PrintSideChangeCount";
	static final String FISCALPRINTER_DEVSTAT_FAILED_PRINT_SIDE_CHANGE_COUNT = "FailedPrintSideChangeCount";
	static final String FISCALPRINTER_DEVSTAT_RECEIPT_CHARACTER_PRINTED_COUNT = "ReceiptCharacterPrintedCount";
	static final String FISCALPRINTER_DEVSTAT_RECEIPT_COVER_OPEN_COUNT = "ReceiptCoverOpenCount";
	static final String FISCALPRINTER_DEVSTAT_RECEIPT_LINE_FEED_COUNT = "ReceiptLineFeedCount";
	static final String FISCALPRINTER_DEVSTAT_RECEIPT_LINE_PRINTED_COUNT = "ReceiptLinePrintedCount";
	static final String FISCALPRINTER_DEVSTAT_SLIP_CHARACTER_PRINTED_COUNT = "SlipCharacterPrintedCount";
	static final String FISCALPRINTER_DEVSTAT_SLIP_COVER_OPEN_COUNT = "SlipCoverOpenCount";
	static final String FISCALPRINTER_DEVSTAT_SLIP_LINE_FEED_COUNT = "SlipLineFeedCount";
	static final String FISCALPRINTER_DEVSTAT_SLIP_LINE_PRINTED_COUNT = "SlipLinePrintedCount";
	/**
	 * Closes the fiscal set; the scale, scanner and tone indicator groups after it have one
	 * counter each.
	 */
	static final String FISCALPRINTER_DEVSTAT_STAMP_FIRED_COUNT = "StampFiredCount";
	
	// Scale Statistics
	static final String SCALE_DEVSTAT_GOOD_WEIGHT_READ_COUNT = "GoodWeightReadCount";
	
	// Scanner Statistics
	static final String SCANNER_DEVSTAT_GOOD_SCAN_COUNT = "GoodScanCount";
	
	// Tone Indicator Statistics
	static final String TONEINDICATOR_DEVSTAT_TONE_SOUNDED_COUNT = "ToneSoundedCount";
	
     }
