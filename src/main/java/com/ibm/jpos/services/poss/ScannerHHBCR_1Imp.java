package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * Scanner (ScannerHHBCR_1) Service implementation support class.
 * <p>
 * The Scanner (ScannerHHBCR_1) Service implementation class inherits from this class.
 */
public class ScannerHHBCR_1Imp extends POSSScannerServiceImp {

	/**
	 * Protected constructor for Scanner (ScannerHHBCR_1) objects.
	 * 
	 * @param dsAbstraction the DS instance.
	 *
	 * @exception JposException on errors.
	 */
    protected ScannerHHBCR_1Imp(DeviceServiceAbstraction dsAbstraction) throws JposException {
        // Adds nothing of its own; every behaviour is inherited from POSSScannerServiceImp with
        // the given abstraction.
        super(dsAbstraction);
    }
}
