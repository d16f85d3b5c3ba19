package com.ibm.posj.util;

/**
 * How a {@link ByteEncoder} of the POSJ printers encodes one character set; see
 * {@link com.ibm.jutil.EncodingParameters}.
 */
public class EncodingParameters extends com.ibm.jutil.EncodingParameters {

    /**
     * Passes all four arguments unchanged to the com.ibm.jutil superclass and adds nothing of its
     * own.
     */
    public EncodingParameters(int deviceCharacterSet, int codePage, String encoding, byte[] dbcsLeadByteRanges) {
        super(deviceCharacterSet, codePage, encoding, dbcsLeadByteRanges);
    }
}
