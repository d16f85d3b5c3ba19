/*
 * Configures a receipt printer service, built on POSPrinter4610EImp, whose color support and paper
 * width are found at run time. processDynamicCapabilities reads the colorMode entry property and
 * queries the device through two ioctl calls. It records color capabilities and line settings in
 * the shared serviceState and sets the narrowPaper flag. getPrinterFonts then picks a receipt font
 * table from the code page of the current character set and that flag, so the wide tables are
 * returned until narrow paper has been detected. The inherited serviceStateReset flag makes sure
 * RecLineChars is rewritten only once after detection. setCharacterSet adds slip sideways settings
 * after the superclass has applied the character set.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;

import jpos.JposException;
import jpos.POSPrinterConst;

public class POSPrinter4610SSTImp extends POSPrinter4610EImp
implements PosDef, POSPrinterServiceImp, POSPrinterConst
{
    private static final String className = "POSPrinter4610SSTImp";
    /**
     * Set only by processDynamicCapabilities, and only to true. It selects the 400-dot font tables
     * instead of the 576-dot ones.
     */
    private boolean narrowPaper = false;

    /**
     * Adds only tracing; all setup is done by the superclass constructor.
     */
    protected POSPrinter4610SSTImp(DeviceServiceAbstraction impBase)
        throws JposException
    {
        super(impBase);
        Tracer.trace(4, className,
            "Constructor()", "Entry");
        Tracer.trace(4, className,
            "Constructor()", "Exit");
    }

    public void processDynamicCapabilities()
        throws JposException
    {
        Tracer.trace(4, className,
            "processDynamicCapabilities()", "Entry");

        // Color stays off unless the entry property is present and decodes to 2.
        boolean colorMode = false;
        JposEntryInfo jposEntryInfo =
            serviceState.getJposEntryInfo();
        if (jposEntryInfo != null)
        {
            String value =
                (String)jposEntryInfo.getPropertyValue(
                    "colorMode");
            if (value != null)
            {
                // Integer.decode accepts decimal, 0x-prefixed hex or leading-zero octal text, so
                // "2" and "0x2" both enable color. Text that is not a number throws
                // NumberFormatException out of this method.
                colorMode = Integer.decode(value).intValue() ==
                    2;
            }
        } // if (jposEntryInfo != null)
        Tracer.trace(4, className,
            "processDynamicCapabilities()",
            "colorMode = " + colorMode);
        // The second-color capability is written in both cases, so a false value clears any
        // earlier setting.
        serviceState.setCapRec2Color(colorMode);
        if (colorMode == true)
        {
            // Color capability is changed only when colorMode is on; otherwise CapRecColor keeps
            // whatever value it already had.
            serviceState.setCapRecColor(PTR_COLOR_PRIMARY | PTR_COLOR_CUSTOM1);
            try
            {
                // The ioctl passes its argument as a named PosArg array, here carrying the value
                // 1.
                PosArg[] posArgs = new PosArg[1];
                posArgs[0] = new PosArg("printColorMode",
                    1);
                posDevice.ioctl(305, posArgs);
            }
            catch(PosException e)
            {
                // Device errors are rewrapped as JPOS_E_FAILURE, keeping the message and the
                // cause.
                throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
            }
        }
        // The paper width query runs whether or not color is on. The device writes its answer back
        // into posArgs[0].
        try
        {
            PosArg posArgs[] = new PosArg[1];
            posArgs[0] = new PosArg("crWidth", 0);
            posDevice.ioctl(302, posArgs);
            // Only a returned value of 1 marks narrow paper; any other value leaves the wide
            // defaults alone.
            if (((Integer)posArgs[0].getValue()).intValue()
                == 1)
            {
                // narrow paper
                narrowPaper = true;
                // Set recLineChars to 30 chars per line
                serviceState.setRecLineChars(30);
                // 30 characters of 13 dots plus 10 gives 400, which equals the dotsPerLine of
                // every narrow font below.
                serviceState.setRecLineWidth(30*13+10);
                // Clearing the flag lets the next getPrinterFonts call for a matching code page
                // replace the 30-character default with 26 once.
                serviceStateReset = false;
            }

        }
        catch(PosException e)
        {
            throw new JposException(JPOS_E_FAILURE, e.getMessage(), e);
        }

        Tracer.trace(4, className,
            "processDynamicCapabilities()", "Exit");
    }

    /**
     * Every font returned is for the receipt station, with the same height and no rotation; only
     * character width, dot width and font type vary.
     */
    protected PrinterFont[] getPrinterFonts()
        throws JposException
    {
        Tracer.trace(4, className,
            "getPrinterFonts()", "Entry");
        // Stays null only if an exception escapes, in which case nothing is returned.
        PrinterFont[] ret = null;
        try
        {
            // The code page comes from the current character set, so a new character set can
            // select a different table on the next call.
            switch (ByteEncoder.getCodePage(
                serviceState.getCharacterSet()))
            {
                // Code pages 932, 950 and 1381 share one table: three widths of font type 5.
                case 932:
                case 950:
                case 1381:
                {
                    // On narrow paper the 26, 30 and 33 character fonts all fit in 400 dots.
                    if (narrowPaper == true)
                    {
                        ret = new PrinterFont[3];
                        ret[0] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            26, // charsPerLine
                            400, // dotsPerLine
                            5, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[1] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            30, // charsPerLine
                            400, // dotsPerLine
                            5, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[2] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            33, // charsPerLine
                            400, // dotsPerLine
                            5, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        // Runs once per reset. For example, after narrow paper is detected
                        // RecLineChars is 30; the first call here lowers it to 26, and later calls
                        // leave any value set afterwards untouched.
                        if (serviceStateReset == false)
                        {
                            serviceState.setRecLineChars(26);
                            serviceStateReset = true;
                        }
                    }
                    else
                    {
                        // Wide paper uses 576 dots with 38, 44 and 48 character fonts of the same
                        // type.
                        ret = new PrinterFont[3];
                        ret[0] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            38, // charsPerLine
                            576, // dotsPerLine
                            5, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[1] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            44, // charsPerLine
                            576, // dotsPerLine
                            5, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[2] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            48, // charsPerLine
                            576, // dotsPerLine
                            5, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        if (serviceStateReset == false)
                        {
                            serviceState.setRecLineChars(38);
                            serviceStateReset = true;
                        }
                    }
                    break;
                }
                // Code pages 949, 951 and 1088 get a single font of type 1, so only one line width
                // is available.
                case 949:
                case 951:
                case 1088:
                {
                    if (narrowPaper == true)
                    {
                        ret = new PrinterFont[1];
                        ret[0] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            26, // charsPerLine
                            400, // dotsPerLine
                            1, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        if (serviceStateReset == false)
                        {
                            serviceState.setRecLineChars(26);
                            serviceStateReset = true;
                        }
                    }
                    else
                    {
                        ret = new PrinterFont[1];
                        ret[0] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            38, // charsPerLine
                            576, // dotsPerLine
                            1, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        if (serviceStateReset == false)
                        {
                            serviceState.setRecLineChars(38);
                            serviceStateReset = true;
                        }
                    }
                    break;
                }
                // Other code pages get four fonts, types 1 to 4. This branch never touches
                // RecLineChars, so a narrow default of 30 stays and matches the type 1 font.
                default:
                {
                    if (narrowPaper == true)
                    {
                        ret = new PrinterFont[4];
                        ret[0] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            30, // charsPerLine
                            400, // dotsPerLine
                            1, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[1] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            23, // charsPerLine
                            400, // dotsPerLine
                            2, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[2] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            33, // charsPerLine
                            400, // dotsPerLine
                            3, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[3] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            40, // charsPerLine
                            400, // dotsPerLine
                            4, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                    }
                    else
                    {
                        // Wide fonts run from 34 characters (type 2) to 57 characters (type 4),
                        // all over 576 dots.
                        ret = new PrinterFont[4];
                        ret[0] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            44, // charsPerLine
                            576, // dotsPerLine
                            1, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[1] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            34, // charsPerLine
                            576, // dotsPerLine
                            2, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[2] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            48, // charsPerLine
                            576, // dotsPerLine
                            3, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                        ret[3] = new PrinterFont(
                            POSPrinterConst.PTR_S_RECEIPT, // station
                            57, // charsPerLine
                            576, // dotsPerLine
                            4, // fontTypeId
                            0, // rotationalAttribute
                            34); // heightInDots
                    }
                    break;
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, including one from code page lookup, is first checked against the
            // printer error state and then turned into a JposException.
            this.checkPrinterErrorCause();
            throw createJposException(e);
        }
        Tracer.trace(4, className,
            "getPrinterFonts()", "Exit");
        return ret;
    }

    /**
     * Synchronized like the superclass setter so the character set and the slip settings change
     * together.
     */
    public synchronized void setCharacterSet(int characterSet)
        throws JposException
    {
        Tracer.trace(4, className,
            "setCharacterSet(" + characterSet + ")", "Entry");
        super.setCharacterSet(characterSet);
        try
        {
            // Runs after the superclass has applied the character set, so these slip sideways
            // values are cleared each time the character set changes.
            serviceState.setCapSlpLeft90(false);
            serviceState.setSlpSidewaysMaxChars(0);
            serviceState.setSlpSidewaysMaxLines(0);
        }
        catch(Exception e)
        {
            this.checkPrinterErrorCause();
            throw createJposException(e);
        }
        Tracer.trace(4, className,
            "setCharacterSet()", "Exit");
    }
}
