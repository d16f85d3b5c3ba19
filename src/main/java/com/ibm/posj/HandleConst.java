/*
 * Holds int codes shared through this interface: command codes in steps of 100 from 100 to 1400,
 * negative error codes, and device base, type and ID values from 2000 to 4465, so the three
 * families never share a value. A class that implements the interface or statically imports its
 * fields uses the names unqualified, and because each is a compile-time constant its value is
 * copied into the classes that use it, so changing one means recompiling them all. Error codes do
 * not mirror command codes: hard totals is 300 as a command but -200 as an error, scale is 1200
 * against -1400, and handle and cash drawer both use -100, so one switch cannot have case labels
 * for both.
 */
package com.ibm.posj;

/**
 * Constants used by Handle class and its related classes.
 */
public interface HandleConst {
    /** Internal code for Handles. */
    public static final int HANDLE_CMD_CODE = 100;
    /** Internal code for Cash drawer. */
    public static final int CASHDRAWER_CMD_CODE = 200;
    /** Internal code for Hard total. */
    public static final int HARDTOTALS_CMD_CODE = 300;
    /** Internal code for Key Lock. */
    public static final int KEYLOCK_CMD_CODE = 400;
    /** Internal code for Line display. */
    public static final int LINEDISPLAY_CMD_CODE = 500;
    /** Internal code for MICR. */
    public static final int MICR_CMD_CODE = 600;
    /**
     * The four MICR sub-codes sit inside the 600 block that starts at MICR_CMD_CODE and stay below
     * MSR_CMD_CODE at 700, so none of them equals another command code. No constant here takes
     * 601.
     */
    public static final int MICR_CMD_BEGININSERTION = 602;
    public static final int MICR_CMD_ENDINSERTION = 603;
    /**
     * The removal codes are the insertion codes plus 2: BEGININSERTION 602 + 2 gives BEGINREMOVAL
     * 604, and ENDINSERTION 603 + 2 gives ENDREMOVAL 605.
     */
    public static final int MICR_CMD_BEGINREMOVAL = 604;
    public static final int MICR_CMD_ENDREMOVAL = 605;

    /** Internal code for Magnetic Strip Reader. */
    public static final int MSR_CMD_CODE = 700;
    /** Internal code for POSKeyboard. */
    public static final int POSKEYBOARD_CMD_CODE = 800;
    /** Internal code for POS Printer. */
    public static final int POSPRINTER_CMD_CODE = 900;
    /** Internal code for Plug & Play Scanner. */
    public static final int SCANNER_CMD_CODE = 1000;
    /** Internal code for Tone indicator. */
    public static final int TONEINDICATOR_CMD_CODE = 1100;
    /** Internal code for Scale. */
    public static final int SCALE_CMD_CODE = 1200;
    /** Internal code for fiscal printer. */
    public static final int FISCALPRINTER_CMD_CODE = 1300;
    /** Internal code for check scanner. */
    public static final int CHECKSCANNER_CMD_CODE = 1400;

    /** Internal code for Handles. */
    public static final int HANDLE_ERROR_CODE = -100;
    /** Internal code for Cash drawer. */
    public static final int CASHDRAWER_ERROR_CODE = -100;
    /** Internal code for Hard total. */
    public static final int HARDTOTALS_ERROR_CODE = -200;
    /** Internal code for Key Lock. */
    public static final int KEYLOCK_ERROR_CODE = -300;
    /** Internal code for Line display. */
    public static final int LINEDISPLAY_ERROR_CODE = -400;
    /** Internal code for MICR. */
    public static final int MICR_ERROR_CODE = -500;
    /** Internal code for Magnetic Strip Reader. */
    public static final int MSR_ERROR_CODE = -600;
    /** Internal code for POSKeyboard. */
    public static final int POSKEYBOARD_ERROR_CODE = -700;
    /** Internal code for POS Printer. */
    public static final int POSPRINTER_ERROR_CODE = -800;
    /** Internal code for Plug & Play Scanner. */
    public static final int SCANNER_ERROR_CODE = -900;
    /** Internal code for Tone indicator. */
    public static final int TONEINDICATOR_ERROR_CODE = -1000;
    /** Internal code for Scale. */
    public static final int SCALE_ERROR_CODE = -1400;
    /** Internal code for fiscal printer. */
    public static final int FISCALPRINTER_ERROR_CODE = -1100;
    /** Internal code for Check scanner. */
    public static final int CHECKSCANNER_ERROR_CODE = -1300;

