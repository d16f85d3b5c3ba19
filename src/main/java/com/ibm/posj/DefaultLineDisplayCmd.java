/*
 * Line display commands and the factory that builds them. The base class holds four protected
 * fields, and each subclass reads its arguments from them through getters; the factory writes
 * those fields directly right after construction. The subclasses use the shared fields in
 * different ways. value holds a clear mode, character set, brightness, mode or character code.
 * bytes holds display data, triangle indicators or a glyph. recycle clears all four fields after
 * the superclass reset, so a recycled command reads back bytes null and every number 0.
 */
package com.ibm.posj;

/**
 * The line display commands: each keeps the values it was created with until it is recycled.
 */
public class DefaultLineDisplayCmd extends AbstractHandleCmd implements LineDisplayCmd
{
	protected DefaultLineDisplayCmd( int code, String name )
	{
		super( code, name );
	}

	/**
	 * The superclass reset runs first, then each field returns to its declared default. Being
	 * synchronized, this step cannot interleave with another synchronized method on the same
	 * command.
	 */
	public synchronized void recycle()
	{
		super.recycle();
		bytes = null;
		value = 0;
		row = 0;
		cursor = 0;
	}

	/**
	 * The factory stores arrays by reference and never copies them. If a caller changes its array
	 * after creating a command, the getters of that command return the changed contents.
	 */
	protected byte[] bytes = null;
	protected int value = 0;
	protected byte row = 0;
	protected byte cursor = 0;

	public static class DefaultClearDisplayCmd extends DefaultLineDisplayCmd implements ClearDisplayCmd
	{
		public DefaultClearDisplayCmd() { super( CLEAR_DISPLAY_CMD_CODE, CLEAR_DISPLAY_CMD_NAME ); }
		/**
		 * value held the clear mode widened from byte, and this cast gives back the same byte. For
		 * example, -1 is stored as int -1 and returns as byte -1.
		 */
		public byte getClearMode() { return (byte)value; }
	}

	public static class DefaultWriteDisplayCmd extends DefaultLineDisplayCmd implements WriteDisplayCmd
	{
		public DefaultWriteDisplayCmd() { super( WRITE_DISPLAY_CMD_CODE, WRITE_DISPLAY_CMD_NAME ); }
		public byte[] getData() { return bytes; }
		public byte getRowPosition() { return row; }
		public byte getCursorPosition() { return cursor; }
	}

	public static class DefaultSetCharacterSetCmd extends DefaultLineDisplayCmd implements SetCharacterSetCmd
	{
		public DefaultSetCharacterSetCmd() { super( SET_CHARACTER_SET_CMD_CODE, SET_CHARACTER_SET_CMD_NAME ); }
		public int getCharacterSet() { return value; }
	}

	public static class DefaultWriteTriangleMarksCmd extends DefaultLineDisplayCmd implements WriteTriangleMarksCmd
	{
		public DefaultWriteTriangleMarksCmd() { super( WRITE_TRIANGLE_MARKS_CMD_CODE, WRITE_TRIANGLE_MARKS_CMD_NAME ); }
		public byte[] getIndicators() { return bytes; }
	}

	public static class DefaultBrightnessCmd extends DefaultLineDisplayCmd implements BrightnessCmd
	{
		public DefaultBrightnessCmd() { super( BRIGHTNESS_CMD_CODE, BRIGHTNESS_CMD_NAME ); }
		public int getBrightness() { return value; }
	}

	public static class DefaultModeCmd extends DefaultLineDisplayCmd implements ModeCmd
	{
		/**
		 * Unlike its siblings, this class takes its code and name from the caller. That lets one
		 * class serve the screen, display, cursor and text mode commands.
		 */
		public DefaultModeCmd( int code, String name ) { super( code, name ); }
		public byte getMode() { return (byte)value; }
	}

	public static class DefaultUserDefinableCharacterCmd extends DefaultLineDisplayCmd implements UserDefinableCharacterCmd
	{
		public DefaultUserDefinableCharacterCmd() { super( USER_DEFINABLE_CHARACTER_CMD_CODE, USER_DEFINABLE_CHARACTER_CMD_NAME ); }
		public int getCharacterCode() { return value; }
		public byte[] getGlyph() { return bytes; }
	}

	/**
	 * Creates a new command for each call.
	 */
	public static class DefaultFactory implements LineDisplayCmd.Factory
	{
		public LineDisplayCmd createClearDisplayCmd( byte clearMode )
		{
			// The local is typed as the base class so the factory can write the protected fields,
			// which it can reach because both are in the same package.
			DefaultLineDisplayCmd cmd = new DefaultClearDisplayCmd();
			cmd.value = clearMode;
			return cmd;
		}

		public LineDisplayCmd createWriteDisplayCmd( byte[] data, byte row, byte cursorPosition )
		{
			DefaultLineDisplayCmd cmd = new DefaultWriteDisplayCmd();
			cmd.bytes = data;
			cmd.row = row;
			cmd.cursor = cursorPosition;
			return cmd;
		}

		public LineDisplayCmd createSetCharacterSetCmd( int characterSet )
		{
			DefaultLineDisplayCmd cmd = new DefaultSetCharacterSetCmd();
			cmd.value = characterSet;
			return cmd;
		}

		public LineDisplayCmd createWriteTriangleMarksCmd( byte[] indicators )
		{
			DefaultLineDisplayCmd cmd = new DefaultWriteTriangleMarksCmd();
			cmd.bytes = indicators;
			return cmd;
		}

		public LineDisplayCmd createBrightnessCmd( int brightness )
		{
			DefaultLineDisplayCmd cmd = new DefaultBrightnessCmd();
			cmd.value = brightness;
			return cmd;
		}

		public LineDisplayCmd createScreenModeCmd( byte screenMode )
		{
			return createModeCmd( SCREEN_MODE_CMD_CODE, SCREEN_MODE_CMD_NAME, screenMode );
		}

		public LineDisplayCmd createDisplayModeCmd( byte displayMode )
		{
			return createModeCmd( DISPLAY_MODE_CMD_CODE, DISPLAY_MODE_CMD_NAME, displayMode );
		}

		public LineDisplayCmd createCursorModeCmd( byte cursorMode )
		{
			return createModeCmd( CURSOR_MODE_CMD_CODE, CURSOR_MODE_CMD_NAME, cursorMode );
		}

		public LineDisplayCmd createDisplayTextModeCmd( byte textMode )
		{
			return createModeCmd( DISPLAY_TEXT_MODE_CMD_CODE, DISPLAY_TEXT_MODE_CMD_NAME, textMode );
		}

		/**
		 * Declared to return UserDefinableCharacterCmd instead of LineDisplayCmd. The character
		 * code goes into value and the glyph into bytes.
		 */
		public UserDefinableCharacterCmd createUserDefinableCharacterCmd( int characterCode, byte[] glyph )
		{
			DefaultUserDefinableCharacterCmd cmd = new DefaultUserDefinableCharacterCmd();
			cmd.value = characterCode;
			cmd.bytes = glyph;
			return cmd;
		}

		/**
		 * Shared by the four mode creators, which differ only in the code and name they pass. The
		 * mode byte is widened into value and narrowed back by getMode.
		 */
		private LineDisplayCmd createModeCmd( int code, String name, byte mode )
		{
			DefaultLineDisplayCmd cmd = new DefaultModeCmd( code, name );
			cmd.value = mode;
			return cmd;
		}
	}
}
