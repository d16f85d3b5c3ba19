package com.ibm.jpos.util;

import java.io.IOException;

/**
 * The store that keeps the entries of a {@link Logger}.
 */
public interface LogStore
{
	/**
	 * Adds an entry, dropping the oldest ones beyond the maximum number of entries.
	 */
	public void add(DefaultLogEntry entry);

	/**
	 * Writes the stored entries out.
	 */
	public void flush() throws IOException;

	/**
	 * The limit that add keeps by dropping the oldest entries.
	 */
	public int getMaxEntries();

	public void setMaxEntries(int maxEntries);
}
