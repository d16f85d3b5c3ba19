package com.ibm.jpos.services;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Registry of the service instances of the JVM, by <code>ServiceKey</code>: the
 * <code>ServiceInfo</code> of each key, the open services of each key and the service that holds
 * the claim of each key.
 */
public class ServiceRegistry {

	/**
	 * This is created lazily in getInstance. The static synchronized lock makes sure concurrent
	 * first calls create only one registry.
	 */
	private static ServiceRegistry instance = null;

	/**
	 * These are plain HashMaps keyed by ServiceKey, so every method that touches them is
	 * synchronized on the registry.
	 */
	private Map serviceInfos = new HashMap();
	private Map deviceServices = new HashMap();
	private Map claimedServices = new HashMap();

	private ServiceRegistry() {
	}

	/**
	 * @return the registry of this JVM
	 */
	public static synchronized ServiceRegistry getInstance() {
		if (instance == null)
			instance = new ServiceRegistry();
		return instance;
	}

	/**
	 * Sets the information shared by the services of the key.
	 */
	public synchronized void setServiceInfo(ServiceKey key, ServiceInfo info) {
		serviceInfos.put(key, info);
	}

	/**
	 * @return the information of the key, or null if none was set
	 */
	public synchronized ServiceInfo getServiceInfo(ServiceKey key) {
		return (ServiceInfo) serviceInfos.get(key);
	}

	/**
	 * Records an opened service under its key.
	 */
	public synchronized void addDeviceService(ServiceKey key, DeviceService service) {
		Vector services = (Vector) deviceServices.get(key);
		if (services == null) {
			services = new Vector();
			deviceServices.put(key, services);
		}
		// Duplicates are skipped, so one removeDeviceService call fully removes a service that was
		// added twice.
		if (!services.contains(service))
			services.addElement(service);
	}

	/**
	 * Removes a closed service from its key.
	 */
	public synchronized void removeDeviceService(ServiceKey key, DeviceService service) {
		Vector services = (Vector) deviceServices.get(key);
		if (services != null) {
			services.removeElement(service);
			// An empty list is dropped, so a key with no open services leaves no entry behind.
			if (services.isEmpty())
				deviceServices.remove(key);
		}
	}

	/**
	 * @return the service that holds the claim of the key, or null
	 */
	public synchronized DeviceService getClaimedService(ServiceKey key) {
		return (DeviceService) claimedServices.get(key);
	}

	/**
	 * Sets the service that holds the claim of the key; null frees the claim.
	 */
	public synchronized void setClaimedService(ServiceKey key, DeviceService service) {
		if (service == null)
			claimedServices.remove(key);
		else
			claimedServices.put(key, service);
	}
}
