/*
 * Provides a line display service that starts with 2 rows of 20 columns. Its State fixes the
 * capabilities, screen modes, character sets and an initial custom glyph list. The check methods
 * validate arguments before the base service acts: DirectIO command 0 maps a row count to a screen
 * mode, screen modes and row counts are matched against the current character set, and glyph
 * definitions must fit the glyph size and lie in the custom glyph list. The glyph list is chosen
 * from the character set by the same mapping in initProperties and updateCustomGlyphList.
 */
package com.ibm.jpos.services;

import jpos.JposConst;
import jpos.JposException;

public final class IBM4840APA extends LineDisplayService {
	public IBM4840APA() {
		super(null);
		setDeviceServiceState(new State());
	}

	private class State extends LineDisplayServiceState {
		public int getCapBlink() {
			return 1;
		}

		public boolean getCapBrightness() {
			return true;
		}

		public boolean getCapDescriptors() {
			return false;
		}

		public int getCapCharacterSet() {
			return 998;
		}

		public boolean getCapCustomGlyph() {
			return true;
		}

		public boolean getCapScreenMode() {
			return true;
		}

		synchronized void initProperties() throws JposException {
			super.initProperties();
			setDeviceServiceDescription(LineDisplayServiceMsg.IBM_DISPLAY_4840_APA_DEVICE_SERVICE_DESCRIPTION);
			setPhysicalDeviceDescription(LineDisplayServiceMsg.IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_DESCRIPTION);
			setPhysicalDeviceName(LineDisplayServiceMsg.IBM_DISPLAY_4840_APA_PHYSICAL_DEVICE_NAME);
			// Rows starts at 2, and both checkDefineGlyphArg and validRowsForCharacterSet read
			// that value.
			setDeviceRows(2);
			setDeviceColumns(20);
			setRows(2);
			setColumns(20);
			// The modes run in the same order as the row counts given to setScreenModeListDirectIO
			// below: 4, 5 and 2.
			setScreenModeList("4x20,5x20,2x20");
			// The six entries match, in order, the numbers in the character set list string set
			// just below.
			int[] validCharSets = new int[6];
			validCharSets[0] = DISP_CS_ENGLISH;
			validCharSets[1] = DISP_CS_JAPANESE;
			validCharSets[2] = DISP_CS_KOREAN;
			validCharSets[3] = DISP_CS_SIMPLIFIED_CHINESE;
			validCharSets[4] = DISP_CS_TRADITIONAL_CHINESE;
			validCharSets[5] = 998;
			setValidCharacterSets(validCharSets);
			setCharacterSetList("437, 932, 1361, 936, 950, " + String.valueOf(998));
			setScreenModeListDirectIO("4, 5, 2");
			setCharacterSet(DISP_CS_ENGLISH);
			// Picks the glyph list for whatever getCharacterSet now reports, using the same
			// mapping as updateCustomGlyphList. An unlisted set leaves the list unchanged.
			if(getCharacterSet() == 998)
				setCustomGlyphList(ASCII_CUSTOM_GLYPH_LIST);
			else if(getCharacterSet() == DISP_CS_ENGLISH)
				setCustomGlyphList(ENGLISH_437_CUSTOM_GLYPH_LIST);
			else if(getCharacterSet() == DISP_CS_JAPANESE)
				setCustomGlyphList(JAPANESE_932_CUSTOM_GLYPH_LIST);
			else if(getCharacterSet() == DISP_CS_KOREAN)
				setCustomGlyphList(KOREAN_1361_CUSTOM_GLYPH_LIST);
			else if(getCharacterSet() == DISP_CS_SIMPLIFIED_CHINESE)
				setCustomGlyphList(SIMPLIFIED_CHINESE_936_CUSTOM_GLYPH_LIST);
			else if(getCharacterSet() == DISP_CS_TRADITIONAL_CHINESE)
				setCustomGlyphList(TRADITIONAL_CHINESE_950_CUSTOM_GLYPH_LIST);
		}
	}

	// Character set codes supported by the device
	private static final int DISP_CS_ENGLISH              = 437;
	private static final int DISP_CS_JAPANESE             = 932;
	private static final int DISP_CS_KOREAN               = 1361;
	private static final int DISP_CS_SIMPLIFIED_CHINESE   = 936;
	private static final int DISP_CS_TRADITIONAL_CHINESE  = 950;

	// List of glyph codes for the "Custom Glyphs" supported by the device.
	private static final String ASCII_CUSTOM_GLYPH_LIST = "0020-00FF";
	/**
	 * Each list holds comma-separated entries, each a single code or a low-high pair joined by a
	 * hyphen, and checkDefineGlyphArg parses both forms with hexToInt.
	 */
	private static final String ENGLISH_437_CUSTOM_GLYPH_LIST = 
		"0001-0007,0009,000B,000C,000E-001A,0001C-00FF";
	private static final String JAPANESE_932_CUSTOM_GLYPH_LIST = 
		"8140-81FF,8240-84FF,8840-88FF,8940-9FFF,E040-E0FF,E140-EAFF";
	private static final String KOREAN_1361_CUSTOM_GLYPH_LIST = 
		"A1A0-A1FF,A2A0-ACFF,B0A0-B0FF,B1A0-C8FF,CAA0-CAFF,CBA0-FDFF";
	private static final String SIMPLIFIED_CHINESE_936_CUSTOM_GLYPH_LIST = 
		"A1A0-A1FF,A2A0-A9FF,B0A0-B0FF,B1A0-F7FF";
	private static final String TRADITIONAL_CHINESE_950_CUSTOM_GLYPH_LIST = 
		"A140-A1FF,A240-C6FF,C940-C9FF,CA40-F9FF";

