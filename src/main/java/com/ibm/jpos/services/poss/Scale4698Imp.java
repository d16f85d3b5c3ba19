/*
 * Adds no behaviour; the constructor passes the device service abstraction to POSSScaleServiceImp,
 * which may throw JposException.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

public class Scale4698Imp extends POSSScaleServiceImp {
    protected Scale4698Imp(DeviceServiceAbstraction dsAbstraction) throws JposException{
        super(dsAbstraction);
    }

}
