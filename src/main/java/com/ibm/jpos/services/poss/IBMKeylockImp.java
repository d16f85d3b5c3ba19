package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * IBM keylock service implementation.
 */
public final class IBMKeylockImp extends POSSKeylockServiceImp
{

    /**
     * constructor
     * 
     * @param dsA DeviceServiceAbstraction class for this device
     * @exception JposException if it is failed.
     */
    protected IBMKeylockImp(DeviceServiceAbstraction dsA) throws JposException
    {
        // All keylock mapping behaviour is inherited unchanged from POSSKeylockServiceImp.
        super(dsA);
    }

}
