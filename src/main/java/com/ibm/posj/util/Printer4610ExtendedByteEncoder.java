/*
 * Builds a separate table for the extended printer. When the class is initialized, this table is a
 * HashMap copied from the Printer4610 table, and the copy is then overwritten or extended with
 * entries whose first two numbers equal the key and whose names are per-codepage encodings. Java
 * initializes Printer4610ByteEncoder first, so its entries already exist when the copy is taken.
 * The field initializer also runs before the static block because it appears first.
 * getEncodingParametersTable hands out this copy, so the parent's static table keeps its own
 * values.
 */
package com.ibm.posj.util;

import com.ibm.jutil.Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * ByteEncoder for Extended Printer4610. On Extended Printer4610 we use standard
 * encoders when possible.
 * 
 */
public class Printer4610ExtendedByteEncoder extends Printer4610ByteEncoder {
    /**
     * The table of this encoder: a copy of the Printer4610 entries, so that the entries below do
     * not change what a plain Printer4610 encoder uses.
     */
    protected static Map encodingParametersTable = new HashMap(Printer4610ByteEncoder.encodingParametersTable);

    /** Registers the Extended Printer4610 entries in the encoding parameters table */
    static{
        // The names are held in variables so that one can be switched before the puts. Only
        // cp864Name changes, to "Cp864S", and only when Util.isIBMVM() returns true.
        String cp869Name = "Cp869";
        String cp857Name = "Cp857";
        String cp864Name = "Cp864"; 
        // Key 867 is registered below with the name held here, "Cp862".
        String cp867Name = "Cp862";        
        if (Util.isIBMVM()){
            cp864Name = "Cp864S";
        }

        // Keys 850, 869, 857, 864, 852, 866, 861, 1250 to 1254 and 1257 replace copied entries.
        // Keys 867, 848, 872, 775, 1255 and 1256 are new. Copied keys that are not touched, such
        // as 819, 855, 862, 999 and 1116 to 1119, keep their Printer4610 values with 998.
        encodingParametersTable.put(new Integer(850),
                new EncodingParameters(850, 850, "Cp850", emptyByteArray));
        encodingParametersTable.put(new Integer(869),
                new EncodingParameters(869, 869, cp869Name, emptyByteArray));
        encodingParametersTable.put(new Integer(857),
                new EncodingParameters(857, 857, cp857Name, emptyByteArray));
        encodingParametersTable.put(new Integer(864),
                new EncodingParameters(864, 864, cp864Name, emptyByteArray));
        encodingParametersTable.put(new Integer(867),
                new EncodingParameters(867, 867, cp867Name, emptyByteArray));
        encodingParametersTable.put(new Integer(852),
                new EncodingParameters(852, 852, "Cp852", emptyByteArray));
        encodingParametersTable.put(new Integer(848),
                new EncodingParameters(848, 848, "IBMCp848", emptyByteArray));
        encodingParametersTable.put(new Integer(866),
                new EncodingParameters(866, 866, "Cp866", emptyByteArray));
        // Key 872 is stored with the name "Cp855". Key 855 itself is not overwritten and keeps its
        // inherited generic entry.
        encodingParametersTable.put(new Integer(872),
                new EncodingParameters(872, 872, "Cp855", emptyByteArray));
        encodingParametersTable.put(new Integer(775),
                new EncodingParameters(775, 775, "Cp775", emptyByteArray));
        encodingParametersTable.put(new Integer(861),
                new EncodingParameters(861, 861, "Cp861", emptyByteArray));
        // Windows codepages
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

    /**
     * Returns this class's copy. A static field is not overridden, only hidden, so code that names
     * the parent field still reaches the parent table. Only callers going through this method see
     * the extended entries.
     */
    protected Map getEncodingParametersTable() {
        return encodingParametersTable;
    }

    /**
     * Constructor.
     */
    public Printer4610ExtendedByteEncoder(){
    }
    
    /**
     * Constructor, uses the parent
     * @param codepage the codepage to encode with
     * @throws UnsupportedEncodingException if the codepage is not supported
     */
    public Printer4610ExtendedByteEncoder(int codepage) throws UnsupportedEncodingException {        
        // Passes codepage to the Printer4610ByteEncoder constructor, which passes it on unchanged
        // to ByteEncoder.
        super(codepage);
    }

}
