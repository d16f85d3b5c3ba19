package com.ibm.jpos.services;

/**
 * Device Service Implementation Internal constants
 */
public interface DeviceServiceImpConst {
}