  // Handle_Device_IDs
    public static final int  DEV_INFO_ID_UNKNOWN = 2000;
    /**
     * The two general unknown values share the 2000 block. Each device base after them is 100
     * above the previous one, from 2100 to 4400. Every type and ID named after a device lies
     * inside that device's 100 block, so integer division by 100 followed by multiplication by 100
     * turns any of them into its base. For example, 3345 / 100 * 100 gives 3300, which is
     * DEV_INFO_ID_MSR.
     */
    public static final int  DEV_INFO_TYPE_UNKNOWN = 2001;
    /**
     * For bump bar, cash changer, CAT, coin dispenser, PIN pad, point card reader writer, POS
     * power, remote order display, signature capture and smart card, this interface defines only
     * the base value, with no type or ID inside their blocks.
     */
    public static final int  DEV_INFO_ID_BUMPBAR = 2100 ;  
    public static final int  DEV_INFO_ID_CASHCHANGER = 2200;  
    /**
     * This base equals DEV_INFO_ID_CASHDRAWER_UNKNOWN, both 2300. Either name therefore matches
     * the same int, and a switch may carry only one of them as a case label.
     */
    public static final int  DEV_INFO_ID_CASHDRAWER = 2300 ;  
    public static final int  DEV_INFO_ID_CAT = 2400 ;  
    /**
     * The check scanner base 2500 is also DEV_INFO_ID_CHECKSCANNER_UNKNOWN. Hard totals at 2800,
     * MICR at 3100, scale at 4000 and scanner at 4100 follow the same pattern, with the base
     * doubling as the unknown ID.
     */
    public static final int  DEV_INFO_ID_CHECKSCANNER = 2500;  
    public static final int  DEV_INFO_ID_COINDISPENSER = 2600;  
    /**
     * Nothing here equals this base. The fiscal printer types run 2701 to 2705, and the first
     * fiscal printer ID is the unknown at 2710.
     */
    public static final int  DEV_INFO_ID_FISCALPRINTER = 2700;  
    public static final int  DEV_INFO_ID_HARDTOTALS = 2800 ;  
    /**
     * 2900 is also DEV_INFO_TYPE_KEYLOCK_2_POS. A bare 2900 is therefore a device base or a key
     * lock type depending only on which field it was read from. The key lock IDs begin at 2910,
     * clear of the types at 2900 to 2903.
     */
    public static final int  DEV_INFO_ID_KEYLOCK = 2900 ;  
    /**
     * No line display constant equals 3000. The types take 3001 to 3004, and the IDs start with
     * the unknown value at 3010.
     */
    public static final int  DEV_INFO_ID_LINEDISPLAY = 3000 ;  
    public static final int  DEV_INFO_ID_MICR = 3100 ;  
    /**
     * The motion sensor unknown is 3201, one above this base, unlike MICR, whose unknown is the
     * base itself.
     */
    public static final int  DEV_INFO_ID_MOTIONSENSOR = 3200 ;  
    /**
     * 3300 is also DEV_INFO_TYPE_MSR_ISO, so an MSR type value and the MSR base cannot be told
     * apart by value alone.
     */
    public static final int  DEV_INFO_ID_MSR = 3300 ;  
    public static final int  DEV_INFO_ID_PINPAD = 3400 ;  
    public static final int  DEV_INFO_ID_POINTCARDREADERWRITER = 3500;
    /**
     * The POS keyboard IDs start at 3601 with the unknown value. The base 3600 is not reused as an
     * ID.
     */
    public static final int  DEV_INFO_ID_POSKEYBOARD = 3600 ;  
    public static final int  DEV_INFO_ID_POSPOWER = 3700 ;  
    /**
     * The POS printer types take 3801 to 3806 and the unknown ID is 3810. No constant here uses
     * 3807 to 3809.
     */
    public static final int  DEV_INFO_ID_POSPRINTER = 3800 ;  
    public static final int  DEV_INFO_ID_REMOTEORDERDISPLAY = 3900 ;  
    public static final int  DEV_INFO_ID_SCALE = 4000 ;  
    public static final int  DEV_INFO_ID_SCANNER = 4100;  
    public static final int  DEV_INFO_ID_SIGNATURECAPTURE = 4200;  
    public static final int  DEV_INFO_ID_SMARTCARD = 4300;  
    /**
     * The tone indicator IDs start one above this base, with the unknown at 4401, and end at 4465,
     * well inside the 4400 block.
     */
    public static final int  DEV_INFO_ID_TONEINDICATOR = 4400 ;  

// Device definitions
    public static final int  DEV_INFO_ID_CASHDRAWER_UNKNOWN = 2300;
    /**
     * The cash drawer values run without gaps from 2300 to 2321. A range test from 2300 to 2321
     * therefore matches exactly the cash drawer constants defined here.
     */
    public static final int  DEV_INFO_ID_CASHDRAWER_EMBEDDED_SUREONE_A =2301;
    public static final int  DEV_INFO_ID_CASHDRAWER_EMBEDDED_SP300_A   =2302;
    public static final int  DEV_INFO_ID_CASHDRAWER_EMBEDDED_SP700_A   =2303;
    public static final int  DEV_INFO_ID_CASHDRAWER_EMBEDDED_SP700_B   =2304;
    public static final int  DEV_INFO_ID_CASHDRAWER_EMBEDDED_4674_A    =2305;
    /**
     * From 2306 the IDs come in A/B pairs one apart, in the order RS232 at 2306–2307, RS485 at
     * 2308–2309 and USB at 2310–2311.
     */
    public static final int  DEV_INFO_ID_CASHDRAWER_RS232_A            =2306;
    public static final int  DEV_INFO_ID_CASHDRAWER_RS232_B            =2307;
    public static final int  DEV_INFO_ID_CASHDRAWER_RS485_A            =2308;
    public static final int  DEV_INFO_ID_CASHDRAWER_RS485_B            =2309;
    public static final int  DEV_INFO_ID_CASHDRAWER_USB_A              =2310;
    public static final int  DEV_INFO_ID_CASHDRAWER_USB_B              =2311;

    /*                                               4610 Cash drawer         */
    public static final int  DEV_INFO_ID_CASHDRAWER_RS232_4610_A      =2312;
    /**
     * This group repeats the RS232, RS485, USB order with A/B pairs, so each value is its
     * counterpart in 2306–2311 plus 6. For example, RS485_A 2308 + 6 gives 2314 and USB_B 2311 + 6
     * gives 2317.
     */
    public static final int  DEV_INFO_ID_CASHDRAWER_RS232_4610_B      =2313;
    public static final int  DEV_INFO_ID_CASHDRAWER_RS485_4610_A      =2314;
    public static final int  DEV_INFO_ID_CASHDRAWER_RS485_4610_B      =2315;
    public static final int  DEV_INFO_ID_CASHDRAWER_USB_4610_A        =2316;
    public static final int  DEV_INFO_ID_CASHDRAWER_USB_4610_B        =2317;

    public static final int  DEV_INFO_ID_CASHDRAWER_USB_ANYPLACE_HUB_A =2318;
    /*                                               SurePOS 4613             */
    public static final int  DEV_INFO_ID_CASHDRAWER_EMBEDDED_SUREONE_4613_A  = 2319;

    /**
     * The external USB pair takes 2320 and 2321, the top of the cash drawer range. The single
     * values 2318 and 2319 have no B partner.
     */
    public static final int  DEV_INFO_ID_CASHDRAWER_USB_EXTERNAL_A     =2320;
    public static final int  DEV_INFO_ID_CASHDRAWER_USB_EXTERNAL_B     =2321;

