package com.ibm.posj;

/**
 * The commands of a scale (codes in the HandleConst.SCALE_CMD_CODE block). The weight comes
 * back as a StatusEvent whose code is the weight, the scale's conditions as ErrorEvents (see
 * ScaleHandle).
 */
public interface ScaleCmd extends HandleCmd
{
	public static final String WEIGHT_REQ_CMD_NAME = "WEIGHT_REQ";
	/**
	 * The scale codes run from 1201 to 1204.
	 */
	public static final int    WEIGHT_REQ_CMD_CODE = 1201;
	public static final String ZERO_SCALE_CMD_NAME = "ZERO_SCALE";
	public static final int    ZERO_SCALE_CMD_CODE = 1202;
	public static final String CONFIG_SCALE_CMD_NAME = "CONFIG_SCALE";
	public static final int    CONFIG_SCALE_CMD_CODE = 1203;
	public static final String ENABLE_EXTENDED_STATUS_CMD_NAME = "ENABLE_EXTENDED_STATUS";
	public static final int    ENABLE_EXTENDED_STATUS_CMD_CODE = 1204;

	/** Asks for the weight. */
	public interface WeightReqCmd extends ScaleCmd
	{
		/** @return 1 for the metric units, 0 for the others */
		public byte getMode();
	}

	public interface ConfigScaleCmd extends ScaleCmd
	{
		public ScaleConfig getScaleConfig();
	}

	/** Has the scale send its status with each weight. */
	public interface EnableExtendedStatusCmd extends ScaleCmd
	{
		public boolean isEnable();
	}

	public interface Factory extends HandleCmd.Factory
	{
		public ScaleCmd createWeightReqCmd( byte mode );
		public ScaleCmd createZeroScaleCmd();
		public ScaleCmd createConfigScaleCmd( ScaleConfig config );
		public ScaleCmd createEnableExtendedStatusCmd( boolean enable );
	}

	/**
	 * The scale commands.
	 */
	public static class DefaultFactory implements Factory
	{
		public ScaleCmd createWeightReqCmd( byte mode )
		{
			DefaultScaleCmd cmd = new DefaultScaleCmd( WEIGHT_REQ_CMD_CODE, WEIGHT_REQ_CMD_NAME );
			// Only the weight request sets mode; the other commands keep the default of 0.
			cmd.mode = mode;
			return cmd;
		}

		public ScaleCmd createZeroScaleCmd()
		{
			return new DefaultScaleCmd( ZERO_SCALE_CMD_CODE, ZERO_SCALE_CMD_NAME );
		}

		public ScaleCmd createConfigScaleCmd( ScaleConfig config )
		{
			DefaultScaleCmd cmd = new DefaultScaleCmd( CONFIG_SCALE_CMD_CODE, CONFIG_SCALE_CMD_NAME );
			// The same ScaleConfig object is kept rather than copied, so later changes to it show
			// through getScaleConfig.
			cmd.config = config;
			return cmd;
		}

		public ScaleCmd createEnableExtendedStatusCmd( boolean enable )
		{
			DefaultScaleCmd cmd = new DefaultScaleCmd( ENABLE_EXTENDED_STATUS_CMD_CODE, ENABLE_EXTENDED_STATUS_CMD_NAME );
			cmd.enable = enable;
			return cmd;
		}
	}

	/**
	 * The weight request is submitted again and again while a weight is awaited, so recycling
	 * keeps its mode.
	 */
	public static class DefaultScaleCmd extends AbstractHandleCmd
		implements WeightReqCmd, ConfigScaleCmd, EnableExtendedStatusCmd
	{
		/**
		 * One class backs all four scale commands. A getter whose field the factory did not set
		 * returns its default: 0, null or false.
		 */
		public DefaultScaleCmd( int code, String name )
		{
			super( code, name );
		}

		public byte getMode() { return mode; }
		public ScaleConfig getScaleConfig() { return config; }
		public boolean isEnable() { return enable; }

		private byte mode = 0;
		private ScaleConfig config = null;
		private boolean enable = false;
	}
}
