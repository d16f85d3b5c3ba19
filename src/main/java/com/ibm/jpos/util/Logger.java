/*
 * A logger whose shared instance is created on the first getInstance call over a JDKLogStore; the
 * entry limit is read from and written to that store.
 */
package com.ibm.jpos.util;

public class Logger
	extends AbstractLogger {
	protected Logger(LogStore logStore) {
		super(logStore);
	}

	// Lazily creates the shared instance.
	public static Logger getInstance() {
		if (instance == null) {
			instance = new Logger(initLogStore());
		}
		return instance;
	}

	private static LogStore initLogStore() {
		LogStore logStore = null;

		logStore = new JDKLogStore();
		
		return logStore;
	}

	public int getMaxEntries() {
		return getLogStore().getMaxEntries();
	}

	public void setMaxEntries(int i) {
		getLogStore().setMaxEntries(i);
	}

	private static Logger instance = null;
}
