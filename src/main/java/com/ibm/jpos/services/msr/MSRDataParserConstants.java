/*
 * Defines token kind numbers for a track-data parser, with tokenImage giving each kind's printable
 * text, so tokenImage[kind] names the token of that kind.
 */
package com.ibm.jpos.services.msr;

public interface MSRDataParserConstants {

  int EOF = 0;
  /**
   * Kinds 63 and 64 index the "^" and "=" entries of tokenImage; kinds 1 to 62, the single digits
   * and letters, have no named constant here.
   */
  int T1_FIELD_SEPARATOR = 63;
  int T2_FIELD_SEPARATOR = 64;
  int SLASH = 65;
  int COMMA = 66;
  int SPACE = 67;
  int DOT = 68;
  int DASH = 69;
  int APOSTROPHE = 70;
  int NAME_SEPARATOR = 71;
  /**
   * Kind 72 catches any byte that matches no listed token and is the last tokenImage entry, so the
   * table holds 73 entries, one for each kind from 0 to 72.
   */
  int ANY_BYTE_NOT_EXPLICITLY_DEFINED_AS_A_TOKEN = 72;

  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\"6\"",
    "\"A\"",
    "\"B\"",
    "\"0\"",
    "\"1\"",
    "\"2\"",
    "\"3\"",
    "\"4\"",
    "\"5\"",
    "\"7\"",
    "\"8\"",
    "\"9\"",
    "\"C\"",
    "\"D\"",
    "\"E\"",
    "\"F\"",
    "\"G\"",
    "\"H\"",
    "\"I\"",
    "\"J\"",
    "\"K\"",
    "\"L\"",
    "\"M\"",
    "\"N\"",
    "\"O\"",
    "\"P\"",
    "\"Q\"",
    "\"R\"",
    "\"S\"",
    "\"T\"",
    "\"U\"",
    "\"V\"",
    "\"W\"",
    "\"X\"",
    "\"Y\"",
    "\"Z\"",
    "\"a\"",
    "\"b\"",
    "\"c\"",
    "\"d\"",
    "\"e\"",
    "\"f\"",
    "\"g\"",
    "\"h\"",
    "\"i\"",
    "\"j\"",
    "\"k\"",
    "\"l\"",
    "\"m\"",
    "\"n\"",
    "\"o\"",
    "\"p\"",
    "\"q\"",
    "\"r\"",
    "\"s\"",
    "\"t\"",
    "\"u\"",
    "\"v\"",
    "\"w\"",
    "\"x\"",
    "\"y\"",
    "\"z\"",
    "\"^\"",
    "\"=\"",
    "\"/\"",
    "\",\"",
    "\" \"",
    "\".\"",
    "\"-\"",
    "\"\\\'\"",
    "\"$\"",
    "<ANY_BYTE_NOT_EXPLICITLY_DEFINED_AS_A_TOKEN>"
  };

}
