package com.ibm.posj.util;

import com.ibm.jutil.SleepPolicy;
import com.ibm.jutil.monitor.AbstractMonitorDetection;
import com.ibm.jutil.monitor.MonitorEvent;
import com.ibm.jutil.monitor.MonitorListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class to monitor connection to Rs232.
 *
 * <pre>
 *
 * This class depends on the native library 'aipposjutil'.
 *
 * </pre>
 *
 */
public class Rs232MonitorDetection extends AbstractMonitorDetection implements Runnable
{
	/**
	 * Load the native library.
	 */
	static
	{
		try
		{
			// A load failure is swallowed; calls to nativeIsMonitorPresent would then throw
			// UnsatisfiedLinkError.
			System.loadLibrary("aipposjutil");
		}
		catch (java.lang.Error e)
		{
		}
	}


	/**
	 * Create Rs232Monitor.
	 */
	public Rs232MonitorDetection()
	{
		/*
		* Create polling thread.
		*/
		Thread myThread = new Thread(this, "Rs232MonitorDetection");
		// The polling thread runs at the highest priority.
		myThread.setPriority(Thread.MAX_PRIORITY);
		myThread.start();

		/**
		 * Wait for polling thread to start
		 */
		SleepPolicy.sleep(100);

		/**
		 * Initialize monitor status.
		 */
		monitorPresent = detectMonitor();
	}

	/**
	 * JNI native function to detect connection to rs232.
	 *
	 * @return boolean to indicate if rs232 is connected.
	 */
	public static native boolean nativeIsMonitorPresent();

	/**
	 * Test method
	 * @param args 
	 */
	public static void main(String[] args)
	{
		final SimpleDateFormat formatterHour = new SimpleDateFormat("yyyy.MM.dd H:mm:ss:SSS");

		Rs232MonitorDetection monitor = new Rs232MonitorDetection();

		/** Check default value */
		System.out.println("IsMonitorPresent : " + monitor.isMonitorPresent());

		System.out.println("Waitting for hot-plugging events for 30 secs");
		monitor.addMonitorListener(new MonitorListener()
				{
					public void statusUpdateEventOccurred(MonitorEvent event)
					{
						String value = " sue=" + event.getStatus();
						if (event.getStatus() == 2)
							value += "=ABSENT";
						else
							value += "=PRESENCE";
						System.out.println(formatterHour.format(Calendar.getInstance().getTime()) + value);
					}
				});
		monitor.start();
		/**
		* Wait a while
		*/
		SleepPolicy.sleep(30000);

		monitor.stop();

		/** Check default value */
		System.out.println("IsMonitorPresent : " + monitor.isMonitorPresent());

		System.out.println("Rs232MonitorDetection end");
		System.exit(0);
	}

	/**
	 * detectRs232Monitor.
	 */
	public boolean detectMonitor()
	{
		if (getTracer().isOn())
			getTracer().println("->detectRs232Monitor()");
		boolean detected = nativeIsMonitorPresent();
		if (getTracer().isOn())
			getTracer().println("<--detectRs232Monitor(): " + detected);
		return detected;
	}


	/**
	 * Check for started Polling Thread
	 *
	 * @return
	 */
	public boolean isStarted()
	{
		return isStarted;
	}


	/**
	 * Notification when the plugin library is
	 * to be destroy.
	 */
	public void destroy()
	{
		stop();
		isDestroyed = true;
		synchronized (startLock)
		{
			startLock.notifyAll();
		}
	}

	/**
	 * Polling thread
	 */
	public void run()
	{
		while (!isDestroyed)
		{
			isStarted = false;
			synchronized (startLock)
			{
				try
				{
					startLock.wait();
				}
				catch (InterruptedException ie)
				{
				}
			}

			isStop = false;

			// destroy sets isDestroyed before notifying, so the thread ends here instead of
			// polling.
			if (isDestroyed)
				return;

			isStarted = true;
			while (!isStop)
			{
				changeMonitorState(nativeIsMonitorPresent());

				synchronized (pollLock)
				{
					try
					{
						// stop notifies pollLock so this wait ends early instead of sitting out
						// the full interval.
						pollLock.wait(getPollTime());
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}
	}

	/**
	* resume polling thread
	*/
	public void resume()
	{

		synchronized (startLock)
		{
			startLock.notifyAll();
		}
		return;
	}


	/**
	 * Start polling device.
	 */
	public void start()
	{
		if (getTracer().isOn())
			getTracer().println("Start polling...");

		if (isStarted)
			return;

		isStop = false;
		// Publishes the current state before the first poll interval elapses.
		changeMonitorState(nativeIsMonitorPresent());
		synchronized (startLock)
		{
			startLock.notifyAll();
		}

	}

	/**
	 * Stop polling device.
	 */
	public void stop()
	{
		if (getTracer().isOn())
			getTracer().println("Stop polling...");
		isStop = true;
		synchronized (pollLock)
		{
			pollLock.notifyAll();
		}
		// Blocks until the polling thread has left its loop before the state is forced to absent
		// below.
		while (isStarted)
		{
			SleepPolicy.sleep(30);
		}

		changeMonitorState(false);

	}


	/**
	 * Set the polling time interval.
	 * @param time in msec.
	 */
	public void setPollTime(long time)
	{
		pollTime = time;
	}


	/**
	 * get the polling time interval.
	 * @return time in msec.
	 */
	public long getPollTime()
	{
		return pollTime;
	}


	/////////////////////////////////////////////////////////
	// Private

	private boolean isStarted = false;
	private boolean isStop = false;
	private boolean isDestroyed = false;

	/**
	 * Lock object.
	 */
	private Object startLock = new Object();
	private Object pollLock = new Object();

	/** Polling rate */
	private long pollTime = 2000;

}
