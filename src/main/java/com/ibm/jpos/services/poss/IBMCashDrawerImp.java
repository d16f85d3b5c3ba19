package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * IBMCashDrawerImp class
 */
public final class IBMCashDrawerImp extends POSSCashDrawerServiceImp
{

    /**
     * constructor
     * 
     * @param dsA DeviceServiceAbstraction class for this device
     * @exception JposException if it is failed.
     */
    protected IBMCashDrawerImp(DeviceServiceAbstraction dsA)
        throws JposException
    {
        // This class adds nothing to the POSS cash drawer service and only passes the abstraction
        // through to the superclass.
        super(dsA);
    }
}
