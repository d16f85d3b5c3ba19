package com.ibm.poss;

/** 
  * This class is used to process scanner data information
  * @see Pos
  */
public class PosScannerDataHdr
{
    private int lblType;    /** Barcode type */
    private short flags;    /** Flags for scanner data */
    private short lblLen;   /** Length of data from scanner */

    private static final int hdrLen = 8;    /** Length of header for this data */

    /** 
     * Private Constructor - not used
     */
    private PosScannerDataHdr() {
    }

    /** 
     * Byte Array Constructor - used to describe device data.
     */
    public PosScannerDataHdr(byte[] buf) 
        throws ArrayIndexOutOfBoundsException 
    {
        this(buf, 0);
    }

    public PosScannerDataHdr(byte[] buf, int offset) 
        throws ArrayIndexOutOfBoundsException 
    {
        // The header is an int followed by two shorts at offset, offset+4 and offset+6, 8 bytes in
        // all, so fewer than 8 bytes past offset are refused.
        if (buf.length - offset < hdrLen) {
            throw new ArrayIndexOutOfBoundsException();
        }

        this.lblType = Util.bytesToInt(buf, offset);
        this.flags = Util.bytesToShort(buf, offset+4);
        // This gives the label length, meaning the bytes that follow the 8-byte header.
        this.lblLen = Util.bytesToShort(buf, offset+6);
    }

    /** Get the barcode type @return the barcode type */
    public int getLblType() {
        return lblType;
    }
    /** Get the data flags @return the data flags */
    public short getFlags() {
        return flags;
    }
    /** Get length of data @return length of data */
    public short getLblLen() {
        return lblLen;
    }

    /** Get length of header @return header length */
    public int getHdrLen() {
        return hdrLen;
    }
}
