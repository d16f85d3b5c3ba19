/*
 * Serializes an IFontHeader into the byte layout of a target format.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

public interface IFontHeaderConverter {
	byte[] convert(IFontHeader header);
}