    /**
     * After the unknown value, the check scanner IDs go RS232, RS485, USB at 2501–2503, and the
     * _TI9 values at 2504–2506 repeat that order. Each is its plain counterpart plus 3, so USB
     * 2503 becomes 2506.
     */
    public static final int  DEV_INFO_ID_CHECKSCANNER_UNKNOWN          =2500;
    public static final int  DEV_INFO_ID_CHECKSCANNER_RS232_4610       =2501;
    public static final int  DEV_INFO_ID_CHECKSCANNER_RS485_4610       =2502;
    public static final int  DEV_INFO_ID_CHECKSCANNER_USB_4610         =2503;
    public static final int  DEV_INFO_ID_CHECKSCANNER_RS232_4610_TI9   =2504;
    public static final int  DEV_INFO_ID_CHECKSCANNER_RS485_4610_TI9   =2505;
    public static final int  DEV_INFO_ID_CHECKSCANNER_USB_4610_TI9     =2506;

    /**
     * The hard totals IDs are contiguous from 2800 to 2804. Three embedded values come before the
     * single USB value.
     */
    public static final int  DEV_INFO_ID_HARDTOTALS_UNKNOWN            =2800;
    public static final int  DEV_INFO_ID_HARDTOTALS_EMBEDDED_SP700     =2801;
    public static final int  DEV_INFO_ID_HARDTOTALS_EMBEDDED_4694      =2802;
    public static final int  DEV_INFO_ID_HARDTOTALS_EMBEDDED_4674      =2803;
    public static final int  DEV_INFO_ID_HARDTOTALS_USB                =2804;

    // Device Info Types
    public static final int  DEV_INFO_TYPE_KEYLOCK_2_POS = 2900;
    /**
     * The key lock types are consecutive from 2900 to 2903. No constant uses 2904 to 2909, which
     * keeps the types apart from the IDs that begin at 2910.
     */
    public static final int  DEV_INFO_TYPE_KEYLOCK_3_POS = 2901;
    public static final int  DEV_INFO_TYPE_KEYLOCK_4_POS = 2902;
    public static final int  DEV_INFO_TYPE_KEYLOCK_5_POS = 2903;

    /**
     * The key lock IDs run without gaps from 2910 to 2964, all below the line display base at
     * 3000. After the embedded value come PS2 values at 2912–2914 and RS485 values at 2915–2924.
     */
    public static final int  DEV_INFO_ID_KEYLOCK_UNKNOWN          = 2910;
    public static final int  DEV_INFO_ID_KEYLOCK_EMBEDDED_SUREONE = 2911;
    public static final int  DEV_INFO_ID_KEYLOCK_PS2_NANPOS       = 2912;
    public static final int  DEV_INFO_ID_KEYLOCK_PS2_SUREPOINT    = 2913;
    public static final int  DEV_INFO_ID_KEYLOCK_PS2_ANKPOS       = 2914;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_50KEY  =    2915;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_50KEY_JUCC_MSR =    2916;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_NANPOS     = 2917;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_133KEY     = 2918;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_SUREPOINT  = 2919;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_ANKPOS     = 2920;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_4685       = 2921;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_4685_E     = 2922;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_V          = 2923;
    public static final int  DEV_INFO_ID_KEYLOCK_RS485_4674       = 2924;
    /**
     * Three groups of eight follow: BOOT at 2925–2932, LEGACY at 2933–2940 and NON_BOOT at
     * 2941–2948. Adding 8 or 16 to a BOOT value usually gives the same keyboard in the other
     * groups, for example 50KEY_BOOT 2925, 50KEY_LEGACY 2933 and 50KEY_NON_BOOT 2941. The last two
     * BOOT entries are in the opposite order, though: V_BOOT 2931 + 8 gives 2939, which is
     * 4685_LEGACY, not V_LEGACY.
     */
    public static final int  DEV_INFO_ID_KEYLOCK_USB_50KEY_BOOT   = 2925;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_50KEY_JUCC_MSR_BOOT = 2926;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_133KEY_BOOT  = 2927;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_NANPOS_BOOT  = 2928;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_ANKPOS_BOOT  = 2929;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_SUREPOINT_BOOT = 2930;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_V_BOOT       = 2931;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_4685_BOOT    = 2932;
    /**
     * The LEGACY and NON_BOOT groups list their eight entries in the same order, so NON_BOOT
     * equals LEGACY plus 8 for all eight. For example, V_LEGACY 2940 + 8 gives V_NON_BOOT 2948.
     */
    public static final int  DEV_INFO_ID_KEYLOCK_USB_50KEY_LEGACY  = 2933;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_50KEY_JUCC_MSR_LEGACY = 2934;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_133KEY_LEGACY = 2935;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_NANPOS_LEGACY = 2936;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_ANKPOS_LEGACY = 2937;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_SUREPOINT_LEGACY = 2938;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_4685_LEGACY    = 2939;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_V_LEGACY       = 2940;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_50KEY_NON_BOOT  = 2941;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_50KEY_JUCC_MSR_NON_BOOT = 2942;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_133KEY_NON_BOOT = 2943;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_NANPOS_NON_BOOT = 2944;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_ANKPOS_NON_BOOT = 2945;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_SUREPOINT_NON_BOOT = 2946;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_4685_NON_BOOT    = 2947;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_V_NON_BOOT       = 2948;
    /**
     * From here each triple runs BOOT, NON_BOOT, LEGACY in steps of 1, as in 2949, 2950 and 2951.
     * This differs from the three groups above, where LEGACY comes before NON_BOOT, so an offset
     * taken from one layout gives the wrong value in the other.
     */
    public static final int  DEV_INFO_ID_KEYLOCK_USB_4685_K03_BOOT    = 2949;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_4685_K03_NON_BOOT= 2950;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_4685_K03_LEGACY  = 2951;

    /*                                               SurePOS 4613             */
    public static final int  DEV_INFO_ID_KEYLOCK_EMBEDDED_SUREONE_4613  = 2952;

    /**
     * The NANPOS_V2, CANPOS_V2 and 67KEY triples at 2953–2961 keep the BOOT, NON_BOOT, LEGACY
     * order, each triple starting 3 above the previous one.
     */
    public static final int  DEV_INFO_ID_KEYLOCK_USB_NANPOS_V2_BOOT     = 2953;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_NANPOS_V2_NON_BOOT = 2954;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_NANPOS_V2_LEGACY   = 2955;

