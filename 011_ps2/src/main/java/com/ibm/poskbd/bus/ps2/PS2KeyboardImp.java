/*
 * Connects a PS/2 keyboard to the generic keyboard layer. init wraps this object in a
 * KeyboardAbstraction, loads the native library through PosKbd, initialises the function handler
 * and then starts a sniffer proxy that is given this object. stop shuts these parts down and
 * reports the disconnection.
 */
package com.ibm.poskbd.bus.ps2;

import com.ibm.poskbd.Leds;
import com.ibm.poskbd.bus.KeyboardAbstraction;
import com.ibm.poskbd.bus.KeyboardImp;

public class PS2KeyboardImp implements KeyboardImp {
    
	public KeyboardAbstraction getKeyboardAbstraction () {
		return keyboardAbstraction;
	}
    
	// own routines
    public Leds getLeds () {
    	return PosKbd.getLeds ();
    }
    public void setLeds (Leds leds) {
    	PosKbd.setLeds(leds);
    }
    public void setEnable (boolean onoff) {
    	ps2SnifferProxy.setEnable (onoff);
    }
    public void fireScancode (byte scancode) {
    	getKeyboardAbstraction ().fireScancodeEvent (scancode);
    }
    
    boolean init () {
    	keyboardAbstraction = new KeyboardAbstraction (this);
    	ps2FunctionImp = new PS2FunctionImp ();
    	// On library failure init returns false before the function handler is initialised and
    	// before any sniffer exists.
    	if (!PosKbd.loadLib()) return false;
    	ps2FunctionImp.init (keyboardAbstraction);
    	// start thread, which sniffes for PS/2 scancodes
    	ps2SnifferProxy = new PS2SnifferProxy (this);
    	// If the sniffer cannot start, the already initialised function handler is stopped so init
    	// leaves nothing running.
    	if (!ps2SnifferProxy.start ()) {
    		ps2FunctionImp.stop();
    		return false;
    	} 
    	return true;
    }

    void stop () {
    	ps2SnifferProxy.stop ();
    	ps2FunctionImp.stop();
    	// Disconnection is announced only after both sniffer and function handler have been
    	// stopped.
    	getKeyboardAbstraction().fireKeyboardDisconnectedEvent ();
    }
    
    PS2FunctionImp getPS2FunctionImp () {
    	return ps2FunctionImp;
    }
    
    private
        KeyboardAbstraction	keyboardAbstraction	= null;
    private
    	PS2SnifferProxy	ps2SnifferProxy = null;
    private
    	PS2FunctionImp ps2FunctionImp = null;
}
