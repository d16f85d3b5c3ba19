/*
 * Builds the EPOSS-specific escape byte sequences that the inherited compile flow asks for through
 * overridable hooks. These cover a prologue that picks a station font and rotation, a color
 * selector, the normal-mode reset, and character scaling. The prologue reads the station's
 * line-chars setting from the service state, chooses the closest fitting font, and resets the
 * shared currentHorizontalScale and currentVerticalScale fields to 1. Later scale requests update
 * those fields through scaleByte, so each horizontal or vertical command keeps the last factor of
 * the other axis. getNormalBytes resets both fields to 1 again.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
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
 * Maker of printdata "command strings" for the IBM 4610 EPOSS printer.
 * These strings represent the emulation of escapes used to control printing
 * on sheets, journals, and receipts.
 * This compiler is an extension of the POSPrinter4610POSSPrintDataCompiler.
 */

public class POSPrinter4610EPOSSPrintDataCompiler
    extends POSPrinter4610POSSPrintDataCompiler
    implements POSPrinterConst, Printer {

    private static final String className = "POSPrinter4610EPOSSPrintDataCompiler";

    /**
     * Holds the font chosen by the last getPrologueBytes call in this class.
     */
    private PrinterFont selectedPrinterFont = null;

    POSPrinter4610EPOSSPrintDataCompiler(POSPrinterServiceState serviceState) throws JposException {

        super(serviceState);

    }


    protected byte[] getPrologueBytes() throws PrintDataParseException, JposException {

        Tracer.trace(4, className, "getPrologueBytes()", "Entry");

        PrinterFont[] printerFonts = getPrinterFonts();
        ByteBuffer byteBuf = new ByteBuffer();
        String lineCharsName = "";
        int lineCharCount = 0;
        int selectedFontIndex = -1;


        // Only journal, receipt and slip have a line-chars setting here; any other station fails
        // with JPOS_E_FAILURE before any bytes are built.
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
                // Among fonts of the current station, an exact lineChars match wins and ends the
                // search; otherwise the narrowest font that still holds more characters than
                // requested is kept. Example: a target of 44 with fonts of 42, 48 and 56 chars
                // picks 48, since 42 is too small and 56 is wider than 48.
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

        // No font is found when every font for this station holds fewer characters than requested,
        // or when no font belongs to the station at all.
        if (selectedFontIndex == -1) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        selectedPrinterFont = printerFonts[selectedFontIndex];
        // font types: 1 normal, 2 spread, 3 small, 4 tiny, 5 dbcs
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
            case 4: {
                byteBuf.append(27).append(62);
                Tracer.trace(4, className, "getPrologueBytes()", "using tiny font");
                break;
            }
            case 5: {
                // The double-byte font also sends the requested line width as a single byte, so
                // only its low eight bits reach the printer.
                byteBuf.append(27).append(61).append((byte) lineCharCount);
                Tracer.trace(4, className, "getPrologueBytes()", "using dbcs font");
                break;
            }
        }

        // Each case sets the text reversal, line reversal and inversion state that the superclass
        // uses while compiling, then sends two ESC ! commands. Here ROTATE180 takes the same path
        // as NORMAL, while the superclass reverses both text and lines for it.
        switch (getRotation()) {
            case PTR_RP_RIGHT90:
                {
                    reverseText();
                    setInverted(true);
                    byteBuf.append(27).append(33).append(5);
                    byteBuf.append(27).append(33).append(6);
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
            case PTR_RP_ROTATE180:
                {
                    setInverted(false);
                    byteBuf.append(27).append(33).append(133);
                    byteBuf.append(27).append(33).append(134);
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
        // Resets the scale baseline so that scale commands after the prologue combine with factor
        // 1 on the untouched axis.
        super.currentHorizontalScale = 1;
        super.currentVerticalScale = 1;

        Tracer.trace(4, className, "getPrologueBytes()", "Exit");
        return byteBuf.getBytes();
    }

    protected byte[] getAlternateColorBytes(int ColorCartridge)
        throws PrintDataParseException, JposException {
        // Only the primary and custom-1 cartridges map to an ESC 0x22 selector, with 0 and 1; any
        // other value yields an empty array, so nothing is sent.
        switch (ColorCartridge) {
            case POSPrinterConst.PTR_COLOR_PRIMARY :
                return new byte[] { 0x1b, 0x22, 0x0 };
            case POSPrinterConst.PTR_COLOR_CUSTOM1 :
                return new byte[] { 0x1b, 0x22, 0x1 };
            default:
                return new byte[] { };
        }
        
    }
    /**
     * Resets scale tracking to 1 together with the byte sequence, whose ESC # 0 is the scaleByte
     * packing of 1 by 1.
     */
    protected byte[] getNormalBytes() {
        super.currentHorizontalScale = 1;
        super.currentVerticalScale = 1;

        byte[] returnBytes =
            new byte[] {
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
                (byte) 0x85,
                27,
                '#',
                (byte) 0x0 ,
                27,
                '"',
                (byte) 0x0 };
        
        // The trailing ESC 0x22 selector defaults to the primary color. On the receipt with
        // custom-1 as the current cartridge it is switched to 1, so normal mode keeps that color.
        if (getStation() == POSPrinterConst.PTR_S_RECEIPT && getServiceState().getRecCurrentCartridge() ==  POSPrinterConst.PTR_COLOR_CUSTOM1) { 
            returnBytes[returnBytes.length-1] = 1;
        }
        return returnBytes;
    }

    protected byte[] getScaleHorizontallyBytes(int scaleFactor)
        throws PrintDataParseException, JposException {

        Tracer.trace(4, className, "getScaleHorizontallyBytes()", "Entry");
        // Factors 1 to 8 are required when validating; otherwise out-of-range values are clamped
        // instead of rejected. Example: 12 while not validating becomes 8.
        if ((scaleFactor <= 8 && scaleFactor >= 1) || !isValidating()) {

            int actualFactor = getActualHorizontalScaleFactor(scaleFactor);
            Tracer.trace(
                4,
                className,
                "getScaleHorizontallyBytes()",
                "Actual factor = " + actualFactor);

            // Keeps the current vertical factor: with vertical 2 and a request of 3, the byte is
            // (2<<4)+1 = 0x21.
            return new byte[] {
                27,
                '#',
                scaleByte(actualFactor, super.currentVerticalScale)};

        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    protected byte[] getScaleVerticallyBytes(int scaleFactor)
        throws PrintDataParseException, JposException {

        Tracer.trace(4, className, "getScaleVerticallyBytes()", "Entry");
        if ((scaleFactor <= 8 && scaleFactor >= 1) || !isValidating()) {

            int actualFactor = getActualVerticalScaleFactor(scaleFactor);
            Tracer.trace(
                4,
                className,
                "getScaleVerticallyBytes()",
                "Actual factor = " + actualFactor);

            // Mirrors the horizontal case; with horizontal 1 and a request of 4, the byte is
            // (0<<4)+3 = 0x03.
            return new byte[] {
                27,
                '#',
                scaleByte(super.currentHorizontalScale, actualFactor)};

        } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }
    }

    protected int getActualHorizontalScaleFactor(int factor) {
        return getActualScaleFactor(factor);
    }

    protected int getActualVerticalScaleFactor(int factor) {
        return getActualScaleFactor(factor);
    }

    /**
     * Clamps to 1..8, so 0 or a negative value becomes 1 and 9 or more becomes 8; both axes use
     * this rule.
     */
    protected int getActualScaleFactor(int factor) {
        if (factor < 1) {
            factor = 1;
        }
        if (factor > 8) {
            factor = 8;
        }

        return factor;
    }

    // stores the new scales and packs them as (horizontal-1) in the high nibble, (vertical-1) in the low nibble
    private byte scaleByte(int horizontalFactor, int verticalFactor) {
        // Example: factors 8 and 8 give (7<<4)+7 = 0x77, the largest packed value. The stored
        // fields are what the other axis reuses on the next scale command.
        super.currentHorizontalScale = horizontalFactor;
        super.currentVerticalScale = verticalFactor;
        horizontalFactor--;
        verticalFactor--;
        return (byte) ((horizontalFactor << 4) + verticalFactor);
    }

}