    public static final int  DEV_INFO_ID_KEYLOCK_USB_CANPOS_V2_BOOT     = 2956;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_CANPOS_V2_NON_BOOT = 2957;
    public static final int  DEV_INFO_ID_KEYLOCK_USB_CANPOS_V2_LEGACY   = 2958;

    public static final int DEV_INFO_ID_KEYLOCK_USB_67KEY_BOOT          = 2959;
    public static final int DEV_INFO_ID_KEYLOCK_USB_67KEY_NON_BOOT      = 2960;
    public static final int DEV_INFO_ID_KEYLOCK_USB_67KEY_LEGACY        = 2961;
    /**
     * The three PS2 values at 2962–2964 close the key lock range. 2964 is the highest key lock ID
     * here.
     */
    public static final int DEV_INFO_ID_KEYLOCK_PS2_67_KEY              = 2962;
    public static final int DEV_INFO_ID_KEYLOCK_PS2_ANPOS_V2            = 2963;
    public static final int DEV_INFO_ID_KEYLOCK_PS2_CANPOS_V2           = 2964;

    /**
     * The line display types are consecutive from 3001 to 3004. No constant uses 3005 to 3009,
     * which lie between the types and the unknown ID at 3010.
     */
    public static final int  DEV_INFO_TYPE_LINEDISPLAY_LCD       = 3001;
    public static final int  DEV_INFO_TYPE_LINEDISPLAY_VFD       = 3002;
    public static final int  DEV_INFO_TYPE_LINEDISPLAY_APA       = 3003;
    public static final int  DEV_INFO_TYPE_LINEDISPLAY_LED       = 3004;

    public static final int  DEV_INFO_ID_LINEDISPLAY_UNKNOWN         = 3010;
    /**
     * The RS485 2X20 group at 3011–3015 and the USB 2X20 group at 3017–3021 list the same five
     * shapes in the same order, so the USB value is the RS485 value plus 6. For example,
     * RS485_2X20_LCD 3014 + 6 gives USB_2X20_LCD 3020. No constant here takes 3016 or 3022.
     */
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_VFD  = 3011;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_VFD_2SIDED_A = 3012;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_VFD_2SIDED_B = 3013;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_LCD      = 3014;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_LCD_KBD  = 3015;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_2X20_VFD          = 3017;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_2X20_VFD_2SIDED_A = 3018;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_2X20_VFD_2SIDED_B = 3019;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_2X20_LCD          = 3020;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_2X20_LCD_KBD      = 3021;
    /**
     * The RS232 values at 3023–3025 are three different shapes with no USB or RS485 counterpart at
     * a fixed offset.
     */
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS232_2X20_VFD      = 3023;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS232_APA           = 3024;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS232_1X11_LED      = 3025;

    /**
     * The USB APA group at 3026–3030 has five entries, while the RS485 APA group at 3031–3034 has
     * four and lacks simplified Chinese, so the offset between them is not fixed. Japanese goes
     * from 3027 to 3032, which is +5, but traditional Chinese goes from 3030 to 3034, which is +4.
     */
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_APA_SBCS                       = 3026;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_APA_DBCS_JAPANESE              = 3027;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_APA_DBCS_KOREAN                = 3028;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_APA_DBCS_SIMPLIFIED_CHINESE    = 3029;
    public static final int  DEV_INFO_ID_LINEDISPLAY_USB_APA_DBCS_TRADITIONAL_CHINESE   = 3030;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_APA_MULTINATIONAL            = 3031;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_APA_JAPANESE                 = 3032;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_APA_KOREAN                   = 3033;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_APA_TRADITIONAL_CHINESE      = 3034;

    /**
     * These three mirror the RS485 2X20 VFD trio at 3011–3013 in the same order, each 24 higher:
     * 3011 + 24 gives 3035, and 3013 + 24 gives 3037, the highest line display ID.
     */
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_LCVFD             = 3035;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_LCVFD_2SIDED_A    = 3036;
    public static final int  DEV_INFO_ID_LINEDISPLAY_RS485_2X20_LCVFD_2SIDED_B    = 3037;

    /**
     * The MICR unknown equals the MICR base, 3100. The connection order here is RS485, RS232, USB,
     * unlike the check scanner's RS232, RS485, USB, so values from one device cannot stand in for
     * the other.
     */
    public static final int  DEV_INFO_ID_MICR_UNKNOWN    = 3100;
    public static final int  DEV_INFO_ID_MICR_RS485      = 3101;
    public static final int  DEV_INFO_ID_MICR_RS232      = 3102;
    public static final int  DEV_INFO_ID_MICR_USB        = 3103;

    /**
     * The MSR types are consecutive from 3300 to 3302. The first of them has the same value as the
     * MSR base.
     */
    public static final int  DEV_INFO_TYPE_MSR_ISO   = 3300;
    public static final int  DEV_INFO_TYPE_MSR_JUCC  = 3301;
    public static final int  DEV_INFO_TYPE_MSR_JUCC_E= 3302;

    /**
     * The MSR unknown ID follows straight after the types at 3303, not on a round value as the
     * line display and POS printer unknowns do.
     */
    public static final int  DEV_INFO_ID_MSR_UNKNOWN      = 3303;
    public static final int  DEV_INFO_ID_MSR_RS485        = 3304;
    public static final int  DEV_INFO_ID_MSR_RS485_KBDV_KBD4685   = 3305;
    public static final int  DEV_INFO_ID_MSR_RS485_KBD4685ENCODER = 3306;
    /**
     * Three groups of seven follow, in the same order: BOOT at 3307–3313, LEGACY at 3314–3320 and
     * NON_BOOT at 3321–3327. LEGACY is BOOT plus 7 and NON_BOOT is BOOT plus 14, for example 50KEY
     * at 3307, 3314 and 3321.
     */
    public static final int  DEV_INFO_ID_MSR_USB_50KEY_BOOT    = 3307;
    public static final int  DEV_INFO_ID_MSR_USB_133KEY_BOOT   = 3308;
    public static final int  DEV_INFO_ID_MSR_USB_NANPOS_BOOT   = 3309;
    public static final int  DEV_INFO_ID_MSR_USB_4820_BOOT     = 3310;
    public static final int  DEV_INFO_ID_MSR_USB_4820_KEYPAD_BOOT = 3311;
    public static final int  DEV_INFO_ID_MSR_USB_ANKPOS_BOOT   = 3312;
    public static final int  DEV_INFO_ID_MSR_USB_V_4685_BOOT   = 3313;
    public static final int  DEV_INFO_ID_MSR_USB_50KEY_LEGACY  = 3314;
    public static final int  DEV_INFO_ID_MSR_USB_133KEY_LEGACY = 3315;
    public static final int  DEV_INFO_ID_MSR_USB_NANPOS_LEGACY = 3316;
    public static final int  DEV_INFO_ID_MSR_USB_4820_LEGACY   = 3317;
    public static final int  DEV_INFO_ID_MSR_USB_4820_KEYPAD_LEGACY = 3318;
    public static final int  DEV_INFO_ID_MSR_USB_ANKPOS_LEGACY = 3319;
    public static final int  DEV_INFO_ID_MSR_USB_V_4685_LEGACY = 3320;

