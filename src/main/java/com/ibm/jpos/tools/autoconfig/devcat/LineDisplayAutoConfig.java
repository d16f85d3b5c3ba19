/*
 * Configures a line display entry from the device id the hardware reports. addDevCatProperties
 * first adds the base properties, then adds a display-type property for three ids and a
 * CharacterSetASCIIBehavior value for every display. getServiceClass and getImpClass map the same
 * id to an abstraction class and an SDI implementation class. Each of the three methods calls
 * getDeviceInfo itself rather than sharing a stored id.
 */
package com.ibm.jpos.tools.autoconfig.devcat;

import com.ibm.jpos.tools.autoconfig.AutoConfigException;
import com.ibm.posj.Handle;
import com.ibm.posj.SystemCmd;

import jpos.config.JposEntry;

/**
 * Automatically configures a LineDisplay JposEntry
 * 
 */
public class LineDisplayAutoConfig extends DevCatAutoConfig
{

  //Device category property definitions
  public static final String LINE_DISPLAY_APA_SERVICE_CLASS =
      "com.ibm.jpos.services.LineDisplayApa";

  public static final String LINE_DISPLAY_4840_APA_SERVICE_CLASS =
      "com.ibm.jpos.services.IBM4840APA";

  public static final String LINE_DISPLAY_4840_VFD_SERVICE_CLASS =
      "com.ibm.jpos.services.IBM4840VFD";

  public static final String LINE_DISPLAY_ANOP0_SERVICE_CLASS =
      "com.ibm.jpos.services.LineDisplayAnop0";

  public static final String LINE_DISPLAY_LCVFD_SERVICE_CLASS =
      "com.ibm.jpos.services.LineDisplayLCVFD";

  public static final String LINE_DISPLAY_APA_IMP_CLASS =
      "com.ibm.jpos.services.sdi.LineDisplayAPAServiceImp";

  public static final String LINE_DISPLAY_VFD_IMP_CLASS =
      "com.ibm.jpos.services.sdi.LineDisplayVFDServiceImp";

  public static final String LINE_DISPLAY_DEFAULT_IMP_CLASS =
      "com.ibm.jpos.services.sdi.LineDisplayServiceImp";


  /**
   * Adds properties that depend on the device id. A single id can receive both a lineDisplayId and
   * a CharacterSetASCIIBehavior property.
   */
  protected void addDevCatProperties(JposEntry jE, Handle handle)
      throws AutoConfigException
  {

    // The base category properties go in before the id-specific ones below.
    super.addDevCatProperties(jE, handle);

    SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

    // For RS232 LineDisplays, add in the property telling the
    // Line Display the actual user-configured type
    if (3024 == cmd.getDeviceId())
    {
      if (tracer.isOn())
      {
        tracer.println("Found RS232 LineDisplay that was user-configured as APA.");
      }
      // Ids 3024, 3023 and 3025 each get a lineDisplayId of APA, VFD or LED respectively; any
      // other id gets no lineDisplayId.
      addJposEntryProperty(jE, "com.ibm.posj.bus.rs232.lineDisplayId", "APA");
    }
    else if (3023 == cmd.getDeviceId())
    {
      if (tracer.isOn())
      {
        tracer.println("Found RS232 LineDisplay that was user-configured as VFD.");
      }
      addJposEntryProperty(jE, "com.ibm.posj.bus.rs232.lineDisplayId", "VFD");
    }
    else if (3025 == cmd.getDeviceId())
    {
      if (tracer.isOn())
      {
        tracer.println("Found RS232 LineDisplay that was user-configured as LED.");
      }
      addJposEntryProperty(jE, "com.ibm.posj.bus.rs232.lineDisplayId", "LED");
    }
    // This switch is independent of the chain above and gives every id a
    // CharacterSetASCIIBehavior: 998 for 3031 through 3034 and 858 for all others. For example,
    // 3024 ends up with APA and 858.
    switch (cmd.getDeviceId())
    {
      case 3031:
      case 3032:
      case 3033:
      case 3034:
        if (tracer.isOn())
        {
          tracer.println("Found APA Rs485 LineDisplay, CharacterSetASCIIBehavior set to 998");
        }
        addJposEntryProperty(jE, "com.ibm.jpos.services.sdi.config.LineDisplay.CharacterSetASCIIBehavior", "998");
        break;
      default:
        if (tracer.isOn())
        {
          tracer.println("Found APA Rs485 LineDisplay, CharacterSetASCIIBehavior set to 858");
        }
        addJposEntryProperty(jE, "com.ibm.jpos.services.sdi.config.LineDisplay.CharacterSetASCIIBehavior", "858");
        break;        	
    } 
  

  }

