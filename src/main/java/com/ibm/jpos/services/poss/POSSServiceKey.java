/*
 * Identifies a POSS device service by port, slot and device number plus service category, with a
 * readable toString and field-by-field equality.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.ServiceKey;

public class POSSServiceKey
  extends ServiceKey
{
  /**
   * Construct a POSSServiceKey.
   *
   * @param pNum               POS port number
   * @param sNum               zero-based slot number to which the device,
   *                           as identified by dNum, is connected.
   * @param dNum               device number
   * @param sCat               POS device service category
   */   
  public POSSServiceKey(int pNum, int sNum, int dNum, String sCat)
  {
    portNumber = pNum;
    slotNumber = sNum;
    deviceNumber = dNum;    
    serviceCategory = sCat;
  }
  
  public int getPortNumber()
  {
    return portNumber;
  }

  public int getSlotNumber()
  {
    return slotNumber;
  }

  public int getDeviceNumber()
  {
    return deviceNumber;
  }  
  
  public String getServiceCategory()
  {
    return serviceCategory;
  }
  
  public String toString()
  {
    // Example: a key built as (1, 0, 2, "Scanner") prints as <port = 1, slot = 0, device = 2,
    // category = Scanner>.
    StringBuffer sB = new StringBuffer();
    sB.append("<port = " + getPortNumber());
    sB.append(", slot = " + getSlotNumber());
    sB.append(", device = " + getDeviceNumber());
    sB.append(", category = " + getServiceCategory());
    sB.append(">");
    return sB.toString();
  }      

  public boolean equals(Object other)
  {
    // Instances of subclasses also pass this check and are compared on the same four values.
    if (!(other instanceof POSSServiceKey))
    {
      return false;
    }

    // Keys are equal only when all three numbers match and the categories are equal strings; the
    // category comparison uses this key's category as the receiver.
    if( (getPortNumber() == ((POSSServiceKey)other).getPortNumber()) &&
        (getSlotNumber() == ((POSSServiceKey)other).getSlotNumber()) &&
        (getDeviceNumber() == ((POSSServiceKey)other).getDeviceNumber()) &&
        (getServiceCategory().equals(((POSSServiceKey)other).getServiceCategory())) )
    {
        return true;
    }
    return false;
  }

 /**
  * These are the values before construction; the only constructor shown sets all four.
  */
 private int portNumber  = -1;
 private int slotNumber = -1;
 private int deviceNumber = -1;
 private String serviceCategory = "";

}
