package com.ibm.jpos.services.poss;

/**
 * The key translation table of a POS keyboard that is not the system keyboard (RS-485, DBCS).
 */
public class NonSystemPOSKeyboardMap extends POSKeyboardMap {

    /**
     * All file parsing and lookup are inherited. This subclass only makes the constructor public.
     */
    public NonSystemPOSKeyboardMap(String fileName) {
        super(fileName);
    }
}
