package com.ibm.jpos.util;

import java.util.Vector;

/**
 * Base class for all Loggers in this package.
 *
 * Provides base logging functionality and allows
 * pluggable stores to be used to save the log
 * entries as needed.
 */


public abstract class AbstractLogger implements Runnable
{
	/**
	 * The logger thread starts before a subclass constructor runs, so it may already be waiting on
	 * wakeup while the subclass is still initialising.
	 */
	protected AbstractLogger(LogStore aLogStore)
	{
		logStore = aLogStore;

		logStoreThread.start();
	}

	/**
	 * Sets the terminal id of the terminal being monitored.
	 * @param aTerminalID the terminal id.
	 */
	public static void setTerminalID(String aTerminalID)
	{
		terminalID = aTerminalID;
	}

	/**
	 * Gets the terminal id of the terminal being monitored.
	 * @return the terminal id.
	 */
	public static String getTerminalID()
	{
		return terminalID;
	}

	/**********************************************
	 * Convenience methods
	 */

	/**
	 * Adds a log entry to the store.
	 * @param newEntry the log entry to be added.
	 */
	public synchronized void add(DefaultLogEntry newEntry)
	{
		entries.addElement( newEntry );

		// Only the first entry needs a wake-up, because the thread sleeps only when the buffer is
		// empty or no save was asked for.
		if(1 == entries.size())
		{
			// If we transitioned from 0 to 1, wake up the logStoreThread
			synchronized(wakeup)
			{
				wakeup.notifyAll();
			}
		} // end if

		// Any entry added after a save makes the log unsaved again, until the next flush succeeds.
		logSaved = false;
	} // end add()

	public synchronized void save()
	{
		// The flag is only cleared by run() when it takes the buffered entries for a flush, so
		// several save calls before then result in a single flush.
		saveLog = true;

		synchronized(wakeup)
		{
			wakeup.notifyAll();
		}
	} // end save()

	/**********************************************
	 * Implementation methods
	 */

	public void run()
	{
		while(true)
		{
			// The thread waits until there is at least one buffered entry and a save has been
			// requested, so entries stay buffered until save() is called.
			if( entries.isEmpty() || !saveLog)
			{
				synchronized(wakeup)
				{
					try
					{
						// An interrupt or a spurious wake-up just loops back and tests the state
						// again.
						if( entries.isEmpty() || !saveLog)
							wakeup.wait();
					}
					catch( InterruptedException e)
					{}
				}
			}
			else if( !entries.isEmpty() )
			{
				boolean flushRequested;
				synchronized(this)
				{
					if(!entries.isEmpty())
					{
						// The store receives entries in the order they were added, and the buffer is
						// then emptied in one step.
						for(int i = 0; i < entries.size(); i++)
							logStore.add((DefaultLogEntry)entries.elementAt(i));

						entries.removeAllElements();
					}

					flushRequested = saveLog;
					saveLog = false;
				}

				if(flushRequested)
				{
					try
					{
						// A failed flush keeps its exception for getErrorException(), and logSaved
						// stays false.
						logStore.flush();
						errorSaving = false;
						errorException = null;
					}
					catch(Exception e)
					{
						errorSaving = true;
						errorException = e;
					} // end try

					logSaved = !errorSaving;
				} // end if
			} // end if
		} // end while
	} // end run

	public boolean isLogSaved()
	{
		return logSaved;
	}

	public boolean isErrorSaving()
	{
		return errorSaving;
	}

	public Exception getErrorException()
	{
		return errorException;
	}

	protected LogStore getLogStore()
	{
		return logStore;
	}

	private LogStore	logStore = null;		// the actual device for storing the entries

	private Vector		entries = new Vector();	// the storage of the entries
												// prior to flushing
	private Thread		logStoreThread = new Thread(this);
	private Object		wakeup = new Object();

	private boolean		saveLog = false;
	private boolean		logSaved = false;

	private boolean		errorSaving = false;
	private Exception	errorException = null;

	/**
	 * This is shared by every logger and is written as the first line of the text log.
	 */
	private static String	terminalID = "Terminal X";
} // end AbstractLogger
