/*
 * Defines the configuration property names for a POS keyboard and copies the values found in a
 * JposEntry onto a POSKeyboardConfig. createUserConfig applies a setting only when its property is
 * present, so absent properties leave the config as it was. Byte-valued settings pass through
 * range checks that replace out-of-range values with a default. Flag settings are parsed from
 * their string form, and the trap-keys mask disables one key or key combination per set bit.
 * isExtendedKeyMapping reads one more property on its own, defaulting to true when it is absent.
 */
package com.ibm.jpos.services.sdi;

import com.ibm.posj.kbd.POSKeyboardConfig;

import jpos.config.JposEntry;

public class POSKeyboardConfigUtil
{
  public static final String USER_CONFIG_CLICK_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.Click";
  public static final String USER_CONFIG_TYPEMATIC_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.Typematic";
  public static final String USER_CONFIG_KBD_SCANNING_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.KbdScanning";
  public static final String USER_CONFIG_TYPEMATIC_DELAY_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.TypematicDelay";
  public static final String USER_CONFIG_TYPEMATIC_RATE_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.TypematicRate";
  public static final String USER_CONFIG_FATFINGER_VALUE_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.FatFingerTimeout";
  public static final String EXTENDED_KEY_MAPPING_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.ExtendedKeyMapping";
  public static final boolean DEFAULT_EXTENDED_KEY_MAPPING_VALUE = true;
  public static final String NUM_LOCK_LIGHT_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.NumLockLight";
  public static final String SCROLL_LOCK_LIGHT_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.ScrollLockLight";
  public static final String CAPS_LOCK_LIGHT_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.CapsLockLight";
  public static final String TRAPKEYS_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.TrapKeys";
  public static final String OPOSMAPPING_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.OPOSMapping";


  /**
   * Bit values for the TrapKeys property. A mask of 9 (0x01 | 0x08), for example, disables Num
   * Lock and Ctrl-Alt-Delete.
   */
  private static final int TRAP_MASK_NUM_LOCK = 0x01;
  private static final int TRAP_MASK_SCROLL_LOCK = 0x02;
  private static final int TRAP_MASK_CAPS_LOCK = 0x04;
  private static final int TRAP_MASK_CTRL_ALT_DELETE = 0x08;
  private static final int TRAP_MASK_CTRL_ESC = 0x10;
  private static final int TRAP_MASK_ALT_ESC = 0x20;
  private static final int TRAP_MASK_ALT_TAB = 0x40;
  private static final int TRAP_MASK_ALT_SHIFT_TAB = 0x80;
  private static final int TRAP_MASK_ALT_HOME = 0x100;

  /**
   * Private so the class, which has only static members, cannot be instantiated.
   */
  private POSKeyboardConfigUtil()
  {
  }

  /* The following method is used to determine if we are to be using
   * extended key mapping.  If a direct entry is found than this value
   * will be used.  If not found (because of possible existing user 
   * configurations) than we default to the acceptable default.
   **/
  public static boolean isExtendedKeyMapping(JposEntry entry)
  {
    boolean isExtended = true;
    if (entry.hasPropertyWithName(EXTENDED_KEY_MAPPING_PROPERTY))
    {
      JposEntry.Prop extProp = entry.getProp(EXTENDED_KEY_MAPPING_PROPERTY);
      // The value is parsed as text, so only "true" in any letter case gives true. Any other text,
      // such as "yes" or "1", turns extended mapping off.
      isExtended = (new Boolean(extProp.getValueAsString())).booleanValue();
    }

    return isExtended;
  }

