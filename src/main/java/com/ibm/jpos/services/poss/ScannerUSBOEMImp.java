package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * Scanner (ScannerUSBOEM) Service implementation support class.
 * <p>
 * The Scanner (ScannerUSBOEM) Service implementation class inherits from this class.
 */
public class ScannerUSBOEMImp extends POSSScannerServiceImp {

	/**
	 * Protected constructor for Scanner (ScannerUSBOEM) objects.
	 * 
	 * @param dsAbstraction the DS instance.
	 *
	 * @exception JposException on errors.
	 */
    protected ScannerUSBOEMImp(DeviceServiceAbstraction dsAbstraction) throws JposException {
        // Adds nothing of its own; every behaviour is inherited from POSSScannerServiceImp with
        // the given abstraction.
        super(dsAbstraction);
    }
}
