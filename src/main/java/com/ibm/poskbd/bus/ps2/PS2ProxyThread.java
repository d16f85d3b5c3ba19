/*
 * Starts a thread and blocks the starting caller until the thread reports whether it came up;
 * startLock guards the initialized and runningFlag handshake.
 */
package com.ibm.poskbd.bus.ps2;

public class PS2ProxyThread extends Thread
{
	public boolean runningFlag = false;
	public boolean initialized = false;
	public int fileDescriptor = -1;

	private Object startLock = new Object();

	public PS2ProxyThread(Runnable runnable)
	{
		super(runnable);
	}

	public boolean startAndWait()
	{
		synchronized (startLock)
		{
			start();

			// Loops so that spurious wakeups and ignored interrupts keep waiting until initialized
			// is set.
			while (!initialized)
			{
				try
				{
					startLock.wait();
				}
				catch (InterruptedException iE)
				{
				}
			}

			return isRunning();
		}
	}

	public boolean isRunning()
	{
		return runningFlag;
	}

	public void stopRunning()
	{
		runningFlag = false;
	}

	private void notifyStarted(boolean isRunning)
	{
		synchronized (startLock)
		{
			initialized = true;
			// Set before notifyAll, so the woken caller reads this result.
			runningFlag = isRunning;

			startLock.notifyAll();
		}
	}

	private int getFileDescriptor()
	{
		return fileDescriptor;
	}

	private void setFileDescriptor(int fileDescriptor)
	{
		this.fileDescriptor = fileDescriptor;
	}
}
