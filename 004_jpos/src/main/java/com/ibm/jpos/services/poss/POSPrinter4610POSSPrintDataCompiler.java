/*
 * Supplies the byte sequences for IBM POSS printers that the POSSPrintDataCompiler base requests
 * while compiling or validating print data. compile and validate pass straight to the base. The
 * hooks then build a prologue that selects a station font and rotation, line ends, bitmap printing
 * with optional alignment, the normal-mode reset, and combined feed, cut and stamp output. For a
 * missing bitmap or any shading request, the hooks throw JposException when isValidating() is true
 * but return no bytes when compiling, so validation rejects what compilation would drop.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.CacheVector;
import com.ibm.jpos.services.ibmprinter.PrintBitmapData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Printer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Maker of printdata "command strings" for non EPOSS IBM printers. These
 * strings represent the emulation of escapes used to control printing on
 * sheets, journals, and receipts.
 */

public class POSPrinter4610POSSPrintDataCompiler extends POSSPrintDataCompiler implements POSPrinterConst, Printer {

    private static final String className = "POSPrinter4610POSSPrintDataCompiler";

    /**
     * Set by getPrologueBytes to the font chosen for the current station.
     */
    private PrinterFont selectedPrinterFont = null;

    POSPrinter4610POSSPrintDataCompiler(POSPrinterServiceState serviceState) throws JposException {

        super(serviceState);

    }

    /**
     * POSS specific entry point.
     */
    public byte[] compile(int station, String printData, int characterSet, PrintBitmapUtil printBitmapUtil,
                          PrinterFont [ ] jposFonts) throws JposException {

        return super.compile(station,
                             printData,
                             characterSet,
                             printBitmapUtil,
                             jposFonts);

    }

    /**
     * POSS specific entry point.
     */
    public void validate(int station, String printData, int characterSet, PrintBitmapUtil printBitmapUtil,
                         PrinterFont [ ] jposFonts) throws JposException {

        super.validate(station,
                       printData,
                       characterSet,
                       printBitmapUtil,
                       jposFonts);

    }

    public PrinterFont getSelectedPrinterFont() {

        // Returns null until getPrologueBytes in this class has chosen a font.
        return selectedPrinterFont;
    }

    protected byte[] getPrologueBytes() throws PrintDataParseException, JposException {

        Tracer.trace(4, className, "getPrologueBytes()", "Entry");

        PrinterFont[] printerFonts = getPrinterFonts();
        ByteBuffer byteBuf = new ByteBuffer();
        String lineCharsName = "";
        int lineCharCount = 0;
        int selectedFontIndex = -1;


        // Journal, receipt and slip each read their own line-chars value from the service state;
        // other stations fail with JPOS_E_FAILURE.
        switch (getStation()) {
            case PTR_S_JOURNAL: {
                lineCharsName = "JrnLineChars";
                lineCharCount = getServiceState().getJrnLineChars();
                break;
            }
            case PTR_S_RECEIPT: {
                lineCharsName = "RecLineChars";
                lineCharCount = getServiceState().getRecLineChars();
                break;
            }
            case PTR_S_SLIP: {
                lineCharsName = "SlpLineChars";
                lineCharCount = getServiceState().getSlpLineChars();
                break;
            }
            default: {
                throw new JposException(JposConst.JPOS_E_FAILURE);
            }
        }

        Tracer.trace(4, className, "getPrologueBytes()",
                     lineCharsName + " == " + lineCharCount);

        // get the font which is the closest to the number of lines per screen/page
        for (int i = 0; i < printerFonts.length; i++) {
            if (printerFonts[i].station == getStation()) {
                // An exact match is taken first, else the smallest font wider than the request.
                // Example: a request of 40 with station fonts of 38, 56 and 44 chars skips 38,
                // keeps 56, then replaces it with 44.
                if (printerFonts[i].lineChars == lineCharCount) {
                    selectedFontIndex = i;
                    break;
                }
                else if (printerFonts[i].lineChars > lineCharCount
                    && (selectedFontIndex == -1
                        || printerFonts[selectedFontIndex].lineChars > printerFonts[i].lineChars)) {
                    selectedFontIndex = i;
                }
            }
        }

        // Fails when no font of this station holds at least the requested character count.
        if (selectedFontIndex == -1) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        selectedPrinterFont = printerFonts[selectedFontIndex];
        // font types: 1 normal, 2 spread, 3 small, 5 dbcs
        switch (printerFonts[selectedFontIndex].fontType) {
            case 1: {
                byteBuf.append(27).append(59);
                Tracer.trace(4, className, "getPrologueBytes()", "using normal font");
                break;
            }
            case 2: {
                byteBuf.append(27).append(58);
                Tracer.trace(4, className, "getPrologueBytes()", "using spread font");
                break;
            }
            case 3: {
                byteBuf.append(27).append(60);
                Tracer.trace(4, className, "getPrologueBytes()", "using small font");
                break;
            }
            case 5: {
                // Only the low eight bits of the line width fit in the appended byte.
                byteBuf.append(27).append(61).append((byte) lineCharCount);
                Tracer.trace(4, className, "getPrologueBytes()", "using dbcs font");
                break;
            }
        }

        // The rotation choice sets the reversal and inversion state that the base compiler applies
        // to text and lines, then sends two ESC ! commands whose arguments differ per rotation.
        // Unlisted rotations fall through to the normal setting.
        switch (getRotation()) {
            case PTR_RP_RIGHT90:
                {
                    reverseText();
                    setInverted(true);
                    byteBuf.append(27).append(33).append(5);
                    byteBuf.append(27).append(33).append(6);
                    break;
                }
            // Upside-down printing reverses both the characters in each line and the order of the
            // lines.
            case PTR_RP_ROTATE180:
                {
                    reverseText();
                    reverseLines();
                    setInverted(true);
                    byteBuf.append(27).append(33).append(5);
                    byteBuf.append(27).append(33).append(134);
                    break;
                }
            case PTR_RP_LEFT90:
                {
                    reverseLines();
                    setInverted(false);
                    byteBuf.append(27).append(33).append(133);
                    byteBuf.append(27).append(33).append(6);
                    break;
                }
            case PTR_RP_NORMAL:
            default:
                {
                    setInverted(false);
                    byteBuf.append(27).append(33).append(133);
                    byteBuf.append(27).append(33).append(134);
                    break;
                }
        }

        Tracer.trace(4, className, "getPrologueBytes()", "Exit");
        return byteBuf.getBytes();
    }

