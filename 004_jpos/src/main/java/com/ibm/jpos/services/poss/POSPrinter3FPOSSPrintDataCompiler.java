/*
 * Turns a print-data string into printer bytes and picks a printer font through escape sequences.
 * compile and validate pass straight to the base compiler, and this class supplies the protected
 * hooks that return the bytes for each effect. getPrologueBytes chooses a font for the current
 * station and its line-character setting, stores it in selectedPrinterFont and emits the
 * font-select sequence. getSingleWideSingleHighBytes calls the same prologue again. Hooks for
 * effects the printer lacks return empty arrays when compiling and throw when validating.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * POSSPrintDataCompiler that selects printer fonts through ESC sequences.
 */
public class POSPrinter3FPOSSPrintDataCompiler extends POSSPrintDataCompiler implements
        POSPrinterConst
{
    private static final String className = "POSPrinter3FPOSSPrintDataCompiler";

    /**
     * Stays null until getPrologueBytes first succeeds, and is replaced on every later successful
     * prologue call, including the one made by getSingleWideSingleHighBytes.
     */
    private PrinterFont selectedPrinterFont = null;

    POSPrinter3FPOSSPrintDataCompiler(POSPrinterServiceState serviceState)
            throws JposException
    {
        super(serviceState);
    }

    /**
     * Behaviour specific to this printer sits only in the protected hooks below; compile and
     * validate themselves add nothing.
     */
    public byte[] compile(int station, String printData, int printMode,
            PrintBitmapUtil printBitmapUtil, PrinterFont latestPrinterFonts[])
            throws JposException
    {
        return super.compile(station, printData, printMode, printBitmapUtil,
                latestPrinterFonts);
    }

    public void validate(int station, String printData, int printMode,
            PrintBitmapUtil printBitmapUtil, PrinterFont latestPrinterFonts[])
            throws JposException
    {
        super.validate(station, printData, printMode, printBitmapUtil,
                latestPrinterFonts);
    }

    /**
     * Returns null if no prologue has been built yet, for example before the first compile.
     */
    public PrinterFont getSelectedPrinterFont()
    {
        return selectedPrinterFont;
    }

    // ///////////////////////////////////////////////////////////////////////
    // PrintDataCompiler abstract interface
    // ///////////////////////////////////////////////////////////////////////

    protected byte[] getPrologueBytes() throws PrintDataParseException,
            JposException
    {
        Tracer.trace(4, className, "getPrologueBytes()",
                "Entry");

        // The font table comes from the base class, so the printer implementation in use decides
        // which fonts and line widths can match.
        PrinterFont printerFonts[] = getPrinterFonts();

        ByteBuffer byteBuffer = new ByteBuffer();

        String stationString = "";
        int lineChars = 0;
        // Only receipt, journal and slip are accepted; any other station fails with JPOS_E_FAILURE
        // before the font search runs.
        switch (getStation())
        {
            case POSPrinterConst.PTR_S_RECEIPT:
                stationString = "RecLineChars";
                lineChars = getServiceState().getRecLineChars();
                break;
            case POSPrinterConst.PTR_S_JOURNAL:
                stationString = "JrnLineChars";
                lineChars = getServiceState().getJrnLineChars();
                break;
            case POSPrinterConst.PTR_S_SLIP:
                stationString = "SlpLineChars";
                lineChars = getServiceState().getSlpLineChars();
                break;
            default:
                throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        // Choose the font that fits the current lineChar setting. If not found,
        // choose the nearest higher available
        int fontIndex = -1;
        // Takes an exact line-character match at once, or else the smallest width above the
        // request. For example, asking for 40 when the station has 34, 44, 48 and 57 skips 34 and
        // ends on 44.
        for (int i = 0; i < printerFonts.length; i++)
        {
            if (printerFonts[i].station == getStation())
            {
                if (printerFonts[i].lineChars == lineChars)
                {
                    fontIndex = i;
                    break;
                }
                if (printerFonts[i].lineChars > lineChars)
                {
                    if ((fontIndex == -1)
                            || (printerFonts[fontIndex].lineChars > printerFonts[i].lineChars))
                    {
                        fontIndex = i;
                    }
                }
            }
        }
        // No font for this station has equal or more line characters, so the request fails and
        // selectedPrinterFont keeps its previous value.
        if (fontIndex == -1)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        selectedPrinterFont = printerFonts[fontIndex];

        // prepend the font change command, ESC ;
        byteBuffer.append(0x1b).append(';');

        // append the font type specific escape sequence (ESC < or ESC :)
        switch (printerFonts[fontIndex].fontType)
        {
            case 3:
                byteBuffer.append(0x1b).append('<');
                break;

            case 2:
                byteBuffer.append(0x1b).append(':');
                break;
            // Any other font type adds nothing, so the prologue is just ESC ;.
            default:

        }

        Tracer.trace(4, className, "getPrologueBytes()",
                "Exit");

        return byteBuffer.getBytes();
    }

    protected byte[] getPrintBitmapBytes(int bitmapNumber, int alignment)
            throws PrintDataParseException, JposException
    {
        // Not supported; fails while validating
        if (isValidating() == true)
        {
            // Throwing here lets validate reject print data that asks for a bitmap. When
            // compiling, the empty array makes the request print nothing.
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return ((new ByteBuffer())).getBytes();
    }

    /**
     * Same pattern as the bitmap hook: paper cut and stamp requests are rejected during validation
     * and dropped during compile.
     */
    protected byte[] getFeedPaperCutAndStampBytes(int code)
            throws PrintDataParseException, JposException
    {
        // Not supported; fails while validating
        if (isValidating() == true)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return ((new ByteBuffer())).getBytes();
    }

    protected byte[] getUnderlineBytes() throws PrintDataParseException,
            JposException
    {
        // Not supported; fails while validating
        if (isValidating() == true)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return ((new ByteBuffer())).getBytes();
    }

    protected byte[] getUnderlineBytes(int color)
            throws PrintDataParseException, JposException
    {
        // Not supported; fails while validating
        if (isValidating() == true)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return ((new ByteBuffer())).getBytes();
    }

    /**
     * Reverse video, shading and underline, with or without a color, all follow the same
     * reject-when-validating, empty-when-compiling rule.
     */
    protected byte[] getReverseVideoBytes() throws PrintDataParseException,
            JposException
    {
        // Not supported; fails while validating
        if (isValidating() == true)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return ((new ByteBuffer())).getBytes();
    }

    protected byte[] getShadingBytes() throws PrintDataParseException,
            JposException
    {
        // Not supported; fails while validating
        if (isValidating() == true)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return ((new ByteBuffer())).getBytes();
    }

    protected byte[] getShadingBytes(int color) throws PrintDataParseException,
            JposException
    {
        // Not supported; fails while validating
        if (isValidating() == true)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE);
        }

        return ((new ByteBuffer())).getBytes();
    }

    /**
     * Because the prologue is rebuilt, font selection runs again with the current line-character
     * setting, so a change made since the last prologue shows up here and selectedPrinterFont is
     * updated.
     */
    protected byte[] getSingleWideSingleHighBytes()
            throws PrintDataParseException, JposException
    {
        // Reselect the current font by reissuing the prologue bytes.
        return getPrologueBytes();
    }

    protected byte[] getDoubleWideBytes() throws PrintDataParseException,
            JposException
    {
        // the double wide command
        ByteBuffer byteBuffer = new ByteBuffer();
        byteBuffer.append(0x1b).append(0x0e);

        return byteBuffer.getBytes();
    }

    protected byte[] getDoubleHighBytes() throws PrintDataParseException,
            JposException
    {
        // the double high command
        ByteBuffer byteBuffer = new ByteBuffer();
        byteBuffer.append(0x1b).append(0x17);
        return byteBuffer.getBytes();
    }

    protected byte[] getDoubleWideDoubleHighBytes()
            throws PrintDataParseException, JposException
    {
        // uses the double high command
        ByteBuffer byteBuffer = new ByteBuffer();
        byteBuffer.append(0x1b).append(0x17);
        // Emits the same two bytes as getDoubleHighBytes, so this effect prints as double high
        // only.
        return byteBuffer.getBytes();
    }

    /**
     * Unlike the other hooks this one declares no exceptions; it always returns the two-byte
     * sequence ESC F.
     */
    protected byte[] getNormalBytes()
    {
        // the normal command
        ByteBuffer byteBuffer = new ByteBuffer();
        byteBuffer.append(0x1b).append('F');

        return byteBuffer.getBytes();
    }
}
