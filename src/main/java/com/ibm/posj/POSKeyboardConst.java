/*
 * Holds the command names and codes for configuring, enabling, trapping keys on and driving
 * indicators of a POS keyboard, together with the small byte codes those commands take as
 * parameters. Each parameter family is a dense range starting at 0, so a value can be checked
 * against the family's first and last constant. KEY_DOWN and KEY_UP are int update types rather
 * than command parameters.
 */
package com.ibm.posj;

public interface POSKeyboardConst {

    // Command names
    public static final String CONFIG_POSKEYBOARD_CMD_NAME = "CONFIG_POSKEYBOARD_CMD_NAME";
    /**
     * Each name string repeats its constant's identifier, including the _NAME suffix, and the
     * codes run from 801 to 804.
     */
    public static final int CONFIG_POSKEYBOARD_CMD_CODE = 801;
    public static final String INDICATOR_POSKEYBOARD_CMD_NAME = "INDICATOR_POSKEYBOARD_CMD_NAME";
    public static final int INDICATOR_POSKEYBOARD_CMD_CODE = 802;

    public static final String ENABLE_POSKEYBOARD_CMD_NAME = "ENABLE_POSKEYBOARD_CMD_NAME";
    public static final int ENABLE_POSKEYBOARD_CMD_CODE = 803;
    public static final String TRAP_KEYS_POSKEYBOARD_CMD_NAME =
            "TRAP_KEYS_POSKEYBOARD_CMD_NAME";
    public static final int TRAP_KEYS_POSKEYBOARD_CMD_CODE = 804;

    // Indicator parameters
    public static final byte INDICATOR_ALL                  = 0;
    /**
     * Indicator codes run 0 to 7: 0 is INDICATOR_ALL and 1 to 7 each name a single indicator.
     */
    public static final byte INDICATOR_WAIT                 = 1;
    public static final byte INDICATOR_OFFLINE              = 2;
    public static final byte INDICATOR_MSG_PEND_OR_SYS_MSG  = 3;
    public static final byte INDICATOR_BLANK_OR_READY       = 4;
    public static final byte INDICATOR_NUM_LOCK             = 5;
    public static final byte INDICATOR_CAPS_LOCK            = 6;
    public static final byte INDICATOR_SCROLL_LOCK          = 7;

    // Click parameters
    public static final byte CLICK_OFF = 0;
    /**
     * Click levels run 0 to 2, from off to loud.
     */
    public static final byte CLICK_SOFT = 1;
    public static final byte CLICK_LOUD = 2;

    /**
     * The delay in each name is 250 times the code plus one; for example, code 2 gives 250 × 3 =
     * 750.
     */
    public static final byte TYPEMATIC_DELAY_250 = 0;
    public static final byte TYPEMATIC_DELAY_500 = 1;
    public static final byte TYPEMATIC_DELAY_750 = 2;
    public static final byte TYPEMATIC_DELAY_1000 = 3;

    /**
     * Thirty-two rate codes, 0 to 31, so every code fits in five bits. The number in the name
     * rises with the code, from 2_0 at 0 through 10_0 at 19 to 30_0 at 31.
     */
    public static final byte TYPEMATIC_RATE_2_0 = 0;
    public static final byte TYPEMATIC_RATE_2_1 = 1;
    public static final byte TYPEMATIC_RATE_2_3 = 2;
    public static final byte TYPEMATIC_RATE_2_5 = 3;
    public static final byte TYPEMATIC_RATE_2_7 = 4;
    public static final byte TYPEMATIC_RATE_3_0 = 5;
    public static final byte TYPEMATIC_RATE_3_3 = 6;
    public static final byte TYPEMATIC_RATE_3_7 = 7;
    public static final byte TYPEMATIC_RATE_4_0 = 8;
    public static final byte TYPEMATIC_RATE_4_3 = 9;
    public static final byte TYPEMATIC_RATE_4_6 = 10;
    public static final byte TYPEMATIC_RATE_5_0 = 11;
    public static final byte TYPEMATIC_RATE_5_5 = 12;
    public static final byte TYPEMATIC_RATE_6_0 = 13;
    public static final byte TYPEMATIC_RATE_6_7 = 14;
    public static final byte TYPEMATIC_RATE_7_5 = 15;
    public static final byte TYPEMATIC_RATE_8_0 = 16;
    public static final byte TYPEMATIC_RATE_8_6 = 17;
    public static final byte TYPEMATIC_RATE_9_2 = 18;
    public static final byte TYPEMATIC_RATE_10_0 = 19;
    public static final byte TYPEMATIC_RATE_10_9 = 20;
    public static final byte TYPEMATIC_RATE_12_0 = 21;
    public static final byte TYPEMATIC_RATE_13_3 = 22;
    public static final byte TYPEMATIC_RATE_15_0 = 23;
    public static final byte TYPEMATIC_RATE_16_0 = 24;
    public static final byte TYPEMATIC_RATE_17_1 = 25;
    public static final byte TYPEMATIC_RATE_18_5 = 26;
    public static final byte TYPEMATIC_RATE_20_0 = 27;
    public static final byte TYPEMATIC_RATE_21_8 = 28;
    public static final byte TYPEMATIC_RATE_24_0 = 29;
    public static final byte TYPEMATIC_RATE_26_7 = 30;
    public static final byte TYPEMATIC_RATE_30_0 = 31;

    /**
     * The suffix in each name is ten times the code; for example, code 3 gives 30.
     */
    public static final byte FATFINGER_TIMEOUT_00 = 0;
    public static final byte FATFINGER_TIMEOUT_10 = 1;
    public static final byte FATFINGER_TIMEOUT_20 = 2;
    public static final byte FATFINGER_TIMEOUT_30 = 3;
    public static final byte FATFINGER_TIMEOUT_40 = 4;

    // Update types
    public static final int KEY_DOWN = 1;
    /**
     * Update types start at 1, so 0 matches neither.
     */
    public static final int KEY_UP = 2;
}
