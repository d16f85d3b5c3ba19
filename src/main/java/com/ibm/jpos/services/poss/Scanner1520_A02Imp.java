/*
 * Adds no behaviour; the constructor passes the device service abstraction to
 * POSSScannerServiceImp, which may throw JposException.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

public class Scanner1520_A02Imp extends POSSScannerServiceImp {
    protected Scanner1520_A02Imp(DeviceServiceAbstraction dsAbstraction) throws JposException{
        super(dsAbstraction);
    }

}
