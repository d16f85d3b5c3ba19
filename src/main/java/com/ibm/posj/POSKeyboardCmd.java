package com.ibm.posj;

import com.ibm.posj.kbd.POSKeyboardConfig;

/**
 * The commands of a POS keyboard (codes and names in POSKeyboardConst). The keys come back as
 * DataEvents holding the scancodes, which a KbdMapping translates.
 */
public interface POSKeyboardCmd extends HandleCmd, POSKeyboardConst
{
	/** Sends the configuration: click, typematic, scanning, fat finger time-out. */
	public interface ConfigCmd extends POSKeyboardCmd
	{
		public POSKeyboardConfig getConfig();
	}

	/** Turns an indicator (INDICATOR_*) on or off. */
	public interface IndicatorCmd extends POSKeyboardCmd
	{
		public byte getIndicator();
		public boolean isOn();
	}

	/** Enables or disables the keys. */
	public interface EnableCmd extends POSKeyboardCmd
	{
		public boolean isEnable();
	}

	/** Sets the key combinations the keyboard keeps from the system (POSKeyboardUtil.TRAP_MASK_*). */
	public interface TrapKeysCmd extends POSKeyboardCmd
	{
		public int getTrapMask();
	}

	public interface Factory extends HandleCmd.Factory
	{
		public POSKeyboardCmd createConfigCmd( POSKeyboardConfig config );
		public POSKeyboardCmd createIndicatorCmd( byte indicator, boolean on );
		public POSKeyboardCmd createEnableCmd( boolean enable );
		public POSKeyboardCmd createTrapKeysCmd( int trapMask );
	}

	/**
	 * The POS keyboard commands.
	 */
	public static class DefaultFactory implements Factory
	{
		public POSKeyboardCmd createConfigCmd( POSKeyboardConfig config )
		{
			// Keeps the caller's config object, not a copy.
			DefaultPOSKeyboardCmd cmd = new DefaultPOSKeyboardCmd( CONFIG_POSKEYBOARD_CMD_CODE, CONFIG_POSKEYBOARD_CMD_NAME );
			cmd.config = config;
			return cmd;
		}

		public POSKeyboardCmd createIndicatorCmd( byte indicator, boolean on )
		{
			DefaultPOSKeyboardCmd cmd = new DefaultPOSKeyboardCmd( INDICATOR_POSKEYBOARD_CMD_CODE, INDICATOR_POSKEYBOARD_CMD_NAME );
			// value holds either the indicator or the trap mask, depending on which command this
			// is.
			cmd.value = indicator;
			cmd.on = on;
			return cmd;
		}

		public POSKeyboardCmd createEnableCmd( boolean enable )
		{
			DefaultPOSKeyboardCmd cmd = new DefaultPOSKeyboardCmd( ENABLE_POSKEYBOARD_CMD_CODE, ENABLE_POSKEYBOARD_CMD_NAME );
			// on doubles as the enable flag; isOn and isEnable return the same field.
			cmd.on = enable;
			return cmd;
		}

		public POSKeyboardCmd createTrapKeysCmd( int trapMask )
		{
			DefaultPOSKeyboardCmd cmd = new DefaultPOSKeyboardCmd( TRAP_KEYS_POSKEYBOARD_CMD_CODE, TRAP_KEYS_POSKEYBOARD_CMD_NAME );
			cmd.value = trapMask;
			return cmd;
		}
	}

	/**
	 * One class implements all four commands; only the getters of the command's own type carry its
	 * values, the others return defaults or a shared field.
	 */
	public static class DefaultPOSKeyboardCmd extends AbstractHandleCmd
		implements ConfigCmd, IndicatorCmd, EnableCmd, TrapKeysCmd
	{
		public DefaultPOSKeyboardCmd( int code, String name )
		{
			super( code, name );
		}

		public POSKeyboardConfig getConfig() { return config; }
		/**
		 * Narrows back to the byte given to createIndicatorCmd: (byte)0x81 is stored as -127 and
		 * comes back as 0x81.
		 */
		public byte getIndicator() { return (byte)value; }
		public boolean isOn() { return on; }
		public boolean isEnable() { return on; }
		public int getTrapMask() { return value; }

		private POSKeyboardConfig config = null;
		private int value = 0;
		private boolean on = false;
	}
}
