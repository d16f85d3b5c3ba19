/*
 * Drives a printer with two-color and Code 128 support, extending POSPrinter4610Imp. open installs
 * POSPrinter4610EPOSSPrintDataCompiler, and processDynamicCapabilities reads a colorMode entry
 * from the configuration. That flag sets the color capabilities, turns on color through a device
 * ioctl, and later decides whether cartridge 2 is accepted. getPrinterFonts builds the font table
 * for the active code page and sets default line widths on its first call. processPrintBarCode
 * handles the parsed Code 128 symbology by building an ESC k sequence itself, using interpretData
 * to turn escape-marked text into symbol values. Every other symbology goes to the superclass.
 */
package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.DeviceServiceAbstraction;
import com.ibm.jpos.services.POSPrinterServiceImp;
import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.PrintBarCodeData;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.JposEntryInfo;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.PosArg;
import com.ibm.poss.PosDef;
import com.ibm.poss.PosException;

import java.io.UnsupportedEncodingException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.services.EventCallbacks;

public class POSPrinter4610EImp extends POSPrinter4610Imp implements PosDef,
        POSPrinterServiceImp, POSPrinterConst
{
    private static final String className = "POSPrinter4610EImp";

    /**
     * This symbology number is checked in processPrintBarCode to choose the local Code 128 path
     * instead of the superclass.
     */
    public static final int PTR_BCS_Code128_Parsed = 123;

    // true when the printer is configured for two-color printing
    private boolean colorMode = false;

    // Constructor
    protected POSPrinter4610EImp(DeviceServiceAbstraction deviceService)
            throws JposException
    {
        super(deviceService);

        Tracer.trace(4, className, "Constructor()", "Entry");

        Tracer.trace(4, className, "Constructor()", "Exit");
    }

    public void open(String logicalName, EventCallbacks eventCallbacks)
            throws JposException
    {
        Tracer.trace(4, className, "open(" + logicalName + ")",
                "Entry");

        // The compiler is replaced only after super.open has run, so it overwrites whatever open
        // installed and is built from the state that open prepared.
        super.open(logicalName, eventCallbacks);

        // replace the print data compiler with the E-version
        super.printDataCompiler = new POSPrinter4610EPOSSPrintDataCompiler(
                (POSPrinterServiceState) getDeviceServiceState());

        Tracer.trace(4, className, "open()", "Exit");
    }

    public void processDynamicCapabilities() throws JposException
    {
        Tracer.trace(4, className,
                "processDynamicCapabilities()", "Entry");

        // The superclass capabilities run first, and the color settings below then override them.
        super.processDynamicCapabilities();

        // read the color mode from the configuration entry
        boolean found = false;
        // With no configuration entry, or no colorMode property, color mode stays off.
        JposEntryInfo ei = serviceState.getJposEntryInfo();
        if (ei != null)
        {
            String p = (String) ei.getPropertyValue("colorMode");
            if (p != null)
            {
                // Integer.decode accepts decimal, hex (0x) or octal (leading 0) text. A value that
                // is not a number throws NumberFormatException out of this method.
                int i = Integer.decode(p).intValue();

                // a value of 2 enables color mode
                if (i == 2)
                {
                    found = true;
                }
            }
        }
        // colorMode is assigned on every call, so running this again with the property removed
        // turns color off.
        colorMode = found;

        Tracer.trace(4, className,
                "processDynamicCapabilities()", "colorMode = " + colorMode);

        // set the appropriate capabilities
        serviceState.setCapRec2Color(colorMode);

        // turn on color printing if available
        if (colorMode)
        {
            // The capability value 3 is set only in color mode; otherwise setCapRecColor is left
            // as the superclass set it.
            serviceState.setCapRecColor(3);
            try
            {
                // enable color mode on the device
                PosArg[] posArgs = new PosArg[1];
                posArgs[0] = new PosArg("printColorMode", 1);

                // A device failure here is rethrown as JPOS_E_FAILURE carrying the device message,
                // and the exit trace is skipped.
                posDevice.ioctl(305, posArgs);

            }
            catch (PosException pe)
            {
                throw new JposException(JposConst.JPOS_E_FAILURE, pe
                        .getMessage(), pe);
            }
        }

        Tracer.trace(4, className,
                "processDynamicCapabilities()", "Exit");
    }

    protected PrinterFont[] getPrinterFonts() throws JposException
    {
        Tracer.trace(4, className, "getPrinterFonts()",
                "Entry");

        // The array is rebuilt on every call, so callers never share one instance between calls.
        PrinterFont[] printerFonts = null;

        try
        {
            // set the reference array with the fonts supported for the
            // current code page
            switch (ByteEncoder.getCodePage(serviceState.getCharacterSet()))
            {
                // Code pages 932, 950 and 1381 use one font type for all widths: three receipt
                // widths (38, 44, 48) and two slip widths (18, 19).
                case 932:
                case 950:
                case 1381:
                    printerFonts = new PrinterFont[]
                    { new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 38, 576,
                            5, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 44,
                                    576, 5, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 48,
                                    576, 5, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 18,
                                    474, 5, 0, 8),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 19,
                                    474, 5, 0, 8) };

                    // set the defaults
                    if (!serviceStateReset)
                    {
                        // serviceStateReset makes sure these defaults are written only once, so
                        // later calls do not undo line widths the application has set.
                        serviceState.setRecLineChars(38);
                        serviceState.setSlpLineChars(19);
                        serviceStateReset = true;
                    }
                    break;

                // Code pages 949, 951 and 1088 offer a single receipt and a single slip width,
                // which become the defaults on the first call.
                case 949:
                case 951:
                case 1088:
                    printerFonts = new PrinterFont[]
                    { new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 38, 576,
                            1, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 43,
                                    474, 1, 0, 8) };

                    // set the defaults
                    if (!serviceStateReset)
                    {
                        serviceState.setRecLineChars(38);
                        serviceState.setSlpLineChars(43);
                        serviceStateReset = true;
                    }
                    break;

                default:
                    // In this default table the slip entries with 384 dots and fifth argument 1
                    // come in three font types alongside the 474-dot slip fonts. This branch sets
                    // no defaults and does not touch serviceStateReset.
                    printerFonts = new PrinterFont[]
                    { new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 44, 576,
                            1, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 34,
                                    576, 2, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 48,
                                    576, 3, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_RECEIPT, 57,
                                    576, 4, 0, 34),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 47,
                                    474, 1, 0, 8),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 37,
                                    474, 2, 0, 8),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 52,
                                    474, 3, 0, 8),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 38,
                                    384, 1, 1, 8),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 30,
                                    384, 2, 1, 8),
                            new PrinterFont(POSPrinterConst.PTR_S_SLIP, 42,
                                    384, 3, 1, 8) };
                    break;
            }

        }
        catch (Exception e)
        {
            // Any failure, including an unknown character set, first lets checkPrinterErrorCause
            // inspect the printer and is then converted by createJposException.
            checkPrinterErrorCause();
            throw createJposException(e);
        }

        // return the array of printer fonts
        Tracer.trace(4, className, "getPrinterFonts()", "Exit");

        return printerFonts;
    }

    public synchronized void setRecLetterQuality(boolean letterQuality)
            throws JposException
    {
        Tracer.trace(4, className, "setRecLetterQuality("
                + letterQuality + ")", "Entry");

        // Set the print quality mode on the device.
        try
        {
            // Letter quality is sent as 1 and draft as 0.
            PosArg[] posArgs = new PosArg[1];
            posArgs[0] = new PosArg("printQualityMode", letterQuality ? 1 : 0);

            posDevice.ioctl(305,
                    posArgs);
        }
        catch (PosException pe)
        {
            throw new JposException(JposConst.JPOS_E_FAILURE, pe
                    .getMessage(), pe);
        }

        // The service state is updated only after the ioctl succeeds, so a device failure leaves
        // the reported property unchanged.
        serviceState.setRecLetterQuality(letterQuality);

        Tracer.trace(4, className, "setRecLetterQuality()",
                "Exit");
    }

    public void setRecCurrentCartridge(int currentCartridge)
            throws JposException
    {
        // Only allow cartridge selection supported by the capabilities.
        switch (currentCartridge)
        {
            // Cartridge 1 is always accepted.
            case 1:
                break;
            case 2:
                // Cartridge 2 is accepted only when processDynamicCapabilities has turned
                // colorMode on.
                if (colorMode)
                {
                    break;
                }
                // without color mode this falls through to the error
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

    }

    /**
     * Returns the write buffer size in bytes.
     */
    public int getWriteBufferSize()
    {
        Tracer.trace(4, className, "getWriteBufferSize()",
                "Entry");

        // use 8000 bytes rather than the full 8KB
        int writeBufferSize = 8000;

        Tracer.trace(4, className, "getWriteBufferSize() = "
                + writeBufferSize, "Exit");

        return writeBufferSize;
    }

    public void processPrintBarCode(PrintBarCodeData pbcd) throws JposException
    {
        int station = pbcd.getStation();
        String data = pbcd.getData();
        int symbology = pbcd.getSymbology();
        int height = pbcd.getHeight();
        int width = pbcd.getWidth();
        int alignment = pbcd.getAlignment();
        int textPosition = pbcd.getTextPosition();

        // The receipt line width is used for every station, both in the width check and in the
        // module-width formula.
        int rpl = serviceState.getRecLineWidth();

        Tracer.trace(4, className, "processPrintBarCode("
                + station + ", " + data + ", " + symbology + ", " + height
                + ", " + width + ", " + alignment + ", " + textPosition + ")",
                "Entry");

        try
        {
            // make sure we don't have printer side rotation
            if (getPrintingMode(station).getRotation() != POSPrinterConst.PTR_RP_NORMAL)
            {
                // The local Code 128 path cannot rotate, so any rotation already set for the
                // station is rejected before any bytes are built.
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
            }

            // A requested width larger than the receipt line width is rejected as illegal.
            if (width > rpl)
            {
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
            }

            // check and select the station
            checkStations(station);
            // The station is checked and then selected before any command is sent.
            selectStations(station);

            int bcType = 0;
            int digitType = 0;
            int ratio = 0;

            ByteBuffer posCommands = new ByteBuffer();

            // Only the parsed Code 128 symbology is built here; every other symbology goes to the
            // superclass in the else branch.
            if (PTR_BCS_Code128_Parsed == symbology)
            {
                // get the hri position.
                int hri_pos;
                // Maps the JavaPOS text position to the human-readable text byte: 2 below, 1
                // above, 0 none.
                switch (textPosition)
                {
                    case PTR_BC_TEXT_BELOW:
                        hri_pos = 2;
                        break;
                    case PTR_BC_TEXT_ABOVE:
                        hri_pos = 1;
                        break;
                    case PTR_BC_TEXT_NONE:
                        hri_pos = 0;
                        break;
                    default: // validation failure elsewhere
                        throw new JposException(JposConst.JPOS_E_FAILURE,
                                "Internal Error: don't recognize validated textPosition: "
                                        + textPosition);
                }

                // derive the module width from the requested width in dots
                int jposModuleWidth = (mapModeCalc.convertToPrinterDots(
                        serviceState.getMapMode(), width,
                        getDotsPerInchWide(station)) + rpl / 6) * 3 / rpl + 1;

                // limit the module width, 2-4 dots.
                if (jposModuleWidth < 2)
                {
                    // The module width computed above is (dots + rpl/6) * 3 / rpl + 1. With rpl
                    // 576, 300 dots gives 396*3/576 + 1 = 3; 0 dots gives 1, raised to 2; 576 dots
                    // gives 4.
                    jposModuleWidth = 2;
                }
                else if (jposModuleWidth > 4)
                {
                    jposModuleWidth = 4;
                }
                int mappedHeight = mapModeCalc.convertToPrinterDots(
                        serviceState.getMapMode(), height,
                        getDotsPerInchWide(station));
                // The height goes out as a single byte, so anything over 255 dots is rejected.
                if (mappedHeight > 255)
                {
                    throw new JposException(JposConst.JPOS_E_ILLEGAL);
                }
                // construct the ESC k 9 sequence
                posCommands.append(0x1B).append(0x6b); // ESC k
                // The bytes built here are ESC k 9, then module width, height, text position, a 0
                // byte, data length, data, a 0 terminator and finally ESC G.
                posCommands.append(9); // 9
                posCommands.append(jposModuleWidth); // jpos bar code width
                posCommands.append(mappedHeight); // jpos bar code height

                // add the hri position byte
                posCommands.append(hri_pos);
                posCommands.append(0);

                // do the byte[] translate
                ByteBuffer before = new ByteBuffer();
                ByteBuffer after = new ByteBuffer();
                try
                {
                    // The text is encoded as ISO 8859-1 so each character becomes one byte.
                    before.append(data.getBytes("ISO8859_1"));
                }
                catch (UnsupportedEncodingException e)
                {
                    // just convert to bytebuffer
                    for (int index = 0; index < data.length(); index++)
                    {
                        // Fallback that keeps the low eight bits of each char.
                        before.append((byte) data.charAt(index));
                    }
                }

                // interpretData validates the escape markup and throws JPOS_E_ILLEGAL on bad input
                // before anything reaches the device.
                interpretData(before, after);

                // byte count of the parsed data
                posCommands.append((byte) after.getByteCount());

                // now add the parsed bar code data
                for (int index = 0; index < after.getByteCount(); index++)
                {
                    // The parsed symbol values are copied after the length byte, which is cast so
                    // only its low eight bits are sent.
                    posCommands.append(after.byteAt(index));
                }
                posCommands.append(0); // null terminator

                posCommands.append(0x1B).append(0x47); // ESC G

                PosArg[] printArgs;
                // set the alignment accordingly
                switch (alignment)
                {
                    // Alignment is sent as a separate printAlignment ioctl: 0 left, 1 center, 2
                    // right.
                    case POSPrinterConst.PTR_BC_CENTER:
                        printArgs = new PosArg[1];
                        printArgs[0] = new PosArg("printAlignment", 1);
                        break;

                    case POSPrinterConst.PTR_BC_RIGHT:
                        printArgs = new PosArg[1];
                        printArgs[0] = new PosArg("printAlignment", 2);
                        break;

                    case POSPrinterConst.PTR_BC_LEFT:
                        printArgs = new PosArg[1];
                        printArgs[0] = new PosArg("printAlignment", 0);
                        break;

                    default: // validation failure
                        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                                "Illegal alignment: " + alignment);
                }

                // reset the completion flag and start this write
                chaseCompleted.set(false);
                posDevice.ioctl(305,
                        printArgs);

                // chaseCompleted was cleared before the ioctl and the write, so completion raised
                // by this write cannot be mistaken for an earlier one. The wait then uses a 10000
                // timeout.
                posDevice.write(posCommands.getBytes());

                // wait for this to complete together with bar code
                chaseCompleted.waitForTrue(10000);
            }
            else
            {
                // default super's handling
                super.processPrintBarCode(pbcd);
            }

        }
        catch (Exception e)
        {
            // On any failure an open transaction for the station is cleared, so later output does
            // not join a half-built transaction.
            if (getPrintingMode(station).isTransaction())
            {
                // abandon the open transaction
                getPrintingMode(station).clearTransaction();
            }

            // The printer is checked for an error cause before the exception is rethrown.
            checkPrinterErrorCause(pbcd);

            if (e instanceof JposException)
            {
                throw (JposException) e;
            }
            else
            {
                // Exceptions other than JposException become a plain JPOS_E_FAILURE without the
                // original message.
                throw new JposException(JposConst.JPOS_E_FAILURE);
            }
        }

        Tracer.trace(4, className, "processPrintBarCode()",
                "Exit");
    }

    /**
     * Reads markup of the form {A, {B or {C followed by data and appends Code 128 symbol values to
     * parsed. It keeps track of the current code set, which decides how plain bytes are mapped and
     * which escapes are allowed. Any rule that is broken throws JPOS_E_ILLEGAL.
     */
    void interpretData(ByteBuffer toBeParsed, ByteBuffer parsed)
            throws JposException
    {
        // data must start with '{' followed by A, B or C
        if (toBeParsed.byteAt(0) != '{')
        {
            // The data must begin with an escape that names the starting code set.
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

        // the current code set starts as the initial one
        byte initialCodeSetCharacter = toBeParsed.byteAt(1);
        // The first two bytes are used up here. The loop below starts at index 2, written directly
        // in the loop.
        byte currentCodeSetCharacter = initialCodeSetCharacter;

        int start = 2;
        switch (initialCodeSetCharacter)
        {
            case 'A':
                parsed.append(103); // Start A
                break;
            case 'B':
                parsed.append(104); // Start B
                break;
            case 'C':
                parsed.append(105); // Start C
                break;
            default:
                throw new JposException(JposConst.JPOS_E_ILLEGAL);
        }

        // do the parse
        for (int index = start; index < toBeParsed.getByteCount(); index++)
        {
            // Each byte is either the start of an escape, a character in code set A or B, or the
            // start of a run of digits in code set C.
            int theChar = toBeParsed.byteAt(index);

            // '{' starts an escape sequence
            if (theChar == '{')
            {
                // point to the next character
                index++;

                // index now points at the escape letter, so the loop's own increment moves past
                // it.
                int type = toBeParsed.byteAt(index);
                switch (type)
                {
                    // Shift emits 98 and leaves the current code set unchanged.
                    case 'S':
                        if (currentCodeSetCharacter == 'C')
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        parsed.append(98); // shift character
                        break;
                    case 'A':
                        if (currentCodeSetCharacter == 'B'
                                || currentCodeSetCharacter == 'C')
                        {
                            // Switching to the set already in use counts as illegal. The same is
                            // true for the B and C cases.
                            parsed.append(101); // code set a
                            currentCodeSetCharacter = 'A';
                        }
                        else
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;
                    case 'B':
                        if (currentCodeSetCharacter == 'A'
                                || currentCodeSetCharacter == 'C')
                        {
                            parsed.append(100); // code set b
                            currentCodeSetCharacter = 'B';
                        }
                        else
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;
                    case 'C':
                        if (currentCodeSetCharacter == 'A'
                                || currentCodeSetCharacter == 'B')
                        {
                            parsed.append(99); // code set c
                            currentCodeSetCharacter = 'C';
                        }
                        else
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;
                    case '{':
                        // a literal '{', only in code set B
                        if (currentCodeSetCharacter == 'B')
                        {
                            parsed.append('[');
                        }
                        else
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;
                    case '1':
                        // FNC 1 is accepted in every code set.
                        parsed.append(102); // FNC 1
                        break;
                    case '2':
                        if (currentCodeSetCharacter == 'A'
                                || currentCodeSetCharacter == 'B')
                        {
                            parsed.append(97); // FNC 2
                        }
                        else
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;
                    case '3':
                        if (currentCodeSetCharacter == 'A'
                                || currentCodeSetCharacter == 'B')
                        {
                            parsed.append(96); // FNC 3
                        }
                        else
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;
                    case '4':
                        // FNC 4 value depends on the code set
                        if (currentCodeSetCharacter == 'A')
                        {
                            // In code set A, FNC 4 has the same value as the switch to code set A.
                            // In code set B it has the same value as the switch to code set B.
                            parsed.append(101); // FNC 4 in code set A
                        }
                        else if (currentCodeSetCharacter == 'B')
                        {
                            parsed.append(100); // FNC 4 in code set B
                        }
                        else
                        // C Code Set
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                        break;
                    default:
                        // pass unrecognized escapes through unchanged
                        parsed.append(theChar);
                        // Both the '{' and the unknown letter are appended as raw bytes, with no
                        // mapping.
                        parsed.append(type);
                }
            }
            else
            {
                // In code set A or B each byte is mapped to one symbol value; bytes outside the
                // ranges below are appended as they are.
                if ((currentCodeSetCharacter == 'A')
                        || (currentCodeSetCharacter == 'B'))
                {
                    // transform back to printer values
                    // (i.e., space is hex 0, not hex 32).
                    if ((theChar >= 0x00) && (theChar <= 0x1f)
                            && (currentCodeSetCharacter == 'A'))
                    {
                        // For example, in code set A a carriage return (0x0D) becomes 77.
                        theChar += 64; // control characters map to 64-95
                    }
                    else if ((theChar >= 0x20) && (theChar <= 0x5f))
                    {
                        // shift down by 32 in either code set
                        theChar -= 32;
                    }
                    else if ((theChar >= 0x60) && (theChar <= 0x7f)
                            && (currentCodeSetCharacter == 'B'))
                    {
                        theChar -= 32; // these map below 0x60 for parse
                    }
                    // For example, 'A' (0x41) becomes 33 in either set, and 'a' (0x61) becomes 65
                    // in code set B.
                    parsed.append(theChar);
                }
                else
                {
                    // collect the digits up to the next '{'
                    ByteBuffer digits = new ByteBuffer();
                    // In code set C, every digit up to the next '{' or the end of the data is
                    // collected first so it can be split into pairs.
                    int total = 0;
                    int digitsIndex = 0;

                    // The loop re-reads the byte at index, so the first digit is collected on the
                    // first pass. Any byte that is not a digit and not '{' throws.
                    while ((index < toBeParsed.getByteCount())
                            && (theChar != '{'))
                    {
                        theChar = toBeParsed.byteAt(index);

                        // these are legal in the digits section
                        if (((theChar >= '0') && (theChar <= '9'))
                                || (theChar == '{'))
                        {
                            if (theChar != '{') // not start of a new escape
                            {
                                digits.append(theChar);
                                index++;
                            }
                            else
                            // step back so the outer loop sees the '{'
                            {
                                // Stepping back to the last digit lets the outer loop's increment
                                // land on the '{' and handle it as an escape.
                                index--;
                            }
                        }
                        else
                        {
                            throw new JposException(JposConst.JPOS_E_ILLEGAL);
                        }
                    }

                    // an odd count sends the first digit on its own
                    if (0 != digits.getByteCount() % 2)
                    {
                        // For example, the digits 12345 send 1 on its own here, then 23 and 45 as
                        // pairs.
                        parsed.append(digits.byteAt(digitsIndex++) - '0');
                    }

                    // pack digit pairs into code set C values
                    while (digitsIndex < digits.getByteCount())
                    {
                        // Each pair of digits becomes one value from 0 to 99. For example, 4 and 7
                        // give 47.
                        total = (digits.byteAt(digitsIndex++) - '0') * 10
                                + (digits.byteAt(digitsIndex++) - '0');

                        parsed.append(total);
                    }
                }
            }
        }
    }

}
