package com.ibm.jpos.services;

/**
 * The state of an <code>OutputDeviceService</code>.
 */
public interface OutputDeviceServiceState {
}
