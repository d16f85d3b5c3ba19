/*
 * A numbered slot that reports how many SIO devices it has and lists the attached ones.
 */
package com.ibm.jsio;

import java.util.List;

public interface SioSlot
{
  public byte getSioSlotNumber();
  public byte getNumberOfSioDevices();
  public List getAttachedSioDevices();
}