    public static final int  DEV_INFO_ID_MSR_USB_50KEY_NON_BOOT  = 3321;
    public static final int  DEV_INFO_ID_MSR_USB_133KEY_NON_BOOT = 3322;
    public static final int  DEV_INFO_ID_MSR_USB_NANPOS_NON_BOOT = 3323;
    public static final int  DEV_INFO_ID_MSR_USB_4820_NON_BOOT   = 3324;
    public static final int  DEV_INFO_ID_MSR_USB_4820_KEYPAD_NON_BOOT = 3325;
    public static final int  DEV_INFO_ID_MSR_USB_ANKPOS_NON_BOOT = 3326;
    public static final int  DEV_INFO_ID_MSR_USB_V_4685_NON_BOOT = 3327;
    /**
     * The single RS232 value comes after the NON_BOOT group at 3328, and the four PS2 values
     * follow at 3329–3332.
     */
    public static final int  DEV_INFO_ID_MSR_RS232               = 3328;

    public static final int  DEV_INFO_ID_MSR_PS2_NANPOS   = 3329;
    public static final int  DEV_INFO_ID_MSR_PS2_CANPOS   = 3330;
    public static final int  DEV_INFO_ID_MSR_PS2_SUREONE  = 3331;
    public static final int  DEV_INFO_ID_MSR_PS2_ANKPOS   = 3332;

    /**
     * This triple runs BOOT, NON_BOOT, LEGACY at 3333–3335, whereas the groups of seven above put
     * LEGACY before NON_BOOT.
     */
    public static final int  DEV_INFO_ID_MSR_USB_4685_K03_BOOT  = 3333;
    public static final int  DEV_INFO_ID_MSR_USB_4685_K03_NON_BOOT = 3334;
    public static final int  DEV_INFO_ID_MSR_USB_4685_K03_LEGACY = 3335;

    /**
     * The ANPOS_V2, 67KEY and CANPOS_V2 triples at 3336–3344 keep the BOOT, NON_BOOT, LEGACY
     * order, and PS2 values follow at 3345–3347. RS232_APK, at 3348, is the highest MSR ID and
     * stays below the PIN pad base at 3400.
     */
    public static final int DEV_INFO_ID_MSR_USB_ANPOS_V2_BOOT        = 3336;
    public static final int DEV_INFO_ID_MSR_USB_ANPOS_V2_NON_BOOT     = 3337;
    public static final int DEV_INFO_ID_MSR_USB_ANPOS_V2_LEGACY       = 3338;
    public static final int DEV_INFO_ID_MSR_USB_67KEY_BOOT            = 3339;
    public static final int DEV_INFO_ID_MSR_USB_67KEY_NON_BOOT        = 3340;
    public static final int DEV_INFO_ID_MSR_USB_67KEY_LEGACY          = 3341;
    public static final int DEV_INFO_ID_MSR_USB_CANPOS_V2_BOOT        = 3342;
    public static final int DEV_INFO_ID_MSR_USB_CANPOS_V2_NON_BOOT    = 3343;
    public static final int DEV_INFO_ID_MSR_USB_CANPOS_V2_LEGACY      = 3344;
    public static final int DEV_INFO_ID_MSR_PS2_67_KEY                = 3345;
    public static final int DEV_INFO_ID_MSR_PS2_ANPOS_V2              = 3346;
    public static final int DEV_INFO_ID_MSR_PS2_CANPOS_V2             = 3347;
    public static final int DEV_INFO_ID_MSR_RS232_APK                 = 3348;

    /**
     * The motion sensor has just these two IDs at 3201–3202. Neither equals its base of 3200.
     */
    public static final int  DEV_INFO_ID_MOTIONSENSOR_UNKNOWN          = 3201;
    public static final int  DEV_INFO_ID_MOTIONSENSOR_EMBEDDED         = 3202;

    /**
     * The POS keyboard IDs run without gaps from 3601 to 3660, inside the 3600 block.
     */
    public static final int  DEV_INFO_ID_POSKEYBOARD_UNKNOWN = 3601;
    /**
     * Three groups of nine follow, in the same order: BOOT at 3602–3610, NON_BOOT at 3611–3619 and
     * LEGACY at 3620–3628, so NON_BOOT is BOOT plus 9 and LEGACY is BOOT plus 18. For example,
     * 50KEY gives 3602, 3611 and 3620. Here NON_BOOT comes second, while key lock and MSR put
     * LEGACY second.
     */
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_50KEY_BOOT = 3602;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_133KEY_BOOT = 3603;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_NANPOS_BOOT = 3604;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_ANKPOS_BOOT = 3605;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_SUREPOINT_BOOT = 3606;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_4685_BOOT   = 3607;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_V_BOOT      = 3608;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_PLU_BOOT    = 3609;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_50KEY_JUCC_MSR_BOOT    = 3610;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_50KEY_NON_BOOT = 3611;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_133KEY_NON_BOOT = 3612;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_NANPOS_NON_BOOT = 3613;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_ANKPOS_NON_BOOT = 3614;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_SUREPOINT_NON_BOOT = 3615;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_4685_NON_BOOT   = 3616;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_V_NON_BOOT      = 3617 ;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_PLU_NON_BOOT    = 3618;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_50KEY_JUCC_MSR_NON_BOOT    = 3619;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_50KEY_LEGACY = 3620;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_133KEY_LEGACY = 3621;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_NANPOS_LEGACY = 3622;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_ANKPOS_LEGACY = 3623;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_SUREPOINT_LEGACY = 3624;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_4685_LEGACY   = 3625;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_V_LEGACY      = 3626;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_PLU_LEGACY    = 3627;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_50KEY_JUCC_MSR_LEGACY    = 3628;