  public static void createUserConfig(JposEntry entry, POSKeyboardConfig kbdConfig) throws ClassCastException
  {
    // Click, typematic delay, typematic rate and fat-finger values must be stored as Byte objects,
    // and the typematic and scanning flags as Boolean objects. Any other type makes the cast throw
    // ClassCastException to the caller, and the settings already applied stay in the config.
    if (entry.hasPropertyWithName(USER_CONFIG_CLICK_PROPERTY))
    {
      Object obj = entry.getPropertyValue(USER_CONFIG_CLICK_PROPERTY);
      kbdConfig.setClick(mapClickValue((java.lang.Byte) obj));
    }

    if (entry.hasPropertyWithName(USER_CONFIG_TYPEMATIC_PROPERTY))
    {
      Object obj = entry.getPropertyValue(USER_CONFIG_TYPEMATIC_PROPERTY);
      kbdConfig.setTypematic((java.lang.Boolean) obj);
    }

    if (entry.hasPropertyWithName(USER_CONFIG_KBD_SCANNING_PROPERTY))
    {
      Object obj = entry.getPropertyValue(USER_CONFIG_KBD_SCANNING_PROPERTY);
      kbdConfig.setKbdScanning((java.lang.Boolean) obj);
    }

    if (entry.hasPropertyWithName(USER_CONFIG_TYPEMATIC_DELAY_PROPERTY))
    {
      Object obj = entry.getPropertyValue(USER_CONFIG_TYPEMATIC_DELAY_PROPERTY);
      kbdConfig.setTypematicDelay(mapTypematicDelay((java.lang.Byte) obj));
    }

    if (entry.hasPropertyWithName(USER_CONFIG_TYPEMATIC_RATE_PROPERTY))
    {
      Object obj = entry.getPropertyValue(USER_CONFIG_TYPEMATIC_RATE_PROPERTY);
      kbdConfig.setTypematicRate(mapTypematicRate((java.lang.Byte) obj));
    }

    if (entry.hasPropertyWithName(USER_CONFIG_FATFINGER_VALUE_PROPERTY))
    {
      Object obj = entry.getPropertyValue(USER_CONFIG_FATFINGER_VALUE_PROPERTY);
      kbdConfig.setFatFingerTimeout(mapFatFingerTimeout((java.lang.Byte) obj));
    }
    if (entry.hasPropertyWithName(NUM_LOCK_LIGHT_PROPERTY))
    {
      Object obj = entry.getPropertyValue(NUM_LOCK_LIGHT_PROPERTY);
      // The light and OPOS mapping flags are read through toString, so either a Boolean or a
      // String value works. Each also sets its matching exists flag, which records that the
      // property was supplied.
      kbdConfig.setNumLockLight((Boolean.valueOf(obj.toString())).booleanValue());
      kbdConfig.setExistsNumLockLight(true);
    }
    if (entry.hasPropertyWithName(SCROLL_LOCK_LIGHT_PROPERTY))
    {
      Object obj = entry.getPropertyValue(SCROLL_LOCK_LIGHT_PROPERTY);
      kbdConfig.setScrollLockLight((Boolean.valueOf(obj.toString())).booleanValue());
      kbdConfig.setExistsScrollLockLight(true);
    }
    if (entry.hasPropertyWithName(CAPS_LOCK_LIGHT_PROPERTY))
    {
      Object obj = entry.getPropertyValue(CAPS_LOCK_LIGHT_PROPERTY);
      kbdConfig.setCapsLockLight((Boolean.valueOf(obj.toString())).booleanValue());
      kbdConfig.setExistsCapsLockLight(true);
    }
    if (entry.hasPropertyWithName(OPOSMAPPING_PROPERTY))
    {
      Object obj = entry.getPropertyValue(OPOSMAPPING_PROPERTY);
      kbdConfig.setOposMapping((Boolean.valueOf(obj.toString())).booleanValue());
      kbdConfig.setOposMappingExists(true);
    }
    if (entry.hasPropertyWithName(TRAPKEYS_PROPERTY))
    {
      // parseInt reads decimal text, so "12" gives 0x04 | 0x08 and traps Caps Lock and
      // Ctrl-Alt-Delete. Text that does not parse, such as "0x0C", becomes mask 0, which disables
      // nothing.
      int mask = 0;
      Object obj = entry.getPropertyValue(TRAPKEYS_PROPERTY);
      try
      {
        mask = Integer.parseInt(obj.toString());
      }
      catch (NumberFormatException e)
      {
        mask = 0;
      }
      assignTrapKeys(kbdConfig, mask);
    }
  }

  /**
   * Passes 0, 1 and 2 through unchanged and maps any other value to 0, so 7 becomes 0.
   */
  protected static byte mapClickValue(byte value)
  {
    byte b = 0;
    switch (value)
    {
      case 0:
        b = 0;
        break;
      case 1:
        b = 1;
        break;
      case 2:
        b = 2;
        break;
      default:
        b = 0;
        break;
    }
    return b;
  }

  /**
   * Keeps 0 to 3 and maps anything else to 1, so both -2 and 9 become 1.
   */
  protected static byte mapTypematicDelay(byte value)
  {
    byte b = 0;
    switch (value)
    {
      case 0:
        b = 0;
        break;
      case 1:
        b = 1;
        break;
      case 2:
        b = 2;
        break;
      case 3:
        b = 3;
        break;
      default:
        b = 1;
        break;
    }
    return b;
  }

