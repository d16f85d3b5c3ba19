package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.poss.CapsLock;
import com.ibm.poss.PS2Keyboard;
import com.ibm.poss.PosException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboardConst;

/**
 * Implementation of POSKeyboardPS2Imp.
 * 
 *         This attach a PS2 keyboard.
 */
public final class POSKeyboardPS2Imp extends POSSPOSKeyboardServiceImp {

    /**
     * Constructor.
     * 
     * @throws JposException
     *             if error occurs.
     */
    protected POSKeyboardPS2Imp(DeviceServiceAbstraction ds) throws JposException {
        super(ds);
    }

    public void setDeviceEnabled(boolean enabled) throws JposException {
        // The superclass call runs first, so the enabled state read below may already reflect the
        // new value; the hook and unhook calls depend on what the superclass leaves in that state.
        super.setDeviceEnabled(enabled);
        boolean ok = true;
        if (enabled) {
            if (!serviceState.getDeviceEnabled()) {
                ok = PS2Keyboard.hookKeyboard(this, keyTable);
            }
        }
        else {
            if (serviceState.getDeviceEnabled()) {
                ok = PS2Keyboard.unhookKeyboard();
            }
        }

        // A failed hook or unhook throws before any of the configuration properties below are
        // read.
        if (!ok) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
        else {
            // set up Typematic if it is there
            if (getJposEntry().hasPropertyWithName(KEYBOARD_TYPEMATIC_PROPERTY)) {
                doTypematic(((Boolean) getJposEntry().getPropertyValue(KEYBOARD_TYPEMATIC_PROPERTY)).booleanValue());
            }
            // These flags are static, so the values from the most recently enabled instance apply
            // to every instance.
            sendDoubleZeroFlag = false;
            if (getJposEntry().hasPropertyWithName(KEYBOARD_DOUBLE_ZERO_PROPERTY)) {
                sendDoubleZeroFlag = ((Boolean) getJposEntry().getPropertyValue(KEYBOARD_DOUBLE_ZERO_PROPERTY)).booleanValue();
            }
            debugKeys = false;
            if (getJposEntry().hasPropertyWithName(KEYBOARD_DEBUG_KEYS_PROPERTY)) {
                debugKeys = ((Boolean) getJposEntry().getPropertyValue(KEYBOARD_DEBUG_KEYS_PROPERTY)).booleanValue();
            }
        }
    }

    /**
     * Implement the Typematic Property
     */
    protected void doTypematic(boolean type) throws JposException {
        try {
            if (type) {
                // The two ioctl codes select typematic on or off; nothing else in the service
                // depends on their values.
                getPosDevice().ioctl(4707);
            }
            else {
                getPosDevice().ioctl(4706);
            }
        }
        catch (PosException e) {
            // Error code 317 from the device is reported as offline; every other device error
            // becomes a generic failure that keeps the original exception.
            if (e.getErrorCode() == 317) {
                throw new JposException(JposConst.JPOS_E_OFFLINE);
            }
            else {
                throw new JposException(JposConst.JPOS_E_FAILURE, e.getMessage(), e);
            }
        }
    }

    /**
     * Initializes the keyboard map object. Keep this protected.
     */
    protected void makePOSKeyboardMap(String name) {
        kbdMap = new SystemPOSKeyboardMap(name);
    }

    /**
     * Process each key as it comes in. Based on what is pressed process, change
     * the state machine and send the scancode to the application.
     * 
     * @return true the key was processed false will send default to windows
     */
    public boolean processKey(int scanCode, int keyEvent, int repeatCount, int contextCode) {
        // Caps Lock state is read once on the first key, since firstRun is static and shared by
        // all instances.
        if (firstRun) {
            capsLockOn = CapsLock.getCapsLock(true);
            firstRun = false;
        }

        if (debugKeys) {
            System.err.println("\n keyData 0x" + Integer.toHexString(scanCode) + "\n keyEventType 0x" + Integer.toHexString(keyEvent) + "\n repCount 0x"
                + Integer.toHexString(repeatCount) + "\n rawValue 0x" + Integer.toHexString(contextCode));
        }

        boolean result = false;
        // event type 2 is a key up
        if (keyEvent == 2) {
            result = handleKeyUp(scanCode, keyEvent, repeatCount, contextCode);
        }
        else {
            result = handleKeyDown(scanCode, keyEvent, repeatCount, contextCode);
        }
        return result;
    }

