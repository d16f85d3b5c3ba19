/*
 * Names the keys that DeviceServiceMsg looks up in its bundle; each value matches its constant
 * name, so the bundle must define entries under exactly these strings.
 */
package com.ibm.jpos.services;

/**
 * Device Service Error constants keys
 */
public interface DeviceServiceRcKeys {
    final String BC_IMPCLASS_ENTRY_NOT_FOUND_MSG_KEY = "BC_IMPCLASS_ENTRY_NOT_FOUND_MSG_KEY";
    final String BC_ABSTRACTIONCLASS_ENTRY_NOT_FOUND_MSG_KEY = "BC_ABSTRACTIONCLASS_ENTRY_NOT_FOUND_MSG_KEY";
    final String ABSTRACTIONCLASS_NOT_FOUND_MSG_KEY = "ABSTRACTIONCLASS_NOT_FOUND_MSG_KEY";
    final String ABSTRACTIONCLASS_INSTANTIATION_ERROR_MSG_KEY = "ABSTRACTIONCLASS_INSTANTIATION_ERROR_MSG_KEY";
    final String IMPCLASS_CREATEIMP_METHOD_ERROR_MSG_KEY = "IMPCLASS_CREATEIMP_METHOD_ERROR_MSG_KEY";
}
