/*
 * Header fields as raw byte arrays, read by block-size code and rewritten by header converters.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

public interface IFontHeader {
	
	byte[] getTitle();
	
	byte[] getCodepage();
	
	byte[] getStation();
	
	byte[] getFirstChar();
	
	byte[] getLastChar();
	
	byte[] getVersion();
	
	byte[] getWidth();
	
	byte[] getHeight();

}
