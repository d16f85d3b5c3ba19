package com.ibm.jpos.services.sdi;

import java.util.HashSet;
import java.util.regex.Pattern;

import jpos.JposException;

/**
 * Classifies magnetic stripe track data as "BANK" or "AAMVA" by format checks only; "" means no
 * match.
 */
public class MSRDataIdentificationHelper {

	public static final byte TRACK2_FIELD_SEPARATOR = (byte) '=';

	/**
	 * The method analyze the given data of the tracks and determines the card
	 * type of the card. The card types that can be identified are :
	 * <ul>
	 * <li><b>BANK</b>: the data follows a bank format
	 * <li><b>AAMVA</b> : The data follows a driver's license (issued in the
	 * United States) format
	 * </ul>
	 * An empty string is returned when the data does not match any of the card formats.
	 * 
	 */
	public static String identifyCardType(String track1, String track2) throws JposException {
		String cardType = "";

		// Track 1 wins; track 2 is only examined when track 1 gives no type.
		cardType = getTrack1Format(track1);

		if (cardType.length() == 0) {
			cardType = getTrack2Format(track2);
		}
		return cardType;
	}

	/**
	 * Method returns the format of data in Track-1
	 * 
	 * @param track1Str
	 * @return the card type, or an empty string if unknown
	 */
	protected static String getTrack1Format(String track1Str) throws JposException {

		String cardType = "";

		// Needs at least 3 characters. A '/' anywhere or 'B' plus a digit at the start means BANK,
		// e.g. "B4..."; otherwise the first two characters are looked up as a jurisdiction code,
		// e.g. "CA..." gives AAMVA.
		if ((track1Str != null) && (track1Str.length() > 2)) {
			boolean slashFound = track1Str.indexOf((byte) '/') >= 0;
			boolean formatB = Pattern.matches("[B][0-9]", track1Str.substring(0, 2));
			String state = track1Str.substring(0, 2);

			if (slashFound || formatB) {
				cardType = "BANK";
			} else {
				if (getListOfStates().contains(state)) {
					cardType = "AAMVA";
				}
			}
		}
		return cardType;
	}

	protected static String getTrack2Format(String track2Str) throws JposException {

		String cardType = "";
		
		if ( track2Str == null ) {
			return cardType; 
		}
		
		// A separator at index 0 or no separator means no type.
		if ( track2Str.indexOf( '=' ) <= 0 ) {
			return cardType; 
		}
		
		// The end index stops one character before '=', so the character right before the
		// separator is not part of the digit check.
		String dataBeforeSeparator = 
			track2Str.substring( 0, track2Str.indexOf('=')-1 );
		String dataAfterSeparator = 
			track2Str.substring( track2Str.indexOf('=') + 1, track2Str.length() );
		
		// Checks run left to right and stop at the first false, so the substrings in chk.4 and
		// chk.5 only run once chk.3 has proved at least 12 digits after '='. The string needs at
		// least 6 characters or substring(0, 6) throws. Example after '=': "2599" passes chk.4,
		// then "19900315" goes to chk.5 with month 03 and day 15.
		if (    track2Str.length() >= 6 && Pattern.matches("[6][0-9]{5}", track2Str.substring(0, 6)) // chk.1
				&& Pattern.matches("[0-9]{7,19}", dataBeforeSeparator) // chk.2
				&& Pattern.matches("[0-9]{12,}", dataAfterSeparator)     // chk.3
				&& Pattern.matches("[0-9]{2}([7]{2}|[8]{2}|[9]{2})",      // chk.4 
						dataAfterSeparator.substring(0,4))                        
				&& validateDate(dataAfterSeparator.substring( 4, 12 ) ) // chk.5
		) {
			cardType = "AAMVA";
		}
		return cardType;
	}
	
