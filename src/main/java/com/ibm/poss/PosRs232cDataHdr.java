package com.ibm.poss;

/** 
  * This class is used to process RS232 data
  * @see Pos
  */
public class PosRs232cDataHdr
{
    private short flags;    /** Flags associated with data */
    private short length;   /** Size, in bytes, of the data */

    private static final int hdrLen = 4;    /** Length of header */

    /* Private Constructor */
    private PosRs232cDataHdr() {
    }

    /** 
     * Byte Array Constructor - used to describe device data.
     */
    public PosRs232cDataHdr(byte[] buf) 
        throws ArrayIndexOutOfBoundsException 
    {
        // Both fields are 2-byte shorts at fixed offsets 0 and 2, so a buffer shorter than 4 bytes
        // is rejected before either one is read.
        if (buf.length < hdrLen) {
            throw new ArrayIndexOutOfBoundsException();
        }

        this.flags = Util.bytesToShort(buf, 0);
        // This is the length of the data that follows the header. It does not include the 4 header
        // bytes.
        this.length = Util.bytesToShort(buf, 2);
    }

    /** Get data flags @return data flags */
    public short getFlags() {
        return flags;
    }
    /** Get data length @return length of data */
    public short getLength() {
        return length;
    }

    /** Get length of header @return header length */
    public int getHdrLen() {
        return hdrLen;
    }
}
