package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;

import jpos.JposException;

/**
 * Scanner (4698) Service implementation class.
 * <p>
 * The Scanner (4698) Service implementation class inherits from this class.
 */
public class Scanner4698Imp extends POSSScannerServiceImp {

	/**
	 * Protected constructor for Scanner (4698) objects.
	 * 
	 * @param dsAbstraction the DS instance.
	 *
	 * @exception JposException on errors.
	 */
    protected Scanner4698Imp(DeviceServiceAbstraction dsAbstraction) throws JposException {
        // Adds nothing of its own; all behaviour comes from POSSScannerServiceImp with this
        // abstraction.
        super(dsAbstraction);
    }
}
