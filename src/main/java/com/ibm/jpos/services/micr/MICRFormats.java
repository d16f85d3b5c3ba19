package com.ibm.jpos.services.micr;

import com.ibm.jpos.services.micr.xmlres.XMLMICRExceptionEntryLoader;
import com.ibm.jutil.tracing.Tracer;
import com.ibm.jutil.tracing.TracerFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import jpos.config.JposEntry;
import jpos.util.FileUtil;

import org.xml.sax.SAXException;

/**
 * MICRFormats class contains the methods that update the MICRCheckData object
 * (check type, account, serial and bank numbers), when a MICR code has been
 * read which holds one of the transit numbers that has been specified in
 * either one of the following files:</br> </br>
 * <ul>
 * <li>the OPOS legacy exception file</li>
 * <li>'jpos.xml'</li>
 * <li>'ibmmicrexception.xml'</li>
 * </ul>
 * </br>
 *
 * When reading any of the files above, the code determines which of the
 * following rules apply for the transit:</br>
 * </br>
 *
 * <ul>
 * <li>'Position-Skip' rules</li>
 * <li>OPOS 'Position-Skip' rules</li>
 * <li>'Symbol' rules</li>
 * <li>XML rules</li>
 * </ul>
 * </br>
 * Then the code obtains the account, serial and bank numbers based on the
 * attributes obtained from the rule that applies.</br>
 * </br>
 *
 * If the transit doesn't have any rule, this class won't make any updates to
 * the check data.</br>
 *
 */
public class MICRFormats {
	private boolean xmlFileFound = false;
	private boolean exceptionProcessed = false;
	private XMLMICRExceptionEntryLoader xmlLoader = null;
	/**
	 * Rules are matched by a linear scan, case-insensitively on the transit. At most one rule per
	 * transit is stored, because every store path checks containsTransit first.
	 */
	private List micrFields = new LinkedList();
	/**
	 * This is overwritten as a side effect of every containsTransit and getMICRField call, so it
	 * only reflects the last scan.
	 */
	private MICRFormat currField = null;
	private Tracer tracer = TracerFactory.getInstance().createTracer("MICR",
			"MICRFormats");

	private String xmlEntriesFile = null;
	private String oposEntriesFile = null;
	/**
	 * The pattern allows exactly seven space-separated tokens: P or B, a 9-digit transit, a
	 * one-character space flag, field, skip and size digits, then R or L. removeEmptyFields relies
	 * on this token count.
	 */
	private static final String OPOS_LEGACY_PATTERN = "[ ]*[PB][ ]+[0-9]{9}[ ]+[^ ][ ]+[0-9]+[ ]+[0-9]+[ ]+[0-9]+[ ]+[RL][ ]*";
	/**
	 * This must equal the number of tokens OPOS_LEGACY_PATTERN accepts, otherwise
	 * removeEmptyFields overflows or leaves null entries.
	 */
	private static final byte TOTAL_ELEMENTS = 7;

	/**
	 * Class constructor
	 *
	 * @param oposExcFileName
	 *            Filename with the OPOS rules based on which this object will
	 *            store the transits that apply to this OPOS implementation.
	 * @param xmlExcFileName
	 *            Filename of the XML exception file that contains the formats
	 *            for the transits that apply to this OPOS implementation.
	 */
	public MICRFormats(String oposExcFileName, String xmlExcFileName) {
		this.oposEntriesFile = oposExcFileName;
		this.xmlEntriesFile = xmlExcFileName;
	}

	/**
	 * Returns whether the XML entries file has been loaded successfully
	 *
	 * @return true if the file has been loaded successfully
	 */
	public boolean isXmlFileFound() {
		return this.xmlFileFound;
	}

	/**
	 * Loads all transit formats from the OPOS legacy file, 'jpos.xml' and
	 * 'ibmmicrexception.xml', depending on priority field (maintained on the
	 * 'XMLMICRExceptionEntryLoader' class).
	 *
	 * Because any of these rules may only be loaded if a transit doesn't
	 * already exist on this class, loading order MUST happen as follows:
	 *
	 *<ol>
	 * <li>OPOS legacy file rules</li>
	 * <li>XML rules, if all rules from XML have priority over all rules
	 * specified
	 * and there was no error while parsing the XML file.</li>
	 * <li>'ibmmicrexception.xml' legacy rules</li>
	 * <li>'jpos.xml' rules</li>
	 * <li>XML rules, if all rules from XML have less priority than all rules
	 * specified
	 * and there was no error while parsing the XML file.</li>
	 * </ol>
	 *
	 *
	 * @param jposEntry
	 *            Reference to the JposEntry object that will be used to obtain
	 *            all transit rules specified in 'jpos.xml'
	 */
	public void loadParsingFile(JposEntry jposEntry) {
		// Loading order matters because a transit stored earlier blocks every later rule for the
		// same transit.
		if (this.tracer.isOn()) {
			this.tracer.println(2, "-->loadParsingFile()");
		}

		// (1) OPOS legacy rules
		getOposRules();

		// Check XML entries file has been loaded
		XMLMICRExceptionEntryLoader loader = getLoader();

		// (2) XMLFormat rules with priority
		if (this.xmlFileFound) {
			// xmlHasPriority is only called when the file loaded; the loader may be null
			// otherwise.
			if (loader.xmlHasPriority()) {
				if (this.tracer.isOn()) {
					this.tracer.println(2,
							"Loading XMLFormat entries from 'ibmmicrexception.xml'");
				}
				storeXMLRules();
			}
		} else {
			if (this.tracer.isOn()) {
				this.tracer.println(2,
						"File 'ibmmicrexception.xml' could not be loaded.");
			}
		}

		// (3) 'jpos.xml' rules. (and 'ibmmicrexception.xml' Legacy rules)
		storeLegacyRules(jposEntry);

		// (4) XMLFormat rules without priority
		if (this.xmlFileFound && !loader.xmlHasPriority()) {
			if (this.tracer.isOn()) {
				this.tracer.println(2,
						"Loading XMLFormat entries from 'ibmmicrexception.xml'");
			}
			storeXMLRules();
		}

		if (this.tracer.isOn()) {
			this.tracer.println(2, "<--loadParsingFile()");
		}
	}