    /**
     * The PS2 values take 3629–3633 and the RS485 values take 3634–3644. The RS485 list has
     * several entries with no USB or PS2 counterpart, so no fixed offset links these groups.
     */
    public static final int  DEV_INFO_ID_POSKEYBOARD_PS2_NANPOS   = 3629;
    public static final int  DEV_INFO_ID_POSKEYBOARD_PS2_CANPOS   = 3630;
    public static final int  DEV_INFO_ID_POSKEYBOARD_PS2_SUREPOINT= 3631;
    public static final int  DEV_INFO_ID_POSKEYBOARD_PS2_ANKPOS   = 3632;
    public static final int  DEV_INFO_ID_POSKEYBOARD_PS2_SUREONE  = 3633;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_50KEY  = 3634;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_NANPOS = 3635;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_133KEY  = 3636;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_4820     = 3637;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_ANKPOS = 3638 ;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_4685 = 3639;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_4685_E = 3640;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_V      = 3641 ;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_PLU     = 3642;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_4674 = 3643;
    public static final int  DEV_INFO_ID_POSKEYBOARD_RS485_50KEY_JUCC_MSR = 3644;

    /**
     * This triple runs BOOT, NON_BOOT, LEGACY at 3645–3647, continuing the contiguous keyboard
     * range.
     */
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_4685_K03_BOOT  = 3645;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_4685_K03_NON_BOOT = 3646;
    public static final int  DEV_INFO_ID_POSKEYBOARD_USB_4685_K03_LEGACY = 3647;

    /*                                               SurePOS 4613             */
    public static final int  DEV_INFO_ID_POSKEYBOARD_PS2_SUREONE_4613 = 3648;

    /**
     * The ANPOS_V2, CANPOS_V2 and 67KEY triples at 3649–3657 keep the BOOT, NON_BOOT, LEGACY
     * order. The PS2 values at 3658–3660 end the keyboard range.
     */
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_ANPOS_V2_BOOT        = 3649;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_ANPOS_V2_NON_BOOT    = 3650;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_ANPOS_V2_LEGACY      = 3651;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_CANPOS_V2_BOOT       = 3652;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_CANPOS_V2_NON_BOOT   = 3653;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_CANPOS_V2_LEGACY     = 3654;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_67KEY_BOOT           = 3655;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_67KEY_NON_BOOT       = 3656;
    public static final int DEV_INFO_ID_POSKEYBOARD_USB_67KEY_LEGACY         = 3657;
    public static final int DEV_INFO_ID_POSKEYBOARD_PS2_67_KEY               = 3658;
    public static final int DEV_INFO_ID_POSKEYBOARD_PS2_ANPOS_V2             = 3659;
    public static final int DEV_INFO_ID_POSKEYBOARD_PS2_CANPOS_V2            = 3660;


    /*                     DEV_INFO_TYPE_POSPRINTER_4610   */
    public static final int  DEV_INFO_TYPE_POSPRINTER_4610             = 3801;
    /*                     DEV_INFO_TYPE_POSPRINTER_4610_CRABTREE   */
    public static final int  DEV_INFO_TYPE_POSPRINTER_4610_CRABTREE    = 3802;
    /*                     DEV_INFO_TYPE_POSPRINTER_4689   */
    public static final int  DEV_INFO_TYPE_POSPRINTER_4689             = 3803;
    /*                     DEV_INFO_TYPE_POSPRINTER_SUREONE_THERMAL   */
    public static final int  DEV_INFO_TYPE_POSPRINTER_SUREONE_THERMAL  = 3804;
    /*                     DEV_INFO_TYPE_POSPRINTER_SUREONE_IMPACT   */
    public static final int  DEV_INFO_TYPE_POSPRINTER_SUREONE_IMPACT   = 3805;
    /*                     DEV_INFO_TYPE_POSPRINTER_4610_KERMIT   */
    public static final int  DEV_INFO_TYPE_POSPRINTER_4610_KERMIT      = 3806;

    /*                     DEV_INFO_POSPRINTER */
    public static final int  DEV_INFO_ID_POSPRINTER_UNKNOWN             = 3810;
    /**
     * The RS232 values at 3811–3818 and the RS485 values at 3819–3826 share one order, so RS485 is
     * RS232 plus 8. The USB group at 3827–3833 has no TI1_TI2 entry, so USB is RS485 plus 7; for
     * example, TI5 appears at 3813, 3821 and 3828. The later TI9 values reverse the order to USB
     * 3837, RS485 3838 and RS232 3839.
     */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TI1_TI2  = 3811;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TI3_TI4   */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TI3_TI4   = 3812;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TI5       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TI5        = 3813;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TI8       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TI8        = 3814;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TX6       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TX6        = 3815;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TI3_TI4_8MB   */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TI3_TI4_8MB = 3816;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TX7_8MB   */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TX7_8MB      = 3817;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TX7   */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TX7        = 3818;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TI1_TI2 */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TI1_TI2   = 3819;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4      */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4    = 3820;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TI5          */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TI5       = 3821;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TI8       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TI8        = 3822;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TX6       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TX6        = 3823;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4_8MB   */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TI3_TI4_8MB = 3824;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TX7_8MB   */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TX7_8MB      = 3825;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TX7   */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TX7        = 3826;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4     */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4     = 3827;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TI5         */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TI5        = 3828;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TI8         */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TI8        = 3829;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TX6         */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TX6        = 3830;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4_8MB     */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TI3_TI4_8MB = 3831;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TX7_8MB     */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TX7_8MB     = 3832;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TX7         */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TX7        = 3833;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4689       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4689           = 3834;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4689       */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4689            = 3835;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_SUREONE       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_SUREONE= 3836;
    /*                     DEV_INFO_ID_POSPRINTER_USB_4610_TI9       */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_TI9 =   3837;
    /*                     DEV_INFO_ID_POSPRINTER_RS485_4610_TI9       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_TI9 =   3838;
    /*                     DEV_INFO_ID_POSPRINTER_RS232_4610_TI9       */
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_TI9  =   3839;


