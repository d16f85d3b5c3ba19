/*
 * Configures a keylock entry and chooses a six-position abstraction class when the configured
 * position count is 6. addJposEntryProperty records a PositionCount property into klPosition as a
 * byte, and getServiceClass later reads that field. The count therefore only takes effect if the
 * property is added on the same instance before the service class is chosen.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;

import jpos.config.JposEntry;

/**
 * Automatically configures a Keylock JposEntry.
 * 
 */
public class KeylockAutoConfig extends DevCatAutoConfig
{

  //Device category property definitions
  public static final String KEYLOCK_DBCS_SERVICE_CLASS =
      "com.ibm.jpos.services.IBM6PositionKeylock";
  public static final String KEYLOCK_DEFAULT_SERVICE_CLASS =
      "com.ibm.jpos.services.IBMKeylock";
  public static final String KEYLOCK_DEFAULT_IMP_CLASS =
      "com.ibm.jpos.services.sdi.KeylockServiceImp";

  public static final byte SIX_POS_KL = 6;
  
  /**
   * Stores the PositionCount value as a Byte rather than a String. It returns false, without
   * adding the property, when the value is not a number in byte range, such as "300" or "six".
   */
  protected boolean addJposEntryProperty(JposEntry jE, String property,
      String value) throws AutoConfigException
  {
    Object newValue = value;

    try
    {
      if ("com.ibm.jpos.sdi.config.Keylock.PositionCount"
          .equalsIgnoreCase(property))
        {
        newValue = Byte.decode(value);
        Integer s = new Integer(value.toString());
        // klPosition keeps the count for getServiceClass; for example "6" gives 6, which selects
        // the six-position class.
        klPosition = s.byteValue();
      }
    }
    catch (NumberFormatException nfE)
    {
      if (tracer.isOn())
      {
        tracer.println("Could not decode "+property+" value "+value+" : "
            +nfE.getMessage());
      }
      return false;
    }

    // This is a reference comparison, so it is true only when the String was replaced by the
    // decoded Byte.
    if (newValue != value)
    {
      if (tracer.isOn())
      {
        tracer.println("Converted property "+property+" value from "
            +value.getClass().getName()+" to "
            +newValue.getClass().getName());
      }
    }

    return super.addJposEntryProperty(jE, property, newValue);
  }

  protected String getServiceClass(JposEntry jE, Handle handle)
      throws AutoConfigException
  {
    // Figure out the device id
    SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

    String sc = KEYLOCK_DEFAULT_SERVICE_CLASS;
    int devId = cmd.getDeviceId();
    // The device id is only traced here. The choice rests on the recorded position count alone,
    // and any count other than 6 keeps the default class.
    if (klPosition == SIX_POS_KL)
    {
        if (tracer.isOn())
        {
          tracer.println("Found 4685 6 position Keylock : "+devId
              +", using abstraction class "+KEYLOCK_DBCS_SERVICE_CLASS);
        }
        sc = KEYLOCK_DBCS_SERVICE_CLASS;
    }

    return sc;
  }

  protected String getImpClass(JposEntry jE, Handle handle)
  {
    //The Keylock device category has only one implementation class.
    return KEYLOCK_DEFAULT_IMP_CLASS;
  }
  /**
   * Position count seen so far; it stays 2 when no PositionCount property has been added.
   */
  public int klPosition = 2;
}