    /**
     * Process a key down.
     * 
     * @return true if sent to OPOS app on false if not.
     */
    private boolean handleKeyDown(final int key, int keyEvent, int repeatCount, int contextCode) {
        boolean result = false;
        // lastKey is what lets the key-up handler tell a modifier that was released alone from one
        // used together with another key.
        lastKey = key;
        // if shift get state for Capitol Letters
        if ((LEFT_SHIFT_KEY_SC == key) || (RIGHT_SHIFT_KEY_SC == key)) {
            // key 42 is left shift
            state |= POSKeyboardPS2Imp.SHIFT;
        }
        else if (ALT_KEY_SC == key) {
            state |= POSKeyboardPS2Imp.ALT;
        }
        else if (CTRL_KEY_SC == key) {
            state |= POSKeyboardPS2Imp.CTRL;
        }
        else if (CAPS_LOCK_KEY == key) {
            // Caps Lock on or off
            capsLockOn = CapsLock.getCapsLock(true); // toggle;
        }
        else if (POSKeyboardPS2Imp.SHIFT == (state & POSKeyboardPS2Imp.SHIFT)) {
            // if shift is still pressed send shift before the key
            if (capsLockOn) {
                if (!a2zKeys(key)) {
                    sendShiftKey();
                }
            }
            else {
                sendShiftKey();
            }
            result = sendKeyData(key, keyEvent, repeatCount, contextCode);
        }
        else if (POSKeyboardPS2Imp.CTRL == (state & POSKeyboardPS2Imp.CTRL)) {
            // if ctrl is still pressed send ctrl before the key
            sendCtrlKey();
            result = sendKeyData(key, keyEvent, repeatCount, contextCode);
        }
        else if (POSKeyboardPS2Imp.ALT == (state & POSKeyboardPS2Imp.ALT)) {
            // if alt is still pressed send alt before the key
            sendAltKey();
            result = sendKeyData(key, keyEvent, repeatCount, contextCode);
        }
        else if (KEY_99_SC == key && POSKeyboardPS2Imp.sendDoubleZeroFlag && KEY_99_DOWN_RAW_SC == contextCode) {
            // the KEY99 key sends two zero keys
            sendZeroKey();
            sendZeroKey();
        }
        else {
            // send the key, shifted for letters when caps lock is on
            if (capsLockOn) {
                if (a2zKeys(key)) {
                    sendShiftKey();
                }
            }
            result = sendKeyData(key, keyEvent, repeatCount, contextCode);
        }
        return result;
    }

    /**
     * @return true is sent to OPOS
     */
    private boolean handleKeyUp(int key, int keyEvent, int repeatCount, int contextCode) {
        boolean result = false;
        if (key == CAPS_LOCK_KEY) {
            // Caps Lock on or off
            capsLockOn = CapsLock.getCapsLock(true); // toggle
        }
        else if (POSKeyboardPS2Imp.SHIFT == (state & POSKeyboardPS2Imp.SHIFT) && (lastKey == LEFT_SHIFT_KEY_SC || lastKey == RIGHT_SHIFT_KEY_SC)) {
            // key 42 is left shift and key 54 is right shift
            state &= ~POSKeyboardPS2Imp.SHIFT;
        }
        else if (POSKeyboardPS2Imp.ALT == (state & POSKeyboardPS2Imp.ALT) && lastKey == ALT_KEY_SC) {
            state &= ~POSKeyboardPS2Imp.ALT;
        }
        else if (POSKeyboardPS2Imp.CTRL == (state & POSKeyboardPS2Imp.CTRL) && lastKey == CTRL_KEY_SC) {
            state &= ~POSKeyboardPS2Imp.CTRL;
        }
        else if (lastKey == CAPS_LOCK_KEY) {
            capsLockOn = CapsLock.getCapsLock(true);
        }
        else {
            // With no modifier held, the up event for key 99 is swallowed when double zero is
            // active, because its down event was already replaced by two zero keys.
            if (state == POSKeyboardPS2Imp.NOTHING) {
                // ignore the up 99 key
                if (key != KEY_99_SC || !sendDoubleZeroFlag || KEY_99_UP_RAW_SC != contextCode) {
                    result = sendKeyData(key, keyEvent, repeatCount, contextCode);
                }
            }
            else {
                // the state machine is in a state of being pressed
                if (((key == POSKeyboardPS2Imp.LEFT_SHIFT_KEY_SC) || (key == POSKeyboardPS2Imp.RIGHT_SHIFT_KEY_SC)) && POSKeyboardPS2Imp.SHIFT == (state & POSKeyboardPS2Imp.SHIFT)) {
                    // key 42 is left shift and key 54 is right shift
                    state &= ~POSKeyboardPS2Imp.SHIFT;
                }
                else if (key == POSKeyboardPS2Imp.ALT_KEY_SC && POSKeyboardPS2Imp.ALT == (state & POSKeyboardPS2Imp.ALT)) {
                    state &= ~POSKeyboardPS2Imp.ALT;
                }
                else if (key == POSKeyboardPS2Imp.CTRL_KEY_SC && POSKeyboardPS2Imp.CTRL == (state & POSKeyboardPS2Imp.CTRL)) {
                    state &= ~POSKeyboardPS2Imp.CTRL;
                }
                else {
                    // ignore the hard-coded 99 key
                    if (key != KEY_99_SC || !sendDoubleZeroFlag || KEY_99_UP_RAW_SC != contextCode) {
                        result = sendKeyData(key, keyEvent, repeatCount, contextCode);
                    }
                    
                }
            }
        }
        return result;
    }

