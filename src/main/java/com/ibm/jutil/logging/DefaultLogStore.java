package com.ibm.jutil.logging;

/**
 * Log store which discards every queued LogEntry when flushed.
 */
public class DefaultLogStore extends AbstractLogStore implements LogStore
{	
	/**
	 * Empties the internal queue.
	 */
	public void flush()
	{
		// Each entry is removed from the head and dropped, so the queue is always empty when this
		// returns.
		while(queue.size() > 0)
		{
			LogEntry entry = (LogEntry)queue.remove(0);
		}
		// Both flags are reset the same way as in the other stores so callers see one consistent
		// state after a flush.
		addFlag = false;
		flushFlag = true;
	}

	public void init() {}
	/**
	 * Closing only discards what is still queued; there is no output to release.
	 */
	public void close() { flush(); }
	
}
