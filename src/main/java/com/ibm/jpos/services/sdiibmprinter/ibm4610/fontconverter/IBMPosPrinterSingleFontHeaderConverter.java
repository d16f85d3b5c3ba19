/*
 * Builds an output header in a fixed field order from any IFontHeader: the
 * IBMPosPrinterSingleFontHeader identifier, version, two zero bytes, station, first and last
 * character, width and height. A null field is replaced by zero bytes of its width.
 */
package com.ibm.jpos.services.sdiibmprinter.ibm4610.fontconverter;

import java.util.ArrayList;
import java.util.List;

public class IBMPosPrinterSingleFontHeaderConverter implements
		IFontHeaderConverter {

	public byte[] convert(IFontHeader headerToConvert) {

		List list = new ArrayList();
		byte[] array = IBMPosPrinterSingleFontHeader.HEADER_IDENTIFIER;
		FontConverterUtil.addBytesToList(array, list);

		array = headerToConvert.getVersion();
		if (array != null) {
			FontConverterUtil.addBytesToList(array, list);
		} else {
			FontConverterUtil.addBytesToList(new byte[2], list);
		}
		//ignore the Reserved Data
		FontConverterUtil.addBytesToList(new byte[2], list);
		
		// IBMPosSingleFontHeader always returns null here, so its headers get two zero bytes at
		// this position.
		array = headerToConvert.getStation();
		if (array != null) {
			FontConverterUtil.addBytesToList(array, list);
		} else {
			FontConverterUtil.addBytesToList(new byte[2], list);
		}
		array = headerToConvert.getFirstChar();
		if (array != null) {
			FontConverterUtil.addBytesToList(array, list);
		} else {
			FontConverterUtil.addBytesToList(new byte[2], list);
		}
		array = headerToConvert.getLastChar();
		if (array != null) {
			FontConverterUtil.addBytesToList(array, list);
		} else {
			FontConverterUtil.addBytesToList(new byte[2], list);
		}
		array = headerToConvert.getWidth();
		if (array != null) {
			FontConverterUtil.addBytesToList(array, list);
		} else {
			FontConverterUtil.addBytesToList(new byte[4], list);
		}
		array = headerToConvert.getHeight();
		if (array != null) {
			FontConverterUtil.addBytesToList(array, list);
		} else {
			FontConverterUtil.addBytesToList(new byte[4], list);
		}

		// With every field at full width the result is 24 + 2 + 2 + 2 + 2 + 2 + 4 + 4 = 42 bytes.
		// Shorter arrays from the source header are copied at their own length.
		byte[] convertedBytes = new byte[list.size()];
		for (int t = 0; t < list.size(); t++) {
			Byte b = (Byte) list.get(t);
			convertedBytes[t] = b.byteValue();
		}

		return convertedBytes;
	}

}
