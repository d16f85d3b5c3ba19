/*
 * Checked exception for a Handle that cannot become a JposEntry; SDIPopulator then ignores that
 * Handle.
 */
package com.ibm.jpos.tools.autoconfig;

public class AutoConfigException extends Exception {
	public AutoConfigException() {
		super();
	}
	public AutoConfigException(String message) {
		super(message);
	}
	public AutoConfigException(String message, Throwable original) {
		super(message);
	}
	public AutoConfigException(Throwable original) {
		super();
	}
}
