package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * Imp for a DBCS keyboard.
 *
 *
 */
public class DBCSPOSKeyboardImp extends POSSPOSKeyboardServiceImp {
    protected DBCSPOSKeyboardImp(DeviceServiceAbstraction ds) throws JposException {
        super(ds);
    }

    public synchronized void deleteImp() throws JposException {
        super.deleteImp();
    }

    /**
     * Initializes the keyboard map object. Keep this protected.
     */
    protected void makePOSKeyboardMap(String name) {
        // Unlike the PS/2 service, which builds a SystemPOSKeyboardMap, this keyboard uses a
        // NonSystemPOSKeyboardMap.
        kbdMap = new NonSystemPOSKeyboardMap(name);
    }
}
