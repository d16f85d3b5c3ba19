/*
 * Defines the five scanner commands, codes 1001 to 1005, and builds them through DefaultFactory.
 * Each factory call creates a new DefaultScannerCmd and fills only the fields that its command
 * uses, storing the enable, config, data and object values as passed.
 */
package com.ibm.posj;

/**
 * The commands of a scanner (codes in the HandleConst.SCANNER_CMD_CODE block). Labels come back
 * as ScannerDataEvents.
 */
public interface ScannerCmd extends HandleCmd
{
	public static final String ENABLE_SCANNER_CMD_NAME = "ENABLE_SCANNER";
	public static final int    ENABLE_SCANNER_CMD_CODE = 1001;
	public static final String CONFIG_SCANNER_CMD_NAME = "CONFIG_SCANNER";
	public static final int    CONFIG_SCANNER_CMD_CODE = 1002;
	public static final String REPORT_SCANNER_CMD_NAME = "REPORT_SCANNER";
	public static final int    REPORT_SCANNER_CMD_CODE = 1003;
	public static final String BEEPER_SCANNER_CMD_NAME = "BEEPER_SCANNER";
	public static final int    BEEPER_SCANNER_CMD_CODE = 1004;
	public static final String DIRECTIO_SCANNER_CMD_NAME = "DIRECTIO_SCANNER";
	public static final int    DIRECTIO_SCANNER_CMD_CODE = 1005;

	/** Enables or disables scanning (ENABLE_SCANNER) or the good read beep (BEEPER_SCANNER). */
	public interface EnableScannerCmd extends ScannerCmd
	{
		public boolean isEnable();
	}

	/** Sends the configuration: symbologies, beeper, time-outs. */
	public interface ConfigScannerCmd extends ScannerCmd
	{
		public ScannerConfig getScannerConfig();
	}

	/** A command of the application, passed through directIO. */
	public interface DirectIOScannerCmd extends ScannerCmd
	{
		public int getCommand();
		public int[] getData();
		public Object getObject();
	}

	public interface Factory extends HandleCmd.Factory
	{
		public ScannerCmd createEnableScannerCmd( boolean enable );
		public ScannerCmd createConfigScannerCmd( ScannerConfig config );
		/** Asks the scanner to report its configuration. */
		public ScannerCmd createReportScannerCmd();
		public ScannerCmd createBeeperScannerCmd( boolean enable );
		public ScannerCmd createDirectIOScannerCmd( int command, int[] data, Object object );
	}

	/**
	 * The scanner commands.
	 */
	public static class DefaultFactory implements Factory
	{
		public ScannerCmd createEnableScannerCmd( boolean enable )
		{
			DefaultScannerCmd cmd = new DefaultScannerCmd( ENABLE_SCANNER_CMD_CODE, ENABLE_SCANNER_CMD_NAME );
			cmd.enable = enable;
			return cmd;
		}

		public ScannerCmd createConfigScannerCmd( ScannerConfig config )
		{
			DefaultScannerCmd cmd = new DefaultScannerCmd( CONFIG_SCANNER_CMD_CODE, CONFIG_SCANNER_CMD_NAME );
			cmd.config = config;
			return cmd;
		}

		public ScannerCmd createReportScannerCmd()
		{
			return new DefaultScannerCmd( REPORT_SCANNER_CMD_CODE, REPORT_SCANNER_CMD_NAME );
		}

		public ScannerCmd createBeeperScannerCmd( boolean enable )
		{
			// BEEPER_SCANNER fills the same enable field as ENABLE_SCANNER, and the two commands
			// differ only in code and name, so only the command's code tells which one isEnable
			// belongs to.
			DefaultScannerCmd cmd = new DefaultScannerCmd( BEEPER_SCANNER_CMD_CODE, BEEPER_SCANNER_CMD_NAME );
			cmd.enable = enable;
			return cmd;
		}

		public ScannerCmd createDirectIOScannerCmd( int command, int[] data, Object object )
		{
			DefaultScannerCmd cmd = new DefaultScannerCmd( DIRECTIO_SCANNER_CMD_CODE, DIRECTIO_SCANNER_CMD_NAME );
			cmd.command = command;
			// The data array is stored itself, not a copy, so a change the caller makes to it
			// after this call shows in getData. A null data or object is kept as null.
			cmd.data = data;
			cmd.object = object;
			return cmd;
		}
	}

	/**
	 * One class implements all three command interfaces, so every scanner command can be cast to
	 * any of them. A getter that the command does not use returns the field default:
	 * getScannerConfig on an ENABLE_SCANNER or REPORT_SCANNER command gives null, getCommand gives
	 * 0 and isEnable gives false.
	 */
	public static class DefaultScannerCmd extends AbstractHandleCmd
		implements EnableScannerCmd, ConfigScannerCmd, DirectIOScannerCmd
	{
		public DefaultScannerCmd( int code, String name )
		{
			super( code, name );
		}

		public boolean isEnable() { return enable; }
		public ScannerConfig getScannerConfig() { return config; }
		public int getCommand() { return command; }
		public int[] getData() { return data; }
		public Object getObject() { return object; }

		private boolean enable = false;
		private ScannerConfig config = null;
		private int command = 0;
		private int[] data = null;
		private Object object = null;
	}
}
