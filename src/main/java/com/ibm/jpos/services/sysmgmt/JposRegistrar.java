package com.ibm.jpos.services.sysmgmt;

import com.ibm.jpos.services.EventQueueManager;
import com.ibm.posj.Handle;

import jpos.JposConst;
import jpos.JposException;
import jpos.services.BaseService;
import jpos.sysmgmt.UPOSManagementService;
import jpos.sysmgmt.UPOSManagementServicesRegistrar;

/**
 * Registers service instances with UPOS System Management, when it is installed.
 */

public class JposRegistrar {

	/**
	 * Cached result of the class probe; null until isSystemManagementInstalled() first runs, then
	 * shared by all registrars in the JVM.
	 */
	protected static Boolean isSystemManagementInstalled = null;
	/**
	 * Created once on the first registration and reused by later registrations, so the same
	 * management service is registered again rather than rebuilt.
	 */
	protected UPOSManagementService uposManagementService = null;

	/**
	 * Deregister a service instance.
	 * @exception JposException If an error occurs. 
	 */

	public void unregister() throws JposException {
		// Passes the queue saved by the last registration, but the deregistering branch only reads
		// this.queue, so that argument has no effect; calling this before any registration reaches
		// a null queue.
		register(false, "", null, queue, null);
	}
	/**
	 * Register or deregister a service instance.
	 * @param registering True if registering and false if deregistering.
	 * @param logicalName The logical name of the service instance.
	 * @param originalService The original service instance created by the service object.
	 * @param queue The {@link EventQueueManager} assigned to this registrar.
	 * @param handle The handle used to create the management service.
	 * @exception JposException If an error occurs. 
	 */
	public void register(
		boolean registering,
		String logicalName,
		BaseService originalService,
		EventQueueManager queue,
		Handle handle)
		throws JposException {

		try {
			// When the System Management classes are absent, both registering and deregistering do
			// nothing and return normally.
			if (isSystemManagementInstalled()) {
				if (registering) {
					// Saved so a later deregistration can detach the management service from this
					// same queue.
					this.queue = queue;

					if (uposManagementService == null) {
						SystemManagementHandleVisitor systemManagementVisitor =
							new SystemManagementHandleVisitor(originalService, logicalName);
						// The Handle dispatches to the visit method for its device type, which
						// builds the matching management service; handle must be non-null here on
						// the first registration.
						handle.accept(systemManagementVisitor);
						uposManagementService = systemManagementVisitor.getUposManagementService();
					}

					getRegistrar().register(uposManagementService);

					// Only reached after the registrar accepted the service, so a failed
					// registration leaves the queue unchanged.
					queue.setUPOSManagementServices(uposManagementService);
					
				} else {
					// Unregister the service
					getRegistrar().unregister(uposManagementService);
					
					// Remove the registrar for the queue
					this.queue.setUPOSManagementServices(null);
				}
			}
		} catch(JposException je) {
			// JposExceptions pass through unchanged; only other exceptions are wrapped as
			// JPOS_E_FAILURE below.
			throw je;
		} catch (Exception e) {
			throw new JposException(JposConst.JPOS_E_FAILURE,"Unhandled exception from System Management",e);
		}
	}

	/**
	 * Probes by name so that absent jpos.sysmgmt classes are reported as false instead of failing
	 * when a method is linked; the result is computed once and then reused.
	 */
	protected static boolean isSystemManagementInstalled() {
		if (isSystemManagementInstalled == null) {
			try {
				Class.forName("jpos.sysmgmt.UPOSManagementService");
				Class.forName("jpos.sysmgmt.UPOSManagementServicesRegistrar");
				isSystemManagementInstalled = new Boolean(true);
			} catch (Exception e) {
					isSystemManagementInstalled =  new Boolean(false);
			}
		}
		return isSystemManagementInstalled.booleanValue();
	}

	private UPOSManagementServicesRegistrar getRegistrar() {
		return UPOSManagementServicesRegistrar.getInstance();
	}
	private EventQueueManager queue;
}
