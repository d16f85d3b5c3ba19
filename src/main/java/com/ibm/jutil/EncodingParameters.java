package com.ibm.jutil;

/**
 * How a {@link ByteEncoder} encodes one character set: the character set the
 * device is put in, the code page, the Java encoding and, for a double byte code
 * page, the ranges of its lead bytes.
 */
public class EncodingParameters {

    /**
     * @param deviceCharacterSet the character set the device works in
     * @param codePage the code page of the character set
     * @param encoding the name of the Java encoding
     * @param dbcsLeadByteRanges pairs of first and last lead byte of a double byte
     *        code page, empty for a single byte one
     */
    public EncodingParameters(int deviceCharacterSet, int codePage, String encoding, byte[] dbcsLeadByteRanges) {
        this.deviceCharacterSet = deviceCharacterSet;
        this.codePage = codePage;
        this.encoding = encoding;
        // The array is kept as given, not copied, so later changes to it change the lead byte
        // answers.
        this.dbcsLeadByteRanges = dbcsLeadByteRanges;
    }

    public int getDeviceCharacterSet() {
        return deviceCharacterSet;
    }

    public int getCodePage() {
        return codePage;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * Returns true for a double byte code page.
     */
    public boolean isDBCS() {
        return dbcsLeadByteRanges.length > 0;
    }

    /**
     * Returns true if the byte starts a double byte character.
     */
    public boolean isDBCSLeadByte(byte b) {
        // Java bytes are signed, so both sides are compared as 0..255; 0x90 is -112 as a byte.
        int value = b & 0xFF;
        // Ranges are inclusive pairs; an odd last byte without a partner is never checked.
        for (int i = 0; i + 1 < dbcsLeadByteRanges.length; i += 2) {
            if (value >= (dbcsLeadByteRanges[i] & 0xFF) && value <= (dbcsLeadByteRanges[i + 1] & 0xFF)) {
                return true;
            }
        }
        return false;
    }

    private int deviceCharacterSet;
    private int codePage;
    private String encoding;
    private byte[] dbcsLeadByteRanges;
}
