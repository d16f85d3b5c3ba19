package com.ibm.poss;

/** 
  * This class holds a message from a POS device.
  * @see Pos
  */
public class PosQMsg
{
    private int pid;        /** Port ID */
    private int msg;        /** Message ID */
    private int mp1;        /** Message parameter 1 */
    private int mp2;        /** Message parameter 2 */

    private static final int length = 16;   /** Size of buffer */

    /**
     * Every constructor that does not parse a buffer leaves the port ID at zero.
     */
    PosQMsg(int msg, int mp1, int mp2) {
        pid = 0;
        this.msg = msg;
        this.mp1 = mp1;
        this.mp2 = mp2;
    }

    PosQMsg(int msg, int mp1) {
        pid = 0;
        this.msg = msg;
        this.mp1 = mp1;
        this.mp2 = 0;
    }

    PosQMsg(int msg) {
        pid = 0;
        this.msg = msg;
        this.mp1 = 0;
        this.mp2 = 0;
    }

    PosQMsg() {
        pid = 0;
        msg = 0;
        mp1 = 0;
        mp2 = 0;
    }
    
    /** 
     * Byte Array Constructor - used to describe device data.
     */
    PosQMsg(byte[] buf) 
        throws ArrayIndexOutOfBoundsException 
    {
        init(buf, 0);
    }
    
    /**
     * Reads a message from an inner part of a larger buffer, such as several messages packed back
     * to back, each 16 bytes apart.
     */
    PosQMsg(byte[] buf, int offset) 
        throws ArrayIndexOutOfBoundsException 
    {
        init(buf, offset);
    }

    /** Initialize message */
    void init(byte[] buf, int offset)
        throws ArrayIndexOutOfBoundsException 
    {
      // Checks the remaining room before any field is read, so a short buffer leaves every field
      // at its default of zero. For example, a 20-byte buffer accepts offsets 0 through 4 only.
      if (buf.length - offset < length) {
       throw new ArrayIndexOutOfBoundsException();
      }
        // Reads four consecutive 4-byte ints at offsets 0, 4, 8 and 12, which is why at least 16
        // bytes must remain past offset.
        this.pid = Util.bytesToInt(buf, offset);
        this.msg = Util.bytesToInt(buf, offset+4);
        this.mp1 = Util.bytesToInt(buf, offset+8);
        this.mp2 = Util.bytesToInt(buf, offset+12);
    }

    /** Returns length of message */
    int length() {
        // Always 16, the size in bytes of one message as laid out in a buffer.
        return length;
    }

    /** Gets port ID. @return port ID */
    public int getPid() { return pid; }
    /** Gets message ID. @return message ID */
    public int getMsg() { return msg; }
    /** Used to set the message @param msg Message to set */
    void setMsg(int msg) { this.msg = msg; }
    /** Gets message parameter 1 @return message parameter 1 */
    public int getMp1() { return mp1; }
    /** Gets message parameter 2 @return message parameter 2 */
    public int getMp2() { return mp2; }

