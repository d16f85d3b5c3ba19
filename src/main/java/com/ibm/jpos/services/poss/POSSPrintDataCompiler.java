package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.services.ibmprinter.SetBitmapData;

import java.util.Enumeration;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Compiles POS printer data to a 'compiled data' byte array.
 */
abstract class POSSPrintDataCompiler
extends PrintDataCompiler
implements POSPrinterConst {
    /**
     * The PrintBitmapUtil to be used to obtain bitmap data.
     *
     * @see #compile
     */
    private PrintBitmapUtil bitmapUtil = null;

    /**
     * The printer fonts to be used to obtain compiled data.
     *
     * @see #compile
     */
    private PrinterFont[] printerFonts = null;

    /**
     * The printer font that is currently selected.
     */
    private PrinterFont printerFont = null;

    /**
     * Whether printer font to be sent to the
     * printer should be inverted (black pixels and white pixels reversed).
     *
     * @see #setInverted
     */
    private boolean inverted = false;

    /**
     * The bitmap data set by <code>SetBitmapData</code> that is
     * currently valid.
     */
    private Vector setBitmapDataVector = new Vector();

    /**
     * The current horizontal scaling that is in effect for the printer.
     */
    protected int currentHorizontalScale = 1;

    /**
     * The current vertical scaling that is in effect for the printer.
     */
    protected int currentVerticalScale = 1;

    /**
     * Creates a <code>POSSPrintDataCompiler</code> object for the
     * specified <code>POSPrinterServiceState</code> object.
     *
     * @param serviceState the service state upon which the compiler is
     * dependent (this provides access to print request data).
     *
     * @exception JposException thrown if internal error occurs.
     */
    POSSPrintDataCompiler(POSPrinterServiceState serviceState)
    throws JposException {
        // All request data the compiler reads comes from this service state; the base class keeps
        // it.
        super(serviceState);
    }

    /**
     * Validates print data for the specified
     * station and rotation.  The transaction state is obtained from the
     * service state <code>serviceState</code> (provided in the
     * constructor).
     * <p>The caller must ensure that no service operation that
     * modifies the state data upon which the compiler depends
     * occurs while the compiler is executing.
     *
     * @param station the station for which the data is to
     * validated.
     * @param printData the print data to be validated.
     * @param rotation the rotation to be performed on the data.
     * @param bitmapUtil the <code>PrintBitmapUtil</code> instance
     * to be used to access bitmaps.
     * @param printerFonts the <code>PrinterFont</code> objects to
     * access fonts supported by the POS printer device.
     *
     * @exception JposException thrown if a JavaPOS or device-specific
     * error occurs.
     */
    public void validate(
        int station,
        String printData,
        int rotation,
        PrintBitmapUtil bitmapUtil,
        PrinterFont[] printerFonts)
    throws JposException {
        // Save PrintBitmapUtil for use during validation
        this.bitmapUtil = bitmapUtil;

        // Save printer fonts for use during validation
        this.printerFonts = printerFonts;

        // Use base class to handle validation
        super.validate(station, printData, rotation);
    }

    /**
     * Compiles print data for the specified
     * station and rotation.  The transaction state is obtained from the
     * service state <code>serviceState</code> (provided in the
     * constructor).
     * <p>The caller must ensure that no service operation that
     * modifies the state data upon which the compiler depends
     * occurs while the compiler is executing.
     *
     * @param station the station for which the data is to
     * compiled.
     * @param printData the print data to be compiled.
     * @param rotation the rotation to be performed on the data.
     * @param bitmapUtil the <code>PrintBitmapUtil</code> instance
     * to be used to access bitmaps.
     * @param printerFonts the <code>PrinterFont</code> objects to
     * access fonts supported by the POS printer device.
     *
     * @return the validated data as a compiled data byte array.
     *
     * @exception JposException thrown if a JavaPOS or device-specific
     * error occurs.
     */
    public byte[] compile(
        int station,
        String printData,
        int rotation,
        PrintBitmapUtil bitmapUtil,
        PrinterFont[] printerFonts)
    throws JposException {
        // Save PrintBitmapUtil for use in compile method
        this.bitmapUtil = bitmapUtil;

        // Save printer fonts for use in compile method
        this.printerFonts = printerFonts;

        // Use base class to handle compilation
        byte[] compiledData = super.compile(station, printData, rotation);

        // Return compiled data
        return compiledData;
    }

    /**
     * Gets whether inverted printer font is set.
     * Printer fonts sent to printer should be sent inverted
     * (black pixels and white pixels reversed).
     */
    protected boolean isInverted() {
        return this.inverted;
    }

    /**
     * Sets whether inverted printer font is set.
     * Printer fonts sent to printer should be sent inverted
     * (black pixels and white pixels reversed).
     */
    protected void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * Gets <code>PrintBitmapUtil</code> used to perform actual mapping
     * of bitmap file names to printer logical bitmaps.
     */
    protected PrintBitmapUtil getPrintBitmapUtil() {
        return bitmapUtil;
    }

    /**
     * Gets <code>PrinterFont</code> array used to perform actual mapping
     * of printer font index (MapMode) to POS printer font logical bitmaps.
     */
    protected PrinterFont[] getPrinterFonts() {
        return printerFonts;
    }

    /**
     * Gets the printer font that is currently selected.
     */
    public abstract PrinterFont getSelectedPrinterFont();

    /**
     * Gets bytes to send to printer to move to the next line.
     */
    protected byte[] getNewlineBytes() {
        return new byte[] {(byte) '\r', (byte) '\n'};
    }

    /**
     * Updates data specifying the bitmap file for a particular logical
     * bitmap number.
     *
     * @param setBitmapData the <code>SetBitmapData</code> object that
     * provides updated data for a particular logical bitmap number.
     */
    public void updateSetBitmapData(SetBitmapData setBitmapData) {
        // Station and bitmap number form the key; there is at most one entry per pair.
        int station = setBitmapData.getStation();
        int bitmapNumber = setBitmapData.getBitmapNumber();
        // Lookup, removal and insertion run under one lock so that two updates cannot leave
        // duplicate entries for the same key.
        synchronized (setBitmapDataVector) {
            // Get existing SetBitmapData for this bitmap
            SetBitmapData oldSetBitmapData =
                getSetBitmapData(station, bitmapNumber);

            // If existing SetBitmapData (for this bitmap) exists, remove it
            if (oldSetBitmapData != null) {
                // An existing entry is always removed, so an empty filename clears the bitmap
                // definition instead of being stored.
                setBitmapDataVector.removeElement(oldSetBitmapData);
            }

            // Only if new SetBitmapData is valid (non-blank filename)...
            if (setBitmapData.getFileName().length() > 0) {
                // Add new SetBitmapData for this bitmap
                setBitmapDataVector.addElement(setBitmapData);
            }
        }
    }

    /**
     * Gets the current data specifying the bitmap file for a
     * particular logical bitmap number.
     *
     * @param station the station for which the bitmap is to be printed.
     * @param bitmapNumber the bitmap number (index)
     * to be printed.
     */
    public SetBitmapData getSetBitmapData(int station, int bitmapNumber) {
        // The lock is reentrant, so updateSetBitmapData can call this while already holding it.
        synchronized (setBitmapDataVector) {
            // For each existing SetBitmapData...
            Enumeration e = setBitmapDataVector.elements();
            while (e.hasMoreElements()) {
                SetBitmapData setBitmapData = (SetBitmapData) e.nextElement();
                if (setBitmapData.getStation() == station &&
                        setBitmapData.getBitmapNumber() == bitmapNumber) {
                    return setBitmapData;
                }
            }
        }
        // Null means no bitmap is currently defined for this station and number.
        return (SetBitmapData) null;
    }

    /**
     * Gets the compiled data bytes that correspond to a
     * device escape sequence.  A character other than ESC at
     * <code>beginIndex</code> is passed through unchanged.
     *
     * @param toBeDetermined the print data.
     * @param beginIndex the position in the print data at which
     * the escape sequence begins.
     *
     * @return the compiled data.
     *
     * @exception JposException thrown if a JavaPOS error occurs.
     * @exception PrintDataParseException thrown if data will not parse
     * (this indicates that the data is invalid).
     */
    protected byte[] getDeviceEscapeSequenceBytes(
        String toBeDetermined,
        int beginIndex)
    throws PrintDataParseException, JposException {
        // The message records the start index so a validation failure points at where the sequence
        // began.
        String escapeExceptionMessage =
            new String("Illegal device escape sequence at index " +
            beginIndex);
        int index = beginIndex;
    
        // Check for valid Escape Sequences
        try {
            // index is advanced past each character consumed, so at the end the consumed span is
            // beginIndex up to index.
            switch (toBeDetermined.charAt(index++)) {
                // Only ESC opens a sequence; anything else yields the single character at
                // beginIndex.
                case '\u001b': // Check for Epson Escape Sequences
                    switch (toBeDetermined.charAt(index++)) {
                        // These command characters take no parameter, so the sequence is just ESC
                        // and that character.
                        case '<':
                        case '>':
                        case 'E':
                        case ':':
                        case 'L':
                        case ';':
                        case '5':
                        case 'F':
                        case 'G':
                        case 'M':
                        case 'P':
                        case 't':
                        case 'O':
                        case 'Q':
                        case 'R':
                        case 14:
                        case 23:
                            // Processing these escape sequences, return the characters
                            break;
                        // One parameter follows; 1 to 10 and 129 to 138 are accepted, and any
                        // other value is rejected.
                        case '!': // Print mode management
                            // 1-10 is reset, 129-138 is select
                            switch ((int) toBeDetermined.charAt(index++)) {
                                case   1:
                                case   2:
                                case   3:
                                case   4:
                                case   5:
                                case   6:
                                case   7:
                                case   8:
                                case   9:
                                case  10:
                                case 129:
                                case 130:
                                case 131:
                                case 132:
                                case 133:
                                case 134:
                                case 135:
                                case 136:
                                case 137:
                                case 138:
                                    // Processing these escape sequences, return the characters
                                    break;
                                default:
                                    // In validation mode a JposException reports the bad data;
                                    // during compile a PrintDataParseException is thrown instead.
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }
                            break;

                        // The single parameter must be 1 or 2.
                        case '"':
                            switch ((int) toBeDetermined.charAt(index++)) {
                                case   1:
                                case   2:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }
                            break;

                        // Any value is accepted, but the character must exist, or the bounds
                        // exception below reports the sequence as illegal.
                        case '#':
                            // Any single parameter character is accepted
                            toBeDetermined.charAt(index++);
                            break;

                        case '$':
                            {
                                // Only 0 and 8-32 are accepted
                                int parameter = (int) toBeDetermined.charAt(index++);
                                // For example, 0 and 20 pass, while 5 and 40 are rejected.
                                if (parameter != 0 && (parameter <= 7 || parameter >= 33)) {
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                                }
                            }
                            break;

                        // The single parameter must be 1 or 2.
                        case '?': // Reassign bit image mode
                            switch ((int) toBeDetermined.charAt(index++)) {
                                case   1:
                                case   2:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }
                            break;

                        // Five parameters follow, each checked in turn: 1-8, then 2-4, then 1-255,
                        // then 0-3, then 0-1.
                        case 'k':
                            switch ((int) toBeDetermined.charAt(index++)) {
                                case   1:
                                case   2:
                                case   3:
                                case   4:
                                case   5:
                                case   6:
                                case   7:
                                case   8:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }

                            switch ((int) toBeDetermined.charAt(index++)) {
                                case 2:
                                case 3:
                                case 4:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }

                            {
                                // Accepted range is 1-255
                                int parameter = (int) toBeDetermined.charAt(index++);
                                // A char can exceed 255, so this upper bound is a real check and
                                // not a no-op.
                                if (parameter < 1 || parameter > 255) {
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                                }
                            }

                            switch ((int) toBeDetermined.charAt(index++)) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }

                            switch ((int) toBeDetermined.charAt(index++)) {
                                case 0:
                                case 1:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }
                            break;

                        // Two parameters follow: the first must be 1 to 72 and the second 0 to 40.
                        case 'p':
                            switch ((int) toBeDetermined.charAt(index++)) {
                                case   1:
                                case   2:
                                case   3:
                                case   4:
                                case   5:
                                case   6:
                                case   7:
                                case   8:
                                case   9:
                                case  10:
                                case  11:
                                case  12:
                                case  13:
                                case  14:
                                case  15:
                                case  16:
                                case  17:
                                case  18:
                                case  19:
                                case  20:
                                case  21:
                                case  22:
                                case  23:
                                case  24:
                                case  25:
                                case  26:
                                case  27:
                                case  28:
                                case  29:
                                case  30:
                                case  31:
                                case  32:
                                case  33:
                                case  34:
                                case  35:
                                case  36:
                                case  37:
                                case  38:
                                case  39:
                                case  40:
                                case  41:
                                case  42:
                                case  43:
                                case  44:
                                case  45:
                                case  46:
                                case  47:
                                case  48:
                                case  49:
                                case  50:
                                case  51:
                                case  52:
                                case  53:
                                case  54:
                                case  55:
                                case  56:
                                case  57:
                                case  58:
                                case  59:
                                case  60:
                                case  61:
                                case  62:
                                case  63:
                                case  64:
                                case  65:
                                case  66:
                                case  67:
                                case  68:
                                case  69:
                                case  70:
                                case  71:
                                case  72:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }
                            switch ((int) toBeDetermined.charAt(index++)) {
                                case  0:
                                case  1:
                                case  2:
                                case  3:
                                case  4:
                                case  5:
                                case  6:
                                case  7:
                                case  8:
                                case  9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }
                            break;

                        // A single parameter from 0 to 25 is accepted.
                        case 'q':
                            switch ((int) toBeDetermined.charAt(index++)) {
                                case  0:
                                case  1:
                                case  2:
                                case  3:
                                case  4:
                                case  5:
                                case  6:
                                case  7:
                                case  8:
                                case  9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                case 25:
                                    // Processing these escape sequences, return the characters
                                    break;

                                default:
                                    if (isValidating()) {
                                        throw new JposException(
                                            JposConst.JPOS_E_FAILURE,
                                            escapeExceptionMessage);
                                    } else {
                                        throw new PrintDataParseException();
                                    }
                            }
                            break;

                        default:
                            if (isValidating()) {
                                throw new JposException(
                                    JposConst.JPOS_E_FAILURE,
                                    escapeExceptionMessage);
                            } else {
                                throw new PrintDataParseException();
                            }
                    }
                    break;

                default:
                    // Not an escape sequence, return the character
                    break;
            }
        } catch (StringIndexOutOfBoundsException sioobx) {
            // A sequence cut off at the end of the data is treated the same as an invalid one.
            if (isValidating()) {
                throw new JposException(
                    JposConst.JPOS_E_FAILURE,
                    escapeExceptionMessage);
            } else {
                throw new PrintDataParseException();
            }
        }

        // So far, so good, OK, convert to a byte array
        byte[] compiledData = new byte[index - beginIndex];
        for (int i = beginIndex; i < index; i++) {
            compiledData[i - beginIndex] = (byte) toBeDetermined.charAt(i);
        }

        // Return compiled data
        return compiledData;
    }

    /**
     * Gets the compiled data bytes that correspond to a
     * percentage of paper cut.
     *
     * @param percent the percentage of paper to
     * cut being sent to the printer.
     *
     * @return the compiled data bytes.
     *
     * @exception JposException thrown if a JavaPOS error occurs.
     * @exception PrintDataParseException thrown if data will not parse
     * (this indicates that the data is invalid).
     */
    protected byte[] getPaperCutBytes(int percent)
    throws PrintDataParseException, JposException {
        int len = 0;
        byte[] cutBytes;

        // Select action based upon percentage of paper to be cut
        switch (percent) {
            // A zero percentage yields an empty array, so nothing is sent.
            case 0: // Do no cuts
                len = 0;
                cutBytes = new byte[len];
                break;

            // Outside validation, any percentage other than 0 or 100 falls through to a full cut.
            default: // Default to full paper cut unless validating
                if (isValidating()) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
                // fall through
            case 100: // Full cut
                len = 2;
                cutBytes = new byte[len];
                cutBytes[0] = (byte) 27;
                cutBytes[1] = 'P';
                break;
        }

        // Return paper cut data
        return cutBytes;
    }

    /**
     * Gets the compiled data bytes that correspond to a
     * number of line feeds followed by a
     * percentage of paper cut.
     *
     * @param percent the percentage of paper to
     * cut being sent to the printer.
     *
     * @return the compiled data bytes.
     *
     * @exception JposException thrown if a JavaPOS error occurs.
     * @exception PrintDataParseException thrown if data will not parse
     * (this indicates that the data is invalid).
     */
    protected byte[] getFeedAndPaperCutBytes(int percent)
    throws PrintDataParseException, JposException {
        // Get number of lines to print/cut
        int lines = getServiceState().getRecLinesToPaperCut();
    
        // Determine line feed data
        byte[] newlineBytes = getNewlineBytes();
        int newlineBytesLen = newlineBytes.length;
        // Each feed line takes newlineBytes.length bytes, plus 2 bytes for the cut. For example, 3
        // lines with CRLF and a cut give 3*2+2 = 8 bytes.
        int len = (lines * newlineBytesLen) + ((percent == 0) ? 0 : 2);
        byte[] cutBytes = new byte[len];

        // Set data for lines of feed
        for (int i = 0; i < lines; i++) {
            for (int j = 0; j < newlineBytesLen; j++) {
                cutBytes[(i * newlineBytesLen) + j] = newlineBytes[j];
            }
        }

        // Select action based upon percentage of paper to be cut
        switch (percent) {
            case 0: // Do no cuts
                break;

            default: // Default to full paper cut unless validating
                if (isValidating()) {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
                // fall through
            case 100: // Full cut
                // The cut command starts right after the last newline, at offset lines *
                // newlineBytesLen.
                cutBytes[lines * newlineBytesLen] = (byte) 27;
                cutBytes[(lines * newlineBytesLen) + 1] = 'P';
                break;
        }

        // Return paper cut data
        return cutBytes;
    }

    /**
     * Gets the compiled data bytes that correspond to
     * line feeds, a
     * percentage of paper cut, and stamp.
     *
     * @param percent the percentage of paper to
     * cut being sent to the printer.
     *
     * @return the compiled data bytes.
     *
     * @exception JposException thrown if a JavaPOS error occurs.
     * @exception PrintDataParseException thrown if data will not parse
     * (this indicates that the data is invalid).
     */
    protected byte[] getFeedPaperCutAndStampBytes(int percent)
    throws PrintDataParseException, JposException {
        // The percent argument is ignored; this always returns the same two ESC sequences, 4 bytes
        // in all.
        int len = 4;
        byte[] cutBytes = new byte[len];
        cutBytes[0] = (byte) 27;
        cutBytes[1] = 'O';
        cutBytes[2] = (byte) 27;
        cutBytes[3] = 'Q';

        // Return paper cut data
        return cutBytes;
    }

    /**
     * Gets compiled data bytes to turn bold characters on.
     */
    protected byte[] getBoldBytes()
    throws PrintDataParseException, JposException {
        int len = 2;
        byte[] boldBytes = new byte[len];

        // Turn on bold
        boldBytes[0] = (byte) 27;
        boldBytes[1] = 'E';

        return boldBytes;
    }

    /**
     * Gets compiled data bytes to turn single-line
     * underlining characters on.
     */
    protected byte[] getUnderlineBytes()
    throws PrintDataParseException, JposException {
        int len = 3;
        byte[] underlineBytes = new byte[len];
        // The mode byte depends on whether inverted printing is set: 3 for normal and 4 for
        // inverted.
        if (!isInverted()) {
            // Turn on underlining
            underlineBytes[0] = (byte) 27;
            underlineBytes[1] = (byte) '!';
            underlineBytes[2] = (byte)  3;
        } else {
            // Turn on underlining
            underlineBytes[0] = (byte) 27;
            underlineBytes[1] = (byte) '!';
            underlineBytes[2] = (byte)  4;
        }
        return underlineBytes;
    }

    /**
     * Gets compiled data bytes for underlining characters
     * of the specified thickness.
     */
    protected byte[] getUnderlineBytes(int thickness)
    throws PrintDataParseException, JposException {
        byte[] underlineBytes = new byte[0];
        switch (thickness) {
            // Thickness 0 sends two reset commands to turn underlining off.
            case 0:
                underlineBytes = new byte[6];
                underlineBytes[0] = (byte) 27;
                underlineBytes[1] = (byte) '!';
                underlineBytes[2] = (byte) 131;
                underlineBytes[3] = (byte) 27;
                underlineBytes[4] = (byte) '!';
                underlineBytes[5] = (byte) 132;
                break;

            case 1:
                underlineBytes = getUnderlineBytes();
                break;

            default: // Invalid
                if (isValidating()) {
                    throw new JposException(
                        JposConst.JPOS_E_ILLEGAL,
                        "Illegal underline thickness");
                } else {
                    // Outside validation, a negative thickness is treated as 0 and any other value
                    // as 1.
                    if (thickness < 0) {
                        underlineBytes = new byte[6];
                        underlineBytes[0] = (byte) 27;
                        underlineBytes[1] = (byte) '!';
                        underlineBytes[2] = (byte) 131;
                        underlineBytes[3] = (byte) 27;
                        underlineBytes[4] = (byte) '!';
                        underlineBytes[5] = (byte) 132;
                    } else {
                            underlineBytes = getUnderlineBytes();
                    }
                }
                break;
        }
        return underlineBytes;
    }

    /**
     * Gets compiled data bytes to turn reverse video on.
     */
    protected byte[] getReverseVideoBytes()
    throws PrintDataParseException, JposException {
        int len = 3;
        byte[] reverseVideoBytes = new byte[len];
        // Turn on reverse video
        reverseVideoBytes[0] = (byte) 27;
        reverseVideoBytes[1] = (byte) '!';
        reverseVideoBytes[2] = (byte)  5;
        return reverseVideoBytes;
    }

    /**
     * Gets compiled data bytes to turn shading on
     * (using default percentage shading).
     */
    protected byte[] getShadingBytes()
    throws PrintDataParseException, JposException {
        int len = 3;
        byte[] shadingBytes = new byte[len];
        // Turn on shading
        shadingBytes[0] = (byte) 27;
        shadingBytes[1] = (byte) '!';
        shadingBytes[2] = (byte) 10;
        return shadingBytes;
    }

    /**
     * Gets compiled data bytes to turn shading of the
     * specified percentage on.  While validating, only the
     * percentage is checked and no bytes are returned.
     */
    protected byte[] getShadingBytes(int percentage)
    throws PrintDataParseException, JposException {
        byte[] shadingBytes = new byte[0];
        // While validating, only 0, 50 and 100 are accepted, and no bytes are returned.
        if (isValidating()) {
            switch (percentage) {
                case 0:
                case 100:
                case 50:
                    break;

                default:
                    throw new JposException(
                        JposConst.JPOS_E_ILLEGAL);
            }
        } else {
            switch (percentage) {
                case 0:
                    // Percentage 0 sends two reset commands to turn shading off.
                    shadingBytes = new byte[6];
                    shadingBytes[0] = (byte) 27;
                    shadingBytes[1] = (byte) '!';
                    shadingBytes[2] = (byte) 136;
                    shadingBytes[3] = (byte) 27;
                    shadingBytes[4] = (byte) '!';
                    shadingBytes[5] = (byte) 138;
                    break;

                default:
                    // Below 50 selects mode 10, the same byte as getShadingBytes(); 50 or more
                    // selects mode 8.
                    if (percentage < 50) {
                        shadingBytes = new byte[3];
                        shadingBytes[0] = (byte) 27;
                        shadingBytes[1] = (byte) '!';
                        shadingBytes[2] = (byte) 10;
                    } else {
                        shadingBytes = new byte[3];
                        shadingBytes[0] = (byte) 27;
                        shadingBytes[1] = (byte) '!';
                        shadingBytes[2] = (byte) 8;
                        break;
                    }
            }
        }
        return shadingBytes;
    }

    /**
     * Gets compiled data bytes to turn single-wide single-high character
     * printing on.
     */
    protected byte[] getSingleWideSingleHighBytes()
    throws PrintDataParseException, JposException {
        // Return to normal sizing in both directions:
        currentHorizontalScale = 1;
        // The scale fields are reset alongside the bytes so the compiler's record of the size
        // matches what the printer is told.
        currentVerticalScale = 1;
        int len = 6;
        byte[] singleWideSingleHighPrintBytes = new byte[len];
        // Turn off double width:
        singleWideSingleHighPrintBytes[0] = (byte) 27;
        singleWideSingleHighPrintBytes[1] = (byte) '!';
        // Two reset commands are sent, one for width and one for height; both are needed to get
        // back to normal size.
        singleWideSingleHighPrintBytes[2] = (byte) 130;
        // Turn off double height:
        singleWideSingleHighPrintBytes[3] = (byte) 27;
        singleWideSingleHighPrintBytes[4] = (byte) '!';
        singleWideSingleHighPrintBytes[5] = (byte) 129;
        return singleWideSingleHighPrintBytes;
    }

    /**
     * Gets compiled data bytes to turn double-wide character printing on.
     */
    protected byte[] getDoubleWideBytes()
    throws PrintDataParseException, JposException {
        // Reset scaling:
        currentHorizontalScale = 1;
        currentVerticalScale = 1;
        int len = 3;
        byte[] doubleWideSingleHighPrintBytes = new byte[len];
        // Turn on double width:
        doubleWideSingleHighPrintBytes[0] = (byte) 27;
        doubleWideSingleHighPrintBytes[1] = (byte) '!';
        // This sets double width only and does not reset height, while the scale fields are still
        // both set to 1.
        doubleWideSingleHighPrintBytes[2] = (byte)   2;
        return doubleWideSingleHighPrintBytes;
    }

    /**
     * Gets compiled data bytes to turn double-high character printing on.
     */
    protected byte[] getDoubleHighBytes()
    throws PrintDataParseException, JposException {
        // Reset scaling:
        currentHorizontalScale = 1;
        currentVerticalScale = 1;
        int len = 3;
        byte[] singleWideDoubleHighPrintBytes = new byte[len];
        // Turn on double height:
        singleWideDoubleHighPrintBytes[0] = (byte) 27;
        singleWideDoubleHighPrintBytes[1] = (byte) '!';
        singleWideDoubleHighPrintBytes[2] = (byte) 1;
        return singleWideDoubleHighPrintBytes;
    }

    /**
     * Gets compiled data bytes to turn double-wide double-high
     * character printing on.
     */
    protected byte[] getDoubleWideDoubleHighBytes()
    throws PrintDataParseException, JposException {
        // Reset scaling:
        currentHorizontalScale = 1;
        currentVerticalScale = 1;
        int len = 6;
        byte[] doubleWideDoubleHighPrintBytes = new byte[len];
        // Turn on double width:
        doubleWideDoubleHighPrintBytes[0] = (byte) 27;
        doubleWideDoubleHighPrintBytes[1] = (byte) '!';
        doubleWideDoubleHighPrintBytes[2] = (byte)   2;
        // Turn on double height:
        doubleWideDoubleHighPrintBytes[3] = (byte) 27;
        doubleWideDoubleHighPrintBytes[4] = (byte) '!';
        doubleWideDoubleHighPrintBytes[5] = (byte) 1;
        return doubleWideDoubleHighPrintBytes;
    }
}
