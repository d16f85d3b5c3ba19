/*
 * Holds the fixed text used to build and label device statistics, plus a few byte device
 * identifiers. The class has no methods and no instance state, so other code reads these static
 * fields directly when it fills in or looks up statistic entries. The strings fall into groups:
 * the three statistic types, values for equipment fields (manufacturer, version, model names per
 * device kind, device categories), the names of the common equipment fields, and counter names for
 * each device kind. Every String field is a static final literal, so the compiler copies its text
 * into each class that uses it, and a changed value takes effect there only after that class is
 * recompiled. Several groups reuse the same text under different field names, so a value alone
 * does not always show which field produced it.
 */
package com.ibm.posj;

/**
 * Constant values for Statistics.
 */
public class StatisticsConst
{
    /** Values for Field Statistic type of 'CommonControl' value type of Statistic */
    public static final String STATISTIC_TYPE_DEVINFO             = "Equipment";
    /**
     * The value is "Parameter" although the field name ends in DEVSTAT; the later groups marked
     * type=Parameter use this value, so match on the text and not on the field name.
     */
    public static final String STATISTIC_TYPE_DEVSTAT             = "Parameter";
    /**
     * Third statistic type; the check scanner group below is the group marked with it.
     */
    public static final String STATISTIC_TYPE_MANUFACTURER        = "Manufacturer";

    /** Values for Statistic(type=Equipment) fields */
    public static final String VALUEFOR_MANUFACTURER_NAME_IBM                     = "IBM";
    public static final String VALUEFOR_MANUFACTURER_NAME_OEM                     = "OEM";

    /**
     * Kept as text, not as a number; if versions need ordering, parse the parts, because plain
     * string order would put "1.12" before "1.9".
     */
    public static final String VALUEFOR_UPOS_VERSION_CURRENTVERSION               = "1.12";

    /**
     * A model label that belongs to no single device group below.
     */
    public static final String VALUEFOR_MODEL_NAME_UNKNOWN                        = "Unknown";

    /**
     * Line display model names; the two-sided pair at the next two lines differs only by the
     * suffix -A or -B, so tell them apart by the whole string and not by a prefix check.
     */
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_VFD_1_SIDED   = "2X20 VFD";
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_VFD_2_SIDED_A = "2X20 VFD-A";
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_VFD_2_SIDED_B = "2X20 VFD-B";
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_LCD           = "2X20 LCD";
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_APA                = "APA";
    /**
     * The only line display value with spaces inside a phrase; code that splits model names on
     * spaces would break this one into several words.
     */
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_2X20_LCD_KBD       = "2X20 LCD on 50-Key";
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_APA_PLU            = "APA-PLU";
    /**
     * The x here is lower case while the 2X20 values above use an upper case X; equals is
     * case-sensitive, so "1X11 LED" would not match this constant.
     */
    public static final String VALUEFOR_MODEL_NAME_LINEDISPLAY_1x11_LED           = "1x11 LED";

    /**
     * MSR model names come in JUCC and ISO variants; the suffix is part of the value, so each
     * variant is a separate string to compare against.
     */
    public static final String VALUEFOR_MODEL_NAME_MSR_4820_JUCC                  = "4820-JUCC";
    /**
     * A value with slashes and spaces; any format that treats / as a separator would split it into
     * four parts.
     */
    public static final String VALUEFOR_MODEL_NAME_MSR_RS232_4820_500_600_KIOSK_JUCC = "4820/500/600/AnyPlace Kiosk-JUCC";
    public static final String VALUEFOR_MODEL_NAME_MSR_50_KEY_JUCC                = "50-Key-JUCC";
    public static final String VALUEFOR_MODEL_NAME_MSR_4820_ISO                   = "4820-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_RS232_4820_500_600_KIOSK_ISO = "4820/500/600/AnyPlace Kiosk-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_50_KEY_ISO                 = "50-Key-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_NANPOS_ISO                 = "NANPOS-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_CANPOS_ISO                 = "CANPOS-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_ANKPOS_JUCC                = "ANKPOS-JUCC";
    public static final String VALUEFOR_MODEL_NAME_MSR_133_KEY_ISO                = "133-Key-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_KBD_V_4685_JUCC            = "4685/Kbd V-JUCC";
    public static final String VALUEFOR_MODEL_NAME_MSR_4685_WITH_ENCODER_JUCC     = "4685-JUCC with Encoder";
    /**
     * The value is much shorter than the field name; it says nothing about the devices listed in
     * the name, so go by the value when matching.
     */
    public static final String VALUEFOR_MODEL_NAME_MSR_RS485_4674_4820_50_KEY_ANKPOS_JUCC = "IBM MSR-JUCC";
    /**
     * Pairs with the previous field, the only difference in value being the ISO suffix instead of
     * JUCC.
     */
    public static final String VALUEFOR_MODEL_NAME_MSR_RS485_133_KEY_4820_50_KEY_NANPOS_ISO= "IBM MSR-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_4614_4615_ISO              = "461x-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_4685_K03_JUCC              = "4685-K03-JUCC";
    /**
     * The field names say V2 but the values begin with "Modular"; the last six MSR values share
     * that prefix, so a startsWith check on "Modular" selects exactly them within this group.
     */
    public static final String VALUEFOR_MODEL_NAME_MSR_ANPOS_V2_ISO               = "Modular ANPOS-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_ANPOS_V2_JUCC              = "Modular ANPOS-JUCC";
    public static final String VALUEFOR_MODEL_NAME_MSR_CANPOS_V2_ISO              = "Modular CANPOS-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_CANPOS_V2_JUCC             = "Modular CANPOS-JUCC";
    public static final String VALUEFOR_MODEL_NAME_MSR_67_KEY_ISO                 = "Modular 67-Key-ISO";
    public static final String VALUEFOR_MODEL_NAME_MSR_67_KEY_JUCC                = "Modular 67-Key-JUCC";

