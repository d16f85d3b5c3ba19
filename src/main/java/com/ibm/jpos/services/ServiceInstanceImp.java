package com.ibm.jpos.services;

import jpos.JposException;

/**
 * The implementation side of a service instance, as created by the <code>createImp</code>
 * method that the service instance factory calls.
 */
public interface ServiceInstanceImp {

	/**
	 * Releases the resources held by the implementation; called when the JCL deletes the
	 * service instance.
	 *
	 * @throws JposException if a failure occurs while deleting the implementation
	 */
	void deleteImp() throws JposException;
}