    /** Gets top byte of mp1 @return top byte mp1 */
    byte getMp1TopByte() { 
        // The mask after the arithmetic shift drops the sign bits that spread in from a negative
        // mp1 before the result is cut to a byte.
        return (byte)((mp1>>24) & 0xff); 
    }
    /** Sets top byte of mp1 @param tb top byte mp1 */
    void setMp1TopByte(byte tb) { 
        // Clears the top 8 bits first so that the old value cannot survive an OR with the new
        // byte.
        mp1 &= 0xffffff;
        // Masking with 0xff stops a negative byte from sign-extending into the lower 24 bits. For
        // example, tb = -1 gives 0xff000000 and not 0xffffffff.
        mp1 |= (tb&0xff)<<24;
    }
    /** Gets middle top byte of mp1 @return middle top byte mp1 */
    byte getMp1MiddleTopByte() { 
        return (byte)((mp1>>16) & 0xff); 
    }
    /** Sets middle top byte of mp1 @param mtb middle top byte mp1 */
    void setMp1MiddleTopByte(byte mtb) { 
        mp1 &= 0xff00ffff;
        mp1 |= (mtb&0xff)<<16;
    }
    /** Gets middle bottom byte of mp1 @return middle bottom byte mp1 */
    byte getMp1MiddleBottomByte() { 
        return (byte)((mp1>>8) & 0xff); 
    }
    /** Sets middle bottom byte of mp1 @param mbb middle bottom byte mp1 */
    void setMp1MiddleBottomByte(byte mbb) { 
        mp1 &= 0xffff00ff;
        mp1 |= (mbb&0xff)<<8;
    }
    /** Gets bottom byte of mp1 @return bottom byte mp1 */
    byte getMp1BottomByte() { 
        return (byte)(mp1 & 0xff); 
    }
    /** Sets bottom byte of mp1 @param bb bottom byte mp1 */
    void setMp1BottomByte(byte bb) { 
        mp1 &= 0xffffff00;
        mp1 |= (bb&0xff);
    }
    /** Gets top short of mp1 @return top short mp1 */
    short getMp1TopShort() { 
        return (short)((mp1>>16) & 0xffff); 
    }
    /** Sets top short of mp1 @param ts top short mp1 */
    void setMp1TopShort(short ts) { 
        // The short is masked to 16 bits before the shift, so a negative value cannot set bits in
        // the lower half.
        mp1 &= 0xffff;
        mp1 |= (ts&0xffff)<<16;
    }
    /** Gets middle short of mp1 @return middle short mp1 */
    short getMp1MiddleShort() { 
        // This short spans bits 8 to 23, so it overlaps both middle bytes and is not aligned to
        // either half.
        return (short)((mp1>>8) & 0xffff); 
    }
    /** Sets middle short of mp1 @param ms middle short mp1 */
    void setMp1MiddleShort(short ms) { 
        // Clears bits 8 to 23 only, which keeps the top and bottom bytes.
        mp1 &= 0xff0000ff;
        mp1 |= (ms&0xffff)<<8;
    }
    /** Gets bottom short of mp1 @return bottom short mp1 */
    public short getMp1BottomShort() { 
        return (short)(mp1 & 0xffff); 
    }
    /** Sets bottom short of mp1 @param bs bottom short mp1 */
    void setMp1BottomShort(short bs) { 
        mp1 &= 0xffff0000;
        // Masking to 0xffff keeps a negative short from filling the top half with ones.
        mp1 |= (bs&0xffff);
    }
    /** Gets top byte of mp2 @return top byte mp2 */
    byte getMp2TopByte() { 
        return (byte)((mp2>>24) & 0xff); 
    } 
    /** Sets top byte of mp2 @param tb top byte mp2 */
    void setMp2TopByte(byte tb) { 
        mp2 &= 0xffffff;
        mp2 |= (tb&0xff)<<24;
    }
    /** Gets middle top byte of mp2 @return middle top byte mp2 */
    byte getMp2MiddleTopByte() { 
        return (byte)((mp2>>16) & 0xff); 
    }
    /** Sets middle top byte of mp2 @param mtb middle top byte mp2 */
    void setMp2MiddleTopByte(byte mtb) { 
        mp2 &= 0xff00ffff;
        mp2 |= (mtb&0xff)<<16;
    }
    /** Gets middle bottom byte of mp2 @return middle bottom byte mp2 */
    byte getMp2MiddleBottomByte() { 
        return (byte)((mp2>>8) & 0xff); 
    }
    /** Sets middle bottom byte of mp2 @param mbb middle bottom byte mp2 */
    void setMp2MiddleBottomByte(byte mbb) { 
        mp2 &= 0xffff00ff;
        mp2 |= (mbb&0xff)<<8;
    }
    /** Gets bottom byte of mp2 @return bottom byte mp2 */ 
    byte getMp2BottomByte() { 
        return (byte)(mp2 & 0xff); 
    }
    /** Sets bottom byte of mp2 @param bb bottom byte mp2 */
    void setMp2BottomByte(byte bb) { 
        mp2 &= 0xffffff00;
        mp2 |= (bb&0xff);
    }
    /** Gets top short of mp2 @return top short mp2 */
    short getMp2TopShort() { 
        return (short)((mp2>>16) & 0xffff); 
    }
    /** Sets top short of mp2 @param ts top short mp2 */
    void setMp2TopShort(short ts) { 
        mp2 &= 0xffff;
        mp2 |= (ts&0xffff)<<16;
    }
    /** Gets middle short of mp2 @return middle short mp2 */
    short getMp2MiddleShort() { 
        return (short)((mp2>>8) & 0xffff); 
    }
    /** Sets middle short of mp2 @param ms middle short mp2 */
    void setMp2MiddleShort(short ms) { 
        mp2 &= 0xff0000ff;
        // Works like the mp1 version: the value is written into bits 8 to 23 of mp2.
        mp2 |= (ms&0xffff)<<8;
    }
    /** Gets bottom short of mp2 @return bottom short mp2 */
    short getMp2BottomShort() { 
        return (short)(mp2 & 0xffff); 
    }
    /** Sets bottom short of mp2 @param bs bottom short mp2 */
    void setMp2BottomShort(short bs) { 
        mp2 &= 0xffff0000;
        mp2 |= (bs&0xffff);
    }
}