    /**
     * Cash drawer model names; most come as an -A and -B pair, which a caller picks between by the
     * exact string.
     */
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_ANYPLACE_HUB_A      = "AnyPlace Hub";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_IBM_EXTERNAL_A      = "IBM Cash Drawer-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_IBM_EXTERNAL_B      = "IBM Cash Drawer-B";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_730_750_A   = "4800-73x/75x-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_730_750_B   = "4800-73x/75x-B";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_POSPRINTER_4610_A = "4610-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_POSPRINTER_4610_B = "4610-B";
    /**
     * This value is identical to the 72X_74X_78X_A value below, so a lookup from text back to a
     * field cannot tell the two apart; there is no matching -B field under this name.
     */
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_300_A = "4800-72x/74x/78x,4810-3xx-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_500_600_KIOSK_A = "500/600-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_500_600_KIOSK_B = "500/600-B";
    /**
     * Same text as the SUREPOS_300_A field above; its -B partner on the next line has no
     * duplicate.
     */
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_72X_74X_78X_A = "4800-72x/74x/78x,4810-3xx-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_72X_74X_78X_B = "4800-72x/74x/78x,4810-3xx-B";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_4694_A = "4694-2xx/3xx-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_4694_B = "4694-2xx/3xx-B";
    /**
     * Unlike most of its neighbours, this and the next field have an -A value only, with no -B
     * partner.
     */
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREPOS_4674_A = "4674-A";
    public static final String VALUEFOR_MODEL_NAME_CASHDRAWER_SUREONE_A = "461x-A";

    /**
     * Hard totals model names; they carry no -A or -B suffix, and the 72x value matches the start
     * of the cash drawer value but not the whole string.
     */
    public static final String VALUEFOR_MODEL_NAME_HARDTOTALS_730_750 = "4800-73x/75x";
    public static final String VALUEFOR_MODEL_NAME_HARDTOTALS_72X_74X_78X = "4800-72x/74x/78x";
    public static final String VALUEFOR_MODEL_NAME_HARDTOTALS_4694 = "4694";
    public static final String VALUEFOR_MODEL_NAME_HARDTOTALS_4674 = "4674";

    /**
     * The check scanner and MICR model names are the same text, and printer names below begin with
     * the same digits, so use the device category together with the model name to identify a
     * device.
     */
    public static final String VALUEFOR_MODEL_NAME_CHECKSCANNER_4610 = "4610";
    public static final String VALUEFOR_MODEL_NAME_MICR_4610        = "4610";
    /**
     * The only motion sensor model value.
     */
    public static final String VALUEFOR_MODEL_NAME_MOTIONSENSOR = "IBM Generic Motion Sensor";
    /**
     * Keylock model names; "NANPOS", "4820", "50-Key", "ANKPOS", "133-Key", "4685" and "Kbd-V"
     * also occur in the keyboard or tone indicator groups, so a model name alone does not show
     * which kind of device it came from.
     */
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_NANPOS   = "NANPOS";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_4820     = "4820";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_50_KEY   = "50-Key";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_ANKPOS   = "ANKPOS";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_133_KEY  = "133-Key";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_4685     = "4685";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_KBD_V    = "Kbd-V";
    /**
     * A combined value that includes 4685-K03, while a separate field two lines down holds
     * "4685-K03" alone; both strings exist, and they are not equal.
     */
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_4674 = "4674/4685-K03";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_SUREONE = "461x";
    public static final String VALUEFOR_MODEL_NAME_KEYLOCK_4685_K03 = "4685-K03";
    /**
     * Keyboard model names; here the 4820 field holds "Keypad", not "4820" as in the keylock and
     * tone indicator groups.
     */
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_NANPOS  = "NANPOS";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_4820    = "Keypad";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_50_KEY  = "50-Key";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_CANPOS  = "CANPOS";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_ANKPOS  = "ANKPOS";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_133_KEY = "133-Key";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_PLU     = "PLU";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_4685    = "4685";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_KBD_V   = "Kbd-V";
    /**
     * Same combined text as the keylock field of the same suffix and the tone indicator field of
     * that name.
     */
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_4674 = "4674/4685-K03";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_SUREONE = "461x";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_4685_K03 = "4685-K03";
    /**
     * The field is named NANPOS_V2 but its value says "Modular ANPOS"; go by the value.
     */
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_NANPOS_V2  = "Modular ANPOS";
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_CANPOS_V2  = "Modular CANPOS";
    /**
     * Last of the three "Modular" keyboard values, which parallel the modular MSR values without
     * their ISO or JUCC suffix.
     */
    public static final String VALUEFOR_MODEL_NAME_KEYBOARD_67_KEY  = "Modular 67-Key";

