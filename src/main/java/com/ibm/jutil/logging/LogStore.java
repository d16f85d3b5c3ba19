package com.ibm.jutil.logging;

/**
 * A LogStore provides basic functionality for filtering, storing 
 * and sending LogEntries to the appropriate media.
 * <p>
 * Entries are queued when added and a call to flush() forces the 
 * processing of the queue.
 * </p>
 */
public interface LogStore
{	
	/**
	 * Priority lower than this will not be accepted.
	 */	
	public int getThreshold();
	/**
	 * Priority lower than this will not be accepted.
	 * <p>Make sure that threshold is set across all or any LogStores that are initialised as well.</p>
	 */	
	public void setThreshold(int threshold);
	
	/**
	 * Adds an entry to the local store - usually it adds it to a queue. 
	 */
	public void add(LogEntry entry);
	
	/**
	 * Sets up the store. Call this method before you use the store.
	 */
	public void init();
	/**
	 * Empties the internal queue.
	 */
	public void flush();
	
	/**
	 * Implementations flush the queue before releasing their outputs, so a close loses nothing
	 * that is still queued.
	 */
	public void close();	
}
