/*
 * Answers equipment statistics by setting the requested data from sources at hand. These are the
 * library version string, the vendorName property of the JPOS entry, the handle's bus and
 * category, and the physical device name kept in the service state. Statistic names are matched
 * ignoring case. Any other name is passed through the handle to the statistic commands submitter.
 */
package com.ibm.jpos.services.statistics;

import com.ibm.jpos.Version;
import com.ibm.jpos.services.DeviceServiceState;
import com.ibm.posj.Handle;

public class EquipementStatisticRequest extends AbstractStatisticRequest
{
  public static final String SERIAL_NUMBER = "SerialNumber";

  public static final String INTERFACE = "Interface";

  public static final String DEVICE_CATEGORY = "DeviceCategory";

  public static final String MODEL_NAME = "ModelName";

  public static final String MANUFACTURER_NAME = "ManufacturerName";

  public static final String UNIFIED_POS_VERSION = "UnifiedPOSVersion";

  public static final String FIRMWARE_REVISION = "FirmwareRevision";

  public EquipementStatisticRequest(com.ibm.posj.StatisticDefinition definition)
  {
    super(definition);
  }
  
  public void accept(StatisticRequestVisitor visitor)
  {
    visitor.visitEquipementStatisticRequest(this);
  }

  public void execute(Handle handle, DeviceServiceState state) 
  {
    // SerialNumber and FirmwareRevision have no branch here, so they fall through to the submitter
    // below.
    if (getStatisticName().equalsIgnoreCase(UNIFIED_POS_VERSION)==true)
    {
      /*
       * Keep the version string up to the first character after its last dot.
       */
      String s = Version.getVersionString();
      // With "1.14.12" the last dot is at index 4, so substring(0,6) gives "1.14.1"; without any
      // dot only the first character remains.
      String finalVersion = s.substring(0,s.lastIndexOf(".")+2);
      setRequestedData(finalVersion);
    }
    else if (getStatisticName().equalsIgnoreCase(MANUFACTURER_NAME)==true)
    {
      setRequestedData(state.getJposEntryInfo().getJposEntry().getProp("vendorName").getValue());
    }
    else if (getStatisticName().equalsIgnoreCase(INTERFACE)==true)
    {
      setRequestedData(handle.getDevBus().getName());
    }
    else if (getStatisticName().equalsIgnoreCase(DEVICE_CATEGORY)==true)
    {
      setRequestedData(handle.getDevCat().toString());
    }
    else if (getStatisticName().equalsIgnoreCase(MODEL_NAME)==true)
    {
      setRequestedData(state.getPhysicalDeviceName());
    }
    else
    {
      /*
       * delegate to the statistic commands submitter
       */
      handle.accept(getStatisticCmdsSubmitterV());
    }
  }

}
