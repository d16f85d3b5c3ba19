package com.ibm.jutil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
* Convenience class suitable for encoding a String into bytes that corresponds to 
* a printer character set for character set selection feature.
* <P>
*
* This class also encodes ASCII characters for standard printer.
* <P>
* Instances of this class are lightweight.
* <P>
*/
public class Printer4610ExtendedByteEncoder extends Printer4610ByteEncoder {

  /**
   * Creates an encoder without selecting a code page.
   */
  public Printer4610ExtendedByteEncoder() {
  }

  public Printer4610ExtendedByteEncoder(int codePage) throws UnsupportedEncodingException {
    super(codePage);
  }

  protected Map getEncodingParametersTable() {
    return encodingParametersTable;
  }

  /**
   * The table of this encoder: a copy of the 4610 entries, so that the entries below do not
   * change what a plain 4610 encoder uses.
   */
  protected static Map encodingParametersTable = new HashMap(Printer4610ByteEncoder.encodingParametersTable);

  static {
    // The converter name for 864 depends on whether the VM is IBM's.
    String c864 = Util.isIBMVM() ? "Cp864S" : "Cp864";
    encodingParametersTable.put(new Integer(869),
      new EncodingParameters(869, 869, "Cp869", emptyByteArray));
    encodingParametersTable.put(new Integer(857),
      new EncodingParameters(857, 857, "Cp857", emptyByteArray));
    encodingParametersTable.put(new Integer(864),
      new EncodingParameters(864, 864, c864, emptyByteArray));
    // Key 867 is served by the Cp862 converter and key 872 by Cp855. Their first two parameters
    // still carry their own numbers.
    encodingParametersTable.put(new Integer(867),
      new EncodingParameters(867, 867, "Cp862", emptyByteArray));
    encodingParametersTable.put(new Integer(852),
      new EncodingParameters(852, 852, "Cp852", emptyByteArray));
    encodingParametersTable.put(new Integer(848),
      new EncodingParameters(848, 848, "IBMCp848", emptyByteArray));
    encodingParametersTable.put(new Integer(866),
      new EncodingParameters(866, 866, "Cp866", emptyByteArray));
    encodingParametersTable.put(new Integer(872),
      new EncodingParameters(872, 872, "Cp855", emptyByteArray));
    encodingParametersTable.put(new Integer(775),
      new EncodingParameters(775, 775, "Cp775", emptyByteArray));
    encodingParametersTable.put(new Integer(861),
      new EncodingParameters(861, 861, "Cp861", emptyByteArray));
    encodingParametersTable.put(new Integer(1250),
      new EncodingParameters(1250, 1250, "Cp1250", emptyByteArray));
    encodingParametersTable.put(new Integer(1251),
      new EncodingParameters(1251, 1251, "Cp1251", emptyByteArray));
    encodingParametersTable.put(new Integer(1252),
      new EncodingParameters(1252, 1252, "Cp1252", emptyByteArray));
    encodingParametersTable.put(new Integer(1253),
      new EncodingParameters(1253, 1253, "Cp1253", emptyByteArray));
    encodingParametersTable.put(new Integer(1254),
      new EncodingParameters(1254, 1254, "Cp1254", emptyByteArray));
    encodingParametersTable.put(new Integer(1255),
      new EncodingParameters(1255, 1255, "Cp1255", emptyByteArray));
    encodingParametersTable.put(new Integer(1256),
      new EncodingParameters(1256, 1256, "Cp1256", emptyByteArray));
    encodingParametersTable.put(new Integer(1257),
      new EncodingParameters(1257, 1257, "Cp1257", emptyByteArray));
  }
}
