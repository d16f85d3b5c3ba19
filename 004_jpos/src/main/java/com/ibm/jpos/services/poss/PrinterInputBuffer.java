/*
 * Gives the parser byte-by-byte reads, moving byteIndex forward through the buffered bytes.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.util.ByteBuffer;

class PrinterInputBuffer extends ByteBuffer {
  protected int byteIndex; // index for get/peek next byte

  public PrinterInputBuffer(byte[] aBuf)
  {
    super.append(aBuf);
    byteIndex = 0;
  }

  public void setByteCount(int _byteCount) {
    super.setByteCount(_byteCount);
    // Keeps the read index from moving past the end of the array.
    if (byteIndex > byteArray.length) {
      byteIndex = byteArray.length;
    }
  }

  public int getChar()
  {
    int k;
    // Returns 0 at the end of the data. The mask turns byte values such as 0x81 into 129 instead
    // of a negative number.
    if (byteIndex < byteArray.length) {
      k = byteArray[byteIndex++];
    } else {
      k = 0;
    }
    return (k & 0x000000ff); //convert to unsigned
  }

  public int peekChar() {
    // Reads the next byte without moving byteIndex.
    return (((int)byteArray[byteIndex]) & 0x000000ff); //convert to unsigned
  }
}