	/**
	 * Validate the month and day of a date.
	 * @param date Input - The date to be checked, the month at positions 4-5 and the day at positions 6-7.
	 * @return boolean
	 */
	protected static boolean validateDate( String date ) {
		// Only characters 4-7 of the argument are read, so it must hold at least 8 digits; a
		// non-digit there throws NumberFormatException.
		int day, month;
		boolean validDate = false;

		month = Integer.parseInt( date.substring( 4, 6 ));
		day = Integer.parseInt( date.substring( 6, 8 ));
		        
		// Month 0 passes this range check but matches no case and stays invalid; February accepts
		// only days 1 to 28.
		if( (month >= 0) && (month <= 12) ) {
			switch( month ) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					if ((day > 0) && (day <= 31)) {
						validDate = true;
					}
					break;
				case 2:
					if ((day > 0) && (day < 29)) {
						validDate = true;
					}
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					if ((day > 0) && (day <= 30)) {
						validDate = true;
					}
					break;
			}
		}
		return validDate;
	}
		    
	protected static HashSet stateSortedSet = null;

	/**
	 * Filled on first call; the second group holds Canadian codes alongside the U.S. ones above.
	 */
	private static HashSet getListOfStates() {
		if (stateSortedSet == null) {
			stateSortedSet = new HashSet();
			stateSortedSet.add("AK");
			stateSortedSet.add("AL");
			stateSortedSet.add("AR");
			stateSortedSet.add("AS");
			stateSortedSet.add("AZ");
			stateSortedSet.add("CA");
			stateSortedSet.add("CO");
			stateSortedSet.add("CT");
			stateSortedSet.add("DE");
			stateSortedSet.add("DC");
			stateSortedSet.add("FM");
			stateSortedSet.add("FL");
			stateSortedSet.add("GA");
			stateSortedSet.add("GU");
			stateSortedSet.add("HI");
			stateSortedSet.add("ID");
			stateSortedSet.add("IL");
			stateSortedSet.add("IN");
			stateSortedSet.add("IA");
			stateSortedSet.add("KS");
			stateSortedSet.add("KY");
			stateSortedSet.add("LA");
			stateSortedSet.add("ME");
			stateSortedSet.add("MH");
			stateSortedSet.add("MD");
			stateSortedSet.add("MA");
			stateSortedSet.add("MI");
			stateSortedSet.add("MN");
			stateSortedSet.add("MS");
			stateSortedSet.add("MO");
			stateSortedSet.add("MT");
			stateSortedSet.add("NE");
			stateSortedSet.add("NV");
			stateSortedSet.add("NH");
			stateSortedSet.add("NJ");
			stateSortedSet.add("NM");
			stateSortedSet.add("NY");
			stateSortedSet.add("NC");
			stateSortedSet.add("ND");
			stateSortedSet.add("MP");
			stateSortedSet.add("OH");
			stateSortedSet.add("OK");
			stateSortedSet.add("OR");
			stateSortedSet.add("PA");
			stateSortedSet.add("PW");
			stateSortedSet.add("PR");
			stateSortedSet.add("RI");
			stateSortedSet.add("SC");
			stateSortedSet.add("SD");
			stateSortedSet.add("TN");
			stateSortedSet.add("TX");
			stateSortedSet.add("UT");
			stateSortedSet.add("VA");
			stateSortedSet.add("VT");
			stateSortedSet.add("VI");
			stateSortedSet.add("WA");
			stateSortedSet.add("WI");
			stateSortedSet.add("WV");
			stateSortedSet.add("WY");
			
			stateSortedSet.add("AB");
			stateSortedSet.add("BC");
			stateSortedSet.add("MB");
			stateSortedSet.add("NB");
			stateSortedSet.add("NF");
			stateSortedSet.add("NS");
			stateSortedSet.add("NT");
			stateSortedSet.add("ON");
			stateSortedSet.add("PE");
			stateSortedSet.add("QC");
			stateSortedSet.add("SK");
			stateSortedSet.add("YN");
		}
		return stateSortedSet;
	}
}
