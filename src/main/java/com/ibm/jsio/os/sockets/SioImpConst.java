/*
 * Collects the shared constants of the sockets implementation: defaults and property keys for the
 * connection settings, the tag strings that open and close protocol messages, status words, error
 * texts, and one AWait/BWait byte pair per device. Fields declared in an interface are implicitly
 * public, static and final, so other classes read them as SioImpConst.NAME. SioImpUtil compares
 * the leading bytes of each incoming message against the TAG strings to classify it.
 * SioImpUtil.loadDefaultAWait and loadDefaultBWait copy the per-device wait bytes into maps keyed
 * by device number.
 */
package com.ibm.jsio.os.sockets;

/**
 * Jsio library constant values.
 */
public interface SioImpConst {
  static final String JSIO_SOCKETS_PROPERTIES_FILE = "jsio.properties";
  /**
   * Each DEFAULT_ value in this group pairs by name with one of the _PROPERTY keys below; no unit
   * is fixed for the timeout values here.
   */
  static final int DEFAULT_TCP_SERVER_PORT = 42104;
  static final String DEFAULT_TCP_SERVER_IP = "127.0.0.1";
  static final int DEFAULT_TIMEOUT = 5000;
  static final int DEFAULT_CONNECT_TIMEOUT = 1000;
  static final int DEFAULT_MAX_ATTEMPTS = 3;

  /**
   * Property key names, matched to the DEFAULT_ values above by name (IP, PORT, TIMEOUT,
   * CONNECT_TIMEOUT, MAX_ATTEMPTS).
   */
  static final String TCP_SERVER_IP_PROPERTY = "jsio.os.sockets.ip";
  static final String TCP_SERVER_PORT_PROPERTY = "jsio.os.sockets.port";
  static final String TIMEOUT_PROPERTY = "jsio.os.sockets.timeout";
  static final String CONNECT_TIMEOUT_PROPERTY = "jsio.os.sockets.connect_timeout";
  static final String MAX_ATTEMPTS_PROPERTY = "jsio.os.sockets.maxattempts";

  /**
   * SioMessageReader passes this name, together with its own simple class name, to
   * TracerFactory.createTracer.
   */
  static final String TRACER_NAME = "JSIO";

  /**************************************************
   * Constant for the protocol
   **************************************************/

  /**
   * Internal error string used when notifying to the callback
   */
  static final String ERROR_INTERNAL_ERROR_STRING = "Internal Error";

  /**
   * Communication Error string
   */
  static final String ERROR_COMMUNICATION_ERROR_STRING = "Device Communication Error";

  /**
   * Communication lost error string
   */
  static final String ERROR_COMMUNICATION_LOST_STRING = "Communication with the device is lost";

  /**
   * SioIrp Discarded error string
   */
  static final String ERROR_SIOIRP_DISCARDED_STRING = "Async Irps pending are lost";

  /**
   * Can not submit.
   */
  static final String ERROR_CAN_NOT_SUBMIT_STRING = "Can't submit data in the current state";

  /**
   * Can not close object
   */
  static final String ERROR_CLOSE_STRING = "Can't close the device";

  /**
   * SioImpUtil.checkValue matches only a message prefix, so the opening tags classify messages and
   * the _END tags are never checked by it.
   */
  static final String TAG_CLOSE = "<close>";
  static final String TAG_CLOSE_END = "</close>";
  static final String TAG_OPEN = "<open>";
  static final String TAG_OPEN_END = "</open>";
  static final String TAG_STATUS = "<status>";
  static final String TAG_STATUS_END = "</status>";
  static final String TAG_TRACE = "<trace>";
  static final String TAG_TRACE_END = "</trace>";
  static final String TAG_VERSION = "<version>";
  static final String TAG_VERSION_END = "</version>";
  static final String TAG_QUERY = "<query>";
  static final String TAG_QUERY_END = "</query>";
  static final String TAG_UPDATE = "<update>";
  static final String TAG_UPDATE_END = "</update>";

  /**
   * SioImpUtil.is485Message tests a message for this prefix.
   */
  static final String TAG_RS485 = "<rs485>";
  static final String TAG_RS485_END = "</rs485>";
  static final String TAG_ACK = "<ack>";
  static final String TAG_ACK_END = "</ack>";
  /**
   * Ends with a space, and because matching is by prefix, any message starting with this text also
   * matches TAG_ACK.
   */
  static final String TAG_ACK_OK = "<ack>OK ";

