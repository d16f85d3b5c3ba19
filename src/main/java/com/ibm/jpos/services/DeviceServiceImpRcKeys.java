/*
 * Supplies the bundle keys that DeviceServiceImpMsg looks up; each key's string equals its
 * constant name.
 */
package com.ibm.jpos.services;

/**
 * Device Service Error constants keys
 */
public interface DeviceServiceImpRcKeys {
    final String IMPCLASS_NOT_FOUND_MSG_KEY = "IMPCLASS_NOT_FOUND_MSG_KEY";
    final String IMPCLASS_NOT_COMPLIANT_MSG_KEY =
        "IMPCLASS_NOT_COMPLIANT_MSG_KEY";
    final String IMPCLASS_INSTANTIATION_ERROR_MSG_KEY =
        "IMPCLASS_INSTANTIATION_ERROR_MSG_KEY";

}
