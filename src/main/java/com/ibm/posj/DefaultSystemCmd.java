/*
 * Holds the generic system commands and their factory. Each command passes its code and name to
 * AbstractHandleCmd and may carry raw bytes through setCmdBytes and getCmdBytes. Subclasses add
 * the fields a reply fills in: device identification for the info request, and a result for a
 * statistic. Each recycle override first calls the superclass, then returns its own fields to
 * their initial values, so a recycled command reads like a newly built one.
 */
package com.ibm.posj;

/**
 * The SystemCmd implementations and their factory, for the Handles whose bus carries the
 * system commands as they are.
 */
public class DefaultSystemCmd extends AbstractHandleCmd implements SystemCmd
{
	public DefaultSystemCmd( int code, String name )
	{
		super( code, name );
	}

	public byte[] getCmdBytes() { return cmdBytes; }

	public void setCmdBytes( byte[] cmdBytes ) { this.cmdBytes = cmdBytes; }

	/**
	 * Runs the superclass recycle first, then drops the bytes, so getCmdBytes returns null until
	 * setCmdBytes is called again.
	 */
	public synchronized void recycle()
	{
		super.recycle();
		cmdBytes = null;
	}

	/**
	 * No constructor fills this field, so any bytes come only from setCmdBytes.
	 */
	private byte[] cmdBytes = null;

	/** The status request. */
	public static class DefaultStatusRequestCmd extends DefaultSystemCmd implements SystemCmd.StatusRequestCmd
	{
		public DefaultStatusRequestCmd() { super( STATUS_REQUEST_CMD_CODE, STATUS_REQUEST_CMD_NAME ); }
	}

	/** The reset request. */
	public static class DefaultResetRequestCmd extends DefaultSystemCmd implements SystemCmd.ResetRequestCmd
	{
		public DefaultResetRequestCmd() { super( RESET_REQUEST_CMD_CODE, RESET_REQUEST_CMD_NAME ); }
	}

	/** The device information request; it starts out with the unknown values. */
	public static class DefaultDeviceInfoRequestCmd extends DefaultSystemCmd implements SystemCmd.DeviceInfoRequestCmd
	{
		public DefaultDeviceInfoRequestCmd()
		{
			super( DEVICE_INFO_REQUEST_CMD_CODE, DEVICE_INFO_REQUEST_CMD_NAME );
		}

		public int getDeviceId() { return deviceId; }
		public void setDeviceId( int deviceId ) { this.deviceId = deviceId; }

		public int getDeviceType() { return deviceType; }
		public void setDeviceType( int deviceType ) { this.deviceType = deviceType; }

		public String getFirmwareLevel() { return firmwareLevel; }
		public void setFirmwareLevel( String firmwareLevel ) { this.firmwareLevel = firmwareLevel; }

		public String getSerialNumber() { return serialNumber; }
		public void setSerialNumber( String serialNumber ) { this.serialNumber = serialNumber; }

		/**
		 * Resets the four fields to the same values as their initializers below: unknown id and
		 * type, plus the initial firmware and serial strings. A recycled request then matches a
		 * fresh one.
		 */
		public synchronized void recycle()
		{
			super.recycle();
			deviceId = HandleConst.DEV_INFO_ID_UNKNOWN;
			deviceType = HandleConst.DEV_INFO_TYPE_UNKNOWN;
			firmwareLevel = "-1";
			serialNumber = "";
		}

		/**
		 * Appends the four identification fields to the superclass text.
		 */
		public String toString()
		{
			return super.toString() + "[deviceId=" + deviceId + ", deviceType=" + deviceType +
				   ", firmwareLevel=" + firmwareLevel + ", serialNumber=" + serialNumber + "]";
		}

		private int deviceId = HandleConst.DEV_INFO_ID_UNKNOWN;
		private int deviceType = HandleConst.DEV_INFO_TYPE_UNKNOWN;
		private String firmwareLevel = "-1";
		private String serialNumber = "";
	}

	/** The statistic request. */
	public static class DefaultStatisticCmd extends DefaultSystemCmd implements SystemCmd.StatisticCmd
	{
		/**
		 * Only the constructor sets the name, and recycle leaves it alone. A recycled statistic
		 * command therefore still names the same statistic, while its result returns to null.
		 */
		public DefaultStatisticCmd( String statisticName )
		{
			super( STATISTIC_CMD_CODE, STATISTIC_CMD_NAME );
			this.statisticName = statisticName;
		}

		public String getStatisticName() { return statisticName; }

		public Object getStatisticResult() { return statisticResult; }
		public void setStatisticResult( Object result ) { this.statisticResult = result; }

		public synchronized void recycle()
		{
			super.recycle();
			statisticResult = null;
		}

		private String statisticName = null;
		private Object statisticResult = null;
	}

	/**
	 * The factory of the default system commands. Each call creates a new command.
	 */
	public static class DefaultFactory implements SystemCmd.Factory
	{
		/**
		 * Every create method returns a new instance. The test request and the direct write have
		 * no subclass; they are plain DefaultSystemCmd objects told apart only by code and name.
		 */
		public SystemCmd.StatusRequestCmd createStatusRequestCmd() { return new DefaultStatusRequestCmd(); }

		public SystemCmd createTestRequestCmd() { return new DefaultSystemCmd( TEST_REQUEST_CMD_CODE, TEST_REQUEST_CMD_NAME ); }

		public SystemCmd.DeviceInfoRequestCmd createDeviceInfoRequestCmd() { return new DefaultDeviceInfoRequestCmd(); }

		public SystemCmd.ResetRequestCmd createResetCmd() { return new DefaultResetRequestCmd(); }

		/**
		 * The mct flag of the two-argument form is not stored, so both forms build identical
		 * commands.
		 */
		public SystemCmd.StatisticCmd createStatisticCmd( String statisticName ) { return new DefaultStatisticCmd( statisticName ); }

		/**
		 * The MCT form only matters to the printers, whose handles have their own factory.
		 */
		public SystemCmd.StatisticCmd createStatisticCmd( String statisticName, boolean mct ) { return new DefaultStatisticCmd( statisticName ); }

		public SystemCmd createDirectWriteCmd() { return new DefaultSystemCmd( DIRECT_WRITE_CMD_CODE, DIRECT_WRITE_CMD_NAME ); }
	}
}