  /**
   * Implementation & API version.
   **/
  static final String IMP_DESCRIPTION = "(C) Copyright IBM Corp. 2004. Default JSio Implementation Layer";
  /**
   * Both versions are fixed literals, not read from the properties file.
   */
  static final String IMP_VERSION = "2.0.0";
  static final String API_VERSION = "2.0.0";

  /**************************************************
   * Constant for the interface
   **************************************************/

  /**
   * Status values
   */
  static final String STATUS_ONLINE = "ONLINE";
  /**
   * Plain status words, compared as strings.
   */
  static final String STATUS_OFFLINE = "OFFLINE";
  static final String STATUS_OK = "OK";
  static final String STATUS_FAIL = "FAIL";

  /****************************************************
   * Constants for the clients:
   * AWait and BWait values per device.
   ****************************************************/

  // Default wait values
  static final byte DEFAULT_AWAIT = (byte) 0xc0;
  /**
   * Both casts are needed because 0xc0 (192) and 0x90 (144) exceed the signed byte range; they are
   * stored as -64 and -112.
   */
  static final byte DEFAULT_BWAIT = (byte) 0x90;

  // Cash Drawer
  static final byte IBM_CASH_DRAWER_AWAIT = DEFAULT_AWAIT;
  /**
   * Refers to the defaults, so changing DEFAULT_AWAIT or DEFAULT_BWAIT also changes the cash
   * drawer pair.
   */
  static final byte IBM_CASH_DRAWER_BWAIT = DEFAULT_BWAIT;

  // Display A
  static final byte IBM_DISPLAY_A_AWAIT = (byte) 0x60;
  /**
   * 72 fits in a signed byte, so no cast is needed; it equals 0x48.
   */
  static final byte IBM_DISPLAY_A_BWAIT = 72;

  // Display B
  static final byte IBM_DISPLAY_B_AWAIT = (byte) 0x60;
  static final byte IBM_DISPLAY_B_BWAIT = 72;

  // Display APA A
  static final byte IBM_DISPLAY_APA_A_AWAIT = 48;
  /**
   * Each APA display variant keeps its own constant with the same values, so one can be changed
   * without affecting the others.
   */
  static final byte IBM_DISPLAY_APA_A_BWAIT = 0;
  // Display APA B
  static final byte IBM_DISPLAY_APA_B_AWAIT = 48;
  static final byte IBM_DISPLAY_APA_B_BWAIT = 0;
  // Display APA C
  static final byte IBM_DISPLAY_APA_C_AWAIT = 48;
  static final byte IBM_DISPLAY_APA_C_BWAIT = 0;
  // Display APA D
  static final byte IBM_DISPLAY_APA_D_AWAIT = 48;
  static final byte IBM_DISPLAY_APA_D_BWAIT = 0;

  // Operator Display A
  static final byte IBM_DISPLAY_OPERATOR_A_AWAIT = 35;
  static final byte IBM_DISPLAY_OPERATOR_A_BWAIT = 16;

  // Operator Display B
  static final byte IBM_DISPLAY_OPERATOR_B_AWAIT = 35;
  static final byte IBM_DISPLAY_OPERATOR_B_BWAIT = 16;

  // Shopper Display A
  static final byte IBM_DISPLAY_SHOPPER_A_AWAIT = 48;
  static final byte IBM_DISPLAY_SHOPPER_A_BWAIT = 0;

  // Shopper Display B
  static final byte IBM_DISPLAY_SHOPPER_B_AWAIT = 48;
  static final byte IBM_DISPLAY_SHOPPER_B_BWAIT = 0;

  // Keyboard A
  static final byte IBM_KBD_A_AWAIT = 32;
  static final byte IBM_KBD_A_BWAIT = 16;

  // Keyboard B
  static final byte IBM_KBD_B_AWAIT = 32;
  static final byte IBM_KBD_B_BWAIT = 16;

  // Keyboard ANPOS A
  static final byte IBM_KBD_ANPOS_A_AWAIT = 48;
  static final byte IBM_KBD_ANPOS_A_BWAIT = 0;

