package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.CacheVector;
import com.ibm.jpos.services.ibmprinter.CacheVectorEntry;
import com.ibm.jpos.services.ibmprinter.DirectIOBitmapInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOFontInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrintRawModeInfo;
import com.ibm.jpos.services.ibmprinter.DirectIOPrinterRead;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrintBitmapImageInfo;
import com.ibm.jpos.services.ibmprinter.PrintDataCompiler;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosDef;

import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

/**
 * Provides support for POS Printers
 * controlled by IBM Retail Store Solutions POS Devices layer&nbsp; (libpos).
 *
 */

public class POSPrinter4Imp extends POSSPOSPrinterServiceImp
    implements PosDef, POSPrinterServiceImp, POSPrinterConst
{
    private static final String className = "POSPrinter4Imp";
    private POSPrinter4POSSPrintDataCompiler printDataCompiler =
        null;

    /**
    * Constructs the Implementation of the POSPrinter device class.
    *
    * @param impBase Implementation Base object to which Device Service Abstraction
    *     Layer will forward callbacks.
    *
    */
    protected POSPrinter4Imp(DeviceServiceAbstraction impBase)
        throws JposException
    {
        super(impBase);
        Tracer.trace(4, className,
            "Constructor()", "Entry");
        Tracer.trace(4, className,
            "Constructor()", "Exit");
    }

    /**
     * Opens the POSPrinter device class. <p>
     *
     * @param value  Instance value for this POSPrinter.
     * @param events The EventCallback object which POSPrinter instance uses to notify
     *                it's clients.
     *
     * @exception JposException Raised by Super class.
     */
    public void open(String value, EventCallbacks events)
        throws JposException
    {
        Tracer.trace(4, className, "open("+value+")", "Entry");
        super.open(value, events);
        // The compiler is built after super.open so it receives the device service state that open
        // set up.
        printDataCompiler =
            new POSPrinter4POSSPrintDataCompiler(
                (POSPrinterServiceState)getDeviceServiceState());
        Tracer.trace(4, className, "open()", "Exit");
    }

    /**
     * Returns a reference to the print data compiler for this service.
     *
     * @return The print data compiler.
     */
    protected PrintDataCompiler getPrintDataCompiler()
    {
        // Returns null until open has run.
        return printDataCompiler;
    }

    /**
     * Direct I/O flip operations are not supported.
     *
     * @exception jpos.JposException always
     */
    void doDirectIOFlipCheck()
        throws JposException
    {
        throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
    * Prints a previously downloaded bitmap, or clears all bitmaps.
    *
    * @param station Number of the bitmap to print; 0 clears all bitmaps.
    * @param info  Contains the printer station to print on.
    * @exception JposException
    */
    void doDirectIOPrintDownloadedBitmap(int station,
        DirectIOBitmapInfo info)
        throws JposException
    {
        // Here station is the bitmap number: 0 clears the bitmap numbering and any cached bitmaps,
        // 1 to 40 prints a cached bitmap, and anything above 40 is rejected. Negative numbers fall
        // through to the cache lookup.
        if (station == 0)
        {
            clearBitmaps();
            if (printBitmapUtil != null)
            {
                printBitmapUtil.cacheVector.removeAllElements(
                    CacheVector.BITMAP);
            }
        }
        else if (station > 40)
        {
            // only bitmaps 1 to 40 are supported
            throw new JposException(JPOS_E_ILLEGAL);
        }
        else
        {
            if (printBitmapUtil == null)
            {
                throw new JposException(JPOS_E_FAILURE);
            }
            // The cached entry is looked up by the station in info and the bitmap number; a
            // missing entry is reported as JPOS_E_FAILURE.
            CacheVectorEntry cacheVector =
                printBitmapUtil.cacheVector.get(CacheVector.BITMAP,
                info.station, station);
            if (cacheVector == null)
            {
                throw new JposException(JPOS_E_FAILURE);
            }
            debugPrintBitmap.println(
                "printing " + station + " from " + cacheVector.index);
            doPrinting(info.station, cacheVector.bitmap,
                cacheVector.alignment, 2);
        }
    }

    /**
    * Clears the top and bottom logos of the print data compiler.
    *
    * @param index  not used.
    * @exception JposException
    */
    void doDirectIOPrintDownloadedMessage(int index)
        throws JposException
    {
        // The index is not used; both logos are always reset to empty strings.
        printDataCompiler.setLogo(PTR_L_TOP, "");
        printDataCompiler.setLogo(PTR_L_BOTTOM, "");
    }

    /**
    * The POSPrinter device class specific method to user-define a bitmap.
    * Not supported by this printer.
    *
    * @param bitmapNumber The bitmap number to be defined. Valid values are from 1 to
    *    the CapMaxBitmap value.
    * @param position     Printing position.
    * @param fileName     Name of the .BMP file.
    * @param width        Width of the bitmap.
    * @param alignment    Alignment of the bitmap.
    * @exception JposException always
    */
    public void setBitmap(int bitmapNumber, int position, String fileName,
        int width, int alignment)
        throws JposException
    {
        Tracer.trace(4, className,
            "setBitmap(" +
            bitmapNumber +
            ", "+
            position +
            ", "+
            fileName +
            ", "+
            width +
            ", "+
            alignment +
            ")", "Entry");
        throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
    * Bar code printing is not supported by this printer.
    *
    * @param barCodeData Information for printing the bar code.
    *
    * @exception JposException always
    */
    public void processPrintBarCode(PrintBarCodeData barCodeData)
        throws JposException
    {
        throw new JposException(JPOS_E_FAILURE);
    }

    /**
     * Fixed font table for receipt, journal and slip; the last three slip entries have rotation
     * attribute 1 and use the same widths as the receipt fonts.
     */
    protected PrinterFont[] getPrinterFonts()
        throws JposException
    {
        Tracer.trace(4, className,
            "getPrinterFonts()", "Entry");
        PrinterFont[] ret = new PrinterFont[12];
        ret[0] = new PrinterFont(
            POSPrinterConst.PTR_S_RECEIPT, // station
            42, // charsPerLine
            380, // dotsPerLine
            3, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[1] = new PrinterFont(
            POSPrinterConst.PTR_S_RECEIPT, // station
            38, // charsPerLine
            380, // dotsPerLine
            1, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[2] = new PrinterFont(
            POSPrinterConst.PTR_S_RECEIPT, // station
            30, // charsPerLine
            300, // dotsPerLine
            2, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[3] = new PrinterFont(
            POSPrinterConst.PTR_S_JOURNAL, // station
            42, // charsPerLine
            380, // dotsPerLine
            3, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[4] = new PrinterFont(
            POSPrinterConst.PTR_S_JOURNAL, // station
            38, // charsPerLine
            380, // dotsPerLine
            1, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[5] = new PrinterFont(
            POSPrinterConst.PTR_S_JOURNAL, // station
            30, // charsPerLine
            300, // dotsPerLine
            2, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[6] = new PrinterFont(
            POSPrinterConst.PTR_S_SLIP, // station
            94, // charsPerLine
            860, // dotsPerLine
            3, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[7] = new PrinterFont(
            POSPrinterConst.PTR_S_SLIP, // station
            86, // charsPerLine
            860, // dotsPerLine
            1, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[8] = new PrinterFont(
            POSPrinterConst.PTR_S_SLIP, // station
            68, // charsPerLine
            680, // dotsPerLine
            2, // fontTypeId
            0, // rotationalAttribute
            12); // heightInDots
        ret[9] = new PrinterFont(
            POSPrinterConst.PTR_S_SLIP, // station
            42, // charsPerLine
            380, // dotsPerLine
            3, // fontTypeId
            1, // rotationalAttribute
            12); // heightInDots
        ret[10] = new PrinterFont(
            POSPrinterConst.PTR_S_SLIP, // station
            38, // charsPerLine
            380, // dotsPerLine
            1, // fontTypeId
            1, // rotationalAttribute
            12); // heightInDots
        ret[11] = new PrinterFont(
            POSPrinterConst.PTR_S_SLIP, // station
            30, // charsPerLine
            300, // dotsPerLine
            2, // fontTypeId
            1, // rotationalAttribute
            12); // heightInDots
        Tracer.trace(4, className,
            "getPrinterFonts()", "Exit");
        return ret;
    }

    public int getMicronsPerStep(int station)
    {
        // Fixed value for every station; the station argument is ignored.
        return 353;
    }

    public int getMultiplier()
        throws JposException
    {
        return 8;
    }

    public int getDotsPerInchHigh(int station)
    {
        return 72;
    }

    public int getDotsPerInchWide(int station)
        throws JposException
    {
        return 150;
    }

    /**
     * The slip station allows 880 bytes per write; every other station allows 380.
     */
    public int getMaxBytesPerWrite(int station)
        throws JposException
    {
        switch(station)
        {
            case PTR_S_SLIP:
            {
                return 880;
            }
        }
        return 380;
    }

    // Size of the write buffer in bytes.
    public int getWriteBufferSize()
    {
        return 1000;
    }

    /**
     * Returns the maximum number of bytes allowed for setBitmapData
     */
    public int getMaxSetBitmapSize(int station)
        throws JposException
    {
        // setBitmap is not supported
        return 0;
    }

    /**
     * Returns the maximum number of bytes allowed for printBitmapData
     */
    public int getMaxPrintBitmapSize()
        throws JposException
    {
        // Bitmap print data is limited to the 1000-byte write buffer.
        return getWriteBufferSize();
    }

    public boolean requiresLinefeed(int station)
    {
        return false;
    }

    /**
    * Check if mode is valid for this station.
    *
    * @param station  The printer station to check against.
    * @param mode     The mode to check.
    *
    * @exception JposException if mode is not valid.
    */
    public void checkMode(int station, int mode)
        throws JposException
    {
        // only modes 2 and 16 are accepted
        if ((mode != 2) &&
            (mode != 16))
        {
            throw new JposException(JPOS_E_ILLEGAL);
        }
    }

    public int getStationMaxBitmapHeight(int station)
    {
        // no bitmap height limit
        return Integer.MAX_VALUE;
    }

    /**
     * Translates the image data for impact printing.
     */
    public short getNextByteForStation(int printerStation,
        PrintBitmapImageInfo info)
    {
        short ret = 0;
        // Every station, journal or not, uses the impact printing conversion.
        switch(printerStation)
        {
            case PTR_S_JOURNAL:
            default:
            {
                ret = info.getNextByteForImpact(info);
            }
        }
        return ret;
    }

    /**
     * Gets the bitmap header. The bitmap does not
     * have a header.
     */
    public byte[] getBitmapHeader(int station, int alignment)
    {
        // Returns null, so callers must handle a missing header.
        return null;
    }

    /**
     * Clears all user-defined Bitmaps.
     *
     * @exception JposException
     */
    public void clearBitmaps()
        throws JposException
    {
        if (printBitmapUtil != null)
        {
            // Resetting the index to 1 makes the next bitmap number start from 1 again; the stored
            // bitmaps themselves are not touched here.
            printBitmapUtil.bitmapIndex = 1;
        }
    }

    /**
     * Clears all user-defined Messages.
     *
     * @exception JposException
     */
    public void clearMessages()
        throws JposException
    {
        if (printBitmapUtil != null)
        {
            // Resetting the index to 1 makes the next message number start from 1 again.
            printBitmapUtil.messageIndex = 1;
        }
    }
    
    /**
    * Downloading a string is not supported.
    *
    * @param station Station of the specified data.
    * @param data    String containing data to be downloaded.
    * @param width  The width of the data string.
    * @param alignment The alignment of the data string.
    *
    * @exception JposException always
    */
    public void downloadData(int station, String data, int width, int alignment)
        throws JposException
    {
        // downloading data is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    /**
    * Downloads the specified bytes; ignored by this printer.
    *
    * @param station Station of the specified data.
    * @param data    Bytes to be downloaded.
    * @param width  The width of the data.
    * @param alignment The alignment of the data.
    *
    * @exception JposException
    */
    public void downloadData(int station, byte[] data, int width, int alignment)
        throws JposException
    {
        // ignored
    }

    void doDirectIODownloadPropFont(DirectIOFontInfo info)
        throws JposException
    {
        // downloading fonts is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doDirectIODownloadNonPropFont(DirectIOFontInfo info)
        throws JposException
    {
        // downloading fonts is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doDirectIOHeadMovement(int command)
        throws JposException
    {
        // head movement is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doSelectResidentCharacterSet()
        throws JposException
    {
        // character set selection is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doSelectUserDefinedCharacterSet()
        throws JposException
    {
        // character set selection is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doSelectCodePage(int codePage)
        throws JposException
    {
        // code page selection is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doEraseUserDefinedCharacterSet(int station)
        throws JposException
    {
        // user-defined character sets are not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doPrintInRawMode(DirectIOPrintRawModeInfo info)
        throws JposException
    {
        // raw mode printing is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }

    void doPrinterRead(DirectIOPrinterRead info)
        throws JposException
    {
        // reading data is not supported
        throw new JposException(JPOS_E_ILLEGAL);
    }
}
