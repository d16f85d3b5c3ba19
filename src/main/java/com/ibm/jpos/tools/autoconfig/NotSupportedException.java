/*
 * Thrown during conversion, it is caught as an AutoConfigException, and SDIPopulator adds the
 * Handle to its ignored list.
 */
package com.ibm.jpos.tools.autoconfig;

public class NotSupportedException extends AutoConfigException {
	public NotSupportedException() {
		super();
	}
	public NotSupportedException(String message) {
		super(message);
	}
	public NotSupportedException(String message, Throwable original) {
		super(message);
	}
	public NotSupportedException(Throwable original) {
		super();
	}
}
