/*
 * Static helpers for the socket protocol: they classify raw byte messages by their leading tag,
 * parse and pack connection ids, read a four-byte message id, format bytes for tracing, and fill
 * maps with per-device default wait bytes. The tag checks all go through checkValue, which
 * compares only the first characters of a message with a tag from SioImpConst, so a message is
 * classified by its prefix alone. loadDefaultAWait and loadDefaultBWait insert the same
 * device-number keys, so the two maps can be looked up as a pair.
 */
package com.ibm.jsio.os.sockets;

import com.ibm.jsio.SioIrp;
import com.ibm.jutil.Util;

import java.util.HashMap;

/**
 * Utility class for the Sio Library
 */
public class SioImpUtil {

  static final public int FLAG_ERROR = 2;
  static final public int FLAG_INDEX = 8;

  /**
   * The private constructor means the class is never instantiated; every member is static.
   */
  private SioImpUtil() {
  }

  /**
   * @param msg
   * @return - boolean value if the msgIn has the flag tag <rs485></rs485>
   */
  public static boolean is485Message(byte[] msg) {
    // Matches only the leading "<rs485>"; the closing tag is not checked.
    return checkValue(msg, SioImpConst.TAG_RS485);
  }

  /**
   * @param msg
   * @return - boolean value if msgIn has the flag tag <ack></ack>
   */
  public static boolean isAckMessage(byte[] msg) {
    // Prefix match, so messages starting with TAG_ACK_OK also return true here.
    return checkValue(msg, SioImpConst.TAG_ACK);
  }

