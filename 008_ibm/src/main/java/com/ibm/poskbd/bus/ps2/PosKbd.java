package com.ibm.poskbd.bus.ps2;

import com.ibm.jutil.Util;
import com.ibm.poskbd.ClickCmd;
import com.ibm.poskbd.KeyboardDevInfo;
import com.ibm.poskbd.LedCmd;
import com.ibm.poskbd.Leds;
import com.ibm.poskbd.MsrTracks;
import com.ibm.poskbd.ToneCmd;
import com.ibm.poskbd.TrapKeys;

/**
 * Utility class to load the native library and issue the native calls.
 */
public class PosKbd
{
  /** Library loaded state -- unknown */
  public static final byte UNKNOWN = 0;
  /** Library loaded state -- success */
  public static final byte SUCCESS = 1;
  /** Library loaded state -- failed */
  public static final byte FAILED  = 2;
  
  /**
   * Don't instantiate this static util class
   */
  private PosKbd() {}

  /**
   * Load the native library.
   * 
   * @return True if library is successfully loaded.
   */
  public static boolean loadLib()
  {
    // The load is attempted at most once; a failure is remembered as FAILED and never retried, so
    // later calls return false without touching System.loadLibrary again.
    if (KBDLoaded == PosKbd.UNKNOWN)
    {
      try
      {
        // The name is mapped to the platform file name by the JVM, for example libPosKbd.so or
        // PosKbd.dll on the library path.
        System.loadLibrary( POSKBD_LIBRARY );

        KBDLoaded = PosKbd.SUCCESS;
        return true;
      }
      catch (UnsatisfiedLinkError e)
      {
        // Only UnsatisfiedLinkError is caught; any other error from loading propagates and leaves
        // the state UNKNOWN, so the next call tries again.
        KBDLoaded = PosKbd.FAILED;
      }
    }

    // Reached on every call after the first, and also right after a failed load.
    return KBDLoaded == PosKbd.SUCCESS;
  }
  
  /**
   * Return the keyboard type 
   * 
   * @return Type of keyboard.
   */
  public static int getKeyboardType()
  {
    // Returns the fixed initial value 100 unless native code writes this field; nothing in Java
    // assigns it.
    return keyboardType;
  }

  /**
   * Start using a sniffer.  
   * 
   * @param sniffer The sniffer for native to notify when keyboard events occur.
   */
  static void startSniffer(PS2SnifferProxy sniffer) 
  {
    // Without the library the sniffer is silently not started; callers get no error.
    if (!loadLib())
      return;

    nativeSniffer(sniffer);
  }

  /**
   * Start using PS2 keyboard.  
   * 
   * @param ps2 The interface where PS2 keyboard events can be passed
   */
  static void startPS2(PS2PS2Proxy ps2) 
  {
    if (!loadLib())
      return;

    nativePS2(ps2);
  }

  /**
   * Return the PosKbd Leds 
   * 
   * @return LEDs for poskbd.
   */
  static Leds getLeds()
  {
    // Returns null rather than throwing when the library is unavailable, so callers must check for
    // null.
    if (!loadLib())
      return null;

    // The native call fills the three public fields of this object in place.
    PosKbdLeds leds = new PosKbdLeds();
    nativeGetLeds(leds);
    
    return leds;
  }
  
  /**
   * Set the given leds
   * 
   * @param leds LEDs for posKbd.
   */
  static void setLeds(Leds leds)
  {
    // The Leds argument is read only after the load check, so a null argument goes unnoticed when
    // the library is missing.
    if (!loadLib())
      return;

    // Copies the caller's state into a PosKbdLeds because the native side takes only that concrete
    // type.
    PosKbdLeds pleds = new PosKbdLeds();
    pleds.capsLock = leds.getCapsLock();
    pleds.numLock = leds.getNumLock();
    pleds.scrollLock = leds.getScrollLock();
    nativeSetLeds(pleds);

    try
    {
      // Blocks the caller for SET_LED_DELAY (750 ms) after every LED change; sleep is static, so
      // this always pauses the current thread.
      Thread.currentThread().sleep(SET_LED_DELAY);
    }
    catch (InterruptedException iE)
    {
    }
  }
  
