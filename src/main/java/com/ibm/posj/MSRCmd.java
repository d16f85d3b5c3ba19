package com.ibm.posj;

/**
 * The commands of a magnetic stripe reader (codes in the HandleConst.MSR_CMD_CODE block). The
 * tracks of a card come back as MSRDataEvents.
 */
public interface MSRCmd extends HandleCmd
{
	public static final String CONFIG_MSR_CMD_NAME = "CONFIG_MSR";
	/**
	 * Codes 701 and 702 select the command; a new MSR command needs a code other than these.
	 */
	public static final int    CONFIG_MSR_CMD_CODE = 701;
	public static final String WRITE_MSR_CMD_NAME = "WRITE_MSR";
	public static final int    WRITE_MSR_CMD_CODE = 702;
	/** The error code of a write the reader could not complete. */
	public static final int    WRITE_MSR_ERROR_CODE = HandleConst.MSR_ERROR_CODE - 4;

	/** Selects the tracks the reader reads; all false stops reading. */
	public interface ConfigMSRCmd extends MSRCmd
	{
		public boolean isTrack1();
		public boolean isTrack2();
		public boolean isTrack3();
		public boolean isTrackJIS_II();
		/** @return the time the reader waits for a card, in milliseconds (0 for no limit) */
		public int getTimeout();
		/** @return true if the reader reports the extended (AAMVA) data */
		public boolean isExtendedDataReporting();
	}

	/** Writes data on the card. */
	public interface WriteMSRCmd extends MSRCmd
	{
		public byte[] getData();
	}

	public interface Factory extends HandleCmd.Factory
	{
		public MSRCmd createConfigMSRCmd( boolean track1, boolean track2, boolean track3, boolean trackJIS_II,
										  int timeout, boolean extendedDataReporting );
		public MSRCmd createWriteMSRCmd( byte[] data );
	}

	/**
	 * The MSR commands.
	 */
	public static class DefaultFactory implements Factory
	{
		public MSRCmd createConfigMSRCmd( boolean track1, boolean track2, boolean track3, boolean trackJIS_II,
										  int timeout, boolean extendedDataReporting )
		{
			DefaultMSRCmd cmd = new DefaultMSRCmd( CONFIG_MSR_CMD_CODE, CONFIG_MSR_CMD_NAME );
			// Index order matters: 0 is track 1, 1 track 2, 2 track 3, 3 JIS II, as the isTrack
			// getters read them.
			cmd.tracks = new boolean[] { track1, track2, track3, trackJIS_II };
			cmd.timeout = timeout;
			cmd.extendedDataReporting = extendedDataReporting;
			return cmd;
		}

		public MSRCmd createWriteMSRCmd( byte[] data )
		{
			DefaultMSRCmd cmd = new DefaultMSRCmd( WRITE_MSR_CMD_CODE, WRITE_MSR_CMD_NAME );
			// Keeps the caller's array, not a copy; changing it before the command is sent changes
			// what is written.
			cmd.data = data;
			return cmd;
		}
	}

	/**
	 * One class serves both commands; on a write command the track flags stay false and the
	 * timeout 0, so read only the getters of the command's own type.
	 */
	public static class DefaultMSRCmd extends AbstractHandleCmd implements ConfigMSRCmd, WriteMSRCmd
	{
		public DefaultMSRCmd( int code, String name )
		{
			super( code, name );
		}

		public boolean isTrack1() { return tracks[0]; }
		public boolean isTrack2() { return tracks[1]; }
		public boolean isTrack3() { return tracks[2]; }
		public boolean isTrackJIS_II() { return tracks[3]; }
		public int getTimeout() { return timeout; }
		public boolean isExtendedDataReporting() { return extendedDataReporting; }
		public byte[] getData() { return data; }

		private boolean[] tracks = new boolean[4];
		private int timeout = 0;
		private boolean extendedDataReporting = false;
		private byte[] data = null;
	}
}
