package com.ibm.posj.printer.event;

import com.ibm.jutil.Util;
import com.ibm.jutil.patterns.factory.RecyclableObject;
import com.ibm.jutil.patterns.factory.RecycleFactory;
import com.ibm.jutil.patterns.factory.RecycleFactoryException;
import com.ibm.posj.printer.PrinterWriter;

/**
 * PKermitStatus.java -- Kermit printer status class.
 *
 */
public class PKermitStatus extends P4610Status {

/**
 * Constructor.
 *
 * @param src The object that owns this object;
 *            or, the object in which this object was created.
 * @param status The status to update.
 */
public PKermitStatus(Object src, byte[] status) {
  super(src, status);
}

/**
 * Return a string representation of this object.
 *
 * @return a string representation of this object.
 */
public String toString() {
  String out = "46102xRStatus@"+Integer.toHexString(hashCode())+"-";
  if(null!=getData())
    out = out+Util.toFormatedHexString(getData(),0,16);
  return out;
}

/**
 * Clone this object.
 * 
 * @return A copy of this object.
 */

public Object clone() {
  // The copy comes from the shared factory and is built from the current data and log helper, so
  // its source is the factory's src, not necessarily this object's.
  PrintStatus dup = getPrintStatusFactory(getSource()).createPrintStatus(getData(), getLogHelper());
  return dup;
}

/**
 * Returns this object's recycle factory.
 *
 * @return this object's recycle factory.
 */

public RecycleFactory getRecycleFactory() {
  return getPrintStatusFactory(getSource());
}

/**
 * UpdateStatus().  Update the status buffer with the
 * status buffer returned from the printer.
 */
public void updateStatus() {
  // Reads the full status buffer, so it must hold at least 13 bytes (indexes 0 to 12) or the parse
  // below fails with an index error.
  byte[] temp = super.getData();

  // Both slip flags are cleared before parsing so a condition reported by an earlier read does not
  // survive into this one; parseByte1 may set slipNonPaperErr again.
  slipNonPaperErr = false;
  slipPaper = false;
  // Bytes 0, 2, 5 and 7 all equal to 0x01 is taken as a communications error rather than real
  // status, so no other byte is parsed for that read.
  if (temp[0] == temp[2] &&
      temp[5] == temp[7] &&
      temp[0] == temp[7] &&
      temp[0] == 0x01) {  // printer get communications error
    log(1010, 4, "");
    setStatus(16, true);
    turnErrorOn(-1, (byte) 2);
    cacheError((byte) -1, (byte) 2, (short) 16);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Communication Error!");
    return;
  }
  // Each status byte goes to its own parser in buffer order; subclasses change how a byte is read
  // by overriding the matching parseByteN.
  parseByte1(temp[0]);
  parseByte2(temp[1]);
  parseByte3(temp[2]);
  parseByte4(temp[3]);
  parseByte5(temp[4]);
  parseByte6(temp[5]);
  parseByte7(temp[6]);
  parseByte8(temp[7]);
  parseByte9(temp[8]);
  parseByte10(temp[9]);
  parseByte11(temp[10]);
  parseByte12(temp[11]);
  parseByte13(temp[12]);
}

/**
 * parse Byte 1
 */
protected void parseByte1(byte temp) {
  int dummy;

  // The receipt cover, command-loaded, command-reject and slip checks are independent, so one byte
  // can raise several of them in a single pass.
  if ((temp & extractStatusID(0x0140))!= 0) {
      setStatus(5, true);
      turnErrorOn(2, (byte) 2);
      cacheError((byte) 2, (byte) 2, (short) 1);
      if (PrinterWriter.getTracer().isOn())
        PrinterWriter.getTracer().println("Receipt cover ERROR!!!!!!!!!!");
  }
  dummy = extractStatusID(0x0101);
  if ((temp & dummy) != 0) {
      setStatus(11, true);
      turnCmdCompleteOn();
      setReady(true);
      if (PrinterWriter.getTracer().isOn())
        PrinterWriter.getTracer().println("Cmd Loaded");
  }
  if ((temp & extractStatusID(0x0180)) != 0) {
      log(3001, 4, "");
      setStatus(12, true);
      turnErrorOn(-1, (byte) 1);
      cacheError((byte) -1, (byte) 1, (short) 1);
      if (PrinterWriter.getTracer().isOn())
        PrinterWriter.getTracer().println("Command Reject!!!!!!!!!");
  }
  if ((temp & extractStatusID(0x0120)) != 0) {
    slipNonPaperErr = true;
    setStatus(6, true);
    turnErrorOn(4, (byte) 2);
    turnErrorOn(20, (byte) 2);
    cacheError((byte) 4, (byte) 2, (short) 2);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Slp ERROR!!!!!");
  } 
}

/**
 * parse Byte 8
 */
protected void parseByte8(byte temp) {
  // The inherited byte 8 handling runs first, and the receipt paper empty check is added on top of
  // it rather than replacing it.
  super.parseByte8(temp);
  if ((temp & extractStatusID(0x20)) != 0) {
      setStatus(0, true);
      turnErrorOn(2, (byte) 2);
      cacheError((byte) 2, (byte) 2, (short) 8);
      if (PrinterWriter.getTracer().isOn())
        PrinterWriter.getTracer().println("Rec Paper Empty!!!!!!!!!!");
  }
}

/**
 * parse Byte 9
 */
protected void parseByte9(byte temp) {
}

/**
 * parse Byte 10
 */
protected void parseByte10(byte temp) {
  // Unlike the other parsers, this masks the raw byte first and passes the result to
  // extractStatusID, so the result is nonzero only when bit 0x04 is set and extractStatusID maps
  // it to a nonzero value.
  if (extractStatusID(temp&4) != 0) {
    setExtendedData(true);
  }
}

/**
 * parse Byte 11
 */
protected void parseByte11(byte temp) {
  // Jam bits raise an error but do not end parsing; the near-end and cover bits in the same byte
  // are still examined.
  if ((temp & extractStatusID(1)) != 0) {
    turnErrorOn(2, (byte) 2);
    cacheError((byte) 2, (byte) 2, (short) 210);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("RecPaper Jam Error!!!!!!!!!!");
  }
  if ((temp & extractStatusID(32)) != 0) {
    turnErrorOn(2, (byte) 2);
    cacheError((byte) 2, (byte) 2, (short) 211);
    setStatus(19, true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Cutter Jam Error!!!!!!!!!!");
  }
  if ((temp & extractStatusID(64)) != 0) {
    setStatus(17, true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Rec Near End Paper!!!!!!!!!!");
  }
  if ((temp & extractStatusID(128)) != 0) {
    setStatus(27, true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Rec Near End Paper Critically Low!!!!!!!!!!");
  }
  if ((temp & extractStatusID(8)) != 0) {
    setStatus(20, true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Unexpected Rec Cover Open!!!!");
  }
}

/**
 * parse Byte 12
 */
protected void parseByte12(byte temp) {
  // Only bit 0x08 of byte 12 is examined; every other bit is ignored.
  if (extractStatusID(temp & 8) != 0) {
    setStatus(21 , true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Unexpected Slp Cover Open!!!!");
  }
}

/**
 * parse Byte 13
 */
protected void parseByte13(byte temp) {
  // Each hardware failure bit sets its own status independently, and bit 0x10 is not examined.
  if (extractStatusID(temp & 1) != 0) {
    setStatus(22 , true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Main Logic Card Failure");
  }
  if (extractStatusID(temp & 2) != 0) {
    setStatus(23 , true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Interface Logic Card Failure!!!!");
  }
  if (extractStatusID(temp & 4) != 0) {
    setStatus(24 , true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Rec Print Head Failure!!!!");
  }
  if (extractStatusID(temp & 8) != 0) {
    setStatus(25 , true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Slp Print Head Failure!!!!");
  }
  if (extractStatusID(temp & 0x20) != 0) {
    setStatus(26 , true);
    if (PrinterWriter.getTracer().isOn())
      PrinterWriter.getTracer().println("Motion Sensor Failure!!!!");
  }
}

/**
 * getPrintStatusFactory(Object): find a factory for creating PrintStatus objects.
 *
 * @param src The source of the factory, i.e., the owner of the factory.
 * @return A factory appropriate for creating PrintStatus objects.
 */
public static PrintStatus.PrintStatusFactory getPrintStatusFactory(Object src) {
  // The factory is created once and shared by every caller, so the src given on the first call
  // becomes the source for every object it creates; later src arguments are ignored. The check has
  // no locking, so concurrent first calls may each build a factory.
  if(null==factory)
    factory = new PrintStatus.PrintStatusFactory(new CreatorKermit(src));
  return factory;
}

private static PrintStatus.PrintStatusFactory factory = null;

/**
 * CreatorKermit: a class for creating PKermitStatus objects.
 */
public static class CreatorKermit implements RecycleFactory.CreateMethod {
  /**
   * @param source The source of the objects that this will create. This will also be the owner
   *   (i.e., the parent) of the factory as well, but that isn't really used. We are
   *   primarily looking for something that can be viewed as the same source.
   */
  public CreatorKermit(Object source) {
    this.src=source;
  }

  /**
   * newRecyclableObject(RecycleFactory): create a new instance of this.
   *
   * @param recycleFactory the factory, this will be ignored for this class.
   * @return the new PKermitStatus object that was just created.
   */
  public RecyclableObject newRecyclableObject(RecycleFactory recycleFactory) {
    // New objects start with the factory's placeholder buffer and keep it until real status data
    // is loaded into them.
    return new PKermitStatus(getSrc(),PrintStatus.PrintStatusFactory.dummy);
  }

  /**
   * newRecyclableObject(CtorArg[],RecycleFactory): this is not really supported. It is
   *   implemented because this class must implement the CreateMethod interface. But,
   *   this implementation will just throw a RecycleFactoryException.
   *
   * @param ctorArgs The constructors arguments. These will be ignored for this class.
   * @param factory The factory, this will be ignored for this class.
   * @return this will not return. This method will throw a RecycleFactoryException.
   */
  public RecyclableObject newRecyclableObject(RecyclableObject.CtorArg[] ctorArgs, RecycleFactory factory) throws RecycleFactoryException {
    // Objects can only be created without arguments; any call with constructor arguments fails.
    throw new RecycleFactoryException("Parameters not supported");
  }

  /**
   * getSrc(): get the source object. This is the object that is going to be the source of every
   *   object this class creates. Note, this is not the factory owner.
   *
   * @return the source object.
   */
  public Object getSrc() {return src;}

  Object src = null;
}

} // class PKermitStatus