    /**
     * Printer model names; the slashed values such as "4610-TI3/4" name two variants in one
     * string, while TI5, TI8 and TI9 each have their own.
     */
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI3_TI4 = "4610-TI3/4";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI5     = "4610-TI5";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI8     = "4610-TI8";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI9     = "4610-TI9";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TI1_TI2 = "4610-TI1/2";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TX6     = "4610-Tx6";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_TX7     = "4610-Tx7";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4689         = "4689";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4674  = "4674";
    /**
     * The 461x printer values differ only after the hyphen, by the words Thermal and Impact.
     */
    public static final String VALUEFOR_MODEL_NAME_PRINTER_461X_THERMAL  = "461x-Thermal";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_461X_IMPACT  = "461x-Impact";
    /**
     * These six values differ in the middle part (2NR, 2CR, 1NR) and the ending (SBCS, DBCS); each
     * combination is a separate string.
     */
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_2NR_SBCS = "4610-2NR-SBCS";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_2CR_SBCS = "4610-2CR-SBCS";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_2NR_DBCS = "4610-2NR-DBCS";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_2CR_DBCS = "4610-2CR-DBCS";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_1NR_SBCS = "4610-1NR-SBCS";
    public static final String VALUEFOR_MODEL_NAME_PRINTER_4610_1NR_DBCS = "4610-1NR-DBCS";

    /**
     * Scale model names; only two are defined.
     */
    public static final String VALUEFOR_MODEL_NAME_SCALE_OEM  = "OEM-Scale";
    public static final String VALUEFOR_MODEL_NAME_SCALE_469X = "469x";

    /**
     * Scanner model names; most are plain digit strings, some equal to model names in other
     * groups, such as "4685".
     */
    public static final String VALUEFOR_MODEL_NAME_SCANNER_OEM_SCANNER       = "OEM-Scanner";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_4500     = "4500";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_4501     = "4501";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_1520     = "1520";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_HANDHELD_4685     = "4685";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_SCANNER_SCALE_4696= "4696";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_4697 = "4697";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_4698 = "4698";
    /**
     * The two kiosk values are plain words rather than model numbers.
     */
    public static final String VALUEFOR_MODEL_NAME_SCANNER_KIOSK_LINE = "Line";
    public static final String VALUEFOR_MODEL_NAME_SCANNER_KIOSK_OMNI = "Omni";

    /**
     * Tone indicator model names; like the keylock group they overlap with keyboard values, so
     * pair them with the category when identifying a device.
     */
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_NANPOS = "NANPOS";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4820 = "4820";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_50_KEY = "50-Key";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_ANKPOS = "ANKPOS";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_133_KEY = "133-Key";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_PLU = "PLU";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4685 = "4685";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_KBD_V = "Kbd-V";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4674 = "4674/4685-K03";
    /**
     * One value covers both Tx6 and Tx7, while the printer group above has a separate field for
     * each.
     */
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4610_TX6_TX7 = "4610-Tx6/Tx7";
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4685_K03 = "4685-K03";
    /**
     * "4610-1NR" here lacks the SBCS or DBCS ending the printer group uses, so it equals none of
     * those printer values.
     */
    public static final String VALUEFOR_MODEL_NAME_TONEINDICATOR_4610_1NR = "4610-1NR";

