package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * IBM HardTotals class
 */
public class IBMHardTotalsImp extends POSSHardTotalsServiceImp
{

    /**
     * constructor
     * 
     * @param dsAbstraction DeviceServiceAbstraction class for this device
     * @exception JposException if it is failed.
     */
    protected IBMHardTotalsImp(DeviceServiceAbstraction dsAbstraction)
        throws JposException
    {
        // This class is not final, so subclasses may extend the HardTotals behaviour. The
        // constructor only delegates.
        super(dsAbstraction);
    }
}
