package com.ibm.jpos.services;

/**
 * Identifies the physical device a service is bound to. Services whose keys are equal share
 * one <code>ServiceInfo</code> and one claim in the <code>ServiceRegistry</code>.
 *
 * @see ServiceRegistry
 */
public abstract class ServiceKey {

	/**
	 * Returns the device service category of the key.
	 * @return the category
	 */
	public abstract String getServiceCategory();

	/**
	 * Keys that are equal have the same category, so the category hash fits every subclass's
	 * equals.
	 */
	public int hashCode() {
		String category = getServiceCategory();
		// A null category hashes to 0, so a key without a category can still be stored in a
		// HashMap.
		return (category == null) ? 0 : category.hashCode();
	}
}