    /**
     * Fiscal printer model names, split by interface in the field names (RS232, RS485, USB) though
     * the interface never appears in the value.
     */
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_KCX  = "KCX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_KDX  = "KDX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_GDX  = "GDX";
    /**
     * This and the next seven RS485 fields all hold the same combined text, so all eight compare
     * equal to each other and no value tells which field was used.
     */
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3FA  = "3Fx/GRX/KRX/KSX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3F2  = "3Fx/GRX/KRX/KSX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3F   = "3Fx/GRX/KRX/KSX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3FB  = "3Fx/GRX/KRX/KSX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3BX  = "3Fx/GRX/KRX/KSX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_GRX  = "3Fx/GRX/KRX/KSX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_KRX  = "3Fx/GRX/KRX/KSX";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_KSX  = "3Fx/GRX/KRX/KSX";
    /**
     * GEX, GBX and GH5 share one combined value; KH5 two lines below has its own.
     */
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GEX    = "GEX/GBX/GH5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GBX    = "GEX/GBX/GH5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_KH5    = "KH5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GH5    = "GEX/GBX/GH5";
    /**
     * The Gx and Kx values repeat unchanged across the RS232, RS485 and USB fields; "Sx6" appears
     * for RS232 and USB only, with no RS485 field.
     */
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_GX3  = "Gx3";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_GX4  = "Gx4";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_GX5  = "Gx5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_KX3  = "Kx3";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_KX4  = "Kx4";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_KX5  = "Kx5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS232_SX6  = "Sx6";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_GX3  = "Gx3";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_GX4  = "Gx4";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_GX5  = "Gx5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_KX3  = "Kx3";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_KX4  = "Kx4";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_KX5  = "Kx5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GX3    = "Gx3";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GX4    = "Gx4";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_GX5    = "Gx5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_KX3    = "Kx3";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_KX4    = "Kx4";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_KX5    = "Kx5";
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_USB_SX6    = "Sx6";
    /**
     * The only RS485 value that is not shared with another field.
     */
    public static final String VALUEFOR_MODEL_NAME_FISCALPRINTER_RS485_3xx  = "3xx";

    /**
     * Device category values, one per device kind, twenty-four in all; several have no model-name
     * group in this class.
     */
    public static final String VALUEFOR_CATEGORY_BUMPBAR              = "BumpBar";
    public static final String VALUEFOR_CATEGORY_CASHCHANGER          = "CashChanger";
    public static final String VALUEFOR_CATEGORY_CASHDRAWER           = "CashDrawer";
    /**
     * Unlike most categories this value is all upper case, as are "MSR" and "MICR", and "PINPad"
     * mixes cases; equals needs the exact case.
     */
    public static final String VALUEFOR_CATEGORY_CAT                  = "CAT";
    public static final String VALUEFOR_CATEGORY_CHECKSCANNER         = "CheckScanner";
    public static final String VALUEFOR_CATEGORY_COINDISPENSER        = "CoinDispenser";
    public static final String VALUEFOR_CATEGORY_FISCALPRINTER        = "FiscalPrinter";
    public static final String VALUEFOR_CATEGORY_HARDTOTALS           = "HardTotals";
    public static final String VALUEFOR_CATEGORY_KEYLOCK              = "Keylock";
    public static final String VALUEFOR_CATEGORY_LINEDISPLAY          = "LineDisplay";
    public static final String VALUEFOR_CATEGORY_MICR                 = "MICR";
    public static final String VALUEFOR_CATEGORY_MOTIONSENSOR         = "MotionSensor";
    public static final String VALUEFOR_CATEGORY_MSR                  = "MSR";
    public static final String VALUEFOR_CATEGORY_PINPAD               = "PINPad";
    public static final String VALUEFOR_CATEGORY_POINTCARDRW          = "PointCardRW";
    public static final String VALUEFOR_CATEGORY_POSKEYBOARD          = "POSKeyboard";
    public static final String VALUEFOR_CATEGORY_POSPOWER             = "POSPower";
    public static final String VALUEFOR_CATEGORY_POSPRINTER           = "POSPrinter";
    public static final String VALUEFOR_CATEGORY_REMOTEORDERDISPLAY   = "RemoteOrderDisplay";
    public static final String VALUEFOR_CATEGORY_SCALE                = "Scale";
    public static final String VALUEFOR_CATEGORY_SCANNER              = "Scanner";
    public static final String VALUEFOR_CATEGORY_SIGNATURECAPTURE     = "SignatureCapture";
    public static final String VALUEFOR_CATEGORY_SMARTCARDRW          = "SmartCardRW";
    public static final String VALUEFOR_CATEGORY_TONEINDICATOR        = "ToneIndicator";

