package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.posj.Handle;

import jpos.config.JposEntry;

/**
 * Generates jpos.xml entries for the MotionSensor device category.
 * 
 */
public class MotionSensorAutoConfig extends DevCatAutoConfig
{

  //Device category property definitions
  public static final String MOTION_SENSOR_DEFAULT_SERVICE_CLASS =
      "com.ibm.jpos.services.IBM4840MotionSensor";

  public static final String MOTION_SENSOR_DEFAULT_IMP_CLASS =
      "com.ibm.jpos.services.sdi.MotionSensorServiceImp";

  /**
   * Returns the same class for any entry or handle.
   */
  protected String getServiceClass(JposEntry jE, Handle handle)
  {
    //The MotionSensor device category has only one service class.
    return MOTION_SENSOR_DEFAULT_SERVICE_CLASS;
  }

  /**
   * Returns the same class for any entry or handle.
   */
  protected String getImpClass(JposEntry jE, Handle handle)
  {
    //The MotionSensor device category has only one implementation class.
    return MOTION_SENSOR_DEFAULT_IMP_CLASS;
  }

}