    /*                     DEV_INFO_POSPRINTER     */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_2NR_SBCS    = 3840;
    /**
     * Blocks of four in the order 2NR_SBCS, 2CR_SBCS, 2NR_DBCS, 2CR_DBCS cover USB at 3840–3843,
     * RS485 at 3844–3847 and RS232 at 3848–3851. Each connection is the previous one plus 4, so
     * 2CR_SBCS appears at 3841, 3845 and 3849.
     */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_2CR_SBCS    = 3841;
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_2NR_DBCS    = 3842;
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_2CR_DBCS    = 3843;
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_2NR_SBCS  = 3844;
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_2CR_SBCS  = 3845;
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_2NR_DBCS  = 3846;
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_2CR_DBCS  = 3847;
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_2NR_SBCS  = 3848;
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_2CR_SBCS  = 3849;
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_2NR_DBCS  = 3850;
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_2CR_DBCS  = 3851;
    /**
     * The 1NR values use a different layout, with an SBCS/DBCS pair for each of USB, RS485 and
     * RS232 in steps of 2. 3857 is the highest POS printer ID here.
     */
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_1NR_SBCS    = 3852;
    public static final int  DEV_INFO_ID_POSPRINTER_USB_4610_1NR_DBCS    = 3853;
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_1NR_SBCS  = 3854;
    public static final int  DEV_INFO_ID_POSPRINTER_RS485_4610_1NR_DBCS  = 3855;
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_1NR_SBCS  = 3856;
    public static final int  DEV_INFO_ID_POSPRINTER_RS232_4610_1NR_DBCS  = 3857;

    /**
     * The scale IDs are contiguous from 4000 to 4002, and the unknown equals the scale base.
     */
    public static final int  DEV_INFO_ID_SCALE_UNKNOWN          = 4000;
    public static final int  DEV_INFO_ID_SCALE_USB_OEM          = 4001;
    public static final int  DEV_INFO_ID_SCALE_RS485_4696_4698  = 4002;

    /**
     * The scanner IDs run from 4100 to 4112. Four RS485 values and an RS232 value come before the
     * alias below.
     */
    public static final int  DEV_INFO_ID_SCANNER_UNKNOWN          = 4100;
    public static final int  DEV_INFO_ID_SCANNER_USB_OEM          = 4101;
    public static final int  DEV_INFO_ID_SCANNER_RS485_1520       = 4102;
    public static final int  DEV_INFO_ID_SCANNER_RS485_4685 = 4103;
    public static final int  DEV_INFO_ID_SCANNER_RS485_4500_4501 = 4104;
    public static final int  DEV_INFO_ID_SCANNER_RS485_4696 = 4105;
    public static final int  DEV_INFO_ID_SCANNER_RS485_4697 = 4106;
    public static final int  DEV_INFO_ID_SCANNER_RS485_4698 = 4107;
    public static final int  DEV_INFO_ID_SCANNER_RS232_LINE = 4108;
    /**
     * This name is an alias whose value is RS232_LINE, 4108. A test on either name matches the
     * same device value, and a switch can list only one of them as a case label.
     */
    public static final int  DEV_INFO_ID_SCANNER_RS232_INTERMEC = DEV_INFO_ID_SCANNER_RS232_LINE;
    public static final int  DEV_INFO_ID_SCANNER_RS232_BARACODA_CSS = 4109;
    public static final int  DEV_INFO_ID_SCANNER_RS232_OMNI = 4110;
    /**
     * 4111 and 4112 each carry one of the two numbers that 4104 combines in its name. They are
     * distinct values, so a check for 4104 does not match them.
     */
    public static final int  DEV_INFO_ID_SCANNER_RS485_4500 = 4111;
    public static final int  DEV_INFO_ID_SCANNER_RS485_4501 = 4112;

    /**
     * The tone indicator IDs run without gaps from 4401 to 4465.
     */
    public static final int  DEV_INFO_ID_TONEINDICATOR_UNKNOWN  = 4401;
    /**
     * The BOOT, NON_BOOT, LEGACY groups of nine at 4402–4428 and the PS2 and RS485 values up to
     * 4444 mirror the POS keyboard layout 800 higher. For example, 50KEY_BOOT goes from 3602 to
     * 4402, and 50KEY_JUCC_MSR goes from 3644 to 4444. One exception: 4437 is RS485_SUREPOINT
     * while 3637 is RS485_4820. After 4444 the two layouts no longer line up.
     */
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_50KEY_BOOT = 4402;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_133KEY_BOOT = 4403;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_NANPOS_BOOT = 4404;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_ANKPOS_BOOT = 4405;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_SUREPOINT_BOOT = 4406;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_4685_BOOT          = 4407 ;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_V_BOOT             = 4408 ;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_PLU_BOOT           = 4409;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_50KEY_JUCC_MSR_BOOT = 4410;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_50KEY_NON_BOOT     = 4411;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_133KEY_NON_BOOT    = 4412;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_NANPOS_NON_BOOT    = 4413;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_ANKPOS_NON_BOOT    = 4414;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_SUREPOINT_NON_BOOT = 4415;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_4685_NON_BOOT      = 4416;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_V_NON_BOOT         = 4417;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_PLU_NON_BOOT       = 4418;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_50KEY_JUCC_MSR_NON_BOOT= 4419;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_50KEY_LEGACY       = 4420;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_133KEY_LEGACY      = 4421;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_NANPOS_LEGACY      = 4422;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_ANKPOS_LEGACY      = 4423;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_SUREPOINT_LEGACY   = 4424;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_4685_LEGACY        = 4425;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_V_LEGACY           = 4426;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_PLU_LEGACY         = 4427;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_50KEY_JUCC_MSR_LEGACY=4428;