 /** Values for Statistic(type=Equipment, general, common) */
    public static final String COMMON_DEVINFO_UPOS_VERSION            = "UnifiedPOSVersion";
    public static final String COMMON_DEVINFO_DEVICE_CATEGORY         = "DeviceCategory";
    public static final String COMMON_DEVINFO_MANUFACTURER_NAME       = "ManufacturerName";
    public static final String COMMON_DEVINFO_MODEL_NAME              = "ModelName";
    public static final String COMMON_DEVINFO_SERIAL_NUMBER           = "SerialNumber";
    /**
     * Two date fields are named here, but this class fixes no date format for their values.
     */
    public static final String COMMON_DEVINFO_MANUFACTURE_DATE        = "ManufactureDate";
    public static final String COMMON_DEVINFO_MECHANICAL_REVISION     = "MechanicalRevision";
    public static final String COMMON_DEVINFO_FIRMWARE_REVISION       = "FirmwareRevision";
    /**
     * A field name only; no interface values are defined in this class.
     */
    public static final String COMMON_DEVINFO_INTERFACE               = "Interface";
    public static final String COMMON_DEVINFO_INSTALLATION_DATE       = "InstallationDate";

    /** Values for Statistic(type=Parameter, general, common) */
    public static final String      COMMON_DEVSTAT_HOURS_POWERED_COUNT          = "HoursPoweredCount";
    public static final String      COMMON_DEVSTAT_COMMUNICATION_ERROR_COUNT    = "CommunicationErrorCount";

    /** Values for Statistic(type=Parameter, LineDisplay) */
    public static final String      LINEDISPLAY_DEVSTAT_ONLINE_TRANSITION_COUNT = "OnlineTransitionCount";

    /** Values for Statistic(type=Parameter, MSR) */
    public static final String      MSR_DEVSTAT_GOOD_READ_COUNT                 = "GoodReadCount";
    public static final String      MSR_DEVSTAT_FAILED_READ_COUNT               = "FailedReadCount";
    public static final String      MSR_DEVSTAT_UNREADABLE_CARD_COUNT           = "UnreadableCardCount";
    /**
     * Counter names with a vendor prefix and an underscore; the same two strings are reused in the
     * keylock, keyboard and tone indicator groups.
     */
    public static final String      MSR_DEVSTAT_IBM_POWER_CYCLE_COUNT           = "IBM_PowerCycleCount";
    public static final String      MSR_DEVSTAT_IBM_UNEXPECTED_RESETS_COUNT     = "IBM_UnexpectedResetsCount";
    /**
     * Each track from 1 to 4 has a pair of names, missing start sentinel and parity/LRC error,
     * which differ only in the track digit.
     */
    public static final String      MSR_DEVSTAT_MISSING_START_SENTINEL_TRACK1_COUNT
                                                                                = "MissingStartSentinelTrack1Count";
    public static final String      MSR_DEVSTAT_PARITY_LRC_ERROR_TRACK1_COUNT   = "ParityLRCErrorTrack1Count";
    public static final String      MSR_DEVSTAT_MISSING_START_SENTINEL_TRACK2_COUNT
                                                                                = "MissingStartSentinelTrack2Count";
    public static final String      MSR_DEVSTAT_PARITY_LRC_ERROR_TRACK2_COUNT   = "ParityLRCErrorTrack2Count";
    public static final String      MSR_DEVSTAT_MISSING_START_SENTINEL_TRACK3_COUNT
                                                                                = "MissingStartSentinelTrack3Count";
    public static final String      MSR_DEVSTAT_PARITY_LRC_ERROR_TRACK3_COUNT   = "ParityLRCErrorTrack3Count";
    public static final String      MSR_DEVSTAT_MISSING_START_SENTINEL_TRACK4_COUNT
                                                                                = "MissingStartSentinelTrack4Count";
    public static final String      MSR_DEVSTAT_PARITY_LRC_ERROR_TRACK4_COUNT   = "ParityLRCErrorTrack4Count";
    /**
     * Write counters, reported alongside the read counters above.
     */
    public static final String      MSR_DEVSTAT_GOOD_WRITE_COUNT                = "GoodWriteCount";
    public static final String      MSR_DEVSTAT_FAILED_WRITE_COUNT              = "FailedWriteCount";
    /**
     * The authentication counters come as good and failed pairs, plus a challenge request count
     * between them.
     */
    public static final String      MSR_DEVSTAT_GOOD_CARD_AUTHENTICATION_DATA_COUNT
                                                                                = "GoodCardAuthenticationDataCount";
    public static final String      MSR_DEVSTAT_FAILED_CARD_AUTHENTICATION_DATA_COUNT
                                                                                = "FailedCardAuthenticationDataCount";
    public static final String      MSR_DEVSTAT_CHALLENGE_REQUEST_COUNT         = "ChallengeRequestCount";
    public static final String      MSR_DEVSTAT_GOOD_DEVICE_AUTHENTICATION_COUNT= "GoodDeviceAuthenticationCount";
    public static final String      MSR_DEVSTAT_FAILED_DEVICE_AUTHENTICATION_COUNT
                                                                                = "FailedDeviceAuthenticationCount";

