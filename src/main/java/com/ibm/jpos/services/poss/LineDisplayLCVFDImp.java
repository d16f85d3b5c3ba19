package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * IBM Liquid Crystal VFD line display class.
 */
public class LineDisplayLCVFDImp extends LineDisplayAnop20Imp
{
    /**
     * constructor
     */
    protected LineDisplayLCVFDImp(DeviceServiceAbstraction dsA) throws JposException
    {
        // The descriptor light handling, including the bit shift for descriptors above 9, is
        // inherited from LineDisplayAnop20Imp.
        super(dsA);
    }
}