	/**
	 * Direct IO Arg check.
	 * @param command Direct IO command number.
	 * @param data Direct IO data.
	 */
	public void checkDirectIOArg(int command, int[] data) throws JposException {
		super.checkDirectIOArg(command, data);
		// Only the first element is used, as the requested row count. An empty array throws
		// ArrayIndexOutOfBoundsException here unless the base check has already rejected it.
		int numberOfRowsToSet = data[0];
		int screenModeArg = -1;

		// 4 or 5 rows map to screen mode 0 and 2 rows map to mode 2. Any other count, such as 3,
		// leaves -1, which matches neither branch of checkScreenModeArg and is left to the base
		// check.
		if(command == 0) {
			if((numberOfRowsToSet == 4) || (numberOfRowsToSet == 5))
				screenModeArg = 0;
			else if(numberOfRowsToSet == 2)
				screenModeArg = 2;
			checkScreenModeArg(screenModeArg);
		}
	}

	/**
	 * Screen Mode Arg check.
	 * @param screenMode Screen Mode value.
	 */
	public void checkScreenModeArg(int screenMode) throws JposException {
		// Modes 0 and 1 are allowed only with the English set or 998. Mode 2 is allowed with
		// English, Japanese, Korean and both Chinese sets. Any other mode gets no extra check
		// here. Example: with set 932, mode 0 throws JPOS_E_ILLEGAL and mode 2 passes.
		LineDisplayServiceState state = (LineDisplayServiceState)getLineDisplayServiceState();
		super.checkScreenModeArg(screenMode);

		if((screenMode == 0) || (screenMode == 1)) {
			if((state.getCharacterSet() == 998) || (state.getCharacterSet() == DISP_CS_ENGLISH))
				;
			else
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid number of rows to set for the current character set");
		} else if(screenMode == 2) { // This is screenMode = 2 RC 106.
			if((state.getCharacterSet() == DISP_CS_ENGLISH) || 
				(state.getCharacterSet() == DISP_CS_JAPANESE) || 
				(state.getCharacterSet() == DISP_CS_KOREAN) || 
				(state.getCharacterSet() == DISP_CS_SIMPLIFIED_CHINESE) || 
				(state.getCharacterSet() == DISP_CS_TRADITIONAL_CHINESE))
				;
			else
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid number of rows to set for the current character set");
		}
	}

	/**
	 * DirectIO InitService check.
	 */
	public void checkDirectIOInitService() throws JposException {
		LineDisplayServiceState state = (LineDisplayServiceState)getLineDisplayServiceState();
		// Checks nothing beyond calling the state's isOpen.
		state.isOpen();
	}

