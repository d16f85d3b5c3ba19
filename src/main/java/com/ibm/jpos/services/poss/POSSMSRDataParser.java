package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.MSRParsedData;
import com.ibm.jpos.services.msr.MSRDataParser;

import java.io.InputStream;

/**
 * The track parser of the POSS MSR service: the POSS release reads bank cards, so a track is
 * parsed in the bank card format (ISO 7813) of the MSR data parser.
 */
public class POSSMSRDataParser extends MSRDataParser {

	public POSSMSRDataParser(InputStream stream) {
		super(stream);
	}

	/**
	 * Parses track 1 or 2 of a bank card into the parsed data.
	 * @return true if the track followed the format (and its fields were stored)
	 */
	public boolean start(int trackNumber, MSRParsedData parsedData) {
		// Both tracks go through the bank format. The service calls this only for tracks 1 and 2
		// and does not check the result.
		return start(trackNumber, parsedData, BANK);
	}
}