    protected byte[] getNewlineBytes() {
        // Newline and carriage return both emit a single line feed.
        return new byte[] {'\n'};
    }
    
    protected byte[] getCRBytes() throws JposException {

        return new byte[] {'\n'};
    }

    protected byte[] getEmptyBytes() throws JposException {

        // An empty partial line is rejected on the receipt station with JPOS_E_ILLEGAL; other
        // stations get a line feed.
        if (getStation() == PTR_S_RECEIPT) {
            throw new JposException(JposConst.JPOS_E_ILLEGAL, "partial line end with nothing!");
        }
        return new byte[] {'\n'};
    }

    protected byte[] getFeedPaperCutAndStampBytes(int count)
        throws PrintDataParseException, JposException {
        
        // Concatenates the feed-and-cut bytes with the stamp bytes. Example: 3 cut bytes and 5
        // stamp bytes give 8, with positions 3 to 7 taken from stamp positions 0 to 4. If no
        // bitmap is set at index 1 and the compiler is not validating, the stamp part is empty.
        byte [] feedAndPaperCutArr = getFeedAndPaperCutBytes(count);
        byte [] fireStampArr = getFireStampBytes();
        byte [] retArr = new byte[feedAndPaperCutArr.length+fireStampArr.length];
        for (int i=0; i<retArr.length; i++) {
          if (i<feedAndPaperCutArr.length) {
              retArr[i] = feedAndPaperCutArr[i];
          } 
          else {
              retArr[i] = fireStampArr[i-feedAndPaperCutArr.length];
          }
        }
        return retArr;
    }

    protected byte[] getFireStampBytes()
        throws PrintDataParseException, JposException {

        // The stamp is printed as the bitmap set at index 1 for the current station.
        return getPrintBitmapBytes(1, -1);

    }

    protected byte[] getPrintBitmapBytes(int index, int width)
        throws PrintDataParseException, JposException {

        byte [ ] returnBytes = new byte[0];
        PrintBitmapData bitmapData = getSetBitmapData(getStation(), index);

        int alignment = 0;

        // A bitmap that was never set fails only during validation; compilation leaves it out.
        if (bitmapData == null) {
            if (isValidating()) {
                throw new JposException(JposConst.JPOS_E_FAILURE);
            }

            return returnBytes; // Bitmap not in list.
        }
        // Center maps to 1 and right to 2; left and any other alignment use 0, which prints
        // without the surrounding escape sequences.
        switch (bitmapData.getAlignment()) {
            case PTR_BM_CENTER:
                {
                    alignment = 1;
                    break;
                }
            case PTR_BM_RIGHT:
                {
                    alignment = 2;
                    break;
                }
            default:
                {
                    alignment = 0;
                    break;
                }
        }

        try {
        // With an alignment, an escape sequence carrying the alignment value is sent before the
        // print command, and the same sequence carrying 0 is sent after it. The bitmap is
        // identified by its cache vector slot for this station, cast to a byte.
        if (alignment != 0) {
            returnBytes =
                new byte[]{
                    27,
                    'C',
                    27,
                    27,
                    'C',
                    'a',
                    27,
                    'C',
                    (byte) alignment,
                    27,
                    'p',
                    0,
                    (byte) getPrintBitmapUtil().cacheVector.get(CacheVector.BITMAP, getStation(), index).index,
                    (byte) '\n',
                    27,
                    'C',
                    27,
                    27,
                    'C',
                    'a',
                    27,
                    'C',
                    (byte) 0};
                }
                else {
                returnBytes =
                    new byte[]{
                        27,
                        'p',
                        0,
                        (byte) getPrintBitmapUtil().cacheVector.get(CacheVector.BITMAP, getStation(), index).index,
                        (byte) '\n'};
                }
        }
        catch (Exception e) {
            // Any exception from the cache lookup becomes JPOS_E_FAILURE.
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return returnBytes;
    }

    protected byte[] getShadingBytes()
        throws PrintDataParseException, JposException {

        // Shading is refused during validation and yields no bytes when compiling; the overload
        // below follows the same rule whatever the proportion.
        if (isValidating()) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
        return new byte[0];
    }

    protected byte[] getShadingBytes(int shadeProportion) throws PrintDataParseException, JposException {

        if (isValidating()) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }
        return new byte[0];
    }

    protected byte[] getNormalBytes() {
        // Only the ESC F and five ESC ! commands are sent; the scale tracking fields are left
        // unchanged here.
        return new byte[] {
            27,
            'F',
            27,
            '!',
            (byte) 0x81,
            27,
            '!',
            (byte) 0x82,
            27,
            '!',
            (byte) 0x83,
            27,
            '!',
            (byte) 0x84,
            27,
            '!',
            (byte) 0x85};
    }
}
