package com.ibm.posj;

/**
 * A command submitted to a Handle (Handle.submit). Each command has a code (the blocks of
 * HandleConst: 100 for the system commands, 500 for the line display...) and a name. The
 * bus HandleImp that carries it out marks it completed, and in error when it failed, so a
 * submitter may wait for it (waitUntilCompleted) and then read its result.
 */
public interface HandleCmd
{
	/**
	 * @return the code of the command, e.g. SystemCmd.DEVICE_INFO_REQUEST_CMD_CODE
	 */
	public int getCode();

	/**
	 * @return the name of the command, e.g. SystemCmd.DEVICE_INFO_REQUEST_CMD_NAME
	 */
	public String getName();

	/**
	 * After submitting an async command, check this or call waitUntilCompleted before reading the
	 * result.
	 */
	public boolean isCompleted();

	/**
	 * Marks the command completed (or not yet completed) and wakes up the threads waiting
	 * for it.
	 */
	public void setCompleted( boolean completed );

	/**
	 * Waits until the command is completed or the timeout is over, whichever comes first.
	 * @param timeout the longest wait in milliseconds (0 waits without a limit)
	 */
	public void waitUntilCompleted( long timeout );

	/**
	 * Waits until the command is completed, without a time limit.
	 */
	public void waitUntilCompleted();

	/**
	 * @return true if submit returns before the command is carried out
	 */
	public boolean isAsyncCmd();

	/**
	 * Set it before submit: an async command lets submit return before the command is carried out.
	 */
	public void setAsyncCmd( boolean async );

	/**
	 * @return the result of the command, set by the HandleImp that carries it out
	 */
	public Result getResult();

	/**
	 * @return true if the command was recycled (or never used) and holds no data
	 */
	public boolean isClean();

	/**
	 * Clears the command after use: completion, result and data.
	 */
	public void recycle();

	/**
	 * The result of a command: whether it failed, and the error code of the failure.
	 */
	public interface Result
	{
		/**
		 * Meaningful once the command is completed, since the HandleImp that carries the command
		 * out is the one that sets it.
		 */
		public boolean isInError();

		public void setInError( boolean inError );

		/**
		 * @return the error code of the failure (0 if none)
		 */
		public int getErrorCode();

		public void setErrorCode( int errorCode );
	}

	/**
	 * Creates the commands of a device category. Each category's Cmd interface has its own
	 * Factory that extends this one; a Handle hands out the factories of its category.
	 */
	public interface Factory
	{
	}
}
