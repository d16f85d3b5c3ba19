/*
 * Holds shared integer constants: small codes for device status and error events, and larger
 * hexadecimal SIOIRP type codes for each device family; there is no state or behavior.
 */
package com.ibm.jsio.util;

/**
 * Some constants used thru-out SIO.
 */
public class SioConst {

    // device status event types
    public static final int STATUS_DEVICE_ONLINE             =  1;
    public static final int STATUS_DEVICE_OFFLINE            =  2;
    public static final int STATUS_SIOIRP_COMPLETED          =  3;
    /**
     * Error codes run from 11 to 14, separate from the status codes 1 to 3, so the two groups
     * never share a value.
     */
    public static final int ERROR_SIOIRP_DISCARDED           =  11;
    public static final int ERROR_INTERNAL_ERROR             =  12;
    public static final int ERROR_COMMUNICATION_ERROR        =  13;
    public static final int ERROR_COMMUNICATION_LOST         =  14;

	// SIOIRP type
	public static final int IBM_CASH_DRAWER                  = 0x11154;

	/**
	 * Display A and B variants differ by one, e.g. 0x11122 and 0x11123.
	 */
	public static final int IBM_DISPLAY_OPERATOR_A           = 0x11122;
	public static final int IBM_DISPLAY_OPERATOR_B           = 0x11123;
	public static final int IBM_DISPLAY_A                    = 0x11124;
	public static final int IBM_DISPLAY_B                    = 0x11125;
	public static final int IBM_DISPLAY_SHOPPER_A            = 0x11126;
	public static final int IBM_DISPLAY_SHOPPER_B            = 0x11127;

	/**
	 * The four APA display codes run from 0x1112A to 0x1112D, just above the other display codes
	 * at 0x11122 to 0x11127.
	 */
	public static final int IBM_DISPLAY_APA_A            = 0x1112A;
	public static final int IBM_DISPLAY_APA_B            = 0x1112B;
	public static final int IBM_DISPLAY_APA_C            = 0x1112C;
	public static final int IBM_DISPLAY_APA_D            = 0x1112D;


	/**
	 * Keyboard codes are not one run: ANPOS and plain variants use 0x1111A to 0x1111D, while
	 * checkout and PLU use 0x11110, 0x11111 and 0x11119.
	 */
	public static final int IBM_KBD_ANPOS_A                  = 0x1111A;
	public static final int IBM_KBD_ANPOS_B                  = 0x1111B;
	public static final int IBM_KBD_A                   = 0x1111C;
	public static final int IBM_KBD_B                   = 0x1111D;
	public static final int IBM_KBD_CHECKOUT_A               = 0x11110;
	public static final int IBM_KBD_CHECKOUT_B               = 0x11111;
	public static final int IBM_KBD_PLU                      = 0x11119;

	/**
	 * Each MSR A and B pair differs by one.
	 */
	public static final int IBM_MSR_1_TRACK_A                = 0x11140;
	public static final int IBM_MSR_1_TRACK_B                = 0x11141;
	public static final int IBM_MSR_2_TRACK_A                = 0x11146;
	public static final int IBM_MSR_2_TRACK_B                = 0x11147;
	public static final int IBM_MSR_3_4_TRACK_A              = 0x11148;
	public static final int IBM_MSR_3_4_TRACK_B              = 0x11149;

	/**
	 * Printer codes lie between 0x11130 and 0x11138 but skip some values.
	 */
	public static final int IBM_PRINTER_2                    = 0x11130;
	public static final int IBM_PRINTER_4689_THERMAL         = 0x11132;
	public static final int IBM_PRINTER_3_4                  = 0x11134;
	public static final int IBM_PRINTER_4610                 = 0x11135;
	public static final int IBM_PRINTER_4689                 = 0x11137;
	public static final int IBM_PRINTER_FISCAL               = 0x11138;

	public static final int IBM_SCALE_A                      = 0x1116A;
	/**
	 * Unlike the other A and B pairs, the scale codes differ by four (0x1116A and 0x1116E).
	 */
	public static final int IBM_SCALE_B                      = 0x1116E;
	public static final int IBM_SCANNER_A                    = 0x1114A;
	public static final int IBM_SCANNER_B                    = 0x1114B;
}
