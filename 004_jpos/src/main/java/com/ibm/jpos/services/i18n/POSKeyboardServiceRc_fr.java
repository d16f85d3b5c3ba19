/*
 * Supplies key/value text rows under the fr locale suffix for the keyboard service descriptions,
 * handed out through getContents to the lookup machinery inherited from POSKeyboardServiceRc. Each
 * of the four keyboard kinds has three keys: a service description, a physical device description
 * and a physical device name.
 */
package com.ibm.jpos.services.i18n;

public class POSKeyboardServiceRc_fr extends POSKeyboardServiceRc {

  /**
   * The public no-argument constructor lets the class be created by name.
   */
  public POSKeyboardServiceRc_fr() {
    super();
  }

  /**
   * This private static field hides any field of the same name in the superclass, so only the
   * getContents override below makes this table the one that is read.
   */
  static private final Object[][] contents = {
    { "IBMPOSKEYBOARD_DEVICE_SERVICE_DESCRIPTION_KEY",    "IBM Generic POS Keyboard JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMPOSKEYBOARD_PHYSICAL_DEVICE_DESCRIPTION_KEY",   "IBM Generic POS Keyboard, English Version"},
    { "IBMPOSKEYBOARD_PHYSICAL_DEVICE_NAME_KEY",          "IBM Generic POS Keyboard"},
    { "IBMKEYBOARDV_DEVICE_SERVICE_DESCRIPTION_KEY",      "IBM DBCS POS Keyboard V JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMKEYBOARDV_PHYSICAL_DEVICE_DESCRIPTION_KEY",     "IBM DBCS POS Keyboard V, English Version"},
    { "IBMKEYBOARDV_PHYSICAL_DEVICE_NAME_KEY",            "IBM DBCS POS Keyboard V"},
    { "IBMKEYBOARDVI_DEVICE_SERVICE_DESCRIPTION_KEY",     "IBM DBCS POS Keyboard VI JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMKEYBOARDVI_PHYSICAL_DEVICE_DESCRIPTION_KEY",    "IBM DBCS POS Keyboard VI, English Version"},
    { "IBMKEYBOARDVI_PHYSICAL_DEVICE_NAME_KEY",           "IBM DBCS POS Keyboard VI"},
    { "IBMKEYBOARDPLU_DEVICE_SERVICE_DESCRIPTION_KEY",    "IBM DBCS POS PLU Keyboard JavaPOS Service Driver, (C) 1997-2003 IBM Corp."},
    { "IBMKEYBOARDPLU_PHYSICAL_DEVICE_DESCRIPTION_KEY",   "IBM DBCS POS PLU Keyboard, English Version"},
    { "IBMKEYBOARDPLU_PHYSICAL_DEVICE_NAME_KEY",          "IBM DBCS POS PLU Keyboard"}
  };

  public Object[][] getContents() {
    return contents;
  }
}