    /** Values for Statistic(MICR) */
    public static final String MICR_DEVSTAT_GOOD_READ_COUNT = "GoodReadCount";
    public static final String MICR_DEVSTAT_FAILED_READ_COUNT = "FailedReadCount";
    /**
     * The field name says PARSER but the value is "FailedDataParseCount"; go by the value.
     */
    public static final String MICR_DEVSTAT_FAILED_DATA_PARSER_COUNT = "FailedDataParseCount";
    /**
     * Sits in the MICR group though its value carries a vendor prefix, and unlike its neighbours
     * the name does not end in Count.
     */
    public static final String MICR_MANUFACTURER_CURRENT_MICR_NOISE_VALUE = "IBM_CurrentMICRNoiseValue";

    /** Values for Statistic(type=Parameter, MotionSensor) */
    public static final String MOTIONSENSOR_DEVSTAT_MOTION_EVENT_COUNT = "MotionEventCount";

    /** Values for Statistic(type=Parameter, CashDrawer) */
    public static final String CASHDRAWER_DEVSTAT_DRAWER_GOOD_OPEN_COUNT = "DrawerGoodOpenCount";
    public static final String CASHDRAWER_DEVSTAT_DRAWER_FAILED_OPEN_COUNT = "DrawerFailedOpenCount";
    /**
     * A vendor-prefixed counter kept in the Parameter group, not in a separate Manufacturer group
     * as the check scanner fields are.
     */
    public static final String CASHDRAWER_DEVSTAT_DRAWER_OPEN_CLOSE_CYCLE_COUNT = "IBM_DrawerOpenCloseCycleCount";

    /** Values for Statistic(type=Manufacturer, CheckScanner) */
    public static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNED_COUNT = "IBM_CheckScannedCount";
    public static final String CHECKSCANNER_MANUFACTURER_CHECKS_FAILED_QUALITY_COUNT = "IBM_ChecksFailedQualityCount";
    /**
     * The three quality values end in Quality, not Count, unlike the two counters above them.
     */
    public static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNER_BRIGHTNESS_QUALITY = "IBM_CheckScannerBrightnessQuality";
    public static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNER_CONTRAST_QUALITY = "IBM_CheckScannerContrastQuality";
    public static final String CHECKSCANNER_MANUFACTURER_CHECK_SCANNER_FOCUS_QUALITY = "IBM_CheckScannerFocusQuality";

    /** Values for Statistic(type=Parameter, Keylock) */
    public static final String KEYLOCK_DEVSTAT_LOCK_POSITION_CHANGE_COUNT       = "LockPositionChangeCount";
    public static final String KEYLOCK_DEVSTAT_IBM_POWER_CYCLE_COUNT            = "IBM_PowerCycleCount";
    public static final String KEYLOCK_DEVSTAT_IBM_UNEXPECTED_RESETS_COUNT      = "IBM_UnexpectedResetsCount";

    /** Values for Statistic(type=Parameter, POSKeyboard) */
    public static final String POSKEYBOARD_DEVSTAT_KEY_PRESSED_COUNT        = "KeyPressedCount";
    /**
     * Unlike the names around it, this one does not end in Count.
     */
    public static final String POSKEYBOARD_DEVSTAT_NUMBER_OF_POS_KEYS       = "NumberOfPOSKeys";
    public static final String POSKEYBOARD_DEVSTAT_IBM_POWER_CYCLE_COUNT    = "IBM_PowerCycleCount";
    public static final String POSKEYBOARD_DEVSTAT_IBM_UNEXPECTED_RESETS_COUNT
                                                                            = "IBM_UnexpectedResetsCount";
    /**
     * A vendor-prefixed value that ends in Version rather than Count.
     */
    public static final String POSKEYBOARD_DEVSTAT_IBM_CONFIGURATION_VERSION= "IBM_ConfigurationVersion";

