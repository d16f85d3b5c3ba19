/*
 * Contract for one device reached through an SIO slot. It is opened and closed, and it is
 * addressed by slot, port and device numbers. Two byte-valued wait times tune it, and it is driven
 * by request packets built with createSioIrp. Packets are submitted one at a time or as a List,
 * synchronously or asynchronously, and listeners can be registered for device events.
 */
package com.ibm.jsio;

import com.ibm.jsio.event.SioDeviceListener;

import java.util.List;

public interface SioDevice
{
  public void open() throws SioException;
  public void close() throws SioException;

  public boolean isDeviceAttached();
  public boolean isOpen();
  public SioSlot getSioSlot();
  public byte getSioSlotNumber();
  public byte getPortNumber();
  public byte getDeviceNumber();

  public byte getAddressWaitTime();
  public byte getInterByteWaitTime();
  public void setAddressWaitTime(byte time);
  public void setInterByteWaitTime(byte time);

  public void syncSubmit(SioIrp irp) throws SioException, IllegalArgumentException;
  public void asyncSubmit(SioIrp irp) throws SioException, IllegalArgumentException;
  public void syncSubmit(List irps) throws SioException, IllegalArgumentException;
  public void asyncSubmit(List irps) throws SioException, IllegalArgumentException;

  public SioIrp createSioIrp(byte[] data, boolean writeToDevice);
  public SioIrp createSioIrp(byte[] data, int offset, int length, boolean writeToDevice);

  public void addSioDeviceListener(SioDeviceListener listener);
  public void removeSioDeviceListener(SioDeviceListener listener);
}