    public static final int  DEV_INFO_ID_TONEINDICATOR_PS2_NANPOS        = 4429;
    public static final int  DEV_INFO_ID_TONEINDICATOR_PS2_CANPOS        = 4430;
    public static final int  DEV_INFO_ID_TONEINDICATOR_PS2_SUREPOINT     = 4431;
    public static final int  DEV_INFO_ID_TONEINDICATOR_PS2_ANKPOS        = 4432;
    public static final int  DEV_INFO_ID_TONEINDICATOR_PS2_SUREONE       = 4433;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_50KEY       = 4434;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_NANPOS      = 4435;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_133KEY      = 4436;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_SUREPOINT   = 4437;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_ANKPOS      = 4438;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_4685        = 4439;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_4685_E      = 4440;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_V           = 4441;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_PLU         = 4442;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_4674        = 4443;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_50KEY_JUCC_MSR = 4444;

    /**
     * These three go RS485, RS232, USB at 4445–4447, a connection order not used by the tone
     * indicator groups around them.
     */
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS485_4610         = 4445;
    public static final int  DEV_INFO_ID_TONEINDICATOR_RS232_4610         = 4446;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_4610           = 4447;
    /**
     * This triple runs BOOT, NON_BOOT, LEGACY at 4448–4450, unlike the groups of nine above, where
     * LEGACY is last by a step of 18.
     */
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_4685_K03_BOOT  = 4448;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_4685_K03_NON_BOOT= 4449;
    public static final int  DEV_INFO_ID_TONEINDICATOR_USB_4685_K03_LEGACY  = 4450;


    /**
     * The NANPOS_V2, CANPOS_V2 and 67KEY triples at 4451–4459 keep the BOOT, NON_BOOT, LEGACY
     * order, and the PS2 values follow at 4460–4462.
     */
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_NANPOS_V2_BOOT        = 4451;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_NANPOS_V2_NON_BOOT    = 4452;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_NANPOS_V2_LEGACY      = 4453;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_CANPOS_V2_BOOT        = 4454;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_CANPOS_V2_NON_BOOT    = 4455;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_CANPOS_V2_LEGACY      = 4456;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_67KEY_BOOT            = 4457;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_67KEY_NON_BOOT        = 4458;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_67KEY_LEGACY          = 4459;

    public static final int DEV_INFO_ID_TONEINDICATOR_PS2_67_KEY                = 4460;
    public static final int DEV_INFO_ID_TONEINDICATOR_PS2_ANPOS_V2              = 4461;
    public static final int DEV_INFO_ID_TONEINDICATOR_PS2_CANPOS_V2             = 4462;

    /**
     * The 1NR values go RS232 4463, USB 4464 and RS485 4465, an order different from the POS
     * printer's 1NR values. 4465 is the highest value in this interface.
     */
    public static final int DEV_INFO_ID_TONEINDICATOR_RS232_4610_1NR            = 4463;
    public static final int DEV_INFO_ID_TONEINDICATOR_USB_4610_1NR              = 4464;
    public static final int DEV_INFO_ID_TONEINDICATOR_RS485_4610_1NR            = 4465;

    /**
     * The fiscal printer types run from 2701 to 2705 with the unknown type last. 2702 and 2703
     * each have two names, so the pairs are aliases, and a switch can label each value only once.
     */
    public static final int  DEV_INFO_TYPE_FISCALPRINTER_3F        = 2701;
    public static final int  DEV_INFO_TYPE_FISCALPRINTER_2_STATIONS = 2702;
    public static final int  DEV_INFO_TYPE_FISCALPRINTER_JACARE    = 2702;
    public static final int  DEV_INFO_TYPE_FISCALPRINTER_3_STATIONS = 2703;
    public static final int  DEV_INFO_TYPE_FISCALPRINTER_MACARENA  = 2703;
    public static final int  DEV_INFO_TYPE_FISCALPRINTER_SST       = 2704;
    public static final int  DEV_INFO_TYPE_FISCALPRINTER_UNKNOWN   = 2705;
    /**
     * The fiscal printer unknown ID is 2710. No constant uses 2706 to 2709, and the IDs then run
     * without gaps to 2746.
     */
    public static final int  DEV_INFO_ID_FISCALPRINTER_UNKNOWN     = 2710;
    /**
     * The first IDs go RS232 at 2711–2713, RS485 at 2714–2721 and USB at 2722–2725, with names
     * that do not repeat across the connections.
     */
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_KCX   = 2711;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_KDX   = 2712;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_GDX   = 2713;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_3FA   = 2714;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_3F2   = 2715;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_3F    = 2716;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_3FB   = 2717;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_3BX   = 2718;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_GRX    = 2719;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_KRX    = 2720;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_KSX    = 2721;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_GEX      = 2722;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_GBX      = 2723;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_KH5      = 2724;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_GH5      = 2725;
    /**
     * Three blocks of six in the order Kx3, Kx4, Kx5, Gx3, Gx4, Gx5 cover USB at 2726–2731, RS232
     * at 2732–2737 and RS485 at 2738–2743, each 6 above the last. For example, Gx4 appears at
     * 2730, 2736 and 2742.
     */
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_Kx3      = 2726;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_Kx4      = 2727;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_Kx5      = 2728;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_Gx3      = 2729;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_Gx4      = 2730;
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_Gx5      = 2731;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_Kx3    = 2732;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_Kx4    = 2733;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_Kx5    = 2734;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_Gx3    = 2735;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_Gx4    = 2736;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_Gx5    = 2737;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_Kx3    = 2738;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_Kx4    = 2739;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_Kx5    = 2740;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_Gx3    = 2741;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_Gx4    = 2742;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_Gx5    = 2743;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS485_3xx    = 2744;
    /**
     * The Sx6 pair goes USB 2745 then RS232 2746. 2746 is the highest fiscal printer ID and stays
     * below the hard totals base at 2800.
     */
    public static final int  DEV_INFO_ID_FISCALPRINTER_USB_Sx6      = 2745;
    public static final int  DEV_INFO_ID_FISCALPRINTER_RS232_Sx6    = 2746;
}
