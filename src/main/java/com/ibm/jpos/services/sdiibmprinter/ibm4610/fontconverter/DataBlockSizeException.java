/*
 * Signals that a font format cannot give a usable data block size.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

public class DataBlockSizeException  extends Exception {
	
	public DataBlockSizeException(String errorMsg){
		super(errorMsg);
	}
	
}
