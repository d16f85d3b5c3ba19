package com.ibm.posj;

/**
 * The commands every device understands, whatever its category: status, test, device
 * information, reset, statistics and the raw bytes of directIO. Their codes are in the
 * HandleConst.HANDLE_CMD_CODE block (100 to 199). A Handle hands out their factory
 * (Handle.getSystemCmdFactory).
 */
public interface SystemCmd extends HandleCmd
{
	/**
	 * Each system command pairs a name with a code, and codes 101 to 106 sit in the
	 * HANDLE_CMD_CODE block (100 to 199). A new system command needs a free code in that range.
	 */
	public static final String STATUS_REQUEST_CMD_NAME = "STATUS_REQUEST";
	public static final int    STATUS_REQUEST_CMD_CODE = 101;
	public static final String TEST_REQUEST_CMD_NAME = "TEST_REQUEST";
	public static final int    TEST_REQUEST_CMD_CODE = 102;
	public static final String DEVICE_INFO_REQUEST_CMD_NAME = "DEVICE_INFO_REQUEST";
	public static final int    DEVICE_INFO_REQUEST_CMD_CODE = 103;
	public static final String RESET_REQUEST_CMD_NAME = "RESET_REQUEST";
	public static final int    RESET_REQUEST_CMD_CODE = 104;
	public static final String STATISTIC_CMD_NAME = "STATISTIC";
	public static final int    STATISTIC_CMD_CODE = 105;
	public static final String DIRECT_WRITE_CMD_NAME = "DIRECT_WRITE";
	public static final int    DIRECT_WRITE_CMD_CODE = 106;

	/**
	 * @return the raw bytes the command carries (directIO), or null
	 */
	public byte[] getCmdBytes();

	/**
	 * The bytes are the directIO data of a DIRECT_WRITE command. Other commands may leave them
	 * null.
	 */
	public void setCmdBytes( byte[] cmdBytes );

	/** Asks the device for its status; the answer comes back as a StatusEvent. */
	public interface StatusRequestCmd extends SystemCmd
	{
	}

	/** Asks the device to reset. */
	public interface ResetRequestCmd extends SystemCmd
	{
	}

	/**
	 * Asks the device what it is. The HandleImp sets the answer: the HandleConst
	 * DEV_INFO_ID_* and DEV_INFO_TYPE_* values, the firmware level and the serial number.
	 */
	public interface DeviceInfoRequestCmd extends SystemCmd
	{
		/**
		 * These ids are the HandleConst DEV_INFO_ID_* values. LineDisplayAutoConfig switches on
		 * them, for example 3010 to 3020.
		 */
		public int getDeviceId();
		public void setDeviceId( int deviceId );

		public int getDeviceType();
		public void setDeviceType( int deviceType );

		/**
		 * @return the firmware level as a decimal number, "-1" if the device has none
		 */
		public String getFirmwareLevel();
		public void setFirmwareLevel( String firmwareLevel );

		/**
		 * @return the serial number, "" if the device has none
		 */
		public String getSerialNumber();
		public void setSerialNumber( String serialNumber );
	}

	/**
	 * Asks the device for one statistic (StatisticsConst names); the HandleImp sets the
	 * raw value it answers.
	 */
	public interface StatisticCmd extends SystemCmd
	{
		/**
		 * The name is fixed when the factory creates the command, since this interface has no
		 * setter for it.
		 */
		public String getStatisticName();

		/**
		 * @return the value the device answered (a byte[] for the devices of this layer)
		 */
		public Object getStatisticResult();
		public void setStatisticResult( Object result );
	}

	/**
	 * Creates the system commands of a Handle.
	 */
	public interface Factory extends HandleCmd.Factory
	{
		public StatusRequestCmd createStatusRequestCmd();
		/**
		 * There is no test request sub-interface, so this and the direct write command are typed
		 * as a plain SystemCmd.
		 */
		public SystemCmd createTestRequestCmd();
		public DeviceInfoRequestCmd createDeviceInfoRequestCmd();
		public ResetRequestCmd createResetCmd();
		public StatisticCmd createStatisticCmd( String statisticName );
		/**
		 * @param mct true for the printers that read the statistic from their MCT
		 */
		public StatisticCmd createStatisticCmd( String statisticName, boolean mct );
		public SystemCmd createDirectWriteCmd();
	}
}
