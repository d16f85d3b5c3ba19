package com.ibm.poss;

/**
 * Utility class for controlling and querying the CAPSLOCK key state.
 * This may only be available for some devices in some platforms.  The
 * capabilities of this class are based on access to the raw
 * keyboard interface.
 *
 */

public class CapsLock {
    
    private CapsLock() {};
    
    /**
     * Sets the CAPSLOCK state of the primary or default keyboard.
     * 
     * @param state The state of the CAPSLOCK key.
     * @return The previous state of the CAPSLOCK key.
     */
    public static boolean setCapsLock(boolean state) {
        // Returns the previous state rather than the new one, so a caller can restore the key
        // afterwards by passing the returned value back in.
        return Native.setCapsLock(state);
    }
    
    /**
     * Gets the CAPSLOCK state of the primary or default keyboard.
     * 
     * @return The current state of the CAPSLOCK key.
     */
    public static boolean getCapsLock(boolean state) {
        // The argument is handed straight to the native call; the result is the current state, not
        // an echo of the argument.
        return Native.getCapsLock(state);
    }
    
}
