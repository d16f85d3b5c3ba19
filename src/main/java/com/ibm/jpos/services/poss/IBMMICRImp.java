package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * IBM MICR class
 */
public class IBMMICRImp extends POSSMICRServiceImp
{

    /**
     * constructor
     * 
     * @param dsAbstraction DeviceServiceAbstraction class for this device
     * @exception JposException if it is failed.
     */
    protected IBMMICRImp(DeviceServiceAbstraction dsAbstraction)
        throws JposException
    {
        // This class is not final, and all MICR behaviour comes from POSSMICRServiceImp.
        super(dsAbstraction);
    }
}