    /**
     * Send the key to the JPOS event structure.
     * 
     * @return true if sent. If in an event mode that does not allow this key.
     */
    private boolean sendKeyData(int key, int keyEvent, int repeatCount, int raw) {
        boolean result = false;
        // A key up is reported unless the event types setting is down-only; a key down is always
        // reported.
        if (keyEvent == 2) {
            // key ups are dropped when only key downs are reported
            if (serviceState.getEventTypes() != POSKeyboardConst.KBD_ET_DOWN) {
                sendToAppl(key, raw, repeatCount, keyEvent);
                result = true;
            }
        }
        else {
            sendToAppl(key, raw, repeatCount, keyEvent);
            result = true;
        }
        return result;
    }

    /**
     * Send a key to the application. If a keyboard map is loaded the key code
     * is looked up in it and each resulting scancode is sent; otherwise the
     * key code is sent as is.
     */
    private void sendToAppl(int keyChar, int raw, int repeatCount, int keyEvent) {
        // If a map is loaded, one key can expand into several scan code and event pairs, and each
        // pair is sent with repeat count 1.
        if (kbdMapLen != 0) {
            keyChar = processWindowsExtendedKeys(keyChar, raw);
            int[][] key = kbdMap.lookupScancodes(keyChar, keyEvent);
            for (int j = 0; j < key.length; j++) {
                sendKey(key[j][0], key[j][1], 1, 0);
            }
        }
        else {
            // no keyboard map: send the key directly
            keyChar = processWindowsExtendedKeys(keyChar, raw);
            sendKey(keyChar, keyEvent, 1, 0);
        }
    }

    /**
     * Send the SHIFT key down and up.
     */
    private void sendShiftKey() {
        // These raw values fill the same slot as hardware input, so an injected key looks like a
        // real key to processWindowsExtendedKeys. Its extended bit 0x01000000 is clear, so the
        // scan code is not changed.
        sendKeyData(LEFT_SHIFT_KEY_SC, 1, 1, 0x002A0001);
        sendKeyData(LEFT_SHIFT_KEY_SC, 2, 1, 0xC02A0001);
    }

    /**
     * Send the CTRL key down and up.
     */
    private void sendCtrlKey() {
        sendKeyData(CTRL_KEY_SC, 1, 1, 0x001D0001);
        sendKeyData(CTRL_KEY_SC, 2, 1, 0xC01D0001);
    }

    /**
     * Send the ALT key down and up.
     */
    private void sendAltKey() {
        sendKeyData(ALT_KEY_SC, 1, 1, 0x20380001);
        sendKeyData(ALT_KEY_SC, 2, 1, 0xC0380001);
    }

    /**
     * Send the 0 key down and up. This is for dual characters on a key.
     */
    private void sendZeroKey() {
        sendKeyData(ZERO_KEY_SC, 1, 1, 0x000B0001);
        sendKeyData(ZERO_KEY_SC, 2, 1, 0xC00B0001);
    }

    /**
     * Returns true if the scancode is one of the letter keys.
     * 
     * @param keyCode
     *            key code to check.
     * @return true if a letter key.
     */
    private boolean a2zKeys(int keyCode) {
        boolean result = false;
        // Scan-code ranges 16 to 25, 30 to 38 and 44 to 50 are the three letter rows of the set-1
        // layout, 26 letters in all.
        if (keyCode >= 16 && keyCode <= 25) {
            result = true;
        }
        else if (keyCode >= 30 && keyCode <= 38) {
            result = true;
        }
        else if (keyCode >= 44 && keyCode <= 50) {
            result = true;
        }
        return result;
    }

    /**
     * This method will process an extended key and alter the key code that is
     * returned to be proper for the table.
     */
    private int processWindowsExtendedKeys(int keyChar, int raw) {
        // Extended Key bit tells if most likely an extended windows key
        if (0x01000000 == (raw & 0x01000000)) {
            // An extended key moves into the upper table half. For example, raw 0x011C0001 with
            // key 0x1C gives 0x11C.
            keyChar |= 0x100;
        }
        return keyChar;
    }

    private boolean capsLockOn = false;

    private int lastKey = 0;

    private static final int NOTHING = 0;

    private static final int SHIFT = 0x01;

    private static final int ALT = 0x02;

    private static final int CTRL = 0x04;

    /* Keeps the state of the service */
    private static int state = 0;

    private static final int CAPS_LOCK_KEY = 0X003A;

    private static final int LEFT_SHIFT_KEY_SC = 0x2A;

    private static final int RIGHT_SHIFT_KEY_SC = 0x36;

    private static final int ALT_KEY_SC = 0x38;

    private static final int CTRL_KEY_SC = 0x1D;

    private static final int ZERO_KEY_SC = 0x000B;

    private static final int KEY_99_SC = 0x0077;

    private static final int KEY_99_DOWN_RAW_SC = 0x00770001;

    private static final int KEY_99_UP_RAW_SC = 0xC0770001;

    private static boolean firstRun = true;

    private static boolean sendDoubleZeroFlag = false;

    private static boolean debugKeys = false;

    private static final String KEYBOARD_TYPEMATIC_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.Typematic";

    private static final String KEYBOARD_DOUBLE_ZERO_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.DoubleZero";

    private static final String KEYBOARD_DEBUG_KEYS_PROPERTY = "com.ibm.jpos.sdi.config.POSKeyboard.TGNDebugKeys";
}