  public static boolean checkValue(byte[] data, String value) {
    if (data == null || value == null || data.length < value.length()) {
      return false;
    }
    else {
      for (int i = 0; i < value.length(); i++) {
        if (((char) data[i]) != value.charAt(i)) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * parse a control message "<open>OK connectionString </open>
   *
   * @param msg - the string of the incomming message
   * @return - connectionId this string was returned by the server and should be used in
   *         across the calls to it.
   */
  public static int parseConnectionId(byte[] msg) {
    // Stays 0 when the message does not begin with "<open>OK", so callers see 0 for a rejected
    // open.
    int value = 0;
    // The id is expected to start at SioProtocol.CONNECTION_ID_INITIAL_INDEX, and the scan begins
    // there.
    int i = SioProtocol.CONNECTION_ID_INITIAL_INDEX;
    if (checkValue(msg, SioImpConst.TAG_OPEN + "OK")) {
      // Advances to the first '<' (the closing tag) or to the end of the array, so the id spans
      // from the start index up to, but not including, that '<'.
      while (i < msg.length && ((char) msg[i]) != '<') {
        i++;
      }
      // Length is i minus the start index; for example, if the start index is N and '<' is found
      // at N+3, three characters are parsed. Integer.parseInt throws NumberFormatException if
      // those characters are not a decimal number, such as when a space remains before the '<'.
      value = Integer.parseInt(new String(msg, SioProtocol.CONNECTION_ID_INITIAL_INDEX, i
                                                                                         - SioProtocol.CONNECTION_ID_INITIAL_INDEX));
    }
    return value;
  }

  /**
   * Splits the id into four big-endian bytes; for example, 0x01020304 becomes bytes 1, 2, 3, 4.
   * Because of the byte cast, only the low 8 bits of each shifted value are kept, even after the
   * sign-extending >>. The String is decoded from those bytes with the platform default charset.
   */
  public static String formatConnectionId(int id) {
    byte[] temp = new byte[4];
    temp[0] = (byte) ((id & 0xff000000) >> 24);
    temp[1] = (byte) ((id & 0xff0000) >> 16);
    temp[2] = (byte) ((id & 0xff00) >> 8);
    temp[3] = (byte) (id & 0xff);
    return new String(temp);
  }

  /**
   * Requires msg to hold at least 18 bytes; a shorter array throws ArrayIndexOutOfBoundsException.
   */
  public static Integer getMsgId(byte[] msg) {
    int value = 0;
    // the message id is stored big-endian in bytes 14..17
    for (int i = 0; i < 4; i++) {
      // The & 0xff stops sign extension of negative bytes; for example, bytes 0, 0, 1, 2 give (1
      // << 8) + 2 = 258.
      value = (value << 8) + (msg[14 + i] & 0xff);
    }
    return new Integer(value);
  }

  /**
   * @param msg
   * @return - boolean value if it is a control message: ie close,status,trace,version,open
   **/
  public static boolean isControlMessage(byte[] msg) {
    // Only these five prefixes count; messages starting with <query>, <update>, <ack> or <rs485>
    // return false.
    if (checkValue(msg, SioImpConst.TAG_CLOSE)
        || checkValue(msg, SioImpConst.TAG_STATUS)
        || checkValue(msg, SioImpConst.TAG_TRACE)
        || checkValue(msg, SioImpConst.TAG_VERSION)
        || checkValue(msg, SioImpConst.TAG_OPEN)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Bytes 0x22 through 0x7A are written as a backslash followed by the character. All others are
   * written as "\x" plus unpadded lowercase hex. The comparison is on the signed byte, so every
   * value at or above 0x80 is negative and goes to hex; for example, 'A' gives "\A", 0x05 gives
   * "\x5" and 0xFF gives "\xff". A null array gives "".
   */
  public static String format(byte[] data) {
    StringBuffer string = new StringBuffer();
    if (data != null) {
      for (int i = 0; i < data.length; i++) {
        if (data[i] >= 0x0022 && data[i] <= 0x007A) { // printable range '"' .. 'z'
          string.append("\\");
          string.append((char) data[i]);
        }
        else {
          string.append("\\x");
          string.append(Integer.toHexString(data[i] & 0xFF));
        }
      }
    }
    return string.toString();
  }

  /**
   * Returns the text after the last '.', so a nested class keeps the form "Outer$Inner". A null o
   * throws NullPointerException.
   */
  public static String getClassName(Object o) {
    String temp = o.getClass().getName();

    if (temp.lastIndexOf('.') == -1) {
      return temp;
    }
    else {
      String temp2 = temp.substring(temp.lastIndexOf('.') + 1, temp.length());
      return temp2;
    }
  }

  /**
   * Fills a raw HashMap with Integer device number to Byte AWait entries. put replaces any
   * existing value for the same key and leaves other keys as they are. For example, key 84 maps to
   * (byte)0xc0, which is -64.
   */
  public static void loadDefaultAWait(HashMap defaultAWaitHashMap) {
    // Cash Drawer
    defaultAWaitHashMap.put(new Integer(84),
                            new Byte(SioImpConst.IBM_CASH_DRAWER_AWAIT));
    // Display
    defaultAWaitHashMap.put(new Integer(36),
                            new Byte(SioImpConst.IBM_DISPLAY_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(37),
                            new Byte(SioImpConst.IBM_DISPLAY_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(42),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(43),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(44),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_C_AWAIT));
    defaultAWaitHashMap.put(new Integer(45),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_D_AWAIT));
    defaultAWaitHashMap.put(new Integer(34),
                            new Byte(SioImpConst.IBM_DISPLAY_OPERATOR_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(35),
                            new Byte(SioImpConst.IBM_DISPLAY_OPERATOR_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(38),
                            new Byte(SioImpConst.IBM_DISPLAY_SHOPPER_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(39),
                            new Byte(SioImpConst.IBM_DISPLAY_SHOPPER_B_AWAIT));
    // Keyboard
    defaultAWaitHashMap.put(new Integer(28),
                            new Byte(SioImpConst.IBM_KBD_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(29),
                            new Byte(SioImpConst.IBM_KBD_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(26),
                            new Byte(SioImpConst.IBM_KBD_ANPOS_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(27),
                            new Byte(SioImpConst.IBM_KBD_ANPOS_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(16),
                            new Byte(SioImpConst.IBM_KBD_CHECKOUT_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(17),
                            new Byte(SioImpConst.IBM_KBD_CHECKOUT_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(25),
                            new Byte(SioImpConst.IBM_KBD_PLU_AWAIT));
    // MSR
    defaultAWaitHashMap.put(new Integer(64),
                            new Byte(SioImpConst.IBM_MSR_1_TRACK_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(65),
                            new Byte(SioImpConst.IBM_MSR_1_TRACK_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(70),
                            new Byte(SioImpConst.IBM_MSR_2_TRACK_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(71),
                            new Byte(SioImpConst.IBM_MSR_2_TRACK_B_AWAIT));
    defaultAWaitHashMap.put(new Integer(72),
                            new Byte(SioImpConst.IBM_MSR_3_4_TRACK_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(73),
                            new Byte(SioImpConst.IBM_MSR_3_4_TRACK_B_AWAIT));
    // Printer
    defaultAWaitHashMap.put(new Integer(48),
                            new Byte(SioImpConst.IBM_PRINTER_2_AWAIT));
    defaultAWaitHashMap.put(new Integer(50),
                            new Byte(SioImpConst.IBM_PRINTER_4689_THERMAL_AWAIT));
    defaultAWaitHashMap.put(new Integer(52),
                            new Byte(SioImpConst.IBM_PRINTER_3_4_AWAIT));
    defaultAWaitHashMap.put(new Integer(53),
                            new Byte(SioImpConst.IBM_PRINTER_4610_AWAIT));
    defaultAWaitHashMap.put(new Integer(55),
                            new Byte(SioImpConst.IBM_PRINTER_4689_AWAIT));
    defaultAWaitHashMap.put(new Integer(56),
                            new Byte(SioImpConst.IBM_PRINTER_FISCAL_AWAIT));
    // Scale
    defaultAWaitHashMap.put(new Integer(106),
                            new Byte(SioImpConst.IBM_SCALE_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(110),
                            new Byte(SioImpConst.IBM_SCALE_B_AWAIT));
    // Scanner
    defaultAWaitHashMap.put(new Integer(74),
                            new Byte(SioImpConst.IBM_SCANNER_A_AWAIT));
    defaultAWaitHashMap.put(new Integer(75),
                            new Byte(SioImpConst.IBM_SCANNER_B_AWAIT));
  }

  /**
   * Uses exactly the same keys as loadDefaultAWait, so one device number looks up its pair in both
   * maps; for example, key 48 maps to 0 here and to -64 in the AWait map.
   */
  public static void loadDefaultBWait(HashMap defaultBWaitHashMap) {
    // Cash Drawer
    defaultBWaitHashMap.put(new Integer(84),
                            new Byte(SioImpConst.IBM_CASH_DRAWER_BWAIT));
    // Display
    defaultBWaitHashMap.put(new Integer(36),
                            new Byte(SioImpConst.IBM_DISPLAY_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(37),
                            new Byte(SioImpConst.IBM_DISPLAY_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(42),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(43),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(44),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_C_BWAIT));
    defaultBWaitHashMap.put(new Integer(45),
                            new Byte(SioImpConst.IBM_DISPLAY_APA_D_BWAIT));
    defaultBWaitHashMap.put(new Integer(34),
                            new Byte(SioImpConst.IBM_DISPLAY_OPERATOR_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(35),
                            new Byte(SioImpConst.IBM_DISPLAY_OPERATOR_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(38),
                            new Byte(SioImpConst.IBM_DISPLAY_SHOPPER_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(39),
                            new Byte(SioImpConst.IBM_DISPLAY_SHOPPER_B_BWAIT));
    // Keyboard
    defaultBWaitHashMap.put(new Integer(28),
                            new Byte(SioImpConst.IBM_KBD_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(29),
                            new Byte(SioImpConst.IBM_KBD_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(26),
                            new Byte(SioImpConst.IBM_KBD_ANPOS_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(27),
                            new Byte(SioImpConst.IBM_KBD_ANPOS_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(16),
                            new Byte(SioImpConst.IBM_KBD_CHECKOUT_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(17),
                            new Byte(SioImpConst.IBM_KBD_CHECKOUT_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(25),
                            new Byte(SioImpConst.IBM_KBD_PLU_BWAIT));
    // MSR
    defaultBWaitHashMap.put(new Integer(64),
                            new Byte(SioImpConst.IBM_MSR_1_TRACK_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(65),
                            new Byte(SioImpConst.IBM_MSR_1_TRACK_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(70),
                            new Byte(SioImpConst.IBM_MSR_2_TRACK_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(71),
                            new Byte(SioImpConst.IBM_MSR_2_TRACK_B_BWAIT));
    defaultBWaitHashMap.put(new Integer(72),
                            new Byte(SioImpConst.IBM_MSR_3_4_TRACK_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(73),
                            new Byte(SioImpConst.IBM_MSR_3_4_TRACK_B_BWAIT));
    // Printer
    defaultBWaitHashMap.put(new Integer(48),
                            new Byte(SioImpConst.IBM_PRINTER_2_BWAIT));
    defaultBWaitHashMap.put(new Integer(50),
                            new Byte(SioImpConst.IBM_PRINTER_4689_THERMAL_BWAIT));
    defaultBWaitHashMap.put(new Integer(52),
                            new Byte(SioImpConst.IBM_PRINTER_3_4_BWAIT));
    defaultBWaitHashMap.put(new Integer(53),
                            new Byte(SioImpConst.IBM_PRINTER_4610_BWAIT));
    defaultBWaitHashMap.put(new Integer(55),
                            new Byte(SioImpConst.IBM_PRINTER_4689_BWAIT));
    defaultBWaitHashMap.put(new Integer(56),
                            new Byte(SioImpConst.IBM_PRINTER_FISCAL_BWAIT));
    // Scale
    defaultBWaitHashMap.put(new Integer(106),
                            new Byte(SioImpConst.IBM_SCALE_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(110),
                            new Byte(SioImpConst.IBM_SCALE_B_BWAIT));
    // Scanner
    defaultBWaitHashMap.put(new Integer(74),
                            new Byte(SioImpConst.IBM_SCANNER_A_BWAIT));
    defaultBWaitHashMap.put(new Integer(75),
                            new Byte(SioImpConst.IBM_SCANNER_B_BWAIT));
  }

  /**
   * Format byteData to send to Trace.
   *
   * @param bs byte array to format
   * @return String formated in hexadecimal
   */
  public static String formatData(byte[] bs) {
    // Delegates all formatting to Util.toFormatedHexString.
    return Util.toFormatedHexString(bs);
  }
  /**
   * Format byteData to send to Trace.
   *
   * @param irp SioIrp to format
   * @return String formated in hexadecimal
   */
  public static String formatData(SioIrp irp) {
    // Copies only the irp's window [offset, offset + length), so bytes of the shared buffer
    // outside it are not traced. System.arraycopy throws if that window exceeds the array.
    if (irp != null) {
      byte[] temp = new byte[irp.getLength()];
      System.arraycopy(irp.getData(),
                       irp.getOffset(),
                       temp,
                       0,
                       irp.getLength());
      return Util.toFormatedHexString(temp);
    }
    else {
      return "";
    }
  }

  /**
   * Checks whether the status byte (index 8) is 0 and the return code byte (index 9) is 2.
   *
   * @param msg response ot the message
   * @return true if the message is marked as truncated
   */
  public static boolean isTruncatedMsg(byte[] msg) {
    // There is no length check, so msg must hold at least 10 bytes or an
    // ArrayIndexOutOfBoundsException is thrown.
    if (msg[8] == 0x00
        && msg[9] == 2) {
      return true;
    }
    else {
      return false;
    }
  }

}
