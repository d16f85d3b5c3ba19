package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * Scanner (4686-3_4) Service implementation support class.
 * <p>
 * The Scanner (4686-3_4) Service implementation class inherits from this class.
 */
public class Scanner4686_3_4Imp extends POSSScannerServiceImp {

	/**
	 * Protected constructor for Scanner (4686-3_4) objects.
	 * 
	 * @param dsAbstraction the DS instance.
	 *
	 * @exception JposException on errors.
	 */
    protected Scanner4686_3_4Imp(DeviceServiceAbstraction dsAbstraction) throws JposException {
        // Adds nothing of its own; every behaviour comes from POSSScannerServiceImp with the given
        // abstraction.
        super(dsAbstraction);
    }
}
