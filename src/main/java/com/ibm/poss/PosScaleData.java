package com.ibm.poss;

/** 
  * This class holds scale data
  * @see Pos
  */
public class PosScaleData
{
    private short wtType;   /** Weight type */
    private short flags;    /** Flags set for the data */
    private int wtVal;      /** Weight amount */

    private static final int length = 8;    /** Data Length */

    /** 
     * Standard Constructor 
     */
    public PosScaleData() 
    {
        // All fields stay zero until init fills them from device bytes.
        this.wtType = 0;
        this.flags = 0;
        this.wtVal = 0;
    }

    /** Get type of weight entered @return weight type entered */
    public short getWtType() {
        return wtType;
    }
    /** Get type of flags set @return flags set */
    public short getFlags() {
        return flags;
    }
    /** Get weight entered @return weight amount entered */
    public int getWtVal() {
        return wtVal;
    }
    /** Get length of data @return length of data */
    int length() {
        return length;
    }

    /** Initialize data for scale */
    void init(byte[] buf)
        throws ArrayIndexOutOfBoundsException 
    {
        // The layout is a short at offset 0, a short at offset 2 and an int at offset 4, 8 bytes
        // in all. Anything shorter is rejected before a field is changed.
        if (buf.length < length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        this.wtType = Util.bytesToShort(buf, 0);
        this.flags = Util.bytesToShort(buf, 2);
        this.wtVal = Util.bytesToInt(buf, 4);
    }
}
