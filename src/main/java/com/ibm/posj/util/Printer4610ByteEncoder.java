/*
 * Fills the shared encodingParametersTable, declared in ByteEncoder, with entries for Printer4610,
 * keyed by Integer codepage numbers. Each entry is built from the fixed number 998, a second
 * number, an encoding name and the shared emptyByteArray. The static block runs when the class is
 * initialized, so the entries are already present before either constructor returns. The int
 * constructor does no work of its own and leaves everything to ByteEncoder.
 */
package com.ibm.posj.util;

import java.io.UnsupportedEncodingException;

/**
 * ByteEncoder for Printer4610.
 * 
 */
public class Printer4610ByteEncoder extends ByteEncoder {
    /** Registers the Printer4610 entries in the encoding parameters table */
    static{

        // Every entry in this block uses 998 as its first argument. Most use "Cp4610Generic" as
        // the encoding name, so those codepages differ only in their key and second number.
        encodingParametersTable.put(new Integer(819),
                new EncodingParameters(998, 819, "Cp4610Generic", emptyByteArray));
        // 850 is the one entry here given the name "IBMCp850" instead of the shared generic name.
        encodingParametersTable.put(new Integer(850),
                new EncodingParameters(998, 850, "IBMCp850", emptyByteArray));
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
        // Key 999 is the only entry whose second argument differs from its key. It is stored with
        // 1252, so it carries the same numbers and name as the 1252 entry below while keeping its
        // own key.
        encodingParametersTable.put(new Integer(999),
                new EncodingParameters(998, 1252, "Cp4610Generic", emptyByteArray));
        encodingParametersTable.put(new Integer(1116),
                new EncodingParameters(998, 1116, "Cp4610Generic", emptyByteArray));
        // Keys 1117, 1118 and 1119 each get an encoding name of their own rather than
        // "Cp4610Generic".
        encodingParametersTable.put(new Integer(1117),
                new EncodingParameters(998, 1117, "Cp1117", emptyByteArray));
        encodingParametersTable.put(new Integer(1118),
                new EncodingParameters(998, 1118, "Cp1118", emptyByteArray));
        encodingParametersTable.put(new Integer(1119),
                new EncodingParameters(998, 1119, "Cp1119", emptyByteArray));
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
        
    /**
     * Constructor.
     */
    public Printer4610ByteEncoder() {
    }

    /**
     * Constructor, uses the parent
     * @param characterSet the character set to encode with
     * @throws UnsupportedEncodingException if the character set is not supported
     */
    public Printer4610ByteEncoder(int characterSet) throws UnsupportedEncodingException {
        // Passes characterSet unchanged to the ByteEncoder constructor, whose
        // UnsupportedEncodingException reaches the caller.
        super(characterSet);
    }

}
