package com.ibm.jpos.services;

/**
 * Information shared by all the services bound to one <code>ServiceKey</code>.
 *
 * @see ServiceRegistry#setServiceInfo
 */
public class ServiceInfo {

	/**
	 * The key is stored as given; a null key is not rejected here.
	 */
	public ServiceInfo(ServiceKey serviceKey) {
		this.serviceKey = serviceKey;
	}

	/**
	 * @return the key this information belongs to
	 */
	public ServiceKey getServiceKey() {
		return serviceKey;
	}

	private ServiceKey serviceKey = null;
}
