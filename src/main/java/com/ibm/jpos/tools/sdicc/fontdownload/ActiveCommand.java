package com.ibm.jpos.tools.sdicc.fontdownload;

import com.ibm.jutil.tracing.Tracer;

/**
 * Worker thread that runs executeCmd() each time execute() is called.  Note
 * that only a single execute() is guranteed to succeed.  AC does not keep a list
 * of execute events to fire.  Additional execute() call before the active command
 * has begun execution will silently fail.
 */
abstract public class ActiveCommand implements Runnable 
{
	private boolean execute;
	private boolean stopped;

	private Object executeLock = new Object();

	private Thread workerThread = new Thread(this);

	private static int threadCount = 0;

	public ActiveCommand() 
	{
		execute = false;
		stopped = false;

		// The counter is static and unsynchronized; each instance starts its own thread in the
		// constructor.
		workerThread.setName("ActiveCommand.workerThread" + (threadCount++));
		workerThread.start();
	}

	public static int getThreadCount() 
	{
		return threadCount;
	}

	public void run() 
	{
		while (!stopped) 
		{
			// The inner loop clears the flag only after executeCmd() returns, so an execute()
			// arriving during the command is lost rather than queued.
			while (execute && !stopped) 
			{
				executeCmd();
				execute = false;
			}
			//wait for re-execution
			synchronized (executeLock) 
			{
				try 
				{
					// The flags are checked under the lock so a notify sent before the worker
					// reaches wait() is not missed.
					if (!execute && !stopped)
					{
						executeLock.wait();
					}
				} 
				catch (InterruptedException e) 
				{
				}
			}
		}
	}

	public final void execute() 
	{
		// The flag is set before notifying so the woken worker sees it on its next pass through
		// the outer loop.
		execute = true;
		synchronized (executeLock) 
		{
			executeLock.notifyAll();
		}
	}

	public void stopExecuting() 
	{
		execute = false;
	}

	public void stop() 
	{
		// Both flags are cleared and the lock notified so a waiting worker wakes, sees stopped and
		// leaves run().
		stopped = true;
		execute = false;
		synchronized (executeLock) 
		{
			executeLock.notifyAll();
		}
	}

	/**
	 * Sleeps the calling thread for the given number of milliseconds.
	 */
	public void sleep(int maxWaitTime) 
	{
		try 
		{
			Thread.sleep(maxWaitTime);
		} 
		catch (Exception e) 
		{
			if (Tracer.getInstance().isOn()) 
			{
				Tracer.getInstance().print(e);
			}
		}
	}

	public boolean isStopped() 
	{
		return stopped;
	}

	public boolean isExecuting() 
	{
		return execute;
	}

	abstract public void executeCmd();

	protected final Thread getWorkerThread() 
	{
		return workerThread;
	}


	protected final Object getExecuteLock() 
	{
		return executeLock;
	}

}
