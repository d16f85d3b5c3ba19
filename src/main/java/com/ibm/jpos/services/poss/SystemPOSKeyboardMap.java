package com.ibm.jpos.services.poss;

/**
 * The key translation table of the system (PS/2) POS keyboard.
 */
public class SystemPOSKeyboardMap extends POSKeyboardMap {

    public SystemPOSKeyboardMap(String fileName) {
        // Construction is left entirely to POSKeyboardMap. This subclass adds no fields or
        // behaviour.
        super(fileName);
    }
}
