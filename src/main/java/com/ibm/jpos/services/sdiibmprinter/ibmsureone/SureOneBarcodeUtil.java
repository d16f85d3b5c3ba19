package com.ibm.jpos.services.sdiibmprinter.ibmsureone;

import com.ibm.jutil.ByteBuffer;
import com.ibm.jutil.Util;

import jpos.JposConst;
import jpos.JposException;

/**
 * Provide utility methods to support printing barcode on Sureone printer.
 *
 */
public class SureOneBarcodeUtil {

    /**
     * Translate symbology for JavaPOS to Symbology Sureone understands.
     * 
     * @param symbology
     *            the user's symbology
     * @return Sureone barcode symbology
     * @throws JposException
     */
    public static byte translateSymbology(int symbology) throws JposException {
        // Maps JavaPOS symbology numbers to printer codes from 0 to 8; 110 and 123 both map to 6,
        // and code 105 is rejected.
        byte rv = 0;
        switch (symbology) {
            case 101 :
                rv = 1;
                break;
            case 102 :
                rv = 0;
                break;
            case 103 :
                rv = 2;
                break;
            case 104 :
                rv = 3;
                break;
            case 106 :
                rv = 5;
                break;
            case 107 :
                rv = 8;
                break;
            case 108 :
                rv = 4;
                break;
            case 109 :
                rv = 7;
                break;
            case 110 :
                rv = 6;
                break;
            case 123 :
                rv = 6;
                break;
            default :
                throw new JposException(JposConst.JPOS_E_ILLEGAL, "Symbology is not valid ("
                        + symbology + ")");
        }
        return rv;
    }