  /**
   * Picks the abstraction class by device id. There is no exception path, so an unlisted id never
   * makes this method fail.
   */
  protected String getServiceClass(JposEntry jE, Handle handle)
      throws AutoConfigException
  {
    SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

    int devId = cmd.getDeviceId();

    // Example: 3025, which addDevCatProperties marks as LED, returns the Anop0 class here, and
    // 3030 returns the APA class.
    switch (devId)
    {
      case 3021:
      case 3020:
      case 3025:
      case 3015:
      case 3014:
        if (tracer.isOn())
        {
          tracer.println("Found LCD LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_ANOP0_SERVICE_CLASS);
        }
        return LINE_DISPLAY_ANOP0_SERVICE_CLASS;
      case 3024:
        if (tracer.isOn())
        {
          tracer.println("Found RS232 APA LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_4840_APA_SERVICE_CLASS);
        }
        // Only 3024 and 3023 get the 4840 classes, matching the APA and VFD lineDisplayId values
        // added for them.
        return LINE_DISPLAY_4840_APA_SERVICE_CLASS;
      case 3023:  
        if (tracer.isOn())
        {
          tracer.println("Found RS232 VFD LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_4840_VFD_SERVICE_CLASS);
        }
        return LINE_DISPLAY_4840_VFD_SERVICE_CLASS;
      case 3026:
      case 3027:
      case 3028:
      case 3029:
      case 3030:
      case 3031:
      case 3032:
      case 3033:
      case 3034:
        if (tracer.isOn())
        {
          tracer.println("Found APA LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_APA_SERVICE_CLASS);
        }
        return LINE_DISPLAY_APA_SERVICE_CLASS;
      default:
        if (tracer.isOn())
        {
          tracer.println("Found VFD LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_LCVFD_SERVICE_CLASS);
        }
        // The default covers every id not named above and returns the LCVFD class.
        return LINE_DISPLAY_LCVFD_SERVICE_CLASS;
    }
  }

  /**
   * Only the two ids that carry a lineDisplayId of APA or VFD get their own implementation
   * classes; 3025 and every other id share the default.
   */
  protected String getImpClass(JposEntry jE, Handle handle)
      throws AutoConfigException
  {
    SystemCmd.DeviceInfoRequestCmd cmd = getDeviceInfo(handle);

    // devId is used only in the trace messages; the switch reads the id again from cmd.
    int devId = cmd.getDeviceId();

    switch (cmd.getDeviceId())
    {
      case 3024: // RS232 APA LineDisplay
        if (tracer.isOn())
        {
          tracer.println("Found APA LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_APA_IMP_CLASS);
        }
        return LINE_DISPLAY_APA_IMP_CLASS;

      case 3023: // RS232 VFD LineDisplay
        if (tracer.isOn())
        {
          tracer.println("Found RS232 VFD LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_VFD_IMP_CLASS);
        }
        return LINE_DISPLAY_VFD_IMP_CLASS;
      default:
        if (tracer.isOn())
        {
          tracer.println("Found LineDisplay : "+devId
              +", using implementation class "
              +LINE_DISPLAY_DEFAULT_IMP_CLASS);
        }
        return LINE_DISPLAY_DEFAULT_IMP_CLASS;
    }
  }

}
