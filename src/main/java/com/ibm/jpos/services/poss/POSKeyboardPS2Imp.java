/*
 * Turns PS/2 keyboard key events into POSKeyboard output. processKey receives each event's scan
 * code, event type, repeat count and raw value, and hands it to handleKeyDown or handleKeyUp.
 * Those methods track Shift, Alt and Ctrl in the static state bit mask and caps lock in
 * capsLockOn, and send a synthetic modifier press and release pair in front of keys typed while a
 * modifier is held. Every send goes through sendKeyData, which filters out key-up events, then
 * through sendToAppl, which either sends the code directly or expands it through kbdMap.
 * setDeviceEnabled hooks or unhooks the keyboard and reloads the typematic, double zero and debug
 * settings from the JPOS entry.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.poss.CapsLock;
import com.ibm.poss.PS2Keyboard;
import com.ibm.poss.PosException;
import com.ibm.poss.PosSubsystem;
import com.ibm.poss.SystemEventListener;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSKeyboardConst;

public final class POSKeyboardPS2Imp extends POSSPOSKeyboardServiceImp {
	
    //-------------------------------------------------------------------------
    // SystemEventListener methods
    //-------------------------------------------------------------------------
    /**
     * implementation of the SystemEventListener interface.
     * Watches for the keyboard device coming online so that NumLock
     * handling can be adjusted.
     */
    private class POSKeyboardSystemEventListener implements SystemEventListener {
        /** posmSysDeviceOffline - not utilized in this implementation
         * @param posNdeviceNumber device number
         * @param posNslotNumber slot number
         * @param posNportNumber port number
         * @param type device type
         * @param subtype subtype of device (model number)
         */
        public void posmSysDeviceOffline(int posNdeviceNumber,
                                         int posNslotNumber,
                                         int posNportNumber,
                                         byte type,
                                         byte subtype) {
            // Offline notices never clear eatNumLockKeys, so once it is set it stays set for this
            // instance.
            return;
        }

        /**
         * posmSysDeviceOnline - enables swallowing of NumLock keys when
         * device 129 with subtype 15 comes online
         *
         * @param posNdeviceNumber device number
         * @param posNslotNumber slot number
         * @param posNportNumber port number
         * @param type device type
         * @param subtype subtype of device (model number)
         */
        public void posmSysDeviceOnline(int posNdeviceNumber,
                                        int posNslotNumber,
                                        int posNportNumber,
                                        byte type,
                                        byte subtype) {
                                        
			// Both the device number and the subtype must match; any other device that comes
			// online leaves the flag as it is.
			if(posNdeviceNumber == 129
				&& subtype == 15) {
					// The listener is an inner class, so this writes the enclosing service's
					// field, which processKey checks on every key.
					eatNumLockKeys = true;
			}
        }
    }        
    
    /**
     * tells processKey to swallow NumLock key events.
     */
    private boolean eatNumLockKeys = false;
    
    /**
     * constructor - passes in instance of the DeviceServiceAbstraction class
     *
     * @param dsA the device service abstraction
     */
    protected POSKeyboardPS2Imp(DeviceServiceAbstraction dsA)
        throws JposException {
        super(dsA);
        
        // The listener is registered in the constructor, so NumLock swallowing can start as soon
        // as the device reports online, before the service is enabled.
        PosSubsystem.addSystemEventListener(new POSKeyboardSystemEventListener());
    }
        
    /**
     * setDeviceEnabled
     *
     * @param boolean deviceEnabled
     * @throws JposException
     */   
    public void setDeviceEnabled(boolean deviceEnabled)
        throws JposException {
        // The hook and unhook decision below compares the requested value with serviceState's
        // enabled flag as it reads after this superclass call.
        super.setDeviceEnabled(deviceEnabled);
        
        // rc starts true so that a call that changes nothing, such as enabling an already enabled
        // device, skips both calls and passes the check.
        boolean rc = true;

        if (deviceEnabled && !serviceState.getDeviceEnabled()) {
            rc = PS2Keyboard.hookKeyboard(this, keyTable);
        } else if (!deviceEnabled && serviceState.getDeviceEnabled()) {
            rc = PS2Keyboard.unhookKeyboard();
        }
        
        // A false result from hookKeyboard or unhookKeyboard becomes JPOS_E_FAILURE, and the
        // property reads below are then skipped.
        if (!rc) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
    
        // Typematic is reapplied on every call, enable or disable, when the entry defines it; the
        // cast means a value that is not a Boolean throws ClassCastException.
        if (getJposEntry().hasPropertyWithName( KEYBOARD_TYPEMATIC_PROPERTY )) {
            Boolean b1 = 
                (Boolean)
                    getJposEntry().getPropertyValue(KEYBOARD_TYPEMATIC_PROPERTY);
            
            doTypematic(b1.booleanValue());
        }

        // The flag is reset before the read, so an entry without the property turns double zero
        // off; the field is static, so the latest call on any instance sets it for all.
        sendDoubleZeroFlag = false;
        if (getJposEntry().hasPropertyWithName( KEYBOARD_DOUBLE_ZERO_PROPERTY )) {
            Boolean b2 = 
                (Boolean)
                    getJposEntry().getPropertyValue(KEYBOARD_DOUBLE_ZERO_PROPERTY);

            sendDoubleZeroFlag = b2.booleanValue();
        }

        // debugKeys is reset the same way and is also static.
        debugKeys = false;
        if (getJposEntry().hasPropertyWithName( KEYBOARD_DEBUG_KEYS_PROPERTY )) {
            Boolean b2 = 
                (Boolean)
                    getJposEntry().getPropertyValue(KEYBOARD_DEBUG_KEYS_PROPERTY);

            debugKeys = b2.booleanValue();
        }
    }

    /**
     * doTypematic
     *
     * @param bEnabled
     * @throws JposException
     */
    protected void doTypematic(boolean bEnabled) 
        throws JposException {

        try {
            // ioctl code 4707 is used when bEnabled is true and 4706 when it is false.
            if (bEnabled) {
                this.getPosDevice().ioctl(4707);
            } else {
                this.getPosDevice().ioctl(4706);
            }
            return;
        } catch (PosException px) {
            // Error code 317 becomes JPOS_E_OFFLINE; any other PosException becomes
            // JPOS_E_FAILURE, keeping its message and cause.
            if (317 == px.getErrorCode()) {
                throw new JposException(JposConst.JPOS_E_OFFLINE);
            } else {
                throw new JposException(JposConst.JPOS_E_FAILURE, 
                                        px.getMessage(),
                                        px);
            }
        }
    }
        
    /** makePOSKeyboardMap - creates and stores the SystemPOSKeyboardMap
     *
     * @param keyFilename name of keymap file or null for Native mode 
     */
    protected void makePOSKeyboardMap(String keyFilename) {
        kbdMap = new SystemPOSKeyboardMap(keyFilename);
    }
    
     /**
      * Returns true when the key was swallowed or passed on by sendKeyData, and false for
      * modifier-only, double zero or filtered events.
      */
     public boolean processKey(int keyData, int keyEventType, int repCount, int rawValue) {
       
        boolean rc = false;

        // read the initial caps lock state on the first key
        if (firstRun) {
            // firstRun is static, so caps lock is read only on the first key any instance handles
            // after the class loads.
            capsLockOn = CapsLock.getCapsLock(true);
            firstRun = false;
        }
				if (debugKeys) {
        	System.err.println("\n keyData "+ "0x" + Integer.toHexString(keyData) +
        		"\n keyEventType " + "0x" + Integer.toHexString(keyEventType) +
        		"\n repCount " + "0x" + Integer.toHexString(repCount) + "\n rawValue " + "0x" + 
        	  Integer.toHexString(rawValue));
        }
                
        // see if the numlock keys need to be eaten.
	if (eatNumLockKeys && keyData == NUM_LOCK_KEY ) {
	    // A swallowed NumLock event skips the modifier and caps tracking entirely, and lastKey is
	    // left unchanged.
	    rc = true;
	    return rc;
	}

        // Every event type other than KBD_KET_KEYUP, including repeats, goes down the key-down
        // path.
        if (keyEventType == POSKeyboardConst.KBD_KET_KEYUP) {
            rc = handleKeyUp(keyData, 
                              keyEventType, 
                              repCount, 
                              rawValue);
        } else {
            rc = handleKeyDown(keyData, 
                                keyEventType, 
                                repCount, 
                                rawValue);
        }
        
        return rc;
    }
    
    private boolean handleKeyDown(int keyData, int keyEventType, int repCount, int rawValue) {
        boolean rc = false;
        
        // handleKeyUp reads lastKey to tell whether a modifier was released with no other key
        // pressed since it went down.
        lastKey = keyData; //capture for key up 
        
        // A modifier press only sets its bit; nothing is sent, so rc stays false.
        if (keyData == LEFT_SHIFT_KEY_SC || keyData == RIGHT_SHIFT_KEY_SC) {
            state = state | SHIFT;
        } else if (keyData == ALT_KEY_SC) {
            state = state | ALT;
        } else if (keyData == CTRL_KEY_SC) {
            state = state | CTRL;
        } else if (keyData == CAPS_LOCK_KEY) {
            capsLockOn = CapsLock.getCapsLock(true);
        } else if (SHIFT == (state & SHIFT)) {
            if (capsLockOn) {
                if (!a2zKeys(keyData)){
                    sendShiftKey();
                }
            } else {
                sendShiftKey();
            }
            
            rc = sendKeyData(keyData, 
                              keyEventType, 
                              repCount, 
                              rawValue);
        } else if (CTRL == (state & CTRL)) {
            sendCtrlKey();
            
            rc = sendKeyData(keyData, 
                              keyEventType, 
                              repCount, 
                              rawValue);
        } else if (ALT == (state & ALT)) {
            sendAltKey();

            rc = sendKeyData(keyData, 
                              keyEventType, 
                              repCount, 
                              rawValue);
        } else if (keyData == KEY_99_SC && sendDoubleZeroFlag == true && rawValue == KEY_99_DOWN_RAW_SC) {
            sendZeroKey();
            sendZeroKey();
        } else {
            // With no modifier held, caps lock puts a shift pair in front of a letter only.
            if (capsLockOn && a2zKeys(keyData)) {
                sendShiftKey();
            }

            rc = sendKeyData(keyData, 
                              keyEventType, 
                              repCount, 
                              rawValue);
        }
        
        return rc;
    }
    
    private boolean handleKeyUp(int keyData, int keyEventType, int repCount, int rawValue) {
        boolean rc = false;
        
        if (keyData == CAPS_LOCK_KEY) {
            capsLockOn = CapsLock.getCapsLock(true);
        } else if (SHIFT == (state & SHIFT) &&
                    (lastKey == LEFT_SHIFT_KEY_SC ||
                      lastKey == RIGHT_SHIFT_KEY_SC) )   {
            state = state & ~SHIFT;
        } else if (ALT == (state & ALT) && 
                    lastKey == ALT_KEY_SC) {
            state = state & ~ALT;
        } else if (CTRL == (state & CTRL) && 
                    lastKey == CTRL_KEY_SC) {
            state = state & ~CTRL;
        } else if (lastKey == CAPS_LOCK_KEY) {
            capsLockOn = CapsLock.getCapsLock(true);
        } else if (state == NOTHING) {
            //don't send double zero key up
            if (!(keyData == KEY_99_SC && sendDoubleZeroFlag == true && rawValue == KEY_99_UP_RAW_SC)) {
                rc = sendKeyData(keyData, 
                                  keyEventType, 
                                  repCount, 
                                  rawValue);
            }
        } else if (!((keyData == LEFT_SHIFT_KEY_SC || keyData == RIGHT_SHIFT_KEY_SC) && SHIFT == (state & SHIFT))) {
            if ((keyData == ALT_KEY_SC) && (ALT == (state & ALT))) {
                state = state & ~ALT;
            } else if ((keyData == CTRL_KEY_SC) && (CTRL == (state & CTRL))) {
                state = state & ~CTRL;
            } else if (!(keyData == KEY_99_SC && sendDoubleZeroFlag == true && rawValue == KEY_99_UP_RAW_SC)) {
                rc = sendKeyData(keyData, 
                                  keyEventType, 
                                  repCount, 
                                  rawValue);
            }
        } else {
            // Shift is released after other keys were typed, so its bit is cleared and nothing is
            // sent.
            state = state & ~SHIFT;
        }
        
        return rc;
    }
    
    /**
     * sendKeyData - package up the key info and post it 
     */
    private boolean sendKeyData(int keyData, int keyEventType, int repCount, int rawValue) {
        
        // skip key up events when only key down events are requested
        if (keyEventType == POSKeyboardConst.KBD_KET_KEYUP && 
            serviceState.getEventTypes() == POSKeyboardConst.KBD_ET_DOWN) {

            // When only key-down events are requested, key ups are dropped here, including the up
            // half of each synthetic modifier pair.
            return false;
        }
        
        sendToAppl(keyData, rawValue, repCount, keyEventType);
        return true;
    }
    
    /**
     * sendToAppl
     */
    private void sendToAppl(int keyData, int rawValue, int repCount, int keyEventType) {
        int[][] scancodeToSend;
        int i;

        //if no keymap loaded then send data directly
        if (kbdMapLen == 0) {
           // With no keymap loaded, the code, with the extended flag applied, is sent as a single
           // event of the original type.
           keyData = processWindowsExtendedKeys(keyData, rawValue);
           sendKey(keyData, keyEventType, 1, 0);
        } else {
           keyData = processWindowsExtendedKeys(keyData, rawValue);
           // Each row of the lookup result holds a code and an event type, and the rows are sent
           // in order.
           scancodeToSend = kbdMap.lookupScancodes(keyData, keyEventType);
           for (i = 0; i < scancodeToSend.length; i++) {
               sendKey(scancodeToSend[i][0], scancodeToSend[i][1], 1, 0);
           }
        }
    }

    /** sendShiftKey - send a shift key press and release
     */
    private void sendShiftKey() {
        // Neither raw value has bit 24 set, so processWindowsExtendedKeys leaves LEFT_SHIFT_KEY_SC
        // unchanged.
        final int RAW_DOWN_DATA = 0x002A0001;
        final int RAW_UP_DATA = 0xC02A0001;
        
        sendKeyData(LEFT_SHIFT_KEY_SC, POSKeyboardConst.KBD_KET_KEYDOWN, 1, RAW_DOWN_DATA);
        sendKeyData(LEFT_SHIFT_KEY_SC, POSKeyboardConst.KBD_KET_KEYUP, 1, RAW_UP_DATA);
    }
    
    /** sendCtrlKey - send a ctrl key press and release
     */
    private void sendCtrlKey() {
        // Neither raw value has bit 24 set, so the Ctrl code is sent without the 0x100 flag.
        final int RAW_DOWN_DATA = 0x001D0001;
        final int RAW_UP_DATA = 0xC01D0001;
        
        sendKeyData(CTRL_KEY_SC, POSKeyboardConst.KBD_KET_KEYDOWN, 1, RAW_DOWN_DATA);
        sendKeyData(CTRL_KEY_SC, POSKeyboardConst.KBD_KET_KEYUP, 1, RAW_UP_DATA);
    }
    
    /** sendAltKey - send an alt key press and release
     */
    private void sendAltKey() {
        // Neither raw value has bit 24 set, so the Alt code is sent without the 0x100 flag.
        final int RAW_DOWN_DATA = 0x20380001;
        final int RAW_UP_DATA = 0xC0380001;
        
        sendKeyData(ALT_KEY_SC, POSKeyboardConst.KBD_KET_KEYDOWN, 1, RAW_DOWN_DATA);
        sendKeyData(ALT_KEY_SC, POSKeyboardConst.KBD_KET_KEYUP, 1, RAW_UP_DATA);
    }
    
    /** sendZeroKey - send a 0 key press and release
     */
    private void sendZeroKey() {
        // The zero key is sent through sendKeyData like any other key, so a keymap applies to it
        // as well.
        final int RAW_DOWN_DATA = 0x000B0001;
        final int RAW_UP_DATA = 0xC00B0001;
        
        sendKeyData(ZERO_KEY_SC, POSKeyboardConst.KBD_KET_KEYDOWN, 1, RAW_DOWN_DATA);
        sendKeyData(ZERO_KEY_SC, POSKeyboardConst.KBD_KET_KEYUP, 1, RAW_UP_DATA);
    }
    
    /**
     * a2zKeys - check for keys a - z 
     * @param keyData scan code of the key
     * 
     */
    private boolean a2zKeys(int keyData) {
        //key codes for a - z
        if (keyData >= 0x10 && keyData <= 0x19) {
            return true;
        } else if (keyData >= 0x1E && keyData <= 0x26) {
            return true;
        } else if (keyData >= 0x2C && keyData <= 0x32) {
            return true;
        }
        return false;
    }
    
    /**
     * processWindowsExtendedKeys - change Windows extended key scan code
     */
    private int processWindowsExtendedKeys(int keyData, int rawValue) {
        // bit 24 of the raw value marks an extended key
        if (0x1000000 == (rawValue & 0x1000000)) {
            // Example: keyData 0x1C with raw value 0x011C0001 has bit 24 set, so 0x11C is
            // returned; keymap lookups must use the flagged code.
            keyData = keyData | 0x100;
        }

        return keyData;
    }
    
    /**
     * capsLockOn is kept per instance and refreshed whenever a caps lock key is pressed or
     * released.
     */
    private boolean capsLockOn = false; //caps lock state
    /**
     * lastKey is set on every key down except swallowed NumLock events.
     */
    private int lastKey = 0; //used by key up to find out what the key was from down event
    
    //Key State
    private static final int NOTHING = 0x00;
    private static final int SHIFT = 0x01;
    private static final int ALT = 0x02;
    private static final int CTRL = 0x04;
    /**
     * state is static, so modifier bits are shared by all instances of this class.
     */
    private static int state = NOTHING; 
    
    private static final int CAPS_LOCK_KEY = 0x3A;
    private static final int NUM_LOCK_KEY = 0x45;
    private static final int LEFT_SHIFT_KEY_SC = 0x2A;
    private static final int RIGHT_SHIFT_KEY_SC = 0x36;
    private static final int ALT_KEY_SC = 0x38;
    private static final int CTRL_KEY_SC = 0x1D;
    private static final int ZERO_KEY_SC = 0x0B;
    private static final int KEY_99_SC = 0x77;
    /**
     * The double zero checks compare the whole raw value, so a KEY_99_SC event with any other raw
     * value is handled as an ordinary key.
     */
    private static final int KEY_99_DOWN_RAW_SC = 0x00770001;
    private static final int KEY_99_UP_RAW_SC = 0xC0770001;
    
    /**
     * firstRun, sendDoubleZeroFlag and debugKeys are static and shared across all instances.
     */
    private static boolean firstRun = true;
    private static boolean sendDoubleZeroFlag = false;
    private static boolean debugKeys = false;
    private static final String KEYBOARD_TYPEMATIC_PROPERTY = 
        "com.ibm.jpos.sdi.config.POSKeyboard.Typematic";
    private static final String KEYBOARD_DOUBLE_ZERO_PROPERTY = 
        "com.ibm.jpos.sdi.config.POSKeyboard.DoubleZero";
    private static final String KEYBOARD_DEBUG_KEYS_PROPERTY = 
        "com.ibm.jpos.sdi.config.POSKeyboard.TGNDebugKeys";
 

}