  /**
   * Start using a native sniffer.  
   * 
   * @param sniffer The sniffer for native to notify when keyboard events occur.
   */
  private static native void nativeSniffer(PS2SnifferProxy sniffer);
  
  /**
   * Start receiving PS2 commands.
   * 
   * @param ps2 The interface where PS2 keyboard events can be passed
   */
  private static native void nativePS2(PS2PS2Proxy ps2);
  
  /**
   * LEDs (or display) such as caps lock on key board
   * 
   * @param leds LEDs for posKbd.
   */
  private static native void nativeGetLeds(PosKbdLeds leds);

  /**
   * Set the (non display) leds
   * 
   * @param leds LEDs for posKbd.
   */
  private static native void nativeSetLeds(PosKbdLeds leds);

  /**
   * Set the PosKbd enabled state
   * 
   * @param command Set enabled state.  Includes boolean enabled (false = disabled).
   */
  private static native void nativeSetEnabled(SetEnabledCommand command);
  
  /**
   * Set the PosKbd click volume
   * 
   * @param command Set click command.  
   */
  private static native void nativeSetClick(SetClickCommand command);

  /**
   * Set the PosKbd typematic state
   * 
   * @param command Set typematic state.  Includes boolean typematic (false = disabled).
   */
  private static native void nativeSetTypematic(SetTypematicCommand command);
  
  /**
   * Issue a code update 
   * 
   * @param command Set code update command.  
   */
  private static native void nativeCodeUpdate(CodeUpdateCommand command);

  /**
   * Issue a set doublekeys
   * 
   * @param command Set doublekeys command.  
   */
  private static native void nativeSetDoublekeys(SetDoublekeysCommand command); 

  /**
   * Issue a set trap keys
   * 
   * @param command Set trap keys command.  
   */
  private static native void nativeSetTrapKeys(SetTrapKeysCommand command); 

  /**
   * Get keyboard and magnetic stripe reader device information.  
   * 
   * @param command Get Device Info command. 
   */
  private static native void nativeGetDeviceInfo(GetDeviceInfoCommand command);
  
  /**
   * Set the tone 
   * 
   * @param command Set tone command.  
   */
  private static native void nativeSetTone(SetToneCommand command);
  
  /**
   * Set the PosKbd leds
   * 
   * @param command Set Leds command.  
   */
  private static native void nativeSetPosLeds(SetLedsCommand command);

  /**
   * Get the keyboard status 
   * 
   * @param command Get keyboard status command.  
   */
  private static native void nativeGetStatus(GetStatusCommand command);

  /**
   * Enable the msr tracks 
   * 
   * @param command Enable msr tracks command.  
   */
  private static native void nativeEnableTracks(EnableTracksCommand command);
  
  /** 
   * Leds for PosKbd
   */
  private static class PosKbdLeds implements Leds
  {
    /** Get the capsLock led state */
    public boolean getCapsLock(){return capsLock;}
    /** Get the numLock led state */
    public boolean getNumLock(){return numLock;}
    /** Get the scrollLock led state */
    public boolean getScrollLock(){return scrollLock;}
    /** Capslock state */
    public boolean capsLock = false;
    /** Numlock state */
    public boolean numLock = false;
    /** Scrolllock state */
    public boolean scrollLock = false;
  }  
  
  /** 
   * Default implementation of PS2 / PosKbd Command
   */
  public static abstract class DefaultPS2PS2Command implements PS2PS2Command
  {
    /** Indicates when the operation is completed. */
    public boolean isCompleted(){return completed;}
    /** Get any error code returned. */
    public int getErrorCode(){return errorCode;}
    /** Set completion state. */
    private void setCompleted(boolean completed) {this.completed = completed;}
    /** Set error code */
    private void setErrorCode(int errorCode) {this.errorCode = errorCode;}
    /** Completed state */
    private boolean completed = false;
    /** Error Code */
    private int errorCode = 0;
  }  
  
  /** 
   * Set Enabled implementation of PS2/PosKbd command
   */
  public static class SetEnabledCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    /**
     * The private fields of these command classes are never read in Java; they carry parameters to
     * the native execute call.
     */
    public SetEnabledCommand(boolean enabled)
    {
      this.enabled = enabled;
    }
    