	/**
	 * Returns whether there's any MICRFormat object stored under this object,
	 * that matches the transit number received as parameter
	 *
	 * @param transitNumber
	 *            Transit number under search
	 * @return true if there's a transit rule for this transit number, false
	 *         otherwise
	 */
	public boolean containsTransit(String transitNumber) {
		// This scan also updates currField.
		Iterator fields = getMICRFields();
		while (fields.hasNext()) {
			// Get next field
			this.currField = (MICRFormat) fields.next();
			// Check transit numbers
			if (this.currField.getTransit().equalsIgnoreCase(transitNumber)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the MICRFormat object specifically referenced by the transit number
	 * received as parameter
	 *
	 * @param transitNumber
	 *            Transit number for the MICRFormat object that will be returned
	 * @return Reference to the MICRFormat object that matches the transit
	 *         number, null if it could not be found
	 *
	 */
	public MICRFormat getMICRField(String transitNumber) {
		Iterator fields = getMICRFields();
		while (fields.hasNext()) {
			// Get next field
			this.currField = (MICRFormat) fields.next();
			// Check transit numbers
			if (this.currField.getTransit().equalsIgnoreCase(transitNumber)) {
				return this.currField;
			}
		}
		return null;
	}

	/**
	 * Returns an iterator with all the MICRFormat object stored in this class,
	 * so clients can maintain the collection of objects
	 *
	 * @return An iterator object which holds all of the MICRFormat rules
	 *         defined
	 */
	public Iterator getMICRFields() {
		// The iterator is over the live list, so removing through it removes the rule itself.
		return this.micrFields.iterator();
	}

	/**
	 * Returns true if the last call to the 'finalProcessing' method applied a
	 * known rule to the MICRCheckData object, otherwise false.</br>
	 *
	 * This flag will indicate whether the base class should update the MICR
	 * check data, in case no rule was applied
	 *
	 * @return Flag indicating whether the check data was updated by the
	 *         finalProcessing method
	 */
	public boolean isExceptionProcessed() {
		return this.exceptionProcessed;
	}

	/**
	 * Sets the exceptionProcessed flag to false
	 */
	public void clearExceptionProcessed() {
		// finalProcessing leaves the flag untouched when no rule matches the transit, so callers
		// must clear it before each check.
		this.exceptionProcessed = false;
	}

	/**
	 * For an instance of MICRCheckData object, this method updates the check
	 * type, account, serial and bank numbers based on the rule that could be
	 * found for the transit within the MICRFormat instances that are also
	 * stored in this class.
	 *
	 * @param mcd
	 *            Reference to the MICRCheckData instance that will be processed
	 */
	void finalProcessing(MICRCheckData mcd) {
		// Temp variables
		int skip = 0;
		// Dispatch is on getRuleType. OposPositionSkipMICRFormat extends PositionSkipMICRFormat
		// but returns its own tag, so it is routed to parseOPOSField rather than the plain
		// position skip branch.
		MICRFormat currentRule = null;

		PositionSkipMICRFormat defMicrField = null;
		SymbolMICRFormat onusMicrField = null;
		XMLMICRFormat xmlMicrField = null;

		// Load the rule for this transit
		currentRule = getMICRField(mcd.getTransitNumber());

		// Only process transits that have a rule
		if (currentRule != null) {
			if (this.tracer.isOn()) {
				this.tracer.println(2, currentRule.toString());
			}

			// Based on rule type, process following data
			switch (currentRule.getRuleType()) {
			// Legacy position skip rules keep field, skip and size as raw character codes, not
			// digit values.
			case '\n': // Position skip rule
				// Downcast the object reference for the rule
				defMicrField = (PositionSkipMICRFormat) currentRule;

				// Assign check type from this rule (2 = business, 1 = personal)
				switch (defMicrField.getPB()) {
				// A check type other than 'B' or 'P' leaves the current check type unchanged.
				case 'B':
					mcd.setCheckType(2);
					break;
				case 'P':
					mcd.setCheckType(1);
					break;
				}

				// Check space
				if (defMicrField.getSpace() == 'D') {
					// Spaces are removed before the skip is applied, so the skip counts non-space
					// characters only.
					mcd.setAccountNumber(removeSpaces(mcd.getAccountNumber()));
					mcd.setSerialNumber(removeSpaces(mcd.getSerialNumber()));
				}

				// Get the skip value
				skip = (Character.getNumericValue((char) defMicrField.getSkip()));

				// Compute the account and serial
				if (skip < mcd.getAccountNumber().length()) {
					mcd.setAccountNumber(mcd.getAccountNumber()
							.substring(skip));
				} else {
					mcd.setAccountNumber("");
				}
				// For this rule, bank number should always be the digits 4-8
				// from the transit number
				mcd.setBankNumber(mcd.getTransitNumber().substring(3, 8));
				this.exceptionProcessed = true;
				break;
			case '\u0014': // Symbol rule
				// Downcast the object reference for the rule
				onusMicrField = (SymbolMICRFormat) currentRule;

				// Assign check type from this rule (2 = business, 1 = personal)
				switch (onusMicrField.getPB()) {
				case 'B':
					mcd.setCheckType(2);
					break;
				case 'P':
					mcd.setCheckType(1);
					break;
				}

				// Temp variables
				int startIndex = 0;
				int endIndex = 0;

				// Get account
				startIndex = onusMicrField.getAccountStartIndex();
				// Symbol end indexes are inclusive positions in the rule string. A run that was
				// not found keeps -1, which becomes 0 after the increment below.
				endIndex = onusMicrField.getAccountEndIndex();
				// Since account is included, we just increase this value once
				endIndex++;

				// The start and end index are within the onus field
				if (startIndex >= 0 && endIndex >= 0
						&& endIndex <= mcd.getOnusField().length()) {
					mcd.setAccountNumber(mcd.getOnusField().substring(
							startIndex, endIndex));
				} else {
					// Last index is out of bound and we just take the last part
					if (endIndex > mcd.getOnusField().length()) {
						// With an on-us length of 5 and an account at 3 to 7, the end is clamped
						// from 8 to 5 and "substring(3, 5)" is taken.
						endIndex = mcd.getOnusField().length();
						// Check start index is less than endIndex
						if (endIndex < startIndex) {
							mcd.setAccountNumber("");
						} else {
							mcd.setAccountNumber(mcd.getOnusField().substring(
									startIndex, endIndex));
						}
					} else {
						mcd.setAccountNumber("");
					}
				}

				// Get Serial
				startIndex = onusMicrField.getSerialStartIndex();
				// Same clamping rules as for the account; a missing 'S' run gives an empty serial.
				endIndex = onusMicrField.getSerialEndIndex();
				// Since serial is included, we just increase this value once
				endIndex++;

				// The start and end index are within the onus field
				if (startIndex >= 0 && endIndex >= 0
						&& endIndex <= mcd.getOnusField().length()) {
					mcd.setSerialNumber(mcd.getOnusField().substring(
							startIndex, endIndex));
				} else {
					// Last index is out of bound and we just take the last part
					if (endIndex > mcd.getOnusField().length()) {
						endIndex = mcd.getOnusField().length();
						// Check start index is less than endIndex
						if (endIndex < startIndex) {
							mcd.setSerialNumber("");
						} else {
							mcd.setSerialNumber(mcd.getOnusField().substring(
									startIndex, endIndex));
						}
					} else {
						mcd.setSerialNumber("");
					}
				}
				// For this rule, bank number should always be the digits 4-8
				// from the transit number
				mcd.setBankNumber(mcd.getTransitNumber().substring(3, 8));
				this.exceptionProcessed = true;
				break;
			case '\u001e': // XML rule
				xmlMicrField = (XMLMICRFormat) currentRule;
				// An invalid XML rule updates nothing but the bank number, yet it still counts as
				// processed.
				if (xmlMicrField.isValid()) {
					// Get onus account
					startIndex = xmlMicrField.getOnUsAccountOffset();
					// The offset and length are chars, so they add as numbers. See
					// getOnUsAccountOffset for a worked example.
					endIndex = startIndex + xmlMicrField.getOnUsAccountLength();

					// The start and end index are within the onus field
					if (startIndex >= 0 && endIndex >= 0
							&& endIndex <= mcd.getOnusField().length()) {
						mcd.setAccountNumber(mcd.getOnusField().substring(
								startIndex, endIndex));
					} else {
						mcd.setAccountNumber("");
					}

					// SERIAL_NOT_SPECIFIED on the on-us serial makes the rule fall back to the
					// auxiliary on-us field for the serial.
					if (xmlMicrField.getOnUsSerialLength() != XMLMICRFormat.SERIAL_NOT_SPECIFIED) {
						// Get onus serial
						startIndex = xmlMicrField.getOnUsSerialOffset();
						endIndex = startIndex
								+ xmlMicrField.getOnUsSerialLength();

						// The start and end index are within the onus field
						if (startIndex >= 0 && endIndex >= 0
								&& endIndex <= mcd.getOnusField().length()) {
							mcd.setSerialNumber(mcd.getOnusField().substring(
									startIndex, endIndex));
						} else {
							mcd.setSerialNumber("");
						}
					} else {
						// Get aux onus serial
						if (xmlMicrField.getAuxOnUsSerialLength() != XMLMICRFormat.SERIAL_NOT_SPECIFIED) {
							// The serial will always start at index 0 for aux
							// onus data
							startIndex = 0;
							endIndex = startIndex
									+ xmlMicrField.getAuxOnUsSerialLength();

							// The start and end index are within the aux onus
							// field
							if (startIndex >= 0
									&& endIndex >= 0
									&& endIndex <= mcd.getAuxOnusField()
											.length()) {
								mcd.setSerialNumber(mcd.getAuxOnusField()
										.substring(startIndex, endIndex));
							} else {
								mcd.setSerialNumber("");
							}
						} else {
							// Serial number is not specified in this rule
							mcd.setSerialNumber("");
						}
					}
					// Set check type (2 = business, 1 = personal)
					mcd.setCheckType(xmlMicrField.isBusinessCheck() ? 2
							: 1);
				}
				// For this rule, bank number should always be the digits 4-8
				// from the transit number
				mcd.setBankNumber(mcd.getTransitNumber().substring(3, 8));
				this.exceptionProcessed = true;
				break;
			// Unlike the legacy rules, OPOS rules hold field, skip and size as parsed integers, so
			// no digit conversion is needed.
			case '(': // OPOS position skip rule
				parseOPOSField(mcd, currentRule);
				this.exceptionProcessed = true;
				break;
			default:
				// An unknown rule type clears the flag, so the caller applies its own default
				// parsing.
				this.exceptionProcessed = false;
				break;
			}
		}
	}

	/**
	 * Updates the check type, account and serial numbers in the MICRCheckData
	 * object, based on the rules that apply from the MICRFormat instance and
	 * the On-us field.
	 *
	 * @param mcd
	 *            Reference to the MICRCheckData object that will be processed
	 * @param currentRule
	 *            Rule to be applied to the data on this MICRCheckData
	 */
	protected void parseOPOSField(MICRCheckData mcd, MICRFormat currentRule) {
		// Another object
		OposPositionSkipMICRFormat oposMicrField = null;

		// Downcast the object reference for the rule
		oposMicrField = (OposPositionSkipMICRFormat) currentRule;

		// Assign check type from this rule (2 = business, 1 = personal)
		switch (oposMicrField.getPB()) {
		case 'B':
			mcd.setCheckType(2);
			break;
		case 'P':
			mcd.setCheckType(1);
			break;
		}

		String tempOnUs = null;
		// Remove spaces, if any are specified
		if (oposMicrField.getSpace() == 'D') {
			// When spaces are removed, every later offset counts non-space characters.
			tempOnUs = removeSpaces(mcd.getOnusField());
		} else {
			tempOnUs = mcd.getOnusField();
		}

		// Get the proper subfield from the On-us data
		String subField = getOnusSubField(oposMicrField.getField(), tempOnUs);

		// Boolean to track whether a serial number exists
		boolean serialExists = false;

		int startIndex = 0;
		int endIndex = 0;

		// Check account type field is to the left or the right
		if (oposMicrField.getAcc() == 'L') {
			// Get serial number
			startIndex = (subField.length() - (oposMicrField.getSize() + oposMicrField
					.getSkip()));
			endIndex = (subField.length() - oposMicrField.getSkip());

			// Cut down invalid indexes
			if (endIndex < 0) {
				endIndex = 0;
			}
			if (startIndex < 0) {
				startIndex = 0;
			}

			// Set serial number
			if (subField.length() >= startIndex) {
				// When both indexes are clamped to 0 this yields an empty serial.
				mcd.setSerialNumber(subField.substring(startIndex, endIndex));
			}

			// Get account number
			if (startIndex > 0 && startIndex < endIndex) {
				mcd.setAccountNumber(subField.substring(0, startIndex));
			} else {
				mcd.setAccountNumber("");
			}
		} else {
			// Account is on the right hand side of the subfield
			startIndex = (subField.length() - oposMicrField.getSkip());

			// Get rid of negative starting points
			if (startIndex <= 0) {
				// When skip covers the whole subfield, the whole subfield becomes the account and
				// the serial is left empty.
				startIndex = 0;
			} else {
				// Set post-determination since we don't know the actual length
				// of the subfield until here
				serialExists = true;
			}

			// Set account number
			mcd.setAccountNumber(subField.substring(startIndex, subField
					.length()));

			// Process serial number
			if (serialExists) {
				startIndex = (subField.length()
						- (oposMicrField.getSkip() + oposMicrField.getSize()));
				if (startIndex < 0) {
					startIndex = 0;
				}

				// Get master end position
				endIndex = (subField.length() - oposMicrField.getSkip());

				// Extract serial number
				if (startIndex < endIndex) {
					mcd.setSerialNumber(subField.substring(startIndex,
							endIndex));
				} else {
					mcd.setSerialNumber("");
				}
			} else {
				mcd.setSerialNumber("");
			}
		}
	}

	/**
	 * Returns the indicated subfield from the onus received as parameter, where
	 * subfields are delimited by the character 'O'.
	 *
	 * @param fieldNum
	 *            One-based number of the subfield that should be returned.
	 *            Values below 1 select the first subfield and values past the
	 *            last subfield select the last one.
	 *
	 * @param onus
	 *            String representing the onus data from which the subfield will
	 *            be extracted
	 * @return The subfield based on the value supplied in fieldNum
	 */
	protected String getOnusSubField(int fieldNum, String onus) {
		// Subfields are separated by 'O'. String.split drops trailing empty strings, but a leading
		// 'O' produces an empty first subfield. For example, "12O345O6" with field 2 gives "345",
		// and with field 9 gives "6".
		String[] subField = onus.split("O");

		// Adapt fieldNum to array index numbering
		fieldNum--;

		// Cut off invalid index near to top or bottom limits
		if (fieldNum < 0) {
			fieldNum = 0;
		}
		if (fieldNum >= subField.length) {
			fieldNum = (subField.length - 1);
		}

		if (this.tracer.isOn()) {
			this.tracer.println(2,
					"Number of OnUs subfields : " + subField.length
							+ " and returned element : " + fieldNum);
		}

		return subField[fieldNum];
	}

	/**
	 * Helper method that parses the legacy 'Exception Read String' received as
	 * parameter and stores the resulting rule within the MICRFormat instances
	 * on this object, provided that its transit number is not already in the
	 * list. The string is laid out as follows:</br></br>
	 *
	 * Character 0 is either "P" or "B", for personal or business
	 * account.</br> Characters 1-9 are the transit of the check.</br>
	 * Characters from index 10 onwards define the rule for parsing the serial
	 * number and account number from the on-US field.</br>
	 *
	 * <u>Position Skip</u>: the string is 15 characters long and character 11
	 * is a digit. Characters 10 to 14 hold the space, field, skip, size and
	 * account type values.</br>
	 *
	 * <u>Symbol</u>: character 11 is 'A', 'X' or 'S'. The first run of 'A'
	 * characters marks the account, the first run of 'S' characters marks the
	 * serial and 'X' characters are ignored.</br>
	 *
	 * If the string matches neither of the rules above, no rule is
	 * added.</br> </br>
	 *
	 * @param exceptionRead
	 *            String to be parsed
	 * @return True if the transit number was not already in the list
	 */
	protected boolean storeLegacyRule(String exceptionRead) {
		// Characters 1 to 9 form the transit. Duplicates are detected before the rule text is
		// examined, so a repeated transit is dropped whatever its format.
		String transitNumber = exceptionRead.substring(1, 10);
		char checkType = exceptionRead.charAt(0);
		boolean notRepeated = !containsTransit(transitNumber);

		// Transit is not repeated
		if (notRepeated) {
			// Must be a 'Position skip' format/rule
			if ((exceptionRead.charAt(11) >= '0')
					&& (exceptionRead.charAt(11) <= '9')
					&& (exceptionRead.length() == 15)) {
				if (this.tracer.isOn()) {
					this.tracer.println(2,
							"Adding 'Position skip' format rule '"
									+ exceptionRead + "'");
				}
				char space = exceptionRead.charAt(10);
				// These values are character codes, such as '3' becoming 51. finalProcessing
				// converts skip back with getNumericValue.
				int field = exceptionRead.charAt(11);
				int skip = exceptionRead.charAt(12);
				int size = exceptionRead.charAt(13);
				char acc = exceptionRead.charAt(14);

				this.micrFields.add(new PositionSkipMICRFormat(checkType,
						transitNumber, space, field, skip, size, acc));
			}

			// Must be a 'Symbol' (alphanumerical) or 'X' format/rule
			exceptionRead = exceptionRead.toUpperCase();
			if ((exceptionRead.charAt(11) == 'A')
					|| (exceptionRead.charAt(11) == 'X')
					|| (exceptionRead.charAt(11) == 'S')) {
				if (this.tracer.isOn()) {
					this.tracer.println(2,
							"Adding 'Symbol' format rule '" + exceptionRead
									+ "'");
				}
				// Symbol indexes are relative to this substring starting at character 10, which
				// the on-us field is indexed against. For example, "AAAXSSS" gives account 0 to 2
				// and serial 4 to 6.
				String onusRep = exceptionRead.substring(10,
						exceptionRead.length());

				// Temp variable
				int i = 0;
				final int onusRepLength = onusRep.length();
				char currChar = ' ';

				// Start values
				int accountStartIndex = -1;
				int accountEndIndex = -1;
				int serialStartIndex = -1;
				int serialEndIndex = -1;

				// Flag to process either account or serial subfield
				boolean processAccount = false;
				boolean processSerial = false;

				// Flag set to true when all data has been found
				boolean accountFound = false;
				boolean serialFound = false;

				// Get account and serial from on us data
				while (i < onusRepLength) {
					// Get the character that corresponds to the index
					currChar = onusRep.charAt(i);

					// There's no way to distinguish between personal account
					// and serial, therefore, character 'X' is left without
					// processing
					if (currChar == 'X') {
						i++;
						continue;
					}
					// Locate beginning of account
					else if ((currChar == 'A') & (!processAccount)
							& (!accountFound)) {
						accountEndIndex = i;
						accountStartIndex = i;
						// Set flags
						processAccount = true;
						processSerial = false;
						i++;
						// Loop through rest of elements until we find the end or
						// something that resembles the beginning of the serial
						while (i < onusRepLength) {
							if (onusRep.charAt(i) != 'A') {
								// Set the flags
								accountFound = true;
								break;
							}
							// Continue looping since there could be more account
							// digits
							i++;
							accountEndIndex++;
						}
					}
					// Locate beginning of serial
					else if ((currChar == 'S') & (!processSerial)
							& (!serialFound)) {
						serialEndIndex = i;
						serialStartIndex = i;
						// Set flags
						processSerial = true;
						processAccount = false;
						i++;
						// Loop through rest of elements until we find the end or
						// something that resembles the beginning of another
						// element
						while (i < onusRepLength) {
							// Some other element found
							if (onusRep.charAt(i) != 'S') {
								// Set the flags
								serialFound = true;
								break;
							}
							// Iterate while more serial digits are expected
							i++;
							serialEndIndex++;
						}
					}
					// Unknown character
					else {
						// Just continue, probably wrong chars or spaces
						i++;
						continue;
					}
				}

				// Add this field to the list
				this.micrFields.add(new SymbolMICRFormat(checkType,
						transitNumber, onusRep, accountStartIndex,
						accountEndIndex, serialStartIndex, serialEndIndex));
			}
		} else {
			if (this.tracer.isOn()) {
				this.tracer.println(
						2,
						"Dropping rule '" + exceptionRead
								+ "', transit number was found to be repeated");
			}
		}
		return notRepeated;
	}

	/**
	 * Helper method that adds the MICRFormat objects that were parsed from the
	 * XML file to the rule list. If the transit number is already inside the
	 * rule's list, the rule from the XML file is discarded.
	 *
	 * @return True if the XML file was loaded, false otherwise
	 */
	protected boolean storeXMLRules() {
		XMLMICRFormat exceptionRead = null;
		ListIterator xi = null;
		XMLMICRExceptionEntryLoader loader = getLoader();

		if (this.xmlFileFound) {
			// Loop through the handler's objects
			xi = loader.getXMLIterator();
			while (xi.hasNext()) {
				// Get the proper object
				exceptionRead = (XMLMICRFormat) xi.next();

				// Make sure the transit doesn't already exists
				if (!containsTransit(exceptionRead.getTransit())) {
					if (this.tracer.isOn()) {
						this.tracer.println(2,
								"Adding 'XML' format rule '" + exceptionRead
										+ "'");
					}

					// Add this object to the list
					this.micrFields.add(exceptionRead);
				} else {
					if (this.tracer.isOn()) {
						this.tracer
								.println(
										2,
										"Dropping rule '"
												+ exceptionRead
												+ "', transit number was found to be repeated");
					}
				}
			}
		}
		return this.xmlFileFound;
	}

	/**
	 * Gets the OPOS Legacy Exception Table entries from the OPOS file specified
	 * in the class constructor.
	 */
	protected void getOposRules() {
		// Check if the file can be or has been opened
		if (FileUtil.locateFile(this.oposEntriesFile, true, false)) {
			try {
				// Temp variables
				BufferedReader br = new BufferedReader(new FileReader(
						FileUtil.findFile(this.oposEntriesFile, true)));
				String s = null;
				// Loop to read every line from file
				while ((s = br.readLine()) != null) {
					// Make sure it matches the entire pattern object
					if (Pattern.matches(OPOS_LEGACY_PATTERN, s)) {
						// Get values from the split line
						storeLegacyRule(removeEmptyFields(s.split(" ")));
					}
				}
				br.close();
			} catch (FileNotFoundException e) {
				if (this.tracer.isOn()) {
					this.tracer.println(2, e);
				}
			} catch (IOException e) {
				if (this.tracer.isOn()) {
					this.tracer.println(2, e);
				}
			}
		} else {
			if (this.tracer.isOn()) {
				this.tracer
						.println("OPOS Legacy file could not be opened : "
								+ this.oposEntriesFile);
			}
		}
	}

	/**
	 * For a specific string array received as parameter, this method obtains
	 * the values that will be used to initialize a MICR rule whose format
	 * resembles the OPOS legacy format. The transit number CANNOT already be
	 * within the list, otherwise the entry will be skipped.
	 *
	 * @param excEntry
	 *            Array with the values of a specific rule corresponding to the
	 *            OPOS Legacy Exception Table
	 * @return True if the rule has been added to the list, false if the
	 *         transit number was repeated.
	 */
	protected boolean storeLegacyRule(String[] excEntry) {
		// Temp variables
		String transitNumber = excEntry[1];
		boolean notRepeated = !containsTransit(transitNumber);
		char checkType;
		char space;
		int field;
		int skip;
		int size;
		char acc;

		// Only store transits that are not in the list yet
		if (notRepeated) {
			if (this.tracer.isOn()) {
				this.tracer.println(2,
						"Adding OposGw 'Position skip' format rule for transit'"
								+ excEntry[1] + "'");
			}

			checkType = excEntry[0].charAt(0);
			space = excEntry[2].charAt(0);
			// These tokens are guaranteed to be digits by OPOS_LEGACY_PATTERN.
			field = Integer.valueOf(excEntry[3]);
			skip = Integer.valueOf(excEntry[4]);
			size = Integer.valueOf(excEntry[5]);
			acc = excEntry[6].charAt(0);

			// Store this exception
			this.micrFields.add(new OposPositionSkipMICRFormat(checkType,
					transitNumber, space, field, skip, size, acc));
		} else {
			if (this.tracer.isOn()) {
				this.tracer.println(2,
						"Dropping rule for transit '" + excEntry[1] + "', "
								+ "number that was found to be repeated");
			}
		}
		return notRepeated;
	}

	/**
	 * Helper method to remove the empty fields after splitting a line of the
	 * OPOS legacy rule file
	 *
	 * @param strArray
	 *            Array containing the rule for a valid transit
	 * @return An array where all non-empty elements have been stored, with a
	 *         length equal to TOTAL_ELEMENTS (7)
	 */
	protected String[] removeEmptyFields(String[] strArray) {
		// Non-empty tokens are copied in order. The array relies on the pattern having already
		// limited the count to TOTAL_ELEMENTS.
		String[] tmpArray = new String[TOTAL_ELEMENTS];
		int element = 0;
		for (int i = 0; i < strArray.length; i++) {
			if (strArray[i].length() > 0) {
				tmpArray[element++] = strArray[i];
			}
		}
		return tmpArray;
	}

	/**
	 * Loads all the legacy exception rules from 'ibmmicrexception.xml' and
	 * from the 'com.ibm.jpos.sdi.config.MICR.exceptionTable&lt;n&gt;'
	 * properties in the 'jpos.xml' config file. The legacy lines within
	 * 'ibmmicrexception.xml' are taken from the XMLMICRExceptionEntryLoader.
	 * Rules whose transit number is already in the micrFields list are
	 * dropped.
	 *
	 * @param jposEntry
	 *            Reference to the JposEntry object holding the 'jpos.xml'
	 *            rules
	 * @return True if the XML file was loaded, false otherwise.
	 */
	protected boolean storeLegacyRules(JposEntry jposEntry) {
		// Property name prefix for the 'jpos.xml' rules
		String exceptionName = "com.ibm.jpos.sdi.config.MICR.exceptionTable";
		ListIterator li = null;
		XMLMICRExceptionEntryLoader loader = getLoader();

		// Load rules from 'ibmmicrexception.xml'
		if (this.xmlFileFound) {
			// Get iterator with legacy rules
			li = loader.getLegacyIterator();
			if (this.tracer.isOn()) {
				this.tracer.println(2,
						"Loading Legacy rules from 'ibmmicrexception.xml'");
			}
			while (li.hasNext()) {
				storeLegacyRule(((String) li.next()));
			}
		} else {
			if (this.tracer.isOn()) {
				this.tracer.println(2,
						"File 'ibmmicrexception.xml' could not be loaded.");
			}
		}

		// Load rules from 'jpos.xml'
		if (this.tracer.isOn()) {
			this.tracer.println(2,
					"Loading Legacy rules from 'jpos.xml'");
		}
		for (int i = 0; jposEntry.hasPropertyWithName(exceptionName + i); i++) {
			// Each property value goes through the same legacy parser as the XML legacy lines.
			storeLegacyRule(jposEntry.getPropertyValue(exceptionName + i)
					.toString());
		}

		return this.xmlFileFound;
	}

	/**
	 * Helper method to get rid of the spaces within a specific string. Some
	 * data within the On us field can be string with spaces at the beginning.
	 * Spaces will be removed so that processing can take place without
	 * inaccuracies.
	 *
	 * @param str
	 *            String from which the spaces will be removed.
	 *
	 */
	protected String removeSpaces(String str) {
		String retString = "";
		// Only the ' ' character is removed; tabs and other whitespace are kept.
		for (int i = 0; i < str.length(); i++) {
			if (' ' != str.charAt(i)) {
				retString = new StringBuffer().append(retString).append(str.charAt(i)).toString();
			}
		}
		return retString;
	}

	/**
	 * Returns the XMLMICRExceptionEntryLoader that is currently being used. If
	 * not yet initialized it will initialize the object and set the boolean
	 * flag xmlFileFound to the appropriate value, accordingly to the validity
	 * of the XML file that has been loaded.
	 */
	protected XMLMICRExceptionEntryLoader getLoader() {
		// The loader is built once. Later calls return the cached loader, or null if both attempts
		// failed, without retrying.
		if (this.xmlLoader == null) {
			try {
				this.xmlLoader = new XMLMICRExceptionEntryLoader(
						this.xmlEntriesFile);
				this.xmlFileFound = true;
			} catch (SAXException e) {
				this.xmlFileFound = false;
				if (this.tracer.isOn()) {
					this.tracer.println(2, "XML file is not "
							+ "well-formed: '" + e.getMessage()
							+ "'. Entries from '" + this.xmlEntriesFile
							+ "' won't be loaded.");
				}
			} catch (Exception e) {
				this.xmlFileFound = false;
				if (this.tracer.isOn()) {
					this.tracer.println(2,
							"XML file can't be found: '" + e.getMessage()
									+ "'. Entries from '" + this.xmlEntriesFile
									+ "' won't be loaded.");
				}
			}

			// The configured file failed to load, fall back to the default one
			if (!this.xmlFileFound
					&& !this.xmlEntriesFile.equals("ibmmicrexception.xml")) {
				if (this.tracer.isOn()) {
					this.tracer
							.println(
									2,
									"Filename '"
											+ this.xmlEntriesFile
											+ "' could not be opened, "
											+ "attempting now with default filename 'ibmmicrexception.xml'.");
				}
				try {
					this.xmlLoader = new XMLMICRExceptionEntryLoader(
							"ibmmicrexception.xml");
					this.xmlFileFound = true;
				} catch (SAXException e) {
					this.xmlFileFound = false;
					if (this.tracer.isOn()) {
						this.tracer.println(2, "XML file is not "
								+ "well-formed: '" + e.getMessage()
								+ "'. Entries from 'ibmmicrexception.xml' "
								+ "won't be loaded.");
					}
				} catch (Exception e) {
					this.xmlFileFound = false;
					if (this.tracer.isOn()) {
						this.tracer.println(2,
								"XML file can't be found: '" + e.getMessage()
										+ "'. Entries from "
										+ "'ibmmicrexception.xml' won't be "
										+ "loaded.");
					}
				}
			}
		}
		return this.xmlLoader;
	}

	/**
	 * Implementation of the MICRFormat interface that represents the rules
	 * for the type 'Position skip'.
	 *
	 */
	public static class PositionSkipMICRFormat implements MICRFormat {
		private char checkType;
		private String transit;
		private char space;
		private int field;
		private int skip;
		private int size;
		private char acc;

		/**
		 * Main constructor for the PositionSkipMICRFormat class
		 *
		 * @param checkType
		 *            Determines the check type for this record, which
		 *            distinguishes between Personal and Business accounts
		 *            respectively
		 * @param transit
		 *            String representing the Transit number, the main key to
		 *            identify records within the list
		 * @param space
		 *            Determines whether the spaces should be removed ('D') to
		 *            get the desired value for the account
		 * @param field
		 *            The number to identify field number that is used to
		 *            extract the desired data
		 * @param skip
		 *            Number of characters to skip
		 * @param size
		 *            Size used to locate the serial number
		 * @param acc
		 *            Account type field, either 'R' or 'L'
		 */
		public PositionSkipMICRFormat(char checkType, String transit,
				char space, int field, int skip, int size, char acc) {
			this.checkType = checkType;
			this.transit = transit;
			this.space = space;
			this.field = field;
			this.skip = skip;
			this.size = size;
			this.acc = acc;
		}

		/**
		 * Returns the rule type for this object
		 *
		 * @return Character value that corresponds to the 'Position skip'
		 *         rule type
		 */
		public char getRuleType() {
			// Each rule class returns a distinct tag that finalProcessing switches on.
			return '\n';
		}

		/**
		 * Gets the P|B character
		 *
		 * @return Char representing the check type defined in this Format
		 */
		public char getPB() {
			return this.checkType;
		}

		/**
		 * Gets the transit Number
		 *
		 * @return String corresponding to the transit number that is expected
		 *         to map a single rule for the Format that is represented
		 *         within this instance
		 */
		public String getTransit() {
			return this.transit;
		}

		/**
		 * Gets the space character
		 *
		 * @return Char representing whether space characters are removed or not
		 *         while processing the check data
		 */
		public char getSpace() {
			return this.space;
		}

		/**
		 * Gets the field
		 *
		 * @return Int that represents the field number.
		 */
		public int getField() {
			return this.field;
		}

		/**
		 * Gets the skip length
		 *
		 * @return Int that represents the skip length
		 */
		public int getSkip() {
			return this.skip;
		}

		/**
		 * Gets the size
		 *
		 * @return Int that represents the size of the account/serial to move
		 *         the pointer by
		 */
		public int getSize() {
			return this.size;
		}

		/**
		 * Gets the account
		 *
		 * @return Character that represents the account type
		 */
		public char getAcc() {
			return this.acc;
		}

		/**
		 * Returns a String representation of the PositionSkipMICRFormat
		 *
		 * @return String representation with the basic data from this rule
		 */
		public String toString() {
			return new StringBuffer()
					.append("MICRFormats.PositionSkipMICRFormat{Transit number[")
					.append(this.transit).append("]")
					.append(" Check type[").append(this.checkType)
					.append("]}").toString();
		}
	}

	/**
	 * 'Position skip' rule read from the OPOS legacy file. It is processed by
	 * the parseOPOSField method instead of the plain 'Position skip' logic.
	 */
	public static class OposPositionSkipMICRFormat
			extends
				PositionSkipMICRFormat {
		/**
		 * Main constructor for the OposPositionSkipMICRFormat class
		 *
		 * @param checkType
		 *            Determines the check type for this record, which
		 *            distinguishes between Personal and Business accounts
		 *            respectively
		 * @param transit
		 *            String representing the Transit number, the main key to
		 *            identify records within the list
		 * @param space
		 *            Determines whether the spaces should be removed ('D') to
		 *            get the desired value for the account
		 * @param field
		 *            The number to identify field number that is used to
		 *            extract the desired data
		 * @param skip
		 *            Number of characters to skip from the end of the field
		 * @param size
		 *            Size of the serial number
		 * @param acc
		 *            Account type field, either 'R' or 'L'
		 */
		public OposPositionSkipMICRFormat(char checkType, String transit,
				char space, int field, int skip, int size, char acc) {
			super(checkType, transit, space, field, skip, size, acc);
		}

		/**
		 * Returns the rule type for this object
		 *
		 * @return Character value that corresponds to the OPOS 'Position
		 *         skip' rule type
		 */
		public char getRuleType() {
			// This overrides the parent tag so that finalProcessing sends the rule to
			// parseOPOSField.
			return '(';
		}

		/**
		 * Returns a String representation of this object
		 *
		 * @return String representation with the basic data from this rule
		 */
		public String toString() {
			return new StringBuffer()
					.append("MICRFormats.OposPositionSkipMICRFormat{Transit number[")
					.append(getTransit()).append("]").append(" Check type[")
					.append(getPB()).append("]}").toString();
		}
	}

	/**
	 * Implementation of the MICRFormat interface that represents the rules
	 * for the type 'Symbol'.
	 *
	 */
	public static class SymbolMICRFormat implements MICRFormat {
		private char checkType;
		private String transit;
		private int accountStartIndex;
		private int accountEndIndex;
		private int serialStartIndex;
		private int serialEndIndex;

		/**
		 * Main constructor for the SymbolMICRFormat class
		 *
		 * @param checkType
		 *            Determines the check type for this record, which
		 *            distinguishes between Personal and Business accounts
		 *            respectively
		 * @param transit
		 *            String representing the Transit number, the main key to
		 *            identify records within the list
		 * @param onUsRep
		 *            String representation including the A and the S that
		 *            was used to obtain the account and serial indexes
		 * @param accountStartIndex
		 *            The first 'A' occurrence in 'onUsRep'
		 * @param accountEndIndex
		 *            The last contiguous 'A' occurrence in 'onUsRep'
		 * @param serialStartIndex
		 *            The first 'S' occurrence in 'onUsRep'
		 * @param serialEndIndex
		 *            The last contiguous 'S' occurrence in 'onUsRep'
		 */
		public SymbolMICRFormat(char checkType, String transit, String onUsRep,
				int accountStartIndex, int accountEndIndex,
				int serialStartIndex, int serialEndIndex) {
			this.checkType = checkType;
			this.transit = transit;
			// Indexes are inclusive positions in the rule string, with -1 when the run is absent.
			// The onUsRep string itself is not kept.
			this.accountStartIndex = accountStartIndex;
			this.accountEndIndex = accountEndIndex;
			this.serialStartIndex = serialStartIndex;
			this.serialEndIndex = serialEndIndex;
		}

		/**
		 * Gets the P|B character
		 *
		 * @return Char representing the check type defined in this Format
		 */
		public char getPB() {
			return this.checkType;
		}

		/**
		 * Returns the rule type for this object
		 *
		 * @return Character value that corresponds to the 'Symbol' rule type
		 */
		public char getRuleType() {
			return '\u0014';
		}

		/**
		 * Gets the transit Number
		 *
		 * @return String corresponding to the transit number that is expected
		 *         to map a single rule for the Format that is represented
		 *         within this instance
		 */
		public String getTransit() {
			return transit;
		}

		/**
		 * Gets the account start index
		 *
		 * @return index corresponding to the start index of the accounts within
		 *         the original onus data
		 */
		public int getAccountStartIndex() {
			return this.accountStartIndex;
		}

		/**
		 * Gets the account end index
		 *
		 * @return index corresponding to the end index of the accounts within
		 *         the original onus data
		 */
		public int getAccountEndIndex() {
			return this.accountEndIndex;
		}

		/**
		 * Gets the serial start index
		 *
		 * @return index corresponding to the start index of the serial within
		 *         the original onus data
		 */
		public int getSerialStartIndex() {
			return this.serialStartIndex;
		}

		/**
		 * Gets the serial end index
		 *
		 * @return index corresponding to the end index of serial within the
		 *         original onus data
		 */
		public int getSerialEndIndex() {
			return this.serialEndIndex;
		}

		/**
		 * Returns a String representation of the SymbolMICRFormat
		 *
		 * @return String representation with the basic data from this rule
		 */
		public String toString() {
			return new StringBuffer()
					.append("MICRFormats.SymbolMICRFormat{Transit number[")
					.append(this.transit).append("]}").toString();
		}
	}

	/**
	 * Implementation of the MICRFormat interface, based on the 'XMLFormat'
	 * entries of the 'ibmmicrexception.xml' file.
	 *
	 */
	public static class XMLMICRFormat implements MICRFormat {
		/**
		 * This is the upper bound that isValid checks the combined skip, serial and account
		 * lengths against.
		 */
		public static final int ONUS_FIELD_MAX_SIZE = 19;
		/**
		 * This sentinel in a serial length field means the serial is not taken from that field.
		 */
		public static final char SERIAL_NOT_SPECIFIED = '}';
		private String transit;
		private boolean businessCheck;
		private boolean accountComesFirst;
		/**
		 * The lengths are stored as chars but used as plain numbers in offset arithmetic.
		 */
		private char onUsSkipLength1;
		private char onUsSkipLength2;
		private char onUsSerialLength;
		private char onUsAccountLength;
		private char auxOnUsSerialLength;

		/**
		 * Main constructor for the XMLMICRFormat class
		 *
		 * @param transit
		 *            String representing the Transit number, the main key to
		 *            identify records within the list
		 * @param businessCheck
		 *            If the Business flag is true, then this class holds
		 *            values for Business accounts
		 * @param accountComesFirst
		 *            this flag is just a helper to correctly determine which
		 *            order do serial/account data come in.
		 * @param onUsSkipLength1
		 *            Number of characters skipped at the beginning of the
		 *            On-Us field
		 * @param onUsSkipLength2
		 *            Number of characters skipped between the first and the
		 *            second element (account or serial)
		 * @param onUsSerialLength
		 *            Number of serial characters in the On-Us field. It will
		 *            be ignored when the constant SERIAL_NOT_SPECIFIED is
		 *            present as value.
		 * @param onUsAccountLength
		 *            Number of account characters in the On-Us field
		 * @param auxOnUsSerialLength
		 *            Number of serial characters at the beginning of the
		 *            auxiliary On-Us field. It will be ignored when the
		 *            constant SERIAL_NOT_SPECIFIED is present as value.
		 */
		public XMLMICRFormat(String transit, boolean businessCheck,
				boolean accountComesFirst, char onUsSkipLength1,
				char onUsSkipLength2, char onUsSerialLength,
				char onUsAccountLength, char auxOnUsSerialLength) {
			this.transit = transit;
			this.businessCheck = businessCheck;
			this.accountComesFirst = accountComesFirst;
			this.onUsSkipLength1 = onUsSkipLength1;
			this.onUsSkipLength2 = onUsSkipLength2;
			this.onUsSerialLength = onUsSerialLength;
			this.onUsAccountLength = onUsAccountLength;
			this.auxOnUsSerialLength = auxOnUsSerialLength;
		}

		/**
		 * Returns the rule type for this object
		 *
		 * @return Character value that corresponds to the XML rule type
		 */
		public char getRuleType() {
			return '\u001e';
		}

		/**
		 * Gets the transit Number
		 *
		 * @return String corresponding to the transit number that is expected
		 *         to map a single rule for the Format that is represented
		 *         within this instance
		 */
		public String getTransit() {
			return this.transit;
		}

		/**
		 * Gets the P|B character
		 *
		 * @return Char representing the check type defined in this Format
		 */
		public char getPB() {
			return this.businessCheck ? 'B' : 'P';
		}

		/**
		 * Returns if this is a representation of a business check
		 *
		 * @return true if representing a business check, false otherwise
		 */
		public boolean isBusinessCheck() {
			return this.businessCheck;
		}

		/**
		 * Gets the account offset attribute
		 *
		 * @return Position of the On-Us field where the account starts
		 */
		public char getOnUsAccountOffset() {
			// For example, with skip1 = 1, skip2 = 2, serial = 4 and account = 6: if the account
			// comes first its offset is 1, otherwise it is 1 + 2 + 4 = 7.
			char ret = this.onUsSkipLength1;
			if (!this.accountComesFirst) {
				ret += (this.onUsSkipLength2 + (this.onUsSerialLength == SERIAL_NOT_SPECIFIED ? 0
						: this.onUsSerialLength));
			}
			return ret;
		}

		/**
		 * Gets the serial offset attribute
		 *
		 * @return Position of the On-Us field where the serial starts
		 */
		public char getOnUsSerialOffset() {
			// With the same numbers and the account first, the serial offset is 1 + 2 + 6 = 9.
			char ret = this.onUsSkipLength1;
			if (this.accountComesFirst) {
				ret += (this.onUsSkipLength2 + this.onUsAccountLength);
			}
			// When no on-us serial is given the offset is reported as 0, and finalProcessing reads
			// from the auxiliary field instead.
			return (this.onUsSerialLength == SERIAL_NOT_SPECIFIED) ? 0 : ret;
		}

		/**
		 * Gets the onUsAccountLength attribute
		 *
		 * @return Account length on the On-Us field
		 */
		public char getOnUsAccountLength() {
			return this.onUsAccountLength;
		}

		/**
		 * Gets the onUsSerialLength attribute
		 *
		 * @return Serial length on the On-Us field
		 */
		public char getOnUsSerialLength() {
			return this.onUsSerialLength;
		}

		/**
		 * Gets the auxOnUsSerialLength attribute
		 *
		 * @return Serial length on the Aux On-Us field
		 */
		public char getAuxOnUsSerialLength() {
			return this.auxOnUsSerialLength;
		}

		/**
		 * Returns whether the attributes define a valid rule for parsing
		 *
		 * @return true if the rule attributes represent a valid rule
		 */
		public boolean isValid() {
			boolean ret = true;
			// A sentinel serial length counts as 0 toward the limit. For example, 1 + 4 + 2 + 6 =
			// 13 is within 19.
			if ((this.onUsSkipLength1
					+ (this.onUsSerialLength == SERIAL_NOT_SPECIFIED ? 0
							: this.onUsSerialLength) + this.onUsSkipLength2 + this.onUsAccountLength) > ONUS_FIELD_MAX_SIZE) {
				ret = false;
			}
			// The auxiliary serial must not be longer than 9 characters; the sentinel counts as 0.
			if (((this.auxOnUsSerialLength == SERIAL_NOT_SPECIFIED) ? 0
					: this.auxOnUsSerialLength) > 9) {
				ret = false;
			}
			return ret;
		}

		/**
		 * Returns a String representation of this object
		 *
		 * @return String representation with the basic data from this rule
		 */
		public String toString() {
			return new StringBuffer()
					.append("MICRFormats.XMLMICRFormat{Transit number[")
					.append(this.transit).append("]").append(" Check type[")
					.append(this.businessCheck ? "Business" : "Personal")
					.append("]}").toString();
		}
	}
}
