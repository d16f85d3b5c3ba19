/*
 * Declares a read-only keyboard information contract: numbered subtype id constants plus getters
 * returning identity, feature, firmware, MSR and error-code values as short or byte.
 */
package com.ibm.poskbd;

// A device class that returns information about a keyboard.

public interface KeyboardDevInfo {

    // Keyboard subtype ids
    public final static int NANPOS_SUBTYPE_ID = 1;
    /**
     * Subtype ids run consecutively from 1 to 9 with no repeats, so each value matches only one
     * constant.
     */
    public final static int ANKPOS_SUBTYPE_ID = 2;
    public final static int CANPOS_SUBTYPE_ID = 3;
    public final static int SUREPOINT_KEYPAD_SUBTYPE_ID = 4;
    public final static int SUREONE_SUBTYPE_ID = 5;
    public final static int SUREONE_4613_SUBTYPE_ID = 6;
    public final static int ANPOS_V2_SUBTYPE_ID = 7;
    public final static int CANPOS_V2_SUBTYPE_ID = 8;
    public final static int KBD_67_KEY_SUBTYPE_ID = 9;

    /* ----------------------------------------------------------- */
    /*  Device Info Methods                            */

    public short getKeyboardID();

    public short getKeyboardSubtype();

    /**
     * Java bytes are signed, so a value above 127 arrives negative; mask with 0xFF to read it
     * unsigned.
     */
    public byte getKeyboardFeatureByte0();

    public byte getKeyboardFeatureByte1();

    public byte getKeyboardFirmwareVersion();

    public byte getKeyboardFirmwareRelease();

    public short getMsrType();

    public byte getKeyboardEC();

    public byte getMsrEC();
}
