package com.ibm.posj.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the POSJ printer encoders. Its character sets are kept in a table
 * of their own, apart from the com.ibm.jutil encoders, since the printers map
 * some code pages to other encodings.
 */
public class ByteEncoder extends com.ibm.jutil.ByteEncoder {

    /**
     * Creates an encoder without selecting a character set.
     */
    public ByteEncoder() {
    }

    /**
     * Creates an encoder for a character set of the table.
     * @throws UnsupportedEncodingException if the table does not hold the character set
     */
    public ByteEncoder(int characterSet) throws UnsupportedEncodingException {
        super(characterSet);
    }

    /**
     * Points the inherited table lookups at the POSJ table instead of the parent's.
     */
    protected Map getEncodingParametersTable() {
        return encodingParametersTable;
    }

    /**
     * Static: every instance and subclass shares this one table, so a set put in it is seen by all
     * of them.
     */
    protected static Map encodingParametersTable = new HashMap();
}