    /** Execute Set Enabled command */
    public void execute() { nativeSetEnabled(this); }

    /**
     ** Is the keyboard enabled or not?
     **/
    private boolean enabled = false;
  }

  /** 
   * Set Click implementation of PS2/PosKbd command
   */
  public static class SetClickCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    public SetClickCommand(ClickCmd click)
    {
      this.click = click;
    }
    
    /** Execute Set Click command */
    public void execute() { nativeSetClick(this); }

    /**
     ** Click command.
     **/
    private ClickCmd click = null;
  }

  /** 
   * Set Typematic implementation of PS2/PosKbd command
   */
  public static class SetTypematicCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    public SetTypematicCommand(boolean typematic)
    {
      this.typematic = typematic;
    }
    
    /** Execute Set Typematic command */
    public void execute() { nativeSetTypematic(this); }

    /**
     ** Is typematic on or not?
     **/
    private boolean typematic = false;
  }

  /** 
   * Set Code Update implementation of PS2/PosKbd command
   */
  public static class CodeUpdateCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    /**
     * The array is kept by reference, not copied, so changes made by the caller before execute are
     * what native code sees.
     */
    public CodeUpdateCommand(byte[] codeUpdate)
    {
      this.codeUpdate = codeUpdate;
    }
    
    /** Execute Code Update command */
    public void execute() { nativeCodeUpdate(this); }

    /**
     ** Code update command.
     **/
    private byte[] codeUpdate = null;
  }

  /** 
   * Set Doublekeys implementation of PS2/PosKbd command
   */
  public static class SetDoublekeysCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    /**
     * Kept by reference like the code update bytes; later changes by the caller reach the native
     * call.
     */
    public SetDoublekeysCommand(byte[] doubleKeys)
    {
      this.doubleKeys = doubleKeys;
    }
    
    /** Execute Set Doublekeys command */
    public void execute() { nativeSetDoublekeys(this); }

    /**
     ** Double keys command.
     **/
    private byte[] doubleKeys = null;
  }

  /** 
   * Set Trap Keys implementation of PS2/PosKbd command
   */
  public static class SetTrapKeysCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    public SetTrapKeysCommand(TrapKeys trapKeys)
    {
      this.trapKeys = trapKeys;
    }
    
    /** Execute Set Trap Keys command */
    public void execute() { nativeSetTrapKeys(this); }

    /**
     ** Trap Keys command.
     **/
    private TrapKeys trapKeys = null;
  }

  /** 
   * Get Device Info implementation of PS2/PosKbd command
   */
  public static class GetDeviceInfoCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    /**
     * Holds no input; execute fills the result through setDevInfo, and getKeyboardDevInfo returns
     * null until then.
     */
    public GetDeviceInfoCommand()
    {
    }
    
    /** Execute Get Device Info command */
    public void execute() { nativeGetDeviceInfo(this); }

    /**
     ** Keyboard device info.
     **/
    public KeyboardDevInfo getKeyboardDevInfo(){return keyboardDevInfo;}
    
    /** Keyboard device info */
    private KeyboardDevInfo keyboardDevInfo = null;

    /**
     ** Create and set your keyboardDevInfo instance.
     **/
    private void setDevInfo(short id, 
                            short subtype, 
                            byte   featureig, 
                            byte   test1, 
                            byte   featureig1, 
                            byte   version, 
                            byte   release, 
                            short   msrType, 
                            byte   msrRomSum)
    {
      // Copied into final locals so the anonymous class below can capture them; the parameter
      // names do not match the getter names.
      final byte keyboardFeatureByte0 = featureig;
      final byte keyboardEC = test1;
      final byte keyboardFeatureByte1 = featureig1;
      final byte keyboardFirmwareVersion = version;
      final byte keyboardFirmwareRelease = release;
      final short keyboardID = id;
      final short keyboardSubtype = subtype;
      final byte msrEC = msrRomSum;

      keyboardDevInfo = 
        new KeyboardDevInfo()
        {
          public short getKeyboardID(){return keyboardID;}
          public short getKeyboardSubtype(){return keyboardSubtype;}
          // Captures the msrType parameter directly, and msrEC comes from msrRomSum.
          public short getMsrType(){return msrType;}
          public byte getKeyboardEC(){return keyboardEC;}
          public byte getMsrEC(){return msrEC;}
          public byte getKeyboardFeatureByte1(){return keyboardFeatureByte1;}
          public byte getKeyboardFeatureByte0(){return keyboardFeatureByte0;}
          public byte getKeyboardFirmwareRelease(){return keyboardFirmwareRelease;}
          public byte getKeyboardFirmwareVersion(){return keyboardFirmwareVersion;}
          // Every field is printed as hex through Util.toHexString, one per line, between opening
          // and closing tags.
          public String toString()
          {
            StringBuffer sb = new StringBuffer();
            sb.append("<KeyboardDevInfo>");
            sb.append("\nkeyboardID : " + Util.toHexString(keyboardID));
            sb.append("\nkeyboardSubtype : " + Util.toHexString(keyboardSubtype));
            sb.append("\nkeyboardFeatureByte0 : " + Util.toHexString(keyboardFeatureByte0));
            sb.append("\nkeyboardFeatureByte1 : " + Util.toHexString(keyboardFeatureByte1));
            sb.append("\nkeyboardFirmwareVersion : " + Util.toHexString(keyboardFirmwareVersion));
            sb.append("\nkeyboardFirmwareRelease : " + Util.toHexString(keyboardFirmwareRelease));
            sb.append("\nmsrType : " + Util.toHexString(msrType));
            sb.append("\nkeyboardEC : " + Util.toHexString(keyboardEC));
            sb.append("\nmsrEC : " + Util.toHexString(msrEC));
            sb.append("<\\KeyboardDevInfo>");
            return sb.toString();
          }
        }; 
    }
  }  

  /** 
   * Set Tone implementation of PS2/PosKbd command
   */
  public static class SetToneCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    public SetToneCommand(ToneCmd toneCmd)
    {
      this.toneCmd = toneCmd;
    }
    
    /** Execute Set Tone command */
    public void execute() { nativeSetTone(this); }

    /**
     ** Tone command.
     **/
    private ToneCmd toneCmd = null;
  }

  /** 
   * Set Leds implementation of PS2/PosKbd command
   */
  public static class SetLedsCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    public SetLedsCommand(LedCmd ledCmd)
    {
      this.ledCmd = ledCmd;
    }
    
    /** Execute Set Leds command */
    public void execute() { nativeSetPosLeds(this); }

    /**
     ** Led command.
     **/
    private LedCmd ledCmd = null;
  }

  /** 
   * Get Status implementation of PS2/PosKbd command
   */
  public static class GetStatusCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    /**
     * Holds no input; getStatus returns null until native code has called setStatus.
     */
    public GetStatusCommand()
    {
    }
    
    /** Execute Get Status command */
    public void execute() { nativeGetStatus(this); }

    /**
     ** Get status bytes.
     **/
    public byte[] getStatus(){return status;}
    
    /** Status bytes */
    private byte[] status = null;

    /**
     ** Set status.
     **/
    private void setStatus(byte[] status){this.status = status;}
  }  

  /** 
   * Enable MSR Tracks PS2/PosKbd command
   */
  public static class EnableTracksCommand extends DefaultPS2PS2Command implements PS2PS2Command
  {
    public EnableTracksCommand(MsrTracks msrTracks)
    {
      this.msrTracks = msrTracks;
    }
    
    /** Execute Enable Tracks command */
    public void execute() { nativeEnableTracks(this); }

    /**
     ** MSR tracks to enable.
     **/
    private MsrTracks msrTracks = null;
  }
  
  // loading
  private static byte KBDLoaded = PosKbd.UNKNOWN;
  // keyboard type
  private static int keyboardType = 100;

  /**
   * Base name passed to System.loadLibrary; renaming the native library file requires changing
   * this.
   */
  private static final String POSKBD_LIBRARY = "PosKbd";
  /**
   * Pause in milliseconds applied after each setLeds call.
   */
  private static final long SET_LED_DELAY = 750L;
}
