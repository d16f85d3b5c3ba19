package com.ibm.posj;

/**
 * The commands of a line display (codes and names in LineDisplayCmdConst). A LineDisplayHandle
 * hands out their factory; the bus HandleImp turns each one into the display's own bytes.
 */
public interface LineDisplayCmd extends HandleCmd, LineDisplayCmdConst
{
	/** Clears the display; the mode says what to clear (0: the whole display). */
	public interface ClearDisplayCmd extends LineDisplayCmd
	{
		public byte getClearMode();
	}

	/** Writes the characters of one row, with the cursor left at a position. */
	public interface WriteDisplayCmd extends LineDisplayCmd
	{
		/**
		 * The characters of the row, as bytes in the character set chosen by SetCharacterSetCmd.
		 */
		public byte[] getData();
		public byte getRowPosition();
		public byte getCursorPosition();
	}

	/** Selects the character set (code page) of the display. */
	public interface SetCharacterSetCmd extends LineDisplayCmd
	{
		public int getCharacterSet();
	}

	/** Sets the triangle marks (indicators) shown beside the characters. */
	public interface WriteTriangleMarksCmd extends LineDisplayCmd
	{
		public byte[] getIndicators();
	}

	/** Sets the brightness, 0 to 100. */
	public interface BrightnessCmd extends LineDisplayCmd
	{
		public int getBrightness();
	}

	/** Sets a mode of the display: screen, display (blink, reverse...), cursor or text mode. */
	public interface ModeCmd extends LineDisplayCmd
	{
		public byte getMode();
	}

	/** Defines the dot pattern of a character. */
	public interface UserDefinableCharacterCmd extends LineDisplayCmd
	{
		public int getCharacterCode();
		public byte[] getGlyph();
	}

	/**
	 * Handed out by LineDisplayHandle.getLineDisplayCmdFactory.
	 */
	public interface Factory extends HandleCmd.Factory
	{
		public LineDisplayCmd createClearDisplayCmd( byte clearMode );
		public LineDisplayCmd createWriteDisplayCmd( byte[] data, byte row, byte cursorPosition );
		public LineDisplayCmd createSetCharacterSetCmd( int characterSet );
		public LineDisplayCmd createWriteTriangleMarksCmd( byte[] indicators );
		public LineDisplayCmd createBrightnessCmd( int brightness );
		/**
		 * These four creators match the four kinds of mode named by ModeCmd; the mode byte is read
		 * against the kind of command it came with.
		 */
		public LineDisplayCmd createScreenModeCmd( byte screenMode );
		public LineDisplayCmd createDisplayModeCmd( byte displayMode );
		public LineDisplayCmd createCursorModeCmd( byte cursorMode );
		public LineDisplayCmd createDisplayTextModeCmd( byte textMode );
		/**
		 * Only this creator returns its specific type, so callers reach getCharacterCode and
		 * getGlyph without a cast.
		 */
		public UserDefinableCharacterCmd createUserDefinableCharacterCmd( int characterCode, byte[] glyph );
	}
}
