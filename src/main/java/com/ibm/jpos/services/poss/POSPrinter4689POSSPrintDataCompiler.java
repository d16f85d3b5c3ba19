/*
 * Compiles print data for a 4689 printer, using POSSPrintDataCompiler for parsing and supplying
 * the printer-specific byte sequences. compile and validate pass straight to the superclass, which
 * calls the protected byte builders here. In each builder isValidating() chooses between checking,
 * which may throw, and emitting bytes. getPrologueBytes finds the font for the station's line
 * width, writes its select command and a rotation-dependent mode command, and stores the font in
 * selectedPrinterFont. The other builders return fixed sequences for cutting and stamping, normal
 * mode and shading. They return empty arrays for reverse feed and reverse video, which are
 * rejected during validation.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;

import jpos.JposException;
import jpos.POSPrinterConst;

public class POSPrinter4689POSSPrintDataCompiler
extends POSSPrintDataCompiler
implements POSPrinterConst
{
    private static final String className =
        "POSPrinter4689POSSPrintDataCompiler";
    /**
     * Null until getPrologueBytes finds a match. It then holds the last font chosen, which keeps
     * its value across later calls until another prologue replaces it.
     */
    private PrinterFont selectedPrinterFont = null;

    POSPrinter4689POSSPrintDataCompiler(
        POSPrinterServiceState serviceState)
      throws JposException
    {
        super(serviceState);
    }  
      
    public byte[] compile(int station, String data, int cartridge,
        PrintBitmapUtil printBitmapUtil, PrinterFont[] printerFonts)
        throws JposException
    {
        return super.compile(station, data, cartridge, printBitmapUtil,
            printerFonts);
    }

    public void validate(int station, String data, int cartridge,
        PrintBitmapUtil printBitmapUtil, PrinterFont[] printerFonts)
        throws JposException
    {
        super.validate(station, data, cartridge, printBitmapUtil,
            printerFonts);
    }

    public PrinterFont getSelectedPrinterFont()
    {
        return selectedPrinterFont;
    }

    /**
     * Only journal and receipt are accepted; the slip and any other station throw JPOS_E_FAILURE
     * before fonts are checked.
     */
    protected byte[] getPrologueBytes()
        throws PrintDataParseException, JposException
    {
        Tracer.trace(4, className,
            "getPrologueBytes()", "Entry");
        PrinterFont[] printerFonts = getPrinterFonts();

        int reqLineChars;
        String logMsg;
        int reqFontSize = 0;
        ByteBuffer byteBuffer = new ByteBuffer();
        switch(getStation())
        {
            case PTR_S_JOURNAL:
            {
                logMsg = "JrnLineChars";
                reqLineChars = getServiceState().getJrnLineChars();
                break;
            }
            case PTR_S_RECEIPT:
            {
                logMsg = "RecLineChars";
                reqLineChars = getServiceState().getRecLineChars();
                break;
            }
            default:
            {
                throw new JposException(JPOS_E_FAILURE);
            }
        }

        //-------------------------------------------------------
        // Try to match the required chars per line as per the
        // following:
        //
        // Find exact match; if none found, pick the smallest
        // bigger one. If nothing bigger, fail.
        //-------------------------------------------------------
        int matchingFont = -1;
        // The scan only considers fonts of the current station and never picks one narrower than
        // requested. For example, a request for 40 with fonts of 38, 44 and 42 skips 38, takes 44,
        // then replaces it with 42.
        for (int i=0; i < printerFonts.length; i++)
        {
            if (printerFonts[i].station == getStation())
            {
                // An exact match stops the scan at once, so among duplicates the first one listed
                // wins.
                if (printerFonts[i].lineChars == reqLineChars)
                {
                    matchingFont = i;
                    break;
                }
                else if (printerFonts[i].lineChars > reqLineChars)
                {
                    // The strict greater-than keeps the earlier font when two larger candidates
                    // have equal width.
                    if ((matchingFont == -1) ||
                        (printerFonts[matchingFont].lineChars
                            > printerFonts[i].lineChars))
                    {
                        matchingFont = i;
                    }
                }
            }
        } // next i

        //---------------------------------------------------------------
        // Select the matching font.
        //---------------------------------------------------------------
        if (matchingFont != -1)
        {
            // Recorded before any bytes are built, so getSelectedPrinterFont reflects this
            // prologue even though the rotation step follows.
            selectedPrinterFont = printerFonts[matchingFont];
            // Font types 1 to 3 each add two bytes; type 4 and any other value add no font select
            // command.
            switch(printerFonts[matchingFont].fontType)
            {
                case 1:
                {
                    // ESC ;
                    byteBuffer.append(0x1B)
                              .append(0x3B);
                    break;
                }
                case 2:
                {
                    // ESC :
                    byteBuffer.append(0x1B)
                              .append(0x3A);
                    break;
                }
                case 3:
                {
                    // ESC <
                    byteBuffer.append(0x1B)
                              .append(0x3C);
                    break;
                }
                case 4:
                default:
                {
                    break;
                }
            }

            //-----------------------------------------------------------
            // ESC ! with a parameter depending on the rotation.
            //-----------------------------------------------------------
            switch(getRotation())
            {
                // Normal and 180-degree rotation, and any unknown value, send the same 0x86
                // parameter.
                case PTR_RP_NORMAL:
                {
                    byteBuffer.append(0x1B)
                              .append(0x21)
                              .append(0x86);
                    break;
                }
                // Both 90-degree rotations share the 0x06 parameter.
                case PTR_RP_LEFT90:
                {
                    byteBuffer.append(0x1B)
                              .append(0x21)
                              .append(0x06);
                    break;
                }
                case PTR_RP_RIGHT90:
                {
                    byteBuffer.append(0x1B)
                              .append(0x21)
                              .append(0x06);
                    break;
                }
                case PTR_RP_ROTATE180:
                {
                    byteBuffer.append(0x1B)
                              .append(0x21)
                              .append(0x86);
                    break;
                }
                default:
                {
                    byteBuffer.append(0x1B)
                              .append(0x21)
                              .append(0x86);
                    break;
                }
            }
        }
        else
        {
            // Reached when every font for the station is narrower than the requested line width,
            // or none exists.
            throw new JposException(JPOS_E_FAILURE);
        }
        Tracer.trace(4, className,
            "getPrologueBytes()", "Exit");
        return byteBuffer.getBytes();
    }

    /**
     * Rejected as illegal during validation, so print data containing a stamp request fails before
     * any output is sent.
     */
    protected byte[] getFireStampBytes()
        throws PrintDataParseException, JposException
    {
        if (isValidating() == true)
        {
            throw new JposException(JPOS_E_ILLEGAL);
        }
        // The count of 100 has no effect, since the called method builds the same three bytes for
        // any value.
        return getFeedPaperCutAndStampBytes(100);
    }

    /**
     * The lines argument is not used; the result is always a line feed followed by ESC Q.
     */
    protected byte[] getFeedPaperCutAndStampBytes(int lines)
        throws PrintDataParseException, JposException
    {
        byte[] ret = new byte[3];
        // Line Feed
        ret[0] = (byte)0x0A;
        // Fire Stamp, Paper Cut
        ret[1] = (byte)0x1B;
        ret[2] = (byte)0x51;
        return ret;
    }

    /**
     * Validation rejects reverse feed with JPOS_E_FAILURE. When compiling, the empty array adds
     * nothing to the output.
     */
    protected byte[] getFeedReverseBytes(int lines)
        throws PrintDataParseException, JposException
    {
        byte[] ret = null;
        if (isValidating() == true)
        {
            throw new JposException(JPOS_E_FAILURE);
        }
        else
        {
            ret = new byte[0];
        }
        return ret;
    }

    protected byte[] getNormalBytes()
    {
        // Two 2-byte commands plus five 3-byte ESC ! commands make 19 bytes. It begins with the
        // same ESC ; used for font type 1.
        byte[] ret = new byte[19];
        // ESC F
        ret[0] = (byte)0x1B;
        ret[1] = (byte)0x46;
        // ESC ;
        ret[2] = (byte)0x1B;
        ret[3] = (byte)0x3B;
        // ESC ! 0x81
        ret[4] = (byte)0x1B;
        ret[5] = (byte)0x21;
        ret[6] = (byte)0x81;
        // ESC ! 0x82
        ret[7] = (byte)0x1B;
        ret[8] = (byte)0x21;
        ret[9] = (byte)0x82;
        // ESC ! 0x83
        ret[10] = (byte)0x1B;
        ret[11] = (byte)0x21;
        ret[12] = (byte)0x83;
        // ESC ! 0x88
        ret[13] = (byte)0x1B;
        ret[14] = (byte)0x21;
        ret[15] = (byte)0x88;
        // ESC ! 0x8A
        ret[16] = (byte)0x1B;
        ret[17] = (byte)0x21;
        ret[18] = (byte)0x8A;
        return ret;
    }

    /**
     * Follows the same rule as reverse feed: failure when validating, no bytes when compiling.
     */
    protected byte[] getReverseVideoBytes()
        throws PrintDataParseException, JposException
    {
        byte[] ret = null;
        if (isValidating() == true)
        {
            throw new JposException(JPOS_E_FAILURE);
        }
        else
        {
            ret = new byte[0];
        }
        return ret;
    }

    protected byte[] getShadingBytes(int shading)
        throws PrintDataParseException, JposException
    {
        byte[] ret = new byte[0];
        // Validation accepts only 0, 50 and 100; any other percentage is illegal.
        if (isValidating() == true)
        {
            if ((shading != 0) && (shading != 50) && (shading != 100))
            {
                throw new JposException(JPOS_E_ILLEGAL);
            }
        }
        else
        {
            //-----------------------------------------------------------
            // Map the shading percentage to ESC ! commands:
            // 0, up to 50, or above 50.
            //-----------------------------------------------------------
            if (shading == 0)
            {
                // ESC ! 0x88, ESC ! 0x8A
                ret = new byte[6];
                // Shading 0 uses the last two ESC ! commands of the normal sequence.
                ret[0] = (byte)0x1B;
                ret[1] = (byte)0x21;
                ret[2] = (byte)0x88;
                ret[3] = (byte)0x1B;
                ret[4] = (byte)0x21;
                ret[5] = (byte)0x8A;
            }
            else if (shading <= 50)
            {
                // ESC ! 0x0A
                ret = new byte[3];
                // Any value from 1 to 50 reaches here when compiling, and so does a negative
                // value, because only the validation pass checks the range.
                ret[0] = (byte)0x1B;
                ret[1] = (byte)0x21;
                ret[2] = (byte)0x0A;
            }
            else
            {
                // ESC ! 0x0A, ESC ! 0x08
                ret = new byte[6];
                // For example, shading 100 emits ESC ! 0x0A followed by ESC ! 0x08, six bytes.
                ret[0] = (byte)0x1B;
                ret[1] = (byte)0x21;
                ret[2] = (byte)0x0A;
                ret[3] = (byte)0x1B;
                ret[4] = (byte)0x21;
                ret[5] = (byte)0x08;
            }
        }
        // When validating, a valid shading returns the empty array, so validation adds no bytes.
        return ret;
    }
}