    /** Values for Statistic(type=Parameter, POSPrinter) */
    public static final String      POSPRINTER_DEVSTAT_BARCODE_PRINTED_COUNT= "BarcodePrintedCount";
    public static final String      POSPRINTER_DEVSTAT_FORM_INSERTION_COUNT = "FormInsertionCount";
    public static final String      POSPRINTER_DEVSTAT_HOME_ERROR_COUNT = "HomeErrorCount";
    public static final String      POSPRINTER_DEVSTAT_JOURNAL_CHARACTER_PRINTED_COUNT
                                                                            = "JournalCharacterPrintedCount";
    public static final String      POSPRINTER_DEVSTAT_JOURNAL_LINE_PRINTED_COUNT
                                                                            = "JournalLinePrintedCount";
    public static final String      POSPRINTER_DEVSTAT_MAXIMUM_TEMP_REACHED_COUNT
                                                                            = "MaximumTempReachedCount";
    /**
     * Ends in WriteCount; distinct from the vendor-prefixed flash write failure name further down.
     */
    public static final String      POSPRINTER_DEVSTAT_NVRAM_WRITE_COUNT = "NVRAMWriteCount";
    public static final String      POSPRINTER_DEVSTAT_PAPER_CUT_COUNT = "PaperCutCount";
    public static final String      POSPRINTER_DEVSTAT_FAILED_PAPER_CUT_COUNT
                                                                            = "FailedPaperCutCount";
    public static final String      POSPRINTER_DEVSTAT_PRINTER_FAULT_COUNT = "PrinterFaultCount";
    public static final String      POSPRINTER_DEVSTAT_PRINT_SIDE_CHANGE_COUNT
                                                                            = "PrintSideChangeCount";
    public static final String      POSPRINTER_DEVSTAT_FAILED_PRINT_SIDE_CHANGE_COUNT
                                                                            = "FailedPrintSideChangeCount";
    /**
     * The receipt and slip counters each come in a set of four: characters printed, cover opens,
     * line feeds and lines printed.
     */
    public static final String      POSPRINTER_DEVSTAT_RECEIPT_CHARACTER_PRINTED_COUNT
                                                                            = "ReceiptCharacterPrintedCount";
    public static final String      POSPRINTER_DEVSTAT_RECEIPT_COVER_OPEN_COUNT = "ReceiptCoverOpenCount";
    public static final String      POSPRINTER_DEVSTAT_RECEIPT_LINE_FEED_COUNT = "ReceiptLineFeedCount";
    public static final String      POSPRINTER_DEVSTAT_RECEIPT_LINE_PRINTED_COUNT
                                                                            = "ReceiptLinePrintedCount";
    public static final String      POSPRINTER_DEVSTAT_SLIP_CHARACTER_PRINTED_COUNT
                                                                            = "SlipCharacterPrintedCount";
    public static final String      POSPRINTER_DEVSTAT_SLIP_COVER_OPEN_COUNT = "SlipCoverOpenCount";
    public static final String      POSPRINTER_DEVSTAT_SLIP_LINE_FEED_COUNT = "SlipLineFeedCount";
    public static final String      POSPRINTER_DEVSTAT_SLIP_LINE_PRINTED_COUNT
                                                                            = "SlipLinePrintedCount";
    public static final String      POSPRINTER_DEVSTAT_STAMP_FIRED_COUNT = "StampFiredCount";


    /**
     * Vendor-prefixed printer names with no type comment of their own; the first is not a count
     * and most of the rest end in Count.
     */
    public static final String POSPRINTER_MANUFACTURER_RECEIPT_PAPER_REMAINING = "IBM_ReceiptPaperRemaining";
    public static final String POSPRINTER_MANUFACTURER_UNEXPECTED_SLIP_COVER_OPEN_COUNT = "IBM_UnexpectedSlipCoverOpenCount";
    public static final String POSPRINTER_MANUFACTURER_SLIP_FEED_ERROR_COUNT = "IBM_SlipFeedErrorCount";
    public static final String POSPRINTER_MANUFACTURER_RECEIPT_PAPER_JAM_COUNT = "IBM_ReceiptPaperJamCount";
    public static final String POSPRINTER_MANUFACTURER_FLASH_WRITE_FAILED_COUNT = "IBM_FlashWriteFailedCount";
    /**
     * The field name stops at OPEN but the value ends in Count; go by the value.
     */
    public static final String POSPRINTER_MANUFACTURER_UNEXPECTED_REC_COVER_OPEN = "IBM_UnexpectedRecCoverOpenCount";
    public static final String POSPRINTER_MANUFACTURER_IMPACT_HEAD_FAILED_COUNT = "IBM_ImpactHeadFailedCount";
    /**
     * Ends in Failure, not Count, unlike the other names in this group.
     */
    public static final String POSPRINTER_MANUFACTURER_THERMAL_PRINT_HEAD_ELEMENT_FAILURE = "IBM_ThermalPrintHeadElementFailure";

