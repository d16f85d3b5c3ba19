/*
 * Request packet for an SioDevice. It holds a data buffer with an offset and a requested length,
 * the length actually transferred, and a completion flag that callers can wait on with or without
 * a timeout. It also carries any SioException the request ended with.
 */
package com.ibm.jsio;

public interface SioIrp
{
  public byte[] getData();
  public int getOffset();
  public int getLength();
  public int getActualLength();

  public void setData(byte[] data);
  public void setData(byte[] data, int offset, int length);
  public void setOffset(int offset);
  public void setLength(int length);
  public void setActualLength(int actualLength);

  public boolean isSioException();
  public SioException getSioException();
  public void setSioException(SioException e);

  public boolean isComplete();
  public void setComplete(boolean complete);
  public void waitUntilComplete();
  public void waitUntilComplete(long timeout);
}