	/**
	 * CursorType Arg check.
	 * @param cursorType cursorType value specific to the device
	 */
	public void checkCursorTypeArg(int cursorType) throws JposException {
		LineDisplayServiceState state = (LineDisplayServiceState)getLineDisplayServiceState();
		// Passes only when the cursor type capability is exactly 8 and the request is 0 or 4. With
		// any other capability value, every request throws JPOS_E_ILLEGAL.
		if((state.getCapCursorType() == 8) && 
			((cursorType == 4) || (cursorType == 0)))
			; //arguments are ok
		else
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * DefineGlyph Arg check.
	 * @param glyphCode Glyph Code to be defined.
	 * @param glyph Glyph bit pattern
	 */
	public void checkDefineGlyphArg(int glyphCode, byte[] glyph) throws JposException {
		// First the byte length must fit the geometry: 4 or 5 rows need 7 bytes, 2 rows with an
		// 8x16 glyph need 16 (one byte per 8-pixel row), and 16x16 needs 32. Other geometries skip
		// this size check. The code must then lie in the custom glyph list, otherwise
		// JPOS_E_ILLEGAL is thrown, so an empty list rejects every code.
		LineDisplayServiceState state = (LineDisplayServiceState)getLineDisplayServiceState();
		boolean exists = false, isElementaSet = false;
		String customGlyphList = state.getCustomGlyphList(), subSet="";
		int pointer, glyphListLength = customGlyphList.length();
		pointer = 0;
		int comma = -1, middleLine = -1; 

		// Check the given glyphs height and width
		if(((state.getRows() == 4) || (state.getRows() == 5)) && 
			(glyph.length != 7)) /* 7 bytes only can be accepted */
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid arguments to define the glyph");
		else if((state.getRows() == 2) && (state.getGlyphWidth() == 8) && 
			(state.getGlyphHeight() == 16) && (glyph.length != 16) &&  // Only going to 8x16
			(state.getRows() == 2)) 
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid arguments to define the glyph");
		else if((state.getRows() == 2) && (state.getGlyphWidth() == 16) && 
			(state.getGlyphHeight() == 16) && (glyph.length != 32)) // Only going to 16x16
			throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid arguments to define the glyph");

		// Check if the given glyphCode is in the customGlyphList
		// based on diff character sets
		if(customGlyphList.length() > 0) {
			// Stops at the first match or once pointer, advanced by each entry's length, reaches
			// the original list length.
			while((exists == false) && (pointer < glyphListLength)) {
				// The list is cut after each comma at the end of the loop, so this finds the comma
				// that ends the current entry. No comma means this is the last entry.
				comma = customGlyphList.indexOf(',');
				if(comma != -1) {
					subSet = customGlyphList.substring(0, comma);
					pointer += comma;
				}
				else {
					subSet = customGlyphList;
					pointer += subSet.length();
				}
				// A hyphen marks an inclusive range. Example with the Japanese list and a code
				// above hexToInt("81FF") but within 8240-84FF: the first entry fails, the list is
				// cut to start at 8240-84FF, and that range matches.
				middleLine = subSet.indexOf('-');
				if(middleLine != -1)
					isElementaSet = true;

				if(isElementaSet) {
					String leftSubString = subSet.substring(0, middleLine);
					String rightSubString = subSet.substring(middleLine + 1, subSet.length());
					int minorValue = hexToInt(leftSubString);
					int higherValue = hexToInt(rightSubString);

					if((glyphCode >= minorValue) && (glyphCode <= higherValue)) 
						exists = true;
				} else {
					int aloneValue = hexToInt(subSet);

					if(glyphCode == aloneValue)
						exists = true;
				}

				if(comma != -1) 
					customGlyphList = customGlyphList.substring(comma + 1);

				// These are reset for each entry so a hyphen in one entry does not mark the next
				// entry as a range.
				comma = -1;
				middleLine = -1;
				subSet = "";
				isElementaSet = false;
			}
		}

		if(exists == false)
			throw new JposException(JposConst.JPOS_E_ILLEGAL);
	}

	/**
	 * Updates the CustomGlyphList based on CharacterSet.
	 */
	public void updateCustomGlyphList() throws JposException {
		// Re-derives the glyph list with the same mapping as initProperties. A set outside the six
		// known codes keeps the current list.
		LineDisplayServiceState state = (LineDisplayServiceState)getLineDisplayServiceState();

		if(getCharacterSet() == 998)
			state.setCustomGlyphList(ASCII_CUSTOM_GLYPH_LIST);
		else if(state.getCharacterSet() == DISP_CS_ENGLISH)
			state.setCustomGlyphList(ENGLISH_437_CUSTOM_GLYPH_LIST);
		else if(getCharacterSet() == DISP_CS_JAPANESE)
			state.setCustomGlyphList(JAPANESE_932_CUSTOM_GLYPH_LIST);
		else if(getCharacterSet() == DISP_CS_KOREAN)
			state.setCustomGlyphList(KOREAN_1361_CUSTOM_GLYPH_LIST);
		else if(getCharacterSet() == DISP_CS_SIMPLIFIED_CHINESE)
			state.setCustomGlyphList(SIMPLIFIED_CHINESE_936_CUSTOM_GLYPH_LIST);
		else if(getCharacterSet() == DISP_CS_TRADITIONAL_CHINESE)
			state.setCustomGlyphList(TRADITIONAL_CHINESE_950_CUSTOM_GLYPH_LIST);
	}

	/**
	 * IBM AdvancedLineDisplay defined method validRowsForCharacterSet. 
	 * @param characterSet character set.
	 */
	public void validRowsForCharacterSet(int characterSet) throws JposException {
		// Japanese, Korean and both Chinese sets need Rows of 2, while English and 998 accept 2, 4
		// or 5 rows. Other sets pass unchecked. Example: with Rows 4, set 936 throws
		// JPOS_E_ILLEGAL and set 437 passes.
		LineDisplayServiceState state = (LineDisplayServiceState)getLineDisplayServiceState();
		boolean checkCS1 = false, checkCS2 = false;

		checkCS1 = (characterSet == DISP_CS_JAPANESE) || 
			(characterSet == DISP_CS_KOREAN) || 
			(characterSet == DISP_CS_SIMPLIFIED_CHINESE) || 
			(characterSet == DISP_CS_TRADITIONAL_CHINESE);
		if(checkCS1) {
			if(state.getRows() == 2)
				; // rows are valid
			else
				throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid character set for the current number of rows");
		} else {
			checkCS2 = (characterSet == DISP_CS_ENGLISH) || (characterSet == 998);
			if(checkCS2) {
				if((state.getRows() == 4) || (state.getRows() == 5) || (state.getRows() == 2))
					;
				else
					throw new JposException(JposConst.JPOS_E_ILLEGAL, "invalid character set for the current number of rows");
			}
		}
	}
}
