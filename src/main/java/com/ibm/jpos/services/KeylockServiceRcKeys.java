/*
 * Defines the lookup keys for the keylock resource bundle, each string equal to its constant's
 * name, giving three keylock variants a service description, a physical description and a physical
 * device name each.
 */
package com.ibm.jpos.services;

public interface KeylockServiceRcKeys extends DeviceServiceRcKeys
{
    /**
     * Each value must match an entry in the KeylockServiceRc bundle, or the lookup in
     * KeylockServiceMsg fails when that interface loads.
     */
    public static final String IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY        = "IBMKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY";
    public static final String IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY		= "IBMKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY";
    public static final String IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY           	= "IBMKEYLOCK_PHYSICAL_DEVICE_NAME_KEY";
    public static final String IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY        = "IBMDBCSKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY";
    public static final String IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY		= "IBMDBCSKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY";
    public static final String IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME_KEY           	= "IBMDBCSKEYLOCK_PHYSICAL_DEVICE_NAME_KEY";
    public static final String IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY        = "IBM6POSITIONKEYLOCK_DEVICE_SERVICE_DESCRIPTION_KEY";
    public static final String IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY		= "IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_DESCRIPTION_KEY";
    public static final String IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME_KEY           	= "IBM6POSITIONKEYLOCK_PHYSICAL_DEVICE_NAME_KEY";
    
}  // end interface KeylockServiceRcKeys
