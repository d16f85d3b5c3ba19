/*
 * Registers the 4610 code pages in the encoder's shared parameter table when the class is first
 * initialized; the two constructors only pass through to ByteEncoder. Every entry passes 998 as
 * the first argument and its own code page as the second, except key 999, which uses code page
 * 1252. Every entry names Cp4610Generic as the converter, except 850, which names Cp850.
 * Printer4610ExtendedByteEncoder copies this table during its own class initialization, which runs
 * after this static block, so its copy starts with all of these entries.
 */
package com.ibm.jutil;

import java.io.UnsupportedEncodingException;

/**
* Convenience class suitable for encoding a String into bytes 
* corresponding to 4610 printer character set.
* <P>
*
* This class encodes non-basic-latin characters 
* that the individual printers support.
* <P>
* Instances of this class are lightweight.
* <P>
*/
public class Printer4610ByteEncoder extends ByteEncoder {

  public Printer4610ByteEncoder() {
  }

  /**
   * Any UnsupportedEncodingException comes from the ByteEncoder constructor and is passed on
   * unchanged.
   */
  public Printer4610ByteEncoder(int codePage) throws UnsupportedEncodingException {
    super(codePage);
  }

  static {
    // The puts go into the static table inherited from ByteEncoder, so these entries exist only
    // once this class has been loaded, and a later put for the same key replaces the earlier one.
    encodingParametersTable.put(new Integer(819),
      new EncodingParameters(998, 819, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(850),
      new EncodingParameters(998, 850, "Cp850", emptyByteArray));
    encodingParametersTable.put(new Integer(852),
      new EncodingParameters(998, 852, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(855),
      new EncodingParameters(998, 855, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(857),
      new EncodingParameters(998, 857, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(861),
      new EncodingParameters(998, 861, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(862),
      new EncodingParameters(998, 862, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(864),
      new EncodingParameters(998, 864, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(866),
      new EncodingParameters(998, 866, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(869),
      new EncodingParameters(998, 869, "Cp4610Generic", emptyByteArray));
    // Key 999 has no code page of its own and reuses 1252, so its parameters match the 1252 entry
    // below.
    encodingParametersTable.put(new Integer(999),
      new EncodingParameters(998, 1252, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1116),
      new EncodingParameters(998, 1116, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1117),
      new EncodingParameters(998, 1117, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1118),
      new EncodingParameters(998, 1118, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1119),
      new EncodingParameters(998, 1119, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1250),
      new EncodingParameters(998, 1250, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1251),
      new EncodingParameters(998, 1251, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1252),
      new EncodingParameters(998, 1252, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1253),
      new EncodingParameters(998, 1253, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1254),
      new EncodingParameters(998, 1254, "Cp4610Generic", emptyByteArray));
    encodingParametersTable.put(new Integer(1257),
      new EncodingParameters(998, 1257, "Cp4610Generic", emptyByteArray));
  }
}
