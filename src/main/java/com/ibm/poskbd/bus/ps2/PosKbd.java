/*
 * Gives access to the native PosKbd library. The start and LED methods first call loadLib, which
 * tries System.loadLibrary once and keeps the outcome in KBDLoaded; they then forward to a static
 * native method. Each nested command class carries one request's arguments and passes itself to
 * its native method from execute, which PS2PS2Proxy calls while holding its command lock.
 * DefaultPS2PS2Command's completion and error fields, like the results of GetDeviceInfoCommand and
 * GetStatusCommand, have only private setters. LED state goes to and from native code in a
 * PosKbdLeds holder.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.jutil.Util;
import com.ibm.poskbd.ClickCmd;
import com.ibm.poskbd.Keyboard;
import com.ibm.poskbd.KeyboardDevInfo;
import com.ibm.poskbd.LedCmd;
import com.ibm.poskbd.Leds;
import com.ibm.poskbd.MsrTracks;
import com.ibm.poskbd.ToneCmd;
import com.ibm.poskbd.TrapKeys;

//----------------------------------------------------------------
// This class is responsible for native library loading
//----------------------------------------------------------------
public class PosKbd {
    private PosKbd() {
    }

    /**
* Loads the native code library
* @return true if the loading is successfully done
*/
    public static boolean loadLib() {
        // KBDLoaded moves from UNKNOWN to SUCCESS or FAILED on the first call and is not reset, so
        // a failed load is not retried. Later calls only compare the stored outcome.
        if (KBDLoaded == UNKNOWN) {
            try {
                System.loadLibrary(POSKBD_LIBRARY);
                KBDLoaded = SUCCESS;
            } catch (UnsatisfiedLinkError usle) {
                // Only UnsatisfiedLinkError is caught. Any other error from loadLibrary propagates
                // and leaves the state UNKNOWN.
                KBDLoaded = FAILED;
            }
        }
        return (KBDLoaded == SUCCESS);
    }

    /**
* Read the keyboard type
* @return the keyboard type
*/
    public static int getKeyboardType() {
        return keyboardType;
    }

    /**
     * Called when the keyboard is stopped: the keyboard type reads KT_NONE until the native
     * layer reports the keyboard again.
     */
    public static void stop() {
        // Only resets the stored type. The proxies and the native layer are not touched here.
        keyboardType = Keyboard.KT_NONE;
    }

    static void startSniffer(PS2SnifferProxy PS2SnifferProxy) {
        // With no library, these start methods return at once, so the proxy runnable that called
        // them ends without doing any work.
        if (!loadLib())
            return;

        nativeSniffer(PS2SnifferProxy);
    }

    static void startPS2(PS2PS2Proxy PS2PS2Proxy) {
        if (!loadLib())
            return;

        nativePS2(PS2PS2Proxy);
    }

    static Leds getLeds() {
        if (!loadLib())
            return null;

        // A new holder is filled by nativeGetLeds and returned. Without the library the result is
        // null, not a holder.
        PosKbdLeds leds = new PosKbdLeds();
        nativeGetLeds(leds);
        return leds;
    }
    static void setLeds(Leds leds) {
        if (!loadLib())
            return;

        // The three states are copied from the caller's Leds into a fresh holder, so the native
        // call receives a PosKbdLeds. leds must be non-null because its getters are called
        // directly.
        PosKbdLeds pleds = new PosKbdLeds();

        pleds.capsLock = leds.getCapsLock();
        pleds.numLock = leds.getNumLock();
        pleds.scrollLock = leds.getScrollLock();

        nativeSetLeds(pleds);

        try {
            Thread t = Thread.currentThread();
            // sleep is static, so this pauses the calling thread for SET_LED_DELAY (750 ms) after
            // each write. An interrupt ends the pause early and is not restored.
            t.sleep(SET_LED_DELAY);
        } catch (InterruptedException iE) {
            //Let it sleep for a shorter time
        }
    }

    /*************************************************************************
    * LIBRARY FUNCTIONS
    *************************************************************************/
    //SNIFFER
    private static native void nativeSniffer(PS2SnifferProxy proxy);

    //PS2
    private static native void nativePS2(PS2PS2Proxy proxy);

    //LEDS
    private static native void nativeGetLeds(PosKbdLeds leds);
    private static native void nativeSetLeds(PosKbdLeds leds);

    //COMMANDS
    private static native void nativeSetEnabled(SetEnabledCommand command);
    private static native void nativeSetClick(SetClickCommand command);
    private static native void nativeSetTypematic(SetTypematicCommand command);
    private static native void nativeCodeUpdate(CodeUpdateCommand command);
    private static native void nativeSetDoublekeys(SetDoublekeysCommand command);
    private static native void nativeSetTrapKeys(SetTrapKeysCommand command);
    private static native void nativeGetDeviceInfo(GetDeviceInfoCommand command);
    private static native void nativeSetTone(SetToneCommand command);
    private static native void nativeSetPosLeds(SetLedsCommand command);
    private static native void nativeGetStatus(GetStatusCommand command);
    private static native void nativeEnableTracks(EnableTracksCommand contoller);

    //Class Constants
    public static final byte UNKNOWN = 0;
    /**
     * The three values KBDLoaded can hold.
     */
    public static final byte SUCCESS = 1;
    public static final byte FAILED = 2;

    //Properties
    private static byte KBDLoaded = UNKNOWN;
    /**
     * Set by the native layer when it finds the keyboard, reset to KT_NONE by stop.
     */
    private static int keyboardType = 0x64;

    //Class Constants
    private static final String POSKBD_LIBRARY = "PosKbd";
    /**
     * Pause in milliseconds applied by setLeds after each native LED write.
     */
    private static final long SET_LED_DELAY = 750L;

    //Led Implementation for native layer
    private static class PosKbdLeds implements Leds {
        /**
         * The fields are public so that setLeds can fill them directly; the getters satisfy the
         * Leds interface.
         */
        public boolean getCapsLock() {
            return capsLock;
        }

        public boolean getNumLock() {
            return numLock;
        }

        public boolean getScrollLock() {
            return scrollLock;
        }

        public boolean capsLock = false;
        public boolean numLock = false;
        public boolean scrollLock = false;
    }

    /*************************************************************************
    * Command objects
    *************************************************************************/
    public abstract static class DefaultPS2PS2Command implements PS2PS2Command {
        /**
         * Both fields change only through the private setters. A new command reports not completed
         * and error code 0.
         */
        public boolean isCompleted() {
            return completed;
        }

        public int getErrorCode() {
            return errorCode;
        }

        private void setCompleted(boolean c) {
            completed = c;
        }

        private void setErrorCode(int e) {
            errorCode = e;
        }

        private boolean completed = false;
        private int errorCode = 0;
    }

    //
    //SetEnabled Command
    //
    public static class SetEnabledCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        /**
         * Each command class below stores its argument as given, with no copy or null check.
         * execute passes the whole command object, fields included, to its native method.
         */
        public SetEnabledCommand(boolean enabled) {
            this.enabled = enabled;
        }

        public void execute() {
            nativeSetEnabled(this);
        }

        private boolean enabled = false;
    }

    //
    //SetClick Command
    //
    public static class SetClickCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public SetClickCommand(ClickCmd click) {
            this.click = click;
        }

        public void execute() {
            nativeSetClick(this);
        }

        private ClickCmd click = null;

    }
    //
    //SetTypematic Command
    //
    public static class SetTypematicCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public SetTypematicCommand(boolean typematic) {
            this.typematic = typematic;
        }

        public void execute() {
            nativeSetTypematic(this);
        }

        private boolean typematic = false;
    }

    //
    // Code Update Command
    //
    public static class CodeUpdateCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public CodeUpdateCommand(byte[] codeUpdate) {
            // The array is kept by reference, not copied.
            this.codeUpdate = codeUpdate;
        }

        public void execute() {
            nativeCodeUpdate(this);
        }

        private byte[] codeUpdate = null;
    }

    //
    // Set Doublekeys Command
    //
    public static class SetDoublekeysCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public SetDoublekeysCommand(byte[] doubleKeys) {
            this.doubleKeys = doubleKeys;
        }

        public void execute() {
            nativeSetDoublekeys(this);
        }

        private byte[] doubleKeys = null;
    }

    //
    //SetTrapKeys Command
    //
    public static class SetTrapKeysCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public SetTrapKeysCommand(TrapKeys trapKeys) {
            this.trapKeys = trapKeys;
        }

        public void execute() {
            nativeSetTrapKeys(this);
        }

        private TrapKeys trapKeys = null;
    }

    //
    // Get Device Info Command
    //
    public static class GetDeviceInfoCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public void execute() {
            nativeGetDeviceInfo(this);
        }

        public KeyboardDevInfo getKeyboardDevInfo() {
            return keyboardDevInfo;
        }

        private KeyboardDevInfo keyboardDevInfo = null;

        /**
         * Nine values are captured as final locals by an anonymous KeyboardDevInfo, so the stored
         * info cannot change afterwards. getKeyboardDevInfo returns null until this method has
         * been called.
         */
        private void setDevInfo(
            final short keyboardID,
            final short keyboardSubtype,
            final byte featureByte0,
            final byte keyboardEC,
            final byte featureByte1,
            final byte firmwareVersion,
            final byte firmwareRelease,
            final short msrType,
            final byte msrEC) {
            keyboardDevInfo = new KeyboardDevInfo() {
                public short getKeyboardID() {
                    return keyboardID;
                }

                public short getKeyboardSubtype() {
                    return keyboardSubtype;
                }

                public short getMsrType() {
                    return msrType;
                }

                public byte getKeyboardEC() {
                    return keyboardEC;
                }

                public byte getMsrEC() {
                    return msrEC;
                }

                public byte getKeyboardFeatureByte1() {
                    return featureByte1;
                }

                public byte getKeyboardFeatureByte0() {
                    return featureByte0;
                }

                public byte getKeyboardFirmwareRelease() {
                    return firmwareRelease;
                }

                public byte getKeyboardFirmwareVersion() {
                    return firmwareVersion;
                }

                public String toString() {
                    // Lists every value in hex, one per line, between the opening and closing
                    // tags.
                    StringBuffer sb = new StringBuffer();
                    sb.append("<KeyboardDevInfo>"); // NLS
                    sb.append("\nkeyboardID : " + Util.toHexString(keyboardID)); // NLS
                    sb.append("\nkeyboardSubtype : " + Util.toHexString(keyboardSubtype)); // NLS
                    sb.append("\nkeyboardFeatureByte0 : " + Util.toHexString(featureByte0)); // NLS
                    sb.append("\nkeyboardFeatureByte1 : " + Util.toHexString(featureByte1)); // NLS
                    sb.append("\nkeyboardFirmwareVersion : " + Util.toHexString(firmwareVersion)); // NLS
                    sb.append("\nkeyboardFirmwareRelease : " + Util.toHexString(firmwareRelease)); // NLS
                    sb.append("\nmsrType : " + Util.toHexString(msrType)); // NLS
                    sb.append("\nkeyboardEC : " + Util.toHexString(keyboardEC)); // NLS
                    sb.append("\nmsrEC : " + Util.toHexString(msrEC)); // NLS
                    sb.append("<\\KeyboardDevInfo>"); // NLS
                    return sb.toString();
                }
            };
        }

    }
    //
    // SetTone Command
    //
    public static class SetToneCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public SetToneCommand(ToneCmd toneCmd) {
            this.toneCmd = toneCmd;
        }

        public void execute() {
            nativeSetTone(this);
        }

        private ToneCmd toneCmd = null;
    }
    //
    // SetLeds Command
    //
    public static class SetLedsCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public SetLedsCommand(LedCmd ledCmd) {
            this.ledCmd = ledCmd;
        }

        public void execute() {
            nativeSetPosLeds(this);
        }

        private LedCmd ledCmd = null;
    }

    //
    // GetStatus Command
    //
    public static class GetStatusCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public void execute() {
            nativeGetStatus(this);
        }

        /**
         * Null until setStatus stores an array. PS2FunctionImp.getStatus returns this value
         * directly.
         */
        public byte[] getStatus() {
            return status;
        }

        private byte[] status = null;

        private void setStatus(byte[] status) {
            this.status = status;
        }
    }

    // EnableTracks Command
    public static class EnableTracksCommand extends DefaultPS2PS2Command implements PS2PS2Command {
        public EnableTracksCommand(MsrTracks msrTracks) {
            // PS2FunctionImp.enableTracks returns early on null, so on that path msrTracks is
            // never null.
            this.msrTracks = msrTracks;
        }

        public void execute() {
            nativeEnableTracks(this);
        }

        private MsrTracks msrTracks = null;
    }
}
