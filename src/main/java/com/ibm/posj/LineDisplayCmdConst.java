/*
 * Defines the int codes and string names that identify line display commands, plus the character
 * bytes and length limits used when building display data. Each code has a name constant with the
 * same stem.
 */
package com.ibm.posj;

public interface LineDisplayCmdConst {

    // Line Display Command codes
    public static final int CLEAR_DISPLAY_CMD_CODE = 500;

    /**
     * Codes run consecutively from 500 to 511, one per command.
     */
    public static final int WRITE_DISPLAY_CMD_CODE = 501;
    public static final int SET_CHARACTER_SET_CMD_CODE = 502;
    public static final int WRITE_TRIANGLE_MARKS_CMD_CODE = 503;
    public static final int TEST_REQUEST_CMD_CODE = 504;
    public static final int STATUS_REQUEST_CMD_CODE = 505;
    public static final int BRIGHTNESS_CMD_CODE = 506;
    public static final int SCREEN_MODE_CMD_CODE = 507;
    public static final int DISPLAY_MODE_CMD_CODE = 508;
    public static final int CURSOR_MODE_CMD_CODE = 509;
    public static final int USER_DEFINABLE_CHARACTER_CMD_CODE = 510;
    public static final int DISPLAY_TEXT_MODE_CMD_CODE = 511;

    // Line Display Command names
    public static final String CLEAR_DISPLAY_CMD_NAME = "CLEAR_DISPLAY";
    /**
     * The first four names carry no _CMD suffix and the rest do, so a name cannot be derived from
     * its constant's identifier.
     */
    public static final String WRITE_DISPLAY_CMD_NAME = "WRITE_DISPLAY";
    public static final String SET_CHARACTER_SET_CMD_NAME = "SET_CHARACTER_SET";
    public static final String WRITE_TRIANGLE_MARKS_CMD_NAME = "WRITE_TRIANGLE_MARKS";
    public static final String TEST_REQUEST_CMD_NAME = "TEST_REQUEST_CMD";
    public static final String STATUS_REQUEST_CMD_NAME = "STATUS_REQUEST_CMD";
    public static final String BRIGHTNESS_CMD_NAME = "BRIGHTNESS_CMD";
    public static final String SCREEN_MODE_CMD_NAME = "SCREEN_MODE_CMD";
    public static final String DISPLAY_MODE_CMD_NAME = "DISPLAY_MODE_CMD";
    public static final String CURSOR_MODE_CMD_NAME = "CURSOR_MODE_CMD";
    public static final String USER_DEFINABLE_CHARACTER_CMD_NAME = "USER_DEFINABLE_CHARACTER_CMD";
    public static final String DISPLAY_TEXT_MODE_CMD_NAME = "DISPLAY_TEXT_MODE_CMD";

    //POS Display definitions
    public static final byte DISP_CHAR_SPACE = 32;
    /**
     * These are ASCII values: 32 is space, 13 carriage return, 10 line feed and 46 the period.
     */
    public static final byte DISP_CHAR_CARRIAGE_RETURN = 13;
    public static final byte DISP_CHAR_LINE_FEED = 10;
    public static final byte DISP_CHAR_DECIMAL_POINT = 46;

    /**
     * Both limits count characters: data strings take at most 20 and indicator strings at most 4.
     */
    public static final int DISP_LENGTH_DATA = 20;       //Defines max length of data string
    public static final int DISP_LENGTH_INDICATORS = 4;  //Defines max length of ava indicators
                                                        // String
    public static final byte DISP_DEF_CUR_LOCATION = 0x00;  //Defines default index when cursor moves to new line
}
