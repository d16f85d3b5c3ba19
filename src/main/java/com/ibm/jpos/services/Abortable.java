/*
 * Declares a boolean abort flag, exposed through a setter and getter.
 */
package com.ibm.jpos.services;

public interface Abortable {
	public void setAbort(boolean abortFlag);

	public boolean isAbort();
}
