package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * DBCS POS keyboard service implementation.
 */
public class DBCSPOSKeyboardImp extends POSSPOSKeyboardServiceImp
{

    /**
     * constructor
     */
    protected DBCSPOSKeyboardImp(DeviceServiceAbstraction dsA)
        throws JposException
    {
        // The superclass constructor sets up the device. The keyboard map is built by
        // makePOSKeyboardMap, which subclasses may override.
        super(dsA);
    }

    /**
     * Deletes the device service implementation.
     * @exception JposException Thrown when failed to delete this service
     */
    public synchronized void deleteImp() throws JposException
    {
        super.deleteImp();
    }

    /**
     * This builds the non-system key map from the given file and replaces any map that kbdMap held
     * before.
     */
    protected void makePOSKeyboardMap(String keyFilename)
    {
        kbdMap = new NonSystemPOSKeyboardMap(keyFilename);
    }
}