  /**
   * Keeps 0 to 31 and maps any other value to 1. Because the argument is a byte, 32 through 127
   * and every negative value fall to that default.
   */
  protected static byte mapTypematicRate(byte value)
  {
    byte b = 0;
    switch (value)
    {
      case 0:
        b = 0;
        break;
      case 1:
        b = 1;
        break;
      case 2:
        b = 2;
        break;
      case 3:
        b = 3;
        break;
      case 4:
        b = 4;
        break;
      case 5:
        b = 5;
        break;
      case 6:
        b = 6;
        break;
      case 7:
        b = 7;
        break;
      case 8:
        b = 8;
        break;
      case 9:
        b = 9;
        break;
      case 10:
        b = 10;
        break;
      case 11:
        b = 11;
        break;
      case 12:
        b = 12;
        break;
      case 13:
        b = 13;
        break;
      case 14:
        b = 14;
        break;
      case 15:
        b = 15;
        break;
      case 16:
        b = 16;
        break;
      case 17:
        b = 17;
        break;
      case 18:
        b = 18;
        break;
      case 19:
        b = 19;
        break;
      case 20:
        b = 20;
        break;
      case 21:
        b = 21;
        break;
      case 22:
        b = 22;
        break;
      case 23:
        b = 23;
        break;
      case 24:
        b = 24;
        break;
      case 25:
        b = 25;
        break;
      case 26:
        b = 26;
        break;
      case 27:
        b = 27;
        break;
      case 28:
        b = 28;
        break;
      case 29:
        b = 29;
        break;
      case 30:
        b = 30;
        break;
      case 31:
        b = 31;
        break;
      default:
        b = 1;
        break;
    }
    return b;
  }

  /**
   * Keeps 0 to 4 and maps anything else to 1, so 5 becomes 1.
   */
  protected static byte mapFatFingerTimeout(byte value)
  {
    byte b = 0;
    switch (value)
    {
      case 0:
        b = 0;
        break;
      case 1:
        b = 1;
        break;
      case 2:
        b = 2;
        break;
      case 3:
        b = 3;
        break;
      case 4:
        b = 4;
        break;
      default:
        b = 1;
        break;
    }
    return b;
  }

  /**
   * Each set bit only clears a key-enabled setting. A clear bit leaves that key's setting as it
   * was rather than re-enabling it, and bits above 0x100 are ignored. For example, mask 0x1C0
   * disables Alt-Tab, Alt-Shift-Tab and Alt-Home.
   */
  protected static void assignTrapKeys(POSKeyboardConfig config, int mask)
  {
    if ((mask & TRAP_MASK_NUM_LOCK) == TRAP_MASK_NUM_LOCK)
    {
      config.setNumLockKeyEnabled(false);
    }

    if ((mask & TRAP_MASK_SCROLL_LOCK) == TRAP_MASK_SCROLL_LOCK)
    {
      config.setScrollLockKeyEnabled(false);
    }

    if ((mask & TRAP_MASK_CAPS_LOCK) == TRAP_MASK_CAPS_LOCK)
    {
      config.setCapsLockKeyEnabled(false);
    }

    if ((mask & TRAP_MASK_CTRL_ALT_DELETE) == TRAP_MASK_CTRL_ALT_DELETE)
    {
      config.setCtrlAltDeleteKeyEnabled(false);
    }

    if ((mask & TRAP_MASK_CTRL_ESC) == TRAP_MASK_CTRL_ESC)
    {
      config.setCtrlEscKeyEnabled(false);
    }

    if ((mask & TRAP_MASK_ALT_ESC) == TRAP_MASK_ALT_ESC)
    {
      config.setAltEscKeyEnabled(false);
    }


    if ((mask & TRAP_MASK_ALT_TAB) == TRAP_MASK_ALT_TAB)
    {
      config.setAltTabKeyEnabled(false);
    }

    if ((mask & TRAP_MASK_ALT_SHIFT_TAB) == TRAP_MASK_ALT_SHIFT_TAB)
    {
      config.setAltShiftTabKeyEnabled(false);
    }

    if ((mask & TRAP_MASK_ALT_HOME) == TRAP_MASK_ALT_HOME)
    {
      config.setAltHomeKeyEnabled(false);
    }
  }
}
