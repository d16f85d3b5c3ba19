package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;

import jpos.config.JposEntry;

/**
 * Automatically configures a MSR JposEntry object.
 * 
 */
public class MSRAutoConfig extends DevCatAutoConfig
{

  // Device category property definitions.
  public static final String MSR_SERVICE_CLASS =
      "com.ibm.jpos.services.IBMMSR";

  public static final String MSR_DEFAULT_IMP_CLASS =
      "com.ibm.jpos.services.sdi.MSRServiceImp";

  /**
   * For RS232 MSRs (ids 3328 and 3348), adds msrId from the device type; other MSRs get no extra
   * property.
   */
  protected void addDevCatProperties(JposEntry jE, Handle handle)
      throws AutoConfigException
  {

    super.addDevCatProperties(jE, handle);

    SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

    // for RS232 MSRs, add in the property telling the MSR
    // its user-configured type
    if (3328 == cmd.getDeviceId()
        || 3348 == cmd.getDeviceId())
    {
      switch (cmd.getDeviceType())
      {
        case 3300:
          if (tracer.isOn())
          {
            tracer.println("Found RS232 MSR that was user-configured as ISO.");
          }
          addJposEntryProperty(jE, "com.ibm.posj.bus.rs232.msrId", "ISO");
          break;
        case 3301:
        case 3302:
          if (tracer.isOn())
          {
            tracer.println("Found RS232 MSR that was user-configured as JUCC.");
          }
          addJposEntryProperty(jE, "com.ibm.posj.bus.rs232.msrId", "JUCC");
          break;
        default:
          if (tracer.isOn())
          {
            tracer.println("ERROR: Found RS232 MSR with unknown Device Type "
                +cmd.getDeviceType());
          }
          // An unrecognised device type is still recorded, as UNKNOWN, instead of failing the
          // configuration.
          addJposEntryProperty(jE, "com.ibm.posj.bus.rs232.msrId",
              "UNKNOWN");
      }
    }
  }

  protected String getServiceClass(JposEntry jE, Handle handle)
      throws AutoConfigException
  {
    // The MSR device category has only one service class.
    return MSR_SERVICE_CLASS;
  }

  protected String getImpClass(JposEntry jE, Handle handle)
  {
    // The MSR device category has only one implementation class.
    return MSR_DEFAULT_IMP_CLASS;
  }

}
