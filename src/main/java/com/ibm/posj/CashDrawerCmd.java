package com.ibm.posj;

/**
 * The commands of a cash drawer (codes in the HandleConst.CASHDRAWER_CMD_CODE block). The
 * drawer's state comes back as StatusEvents: 0 closed, 1 open, 3 open for too long.
 */
public interface CashDrawerCmd extends HandleCmd
{
	public static final String OPEN_DRAWER_CMD_NAME = "OPEN_DRAWER";
	public static final int    OPEN_DRAWER_CMD_CODE = 201;
	public static final String OPEN_TIMEOUT_CMD_NAME = "OPEN_TIMEOUT";
	public static final int    OPEN_TIMEOUT_CMD_CODE = 202;

	/** Sets how long the drawer may stay open before it reports status 3. */
	public interface OpenTimeOutCmd extends CashDrawerCmd
	{
		/**
		 * @return the time the drawer may stay open, as the device counts it
		 */
		public byte getTimeOut();
	}

	public interface Factory extends HandleCmd.Factory
	{
		public CashDrawerCmd createOpenDrawerCmd();
		public CashDrawerCmd createOpenTimeOutCmd( byte timeOut );
	}

	/**
	 * The cash drawer commands.
	 */
	public static class DefaultFactory implements Factory
	{
		public CashDrawerCmd createOpenDrawerCmd()
		{
			// The open command shares its class with the time-out command, so it carries a
			// time-out of 0.
			return new DefaultCashDrawerCmd( OPEN_DRAWER_CMD_CODE, OPEN_DRAWER_CMD_NAME, (byte)0 );
		}

		public CashDrawerCmd createOpenTimeOutCmd( byte timeOut )
		{
			return new DefaultCashDrawerCmd( OPEN_TIMEOUT_CMD_CODE, OPEN_TIMEOUT_CMD_NAME, timeOut );
		}
	}

	/**
	 * One class serves both commands. Both implement OpenTimeOutCmd, so they are told apart by
	 * code, not by type.
	 */
	public static class DefaultCashDrawerCmd extends AbstractHandleCmd implements OpenTimeOutCmd
	{
		public DefaultCashDrawerCmd( int code, String name, byte timeOut )
		{
			super( code, name );
			this.timeOut = timeOut;
		}

		public byte getTimeOut() { return timeOut; }

		private byte timeOut = 0;
	}
}