  // Keyboard ANPOS B
  static final byte IBM_KBD_ANPOS_B_AWAIT = 48;
  static final byte IBM_KBD_ANPOS_B_BWAIT = 0;

  // Keyboard Checkout A
  static final byte IBM_KBD_CHECKOUT_A_AWAIT = 32;
  static final byte IBM_KBD_CHECKOUT_A_BWAIT = 16;

  // Keyboard Checkout B
  static final byte IBM_KBD_CHECKOUT_B_AWAIT = 32;
  static final byte IBM_KBD_CHECKOUT_B_BWAIT = 16;

  // Keyboard PLU
  static final byte IBM_KBD_PLU_AWAIT = 32;
  static final byte IBM_KBD_PLU_BWAIT = 16;

  // MSR 1 Track A
  static final byte IBM_MSR_1_TRACK_A_AWAIT = 32;
  static final byte IBM_MSR_1_TRACK_A_BWAIT = 16;

  // MSR 1 Track B
  static final byte IBM_MSR_1_TRACK_B_AWAIT = 32;
  static final byte IBM_MSR_1_TRACK_B_BWAIT = 16;

  // MSR 2 Track A
  static final byte IBM_MSR_2_TRACK_A_AWAIT = 32;
  static final byte IBM_MSR_2_TRACK_A_BWAIT = 16;

  // MSR 2 Track B
  static final byte IBM_MSR_2_TRACK_B_AWAIT = 32;
  static final byte IBM_MSR_2_TRACK_B_BWAIT = 16;

  // MSR 3-4 Track A
  static final byte IBM_MSR_3_4_TRACK_A_AWAIT = 32;
  static final byte IBM_MSR_3_4_TRACK_A_BWAIT = 16;

  // MSR 3-4 Track B
  static final byte IBM_MSR_3_4_TRACK_B_AWAIT = 32;
  static final byte IBM_MSR_3_4_TRACK_B_BWAIT = 16;

  // Printer 2
  static final byte IBM_PRINTER_2_AWAIT = (byte) 0xc0;
  /**
   * Unlike the other printers, this pair keeps 0xc0 as AWait and zero as BWait.
   */
  static final byte IBM_PRINTER_2_BWAIT = (byte) 0x0;

  // Printer 4689 Thermal
  static final byte IBM_PRINTER_4689_THERMAL_AWAIT = (byte) 0x90;
  /**
   * Each printer below shares the 0x90/0x48 pair (stored as -112 and 72), but each has its own
   * constant.
   */
  static final byte IBM_PRINTER_4689_THERMAL_BWAIT = (byte) 0x48;

  // Printer 3-4
  static final byte IBM_PRINTER_3_4_AWAIT = (byte) 0x90;
  static final byte IBM_PRINTER_3_4_BWAIT = (byte) 0x48;

  // Printer 4610
  static final byte IBM_PRINTER_4610_AWAIT = (byte) 0x90;
  static final byte IBM_PRINTER_4610_BWAIT = (byte) 0x48;

  // Printer 4689
  static final byte IBM_PRINTER_4689_AWAIT = (byte) 0x90;
  static final byte IBM_PRINTER_4689_BWAIT = (byte) 0x48;

  // Printer Fiscal
  static final byte IBM_PRINTER_FISCAL_AWAIT = (byte) 0x90;
  static final byte IBM_PRINTER_FISCAL_BWAIT = (byte) 0x48;

  // Scale A
  static final byte IBM_SCALE_A_AWAIT = 48;
  static final byte IBM_SCALE_A_BWAIT = 0;

  // Scale B
  static final byte IBM_SCALE_B_AWAIT = 48;
  static final byte IBM_SCALE_B_BWAIT = 0;

  // Scanner A
  static final byte IBM_SCANNER_A_AWAIT = (byte) 0x30;
  /**
   * 0x30 equals 48, the same AWait value as the scales and the shopper displays.
   */
  static final byte IBM_SCANNER_A_BWAIT = 0;

  // Scanner B
  static final byte IBM_SCANNER_B_AWAIT = (byte) 0x30;
  static final byte IBM_SCANNER_B_BWAIT = 0;
}