    /**
     * Validate the data against symbology.
     * 
     * @param dataLen
     *            length of data
     * @param symbology
     *            translated symbology
     * @throws JposException
     */
    public static void validateDatasize(int dataLen, int symbology) throws JposException {
        // Expects a translated symbology, so both the range check and the table index use printer
        // codes 0 to 8, not JavaPOS numbers.
        if (symbology < 0 || symbology > 8) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Invalid symbology specified ("
                    + symbology + ")");
        }
        // A length equal to either bound is accepted; for code 2, lengths 7 and 8 pass.
        if (dataLen > SYMBOL_MAX_MIN_DATA_SIZES[symbology][1])
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Data is too big (" + dataLen + ")");
        if (dataLen < SYMBOL_MAX_MIN_DATA_SIZES[symbology][0])
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "Data is too small (" + dataLen + ")");
    }

    /**
     * Get the barcode width the printer will actually use.
     * 
     * @param dataLen
     *            data length
     * @param symbology
     *            data symbology
     * @param width
     *            data width
     * @return resulting width printer will print
     * @throws JposException
     */
    public static int getActualBarcodeWidth(int dataLen, int symbology, int width)
            throws JposException {
        // Modes from getBarcodeMode run from 1 to 3, while the tables are indexed from 0 to 2, so
        // 1 is subtracted.
        byte mode = 0;
        mode = getBarcodeMode(dataLen, symbology, width);
        return getBCWidthByMode(dataLen, symbology, mode - 1);
    }

    /**
     * Get the barcode mode to use.
     * 
     * @param dataLen
     * @param symbology
     * @param width
     * @return barcode mode
     * @throws JposException
     */
    public static byte getBarcodeMode(int dataLen, int symbology, int width) throws JposException {
        // validate size and symbology.
        validateDatasize(dataLen, symbology);
        // Tries the widest mode first and returns the largest one that fits; when even index 1 is
        // too wide, mode 1 is returned without testing index 0, so the result may be wider than
        // width.
        for (int i = 2; i > 0; i--) {
            if (width >= getBCWidthByMode(dataLen, symbology, i))
                return (byte) (i + 1);
        }
        return (byte) 1;
    }

    /**
     * Parses Code 128 parsed data into the format the Sureone printer expects.
     * <p>The data must start with a Code Set designator "{A", "{B" or "{C", which is removed;
     * otherwise a JposException is thrown.
     * <p>Function Codes "{1","{2","{3" and "{4" are converted to "%1", "%2", "%3" and "%4".
     * FNC2 to FNC4 are only allowed in Code Set A or B. Any other "{x" sequence is kept as is.
     * <p>A '%' character is stored as "%0".
     * <p>In Code Set A, control characters 0x00 to 0x1F are stored as '%' followed by the
     * character value + 64, and DEL (0x7F) is stored as "%5".
     * <p>In Code Set C, digits are kept and any other character is hex encoded.
     * @param inData The String data to be parsed.
     * @return A String alteration of the original input data. Contains any necessary Function Characters
     * required for the printer to correctly process the transaction.
     * @throws JposException Thrown when the data does not start with a valid Code Set designator,
     * or when FNC2 to FNC4 are used outside Code Set A or B.
     */
    public static String parseCodebar128Parsed(String inData) throws JposException {
        // An empty string returns "" without checking for a designator.
        int currentCharSet = 67; // Code Set C until the designator is read
        StringBuffer outData = new StringBuffer(inData.length());

        int code128CByte;

        // if no data, set outData to "".
        if (0 < inData.length()) {
            // make sure initial char is valid start of parsed data
            if (inData.charAt(0) != '{')
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
            // get initial Char Set
            code128CByte = ((int) inData.charAt(1));
            // only Code Sets A, B and C are accepted
            switch (code128CByte) {
                case 65 : // Char Set A
                    currentCharSet = code128CByte;
                    break;
                case 66 : // Char Set B
                    currentCharSet = code128CByte;
                    break;
                case 67 : // Char Set C
                    currentCharSet = code128CByte;
                    break;
                default : // no Code Set identified
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
            }
            // start after the Code Set designator
            for (int i = 2; i < inData.length(); i++) {
                code128CByte = ((int) inData.charAt(i));
                // look for FNC codes
                if (code128CByte == '{') {
                    // A trailing "{" with nothing after it also throws
                    // StringIndexOutOfBoundsException.
                    code128CByte = (int) inData.charAt(++i);
                    switch (code128CByte) {
                        case '1' : // FNC1
                            // Store as %1
                            outData.append('%');
                            outData.append('1');
                            break;
                        case '2' : // FNC2
                            // only allowed in Code Set A or B
                            if (currentCharSet == 65 || currentCharSet == 66)
                                // Store as %2
                                outData.append('%');
                            else
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);

                            outData.append('2');
                            break;
                        case '3' : // FNC3
                            // only allowed in Code Set A or B
                            if (currentCharSet == 65 || currentCharSet == 66)
                                // Store as %3
                                outData.append('%');
                            else
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);

                            outData.append('3');
                            break;
                        case '4' : // FNC4
                            // only allowed in Code Set A or B
                            if (currentCharSet == 65 || currentCharSet == 66)
                                // Store as %4
                                outData.append('%');
                            else
                                throw new JposException(JposConst.JPOS_E_ILLEGAL);

                            outData.append('4');
                            break;
                            // no Function Code identified, just store data.
                        default :
                            outData.append('{');
                            outData.append((char) code128CByte);
                            break;
                    }
                } else if (code128CByte == '%') { // handle % character
                    outData.append((char) code128CByte);
                    outData.append('0'); // a literal % is stored as %0
                } else if ( // look for Code Set A ( 65 ) or B ( 66 )
                currentCharSet == 65 || currentCharSet == 66) { // Check for control characters
                    // Only Code Set A converts control characters; for example, 0x0D becomes "%M".
                    // In Code Set B they are copied unchanged.
                    if (code128CByte >= 0 && code128CByte <= 31 && currentCharSet == 65) {
                        // control character: % followed by value + 64
                        outData.append('%');
                        code128CByte += 64;
                    } else if (code128CByte == 127 && currentCharSet == 65) {
                        // DEL character is stored as %5
                        outData.append('%');
                        code128CByte = 0x35;
                    }
                    outData.append((char) code128CByte);
                } else { // Using Code Set C
                    ByteBuffer code128CBuffer = ByteBuffer.getByteBufferFactory().createByteBuffer();
                    int n = 0;
                    // Store the data up to the next '{'
                    while ((i < inData.length()) && (code128CByte != '{')) {
                        code128CByte = (int) inData.charAt(i);
                        // check for % character
                        if (code128CByte == '%') {
                            // Bytes 37 and 48 are the ASCII characters '%' and '0', matching the
                            // literal % rule.
                            code128CBuffer.append(37);
                            code128CBuffer.append(48);
                            i++;
                        } else if ((code128CByte < 48 || code128CByte > 57)
                                && code128CByte != '{') {
                            // Hex Encoding of non-numeric data
                            code128CBuffer.append(Util.toHexString(((byte) code128CByte)).getBytes());
                            i++;
                        } else if (code128CByte != '{') {
                            // Otherwise Store ASCII Data and Increment
                            code128CBuffer.append((char) code128CByte);
                            i++;
                        } else {
                            // Otherwise We Hit "{" Delimiter
                            // Decrement i so that the outer for loop picks up
                            // this character again
                            i--;
                        }
                    }
                    for (int j = 0; j < code128CBuffer.getByteCount();)
                        outData.append((char) code128CBuffer.byteAt(j++));
                }
            }

        }

        return outData.toString();
    }

    // Width in dots of the barcode for the given mode
    private static int getBCWidthByMode(int datalen, int symb, int mode) {
        // Width in dots is the base width plus the per-character width times the length; for code
        // 4 at index 0 with 10 characters, that is 64 + 10 * 32 = 384.
        return ZERO_CHAR_DOTS_PER_SYMBOLOGY[symb][mode]
                + (datalen * CHAR_DOTS_PER_SYMBOLOGY[symb][mode]);
    }

    // Min and max data length per translated symbology
    final private static int[][] SYMBOL_MAX_MIN_DATA_SIZES = { {11, 12}, {11, 12}, {7, 8}, {12, 13},
            {0, 16}, {1, 34}, {1, 44}, {1, 27}, {3, 24}};

    // Dots per data character, per symbology and mode
    final private static int[][] CHAR_DOTS_PER_SYMBOLOGY = { {0, 0, 0}, {0, 0, 0}, {0, 0, 0},
            {0, 0, 0}, {32, 48, 64}, {16, 32, 48}, {11, 16, 22}, {18, 27, 36}, {24, 36, 48}};

    // Base width in dots without data, per symbology and mode
    final private static int[][] ZERO_CHAR_DOTS_PER_SYMBOLOGY = { {101, 152, 208}, {189, 283, 380},
            {134, 200, 268}, {190, 284, 380}, {64, 92, 122}, {36, 68, 105}, {105, 161, 209},
            {74, 109, 147}, {0, 0, 0}};

}