    /** Values for Statistic(type=Parameter, FiscalPrinter) */
    public static final String      FISCALPRINTER_DEVSTAT_BARCODE_PRINTED_COUNT= "BarcodePrintedCount";
    public static final String      FISCALPRINTER_DEVSTAT_FORM_INSERTION_COUNT = "FormInsertionCount";
    public static final String      FISCALPRINTER_DEVSTAT_HOME_ERROR_COUNT = "HomeErrorCount";
    public static final String      FISCALPRINTER_DEVSTAT_JOURNAL_CHARACTER_PRINTED_COUNT
                                                                            = "JournalCharacterPrintedCount";
    public static final String      FISCALPRINTER_DEVSTAT_JOURNAL_LINE_PRINTED_COUNT
                                                                            = "JournalLinePrintedCount";
    public static final String      FISCALPRINTER_DEVSTAT_MAXIMUM_TEMP_REACHED_COUNT
                                                                            = "MaximumTempReachedCount";
    public static final String      FISCALPRINTER_DEVSTAT_NVRAM_WRITE_COUNT = "NVRAMWriteCount";
    public static final String      FISCALPRINTER_DEVSTAT_PAPER_CUT_COUNT = "PaperCutCount";
    public static final String      FISCALPRINTER_DEVSTAT_FAILED_PAPER_CUT_COUNT
                                                                            = "FailedPaperCutCount";
    public static final String      FISCALPRINTER_DEVSTAT_PRINTER_FAULT_COUNT = "PrinterFaultCount";
    public static final String      FISCALPRINTER_DEVSTAT_PRINT_SIDE_CHANGE_COUNT
                                                                            = "PrintSideChangeCount";
    public static final String      FISCALPRINTER_DEVSTAT_FAILED_PRINT_SIDE_CHANGE_COUNT
                                                                            = "FailedPrintSideChangeCount";
    public static final String      FISCALPRINTER_DEVSTAT_RECEIPT_CHARACTER_PRINTED_COUNT
                                                                            = "ReceiptCharacterPrintedCount";
    public static final String      FISCALPRINTER_DEVSTAT_RECEIPT_COVER_OPEN_COUNT = "ReceiptCoverOpenCount";
    public static final String      FISCALPRINTER_DEVSTAT_RECEIPT_LINE_FEED_COUNT = "ReceiptLineFeedCount";
    public static final String      FISCALPRINTER_DEVSTAT_RECEIPT_LINE_PRINTED_COUNT
                                                                            = "ReceiptLinePrintedCount";
    public static final String      FISCALPRINTER_DEVSTAT_SLIP_CHARACTER_PRINTED_COUNT
                                                                            = "SlipCharacterPrintedCount";
    public static final String      FISCALPRINTER_DEVSTAT_SLIP_COVER_OPEN_COUNT = "SlipCoverOpenCount";
    public static final String      FISCALPRINTER_DEVSTAT_SLIP_LINE_FEED_COUNT = "SlipLineFeedCount";
    public static final String      FISCALPRINTER_DEVSTAT_SLIP_LINE_PRINTED_COUNT
                                                                            = "SlipLinePrintedCount";
    public static final String      FISCALPRINTER_DEVSTAT_STAMP_FIRED_COUNT = "StampFiredCount";

    /** Values for Statistic(type=Parameter, Scale) */
    public static final String     SCALE_DEVSTAT_GOOD_WEIGHT_READ_COUNT     = "GoodWeightReadCount";

    /** Values for Statistic(type=Parameter, Scanner) */
    public static final String      SCANNER_DEVSTAT_GOOD_SCAN_COUNT = "GoodScanCount";

    /** Values for Statistic(type=Parameter, ToneIndicator) */
    public static final String     TONEINDICATOR_DEVSTAT_TONE_SOUNDED_COUNT = "ToneSoundedCount";
    public static final String     TONEINDICATOR_DEVSTAT_IBM_POWER_CYCLE_COUNT = "IBM_PowerCycleCount";
    public static final String     TONEINDICATOR_DEVSTAT_IBM_UNEXPECTED_RESETS_COUNT = "IBM_UnexpectedResetsCount";


    // Device identifiers
    static public byte DEVICE_ID_PHYSICAL     = 0x00;
    /**
     * The first two identifiers are 0x00 and 0x01; the rest start at 0x10.
     */
    static public byte DEVICE_ID_ALL          = 0x01;
    /**
     * These three identifiers are consecutive, 0x10, 0x11 and 0x12; compare bytes with ==.
     */
    static public byte DEVICE_ID_KEYBOARD     = 0x10;
    static public byte DEVICE_ID_KEYLOCK      = 0x11;
    static public byte DEVICE_ID_TONE         = 0x12;
    /**
     * Set apart from the three above: 0x20 is 32, while the MSR value on the next line is 0x40,
     * 64.
     */
    static public byte DEVICE_ID_DISPLAY      = 0x20;
    static public byte DEVICE_ID_MSR          = 0x40;
}
