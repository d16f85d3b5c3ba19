package com.ibm.jpos.tools.sdicc.config;

/**
 * The interface for a class with device properties - a so called property object.
*/
interface DeviceProperties {
  /**
   * Device types a user may pick for this category.
   */
  public abstract String[] getDeviceTypes();
  public abstract String[] getSerialPorts(String deviceType);
  /**
   * Message to show when the device is offline.
   */
  public abstract String getSuggestion(String deviceType);
} // end of DeviceProperties
