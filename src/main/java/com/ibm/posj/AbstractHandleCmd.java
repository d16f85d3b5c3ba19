package com.ibm.posj;

/**
 * Base of the HandleCmd implementations: code, name, completion with waiting, async flag
 * and result.
 */
public abstract class AbstractHandleCmd implements HandleCmd
{
	/**
	 * @param code the code of the command
	 * @param name the name of the command
	 */
	protected AbstractHandleCmd( int code, String name )
	{
		// Code and name are fixed at construction; recycle clears the other state but never these
		// two.
		this.code = code;
		this.name = name;
	}

	public int getCode() { return code; }

	public String getName() { return name; }

	public synchronized boolean isCompleted() { return completed; }

	/**
	 * Any change of the completion flag clears the clean flag. Only setting it true wakes the
	 * threads in waitUntilCompleted.
	 */
	public synchronized void setCompleted( boolean completed )
	{
		this.completed = completed;
		clean = false;
		if( completed )
			notifyAll();
	}

	public synchronized void waitUntilCompleted( long timeout )
	{
		// The deadline is kept across spurious wake-ups, so the wait never exceeds the timeout.
		long end = System.currentTimeMillis() + timeout;
		while( !completed )
		{
			// A timeout of 0 waits without limit, since wait(0) returns only on notify. Example:
			// timeout 500 with 200 ms gone leaves 300.
			long left = ( timeout == 0 ? 0 : end - System.currentTimeMillis() );
			if( timeout != 0 && left <= 0 ) return;
			try
			{
				wait( left );
			}
			catch( InterruptedException ie )
			{
				// An interrupt ends the wait whether or not the command completed, so callers
				// check isCompleted afterwards.
				return;
			}
		}
	}

	public void waitUntilCompleted()
	{
		waitUntilCompleted( 0 );
	}

	public boolean isAsyncCmd() { return async; }

	public void setAsyncCmd( boolean async ) { this.async = async; }

	public HandleCmd.Result getResult() { return result; }

	public synchronized boolean isClean() { return clean; }

	/**
	 * Puts the command back in its first state so it can be sent again. It stays clean until the
	 * next setCompleted.
	 */
	public synchronized void recycle()
	{
		completed = false;
		async = false;
		result.setInError( false );
		result.setErrorCode( 0 );
		clean = true;
	}

	public String toString()
	{
		return name + "(" + code + ")";
	}

	/**
	 * The plain Result: error flag and error code.
	 */
	public static class DefaultResult implements HandleCmd.Result
	{
		public boolean isInError() { return inError; }

		public void setInError( boolean inError ) { this.inError = inError; }

		public int getErrorCode() { return errorCode; }

		public void setErrorCode( int errorCode ) { this.errorCode = errorCode; }

		private boolean inError = false;
		private int errorCode = 0;
	}

	private int code = 0;
	private String name = null;
	private boolean completed = false;
	private boolean async = false;
	private boolean clean = true;
	/**
	 * Subclasses with a richer result (the printer's) replace it in their constructor.
	 */
	protected HandleCmd.Result result = new DefaultResult();
}
