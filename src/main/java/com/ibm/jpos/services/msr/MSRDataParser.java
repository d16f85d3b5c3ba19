package com.ibm.jpos.services.msr;

import com.ibm.jpos.services.MSRParsedData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parser of decoded MSR track data (no start or end sentinels). One instance is reused for every
 * track: <code>ReInit</code> gives it the bytes of the next track and <code>start</code> parses
 * them into an <code>MSRParsedData</code>. Each byte is one token, of the kinds listed in
 * <code>MSRDataParserConstants</code>.
 * <p>
 * Track formats, by card type:
 * <ul>
 * <li><b>BANK</b> (ISO/IEC 7813) track 1:
 * <code>'B' account '^' name '^' expiration(YYMM or '^') serviceCode(3 digits or '^')
 * discretionary</code>; the name is <code>surname [('/'|',') first [' ' middle]
 * [('.'|'/') title]]</code>.</li>
 * <li><b>BANK</b> track 2: <code>account '=' expiration(YYMM or '=') serviceCode(3 digits or '=')
 * discretionary</code>.</li>
 * <li><b>AAMVA</b> (driver's license) track 1: <code>state(2) city(&lt;=13) '^' name(&lt;=35) '^'
 * address(&lt;=29) ['^']</code>, a field at its maximum length needing no '^'; the name is
 * <code>family '$' first ['$' middle ['$' suffix]]</code>.</li>
 * <li><b>AAMVA</b> track 2: <code>'6' IIN(5 more digits) id(&lt;=13 digits) '=' expiration(YYMM)
 * birthDate(CCYYMMDD) [idOverflow(&lt;=5 digits)]</code>.</li>
 * <li><b>AAMVA</b> track 3: fixed fields <code>templateVersion(1) securityVersion(1)
 * postalCode(11) class(2) restrictions(10) endorsements(4) sex(1) height(3) weight(3)
 * hairColor(3) eyeColor(3)</code>, then the reserved rest.</li>
 * </ul>
 * A card of no known type is parsed in the BANK format. A track that does not follow its format
 * changes nothing in the parsed data: the fields of a track are stored only once the whole track
 * has parsed.
 */
public class MSRDataParser implements MSRDataParserConstants {

	/** Card type of bank cards, as MSRDataIdentificationHelper names it. */
	public static final String BANK = "BANK";
	/** Card type of driver's licenses, as MSRDataIdentificationHelper names it. */
	public static final String AAMVA = "AAMVA";

	/** Token kind of each byte value, taken from tokenImage. */
	private static final int[] kindOfByte = new int[256];

	static {
		for (int b = 0; b < 256; b++)
			kindOfByte[b] = ANY_BYTE_NOT_EXPLICITLY_DEFINED_AS_A_TOKEN;
		for (int kind = 1; kind < ANY_BYTE_NOT_EXPLICITLY_DEFINED_AS_A_TOKEN; kind++) {
			// The images are quoted literals, "\"x\"", with the apostrophe escaped as "\"\\'\"".
			String image = tokenImage[kind];
			// The character before the closing quote is the byte itself for both image shapes. For
			// the apostrophe's image, "\'" quoted, that is the apostrophe and not the backslash.
			char c = image.charAt(image.length() - 2);
			kindOfByte[c] = kind;
		}
	}

	private InputStream inputStream = null;

	/** The bytes of the current track, read when parsing starts. */
	private byte[] input = new byte[0];

	/** The index of the next token. */
	private int pos = 0;

	/** The fields of the current track, stored into the parsed data once the track has parsed. */
	private String[][] fields = new String[0][];
	private int fieldCount = 0;

	/**
	 * Creates a parser reading its first track from the stream.
	 */
	public MSRDataParser(InputStream stream) {
		ReInit(stream);
	}

	/**
	 * Gives the parser the next track to parse.
	 */
	public void ReInit(InputStream stream) {
		inputStream = stream;
		input = new byte[0];
		pos = 0;
	}

	/**
	 * Parses the track into the parsed data.
	 *
	 * @param trackNumber 1, 2 or 3; other tracks have no fields
	 * @param parsedData receives the fields of the track and the card properties
	 * @param cardType BANK, AAMVA or "" when unknown
	 * @return true if the track followed its format (and its fields were stored)
	 */
	public boolean start(int trackNumber, MSRParsedData parsedData, String cardType) {
		input = readAll(inputStream);
		pos = 0;
		// The most fields any track adds is nine, on AAMVA track 3, so twenty slots are enough.
		fields = new String[20][];
		fieldCount = 0;
		// A null or unknown card type is not AAMVA, so it is parsed in the BANK format.
		boolean aamva = AAMVA.equals(cardType);
		try {
			switch (trackNumber) {
			case 1:
				if (aamva)
					aamvaTrack1();
				else
					bankTrack1();
				break;
			case 2:
				if (aamva)
					aamvaTrack2();
				else
					bankTrack2();
				break;
			case 3:
				// Only AAMVA cards have a track 3 format. A bank track 3 fails without storing
				// anything.
				if (!aamva)
					return false;
				aamvaTrack3();
				break;
			default:
				return false;
			}
		} catch (ParseException e) {
			// The productions only collect fields, so a failed track leaves the parsed data
			// unchanged.
			return false;
		}
		store(parsedData);
		// A card type already set on the parsed data is kept.
		if (parsedData.getCardType().length() == 0)
			parsedData.setCardType(aamva ? AAMVA : BANK);
		return true;
	}

	// ------------------------------
	//      	Productions
	// ------------------------------

	private void bankTrack1() throws ParseException {
		expect(B);
		String account = digits(1, 19);
		expect(T1_FIELD_SEPARATOR);
		// Only the end of the name is found here. It is split into parts after the rest of the
		// track has parsed.
		int nameStart = pos;
		while (kind() != T1_FIELD_SEPARATOR && kind() != EOF)
			pos++;
		int nameEnd = pos;
		expect(T1_FIELD_SEPARATOR);
		// When the expiration is absent its '^' stands in its place and is consumed, and the value
		// is "".
		String expiration = optionalDigits(4, T1_FIELD_SEPARATOR);
		String serviceCode = optionalDigits(3, T1_FIELD_SEPARATOR);
		byte[] discretionary = rest();

		// Rewinding to the name is harmless, since the fields after it are already held in locals.
		pos = nameStart;
		isoName(nameEnd);

		field("AccountNumber", account);
		field("ExpirationDate", expiration);
		field("ServiceCode", serviceCode);
		field("Track1DiscretionaryData", new String(discretionary));
	}

	/**
	 * surname [('/'|',') first [' ' middle] [('.'|'/') title]], up to the end index.
	 */
	private void isoName(int end) throws ParseException {
		String surname = text(end, SLASH, COMMA);
		if (surname.length() == 0)
			throw new ParseException("no surname");
		field("Surname", surname);
		// With no '/' or ',' the whole name is the surname.
		if (pos == end)
			return;
		pos++; // '/' or ','
		field("FirstName", text(end, SPACE, DOT, SLASH));
		// For example "DOE/JOHN Q.MR" gives DOE, JOHN, Q and MR. The title takes every byte left
		// before the end.
		if (pos < end && kind() == SPACE) {
			pos++;
			field("MiddleInitial", text(end, DOT, SLASH));
		}
		if (pos < end) {
			pos++; // '.' or '/'
			field("Title", text(end));
		}
	}

	private void bankTrack2() throws ParseException {
		String account = digits(1, 19);
		expect(T2_FIELD_SEPARATOR);
		String expiration = optionalDigits(4, T2_FIELD_SEPARATOR);
		String serviceCode = optionalDigits(3, T2_FIELD_SEPARATOR);
		byte[] discretionary = rest();

		field("AccountNumber", account);
		field("ExpirationDate", expiration);
		field("ServiceCode", serviceCode);
		field("Track2DiscretionaryData", new String(discretionary));
	}

	private void aamvaTrack1() throws ParseException {
		String state = letters(2);
		// A 13-byte city needs no '^', and the next byte then starts the name.
		String city = variableField(13, false);
		int nameStart = pos;
		String name = variableField(35, false);
		// Only the address may end at the end of the track instead of at a '^'.
		String address = variableField(29, true);
		if (kind() != EOF)
			throw new ParseException("data after the address");

		field("State", state);
		field("City", city);
		field("Address", address);

		pos = nameStart;
		// The name is split again within its own bytes, without the '^' that ended it.
		int end = nameStart + name.length();
		String[] parts = { "Surname", "FirstName", "MiddleInitial", "Suffix" };
		// For example "SMITH$JOHN$A" gives the surname, first name and middle initial. An empty
		// name adds no name fields.
		for (int i = 0; i < parts.length && pos < end; i++) {
			if (i > 0)
				pos++; // '$'
			field(parts[i], text(end, NAME_SEPARATOR));
		}
		// A fifth '$'-separated part makes the whole track fail.
		if (pos < end)
			throw new ParseException("too many name parts");
	}

	private void aamvaTrack2() throws ParseException {
		// The first byte is checked here, and digits(6, 6) then reads it again as part of the IIN.
		if (kind() != SIX)
			throw new ParseException("IIN does not start with 6");
		digits(6, 6); // issuer identification number
		String id = digits(1, 13);
		expect(T2_FIELD_SEPARATOR);
		String expiration = digits(4, 4);
		String birthDate = digits(8, 8);
		String overflow = (kind() == EOF) ? "" : digits(1, 5);
		if (kind() != EOF)
			throw new ParseException("data after the ID overflow");

		// The overflow continues the ID, so "1234567890123" with overflow "45" gives
		// "123456789012345".
		field("AccountNumber", id + overflow);
		field("LicenseNumber", id + overflow);
		field("ExpirationDate", expiration);
		field("BirthDate", birthDate);
	}

	private void aamvaTrack3() throws ParseException {
		// Fields with no name are skipped without being stored. Bytes after the first 42 are never
		// read.
		fixedField(null, 1); // template version
		fixedField(null, 1); // security version
		fixedField("PostalCode", 11);
		fixedField("Class", 2);
		fixedField("Restrictions", 10);
		fixedField("Endorsements", 4);
		fixedField("Gender", 1);
		fixedField("Height", 3);
		fixedField("Weight", 3);
		fixedField("HairColor", 3);
		fixedField("EyeColor", 3);
	}

	// ------------------------------
	//      	Tokens
	// ------------------------------

	private static final int B = 3;
	private static final int SIX = 1;

	private int kind() {
		// The mask maps negative bytes to 128 to 255. Past the end, every read gives EOF.
		return (pos < input.length) ? kindOfByte[input[pos] & 0xFF] : EOF;
	}

	private static boolean isDigit(int kind) {
		// Kind SIX and kinds 4 to 12 make the ten digit kinds.
		return kind == SIX || (kind >= 4 && kind <= 12);
	}

	private static boolean isLetter(int kind) {
		return kind == 2 || kind == B || (kind >= 13 && kind <= 62);
	}

	private void expect(int kind) throws ParseException {
		if (kind() != kind)
			throw new ParseException("expected " + tokenImage[kind] + " at " + pos);
		pos++;
	}

	/** min to max digits. */
	private String digits(int min, int max) throws ParseException {
		int start = pos;
		// The read is greedy up to max, so a following digit that is not a separator starts the
		// next field.
		while (pos - start < max && isDigit(kind()))
			pos++;
		if (pos - start < min)
			throw new ParseException("expected " + min + " digits at " + start);
		return new String(input, start, pos - start);
	}

	/** count digits, or the separator when the field is absent (""). */
	private String optionalDigits(int count, int separator) throws ParseException {
		if (kind() == separator) {
			pos++;
			return "";
		}
		// A present field must have exactly count digits and is not followed by a separator.
		return digits(count, count);
	}

	private String letters(int count) throws ParseException {
		int start = pos;
		while (pos - start < count && isLetter(kind()))
			pos++;
		if (pos - start < count)
			throw new ParseException("expected " + count + " letters at " + start);
		return new String(input, start, count);
	}

	/** The text up to the end index or to one of the stop kinds. */
	private String text(int end, int... stops) {
		int start = pos;
		// The stop byte is left unread for the caller to test.
		for (; pos < end; pos++) {
			for (int i = 0; i < stops.length; i++)
				if (kind() == stops[i])
					return new String(input, start, pos - start).trim();
		}
		return new String(input, start, pos - start).trim();
	}

	/**
	 * Up to max bytes ended by '^'; the '^' may be left out after max bytes, or at the end of the
	 * track for its last field.
	 */
	private String variableField(int max, boolean last) throws ParseException {
		int start = pos;
		while (pos - start < max && kind() != T1_FIELD_SEPARATOR && kind() != EOF)
			pos++;
		String value = new String(input, start, pos - start);
		// A '^' right after a field of max bytes is consumed as its separator.
		if (kind() == T1_FIELD_SEPARATOR)
			pos++;
		else if (pos - start < max && !(last && kind() == EOF))
			throw new ParseException("field not ended by ^ at " + pos);
		return value;
	}

	private void fixedField(String name, int length) throws ParseException {
		if (pos + length > input.length)
			throw new ParseException("track ends within a field at " + pos);
		// Values are trimmed, so a field of all spaces stores "".
		String value = new String(input, pos, length).trim();
		pos += length;
		if (name != null)
			field(name, value);
	}

	private byte[] rest() {
		byte[] rest = new byte[input.length - pos];
		System.arraycopy(input, pos, rest, 0, rest.length);
		// Nothing can follow the rest, so later kind() calls give EOF.
		pos = input.length;
		return rest;
	}

	// ------------------------------
	//      	Results
	// ------------------------------

	private void field(String name, String value) {
		fields[fieldCount++] = new String[] { name, value };
	}

	/**
	 * Stores the fields of the parsed track; each non-empty one is also a card property.
	 */
	private void store(MSRParsedData parsedData) {
		// Without AAMVA card data the AAMVA fields are not stored, but they are still added as
		// card properties.
		DefaultMSRParsedData.AAMVAParsedData aamvaData = parsedData.getAAMVACardData();
		for (int i = 0; i < fieldCount; i++) {
			String name = fields[i][0];
			String value = fields[i][1];
			if (name.equals("AccountNumber"))
				parsedData.setAccountNumber(value);
			else if (name.equals("ExpirationDate"))
				parsedData.setExpirationDate(value);
			else if (name.equals("ServiceCode"))
				parsedData.setServiceCode(value);
			else if (name.equals("Surname"))
				parsedData.setSurname(value);
			else if (name.equals("FirstName"))
				parsedData.setFirstName(value);
			else if (name.equals("MiddleInitial"))
				parsedData.setMiddleInitial(value);
			else if (name.equals("Title"))
				parsedData.setTitle(value);
			else if (name.equals("Suffix"))
				parsedData.setSuffix(value);
			else if (name.equals("Track1DiscretionaryData")) {
				parsedData.setTrack1DiscretionaryData(value.getBytes());
				// Discretionary data is stored only as bytes and never becomes a card property.
				continue;
			} else if (name.equals("Track2DiscretionaryData")) {
				parsedData.setTrack2DiscretionaryData(value.getBytes());
				continue;
			} else if (aamvaData != null)
				storeAAMVA(aamvaData, name, value);
			// Empty values still go through their setters, but they are not added to the property
			// map.
			if (value.length() > 0)
				parsedData.addCardPropertyToMap(name, value);
		}
	}

	private static void storeAAMVA(DefaultMSRParsedData.AAMVAParsedData aamvaData, String name, String value) {
		if (name.equals("State"))
			aamvaData.setState(value);
		else if (name.equals("City"))
			aamvaData.setCity(value);
		else if (name.equals("Address"))
			aamvaData.setAddress(value);
		else if (name.equals("LicenseNumber"))
			aamvaData.setDLId(value);
		else if (name.equals("BirthDate"))
			aamvaData.setBirthDate(value);
		else if (name.equals("PostalCode"))
			aamvaData.setPostalCode(value);
		else if (name.equals("Class"))
			aamvaData.setClassDL(value);
		else if (name.equals("Restrictions"))
			aamvaData.setRestrictions(value);
		else if (name.equals("Endorsements"))
			aamvaData.setEndorsements(value);
		else if (name.equals("Gender"))
			aamvaData.setSex(value);
		else if (name.equals("Height"))
			aamvaData.setHeight(value);
		else if (name.equals("Weight"))
			aamvaData.setWeight(value);
		else if (name.equals("HairColor"))
			aamvaData.setHairColor(value);
		else if (name.equals("EyeColor"))
			aamvaData.setEyeColor(value);
	}

	private static byte[] readAll(InputStream stream) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (stream != null) {
			try {
				byte[] buffer = new byte[256];
				int n;
				// A read of 0 bytes also ends the loop.
				while ((n = stream.read(buffer)) > 0)
					bytes.write(buffer, 0, n);
			} catch (IOException e) {
				// what was read so far is parsed
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Raised when the track does not follow its format.
	 */
	private static class ParseException extends Exception {
		ParseException(String message) {
			super(message);
		}
	}
}
