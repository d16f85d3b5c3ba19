/*
 * Compiles a POS printer print string, made of text and escape sequences, into the byte array sent
 * to one station, or only checks that string when validating. compile() sets the station, rotation
 * and line width, resets the working segments and calls the inherited parse(), which calls back
 * the process* methods. These append encoded text and attribute bytes to one of three alignment
 * segments, and flushLine() pads and merges those into one line segment kept in lineSegments.
 * After parsing, the line segments are joined behind the prologue bytes in printableSegment and
 * copied out. The get*Bytes hooks return empty arrays here and throw JPOS_E_FAILURE when
 * validating; a subclass can override them to emit device commands.
 */
package com.ibm.jpos.services.ibmprinter;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.util.ByteEncoder;
import com.ibm.jpos.util.Tracer;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Abstract base for the printer compilers; it implements the JposConst and POSPrinterConst
 * interfaces only to use their JPOS_ and PTR_ constants unqualified, and inherits parse() and its
 * callback order from PrintDataParser.
 */
public abstract class PrintDataCompiler 
        extends PrintDataParser 
        implements JposConst, POSPrinterConst {

    /**
     * Supplies the station capabilities, line widths, font list and character set read during each
     * compile.
     */
    private POSPrinterServiceState serviceState;
    /**
     * Set on every compile; the escape handlers test it to pick which station's capability flags
     * to check.
     */
    private int station;
    /**
     * Working copy of the print data, possibly with a trailing '\n' added and logos spliced in;
     * processPrintableText and the device escape handlers index into this string, not into the
     * caller's argument.
     */
    private String source;
    private int rotation;
    /**
     * When true, unsupported features throw instead of being dropped or replaced, and compile
     * returns no bytes.
     */
    private boolean validate;
    /**
     * Set through reverseLines() during a parse; flushLine then inserts each new line at the front
     * of lineSegments, so lines come out last first.
     */
    private boolean reverseLines;
    /**
     * Set through reverseText() during a parse; each text run is reversed character by character,
     * and flushLine swaps the left and right segments.
     */
    private boolean reverseText;
    /**
     * Rebuilt in compile whenever the printer's character set no longer matches the one it was
     * built for.
     */
    protected ByteEncoder byteEncoder;
    /**
     * Holds the attributes in force; it is appended to the active aligned segment at each new line
     * and alignment change, so text there starts with the current attributes.
     */
    private TextSegment attributesSegment;
    /**
     * Receives the prologue bytes first and, at the end of a non-validating compile, all merged
     * lines.
     */
    private TextSegment printableSegment;
    /**
     * Per-line buffers for the three alignments, reinitialized with -1, -2 and -3 after every
     * flushed line.
     */
    private TextSegment leftAlignedSegment;
    private TextSegment centerAlignedSegment;
    private TextSegment rightAlignedSegment;
    /**
     * Completed line segments; the cells-buffered count of the last one is read at the start of
     * the next compile.
     */
    private Vector lineSegments;
    /**
     * Logo text spliced into the source by includeTopLogoAt; stays empty until setLogo stores one.
     */
    private String topLogo = "";
    private String bottomLogo = "";

    /**
     * The one of the three alignment segments that receives text now; it is not reset by
     * flushLine, so an alignment stays active across lines until another alignment or a normal
     * escape.
     */
    private TextSegment alignedSegment;
    /**
     * Number of print cells on one line for the current station and rotation.
     */
    private int cellsPerLine;
    /**
     * Integer.MAX_VALUE except for sideways printing; compared with the line count only when
     * validating.
     */
    private int maxLines;
    /**
     * Cells already used on the physical line by output that did not end with a line feed; it is
     * subtracted from the free space of the current line.
     */
    private int cellsBuffered;
    /**
     * Typeface in force at the end of the last non-validating compile; the next prologue selects
     * it again.
     */
    private int fontTypeface = 0;
    /**
     * Marks that the horizontal scale may have changed; processPrintableText then re-reads it into
     * cellsPerByte before measuring text.
     */
    private boolean isHSChanged;
    /**
     * Cells taken by one encoded byte, i.e. the horizontal scale; with a scale of 2 a 10-byte run
     * needs 20 cells.
     */
    private int cellsPerByte;

    /**
     * Class name put in trace calls and in the error messages printed by the constructor and
     * compile.
     */
    private static final String className = "PrintDataCompiler";
    
    /**
     * Trace levels passed to trace(); TL_MAX equals TL_DEBUG, so every level defined here passes
     * the check in trace().
     */
    private static final int TL_OFF = 0;
    private static final int TL_WARNING = 1;
    private static final int TL_METHOD = 2;
    private static final int TL_DETAIL = 3;
    private static final int TL_DEBUG = 4;
    private static final int TL_MAX = TL_DEBUG;

    /**
     * Builds the encoder for the printer's current character set and allocates the working
     * segments once; each compile reuses them through reinit. An unsupported character set is
     * printed to standard error and rethrown as JPOS_E_FAILURE.
     */
    public PrintDataCompiler(POSPrinterServiceState serviceState) throws JposException {
        super();
        try {
            this.serviceState = serviceState;
            byteEncoder = new ByteEncoder(serviceState.getCharacterSet());
                        // Allocate working segments
            attributesSegment = TextSegment.alloc();
            printableSegment = TextSegment.alloc();
            leftAlignedSegment = TextSegment.alloc();
            centerAlignedSegment = TextSegment.alloc();
            rightAlignedSegment = TextSegment.alloc();
            lineSegments = new Vector();
        }
        catch (UnsupportedEncodingException uex) {
            System.err.println(className + ": Internal Error: Unsupported Encoding: " + serviceState.getCharacterSet());
            throw new JposException(JPOS_E_FAILURE, "JPOS_E_FAILURE: Internal Error: Unsupported Encoding: " + serviceState.getCharacterSet(), uex);
        }
    }

    /**
     * Returns the printer bytes for source; a null or empty source gives an empty array.
     */
    public byte[] compile(int station, String source, int rotation) throws JposException {
        return compile(station, source, rotation, false);
    }

    /**
     * Runs the same path as compile with validation on, so only the exceptions matter. It also
     * replaces lineSegments, so the cell count carried into the next compile comes from this run's
     * last line.
     */
    public void validate(int station, String source, int rotation) throws JposException {
        compile(station, source, rotation, true);
    }

    /**
     * Stores logo text for the top or bottom location; a null string, text holding a top or bottom
     * logo escape, or any other location raises JPOS_E_ILLEGAL, and a rejected call leaves the
     * stored logos unchanged.
     */
    public void setLogo(int location, String data) throws JposException {

        if (data == null)
            throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: data is null.");

        // A logo must not itself contain top or bottom logo escape sequences.
        if (data.indexOf("\u001b|tL") >= 0
            || data.indexOf("\u001b|bL") >= 0)
            throw new JposException(JPOS_E_ILLEGAL);
        else
            switch (location) {
                case PTR_L_TOP :
                    topLogo = data;
                    break;
                case PTR_L_BOTTOM :
                    bottomLogo = data;
                    break;
                default :
                    throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal location: " + location);
            }
    } 

    public POSPrinterServiceState getServiceState() {
        return serviceState;
    }

    public int getStation() {
        return station;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Every process* handler and get*Bytes hook asks this to decide between throwing and degrading
     * quietly.
     */
    public boolean isValidating() {
        return validate;
    }

    public String getEncoding() {
        return byteEncoder.getEncoding();
    }

    /**
     * Has effect only while a parse is running, because compile clears the flag before it calls
     * parse().
     */
    protected void reverseLines() {
        this.reverseLines = true;
    }

    public boolean hasReversedLines() {
        return reverseLines;
    }

    /**
     * Zeroes the buffered-cell count stored on the last line, so the next compile for the same
     * station starts at the left edge; does nothing when no line has been kept.
     */
    public void resetCellsBuffered() {
        if (lineSegments.size() > 0)
            ((TextSegment)lineSegments.lastElement()).setCellsBuffered(0);
    }

    /**
     * Like reverseLines(), only a call made during the parse has effect, since compile clears the
     * flag first.
     */
    protected void reverseText() {
        this.reverseText = true;
    }

    /**
     * Synchronized because the whole compile works on instance fields shared by the callbacks.
     * Steps: pick line width and line limit from station and rotation, reset flags and segments,
     * take over the buffered-cell count, parse, then either check the line count or join the lines
     * into the result.
     */
    private synchronized byte[] compile(int station, String source, int rotation, boolean validate) throws JposException {
        
        trace(TL_METHOD, "compile", "Entry");

        // Stays empty when validating, so validate() gets an empty array back.
        byte[] compiledBytes = new byte[0];
        // Built before the empty check below, so a null source cannot reach the StringBuffer
        // constructor.
        StringBuffer sourceBuffer = new StringBuffer(source == null ? "" : source);

        // Stored before the empty check, so an empty or null source returns an empty array without
        // any station or rotation check and without touching lineSegments.
        this.station = station;
        this.rotation = rotation;
        this.validate = validate;

        // Check for no data to print.
        if (source == null
            || source.length() == 0)
            return new byte[0];

        // Determine cellsPerLine and maxLines
        switch (station) {

            // The journal accepts only normal rotation and has no line limit.
            case PTR_S_JOURNAL :
                if (!serviceState.getCapJrnPresent())
                    throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Journal station not present.");
                if (rotation != PTR_RP_NORMAL)
                    throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation for journal station.");
                cellsPerLine = serviceState.getJrnLineChars();
                maxLines = Integer.MAX_VALUE;
                break;

            // For the receipt each rotation has its own capability flag; normal and 180-degree
            // printing use the receipt line width, sideways printing the sideways width and line
            // limit.
            case PTR_S_RECEIPT :
                if (!serviceState.getCapRecPresent())
                    throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Receipt station not present.");
                switch (rotation) {
                    case PTR_RP_NORMAL :
                        cellsPerLine = serviceState.getRecLineChars();
                        maxLines = Integer.MAX_VALUE;
                        break;
                    // Sideways printing limits both the cells per line and the number of lines;
                    // the line limit is tested only after a validating parse.
                    case PTR_RP_RIGHT90 :
                        if (!serviceState.getCapRecRight90())
                            throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation for receipt station.");
                        cellsPerLine = serviceState.getRecSidewaysMaxChars();
                        maxLines = serviceState.getRecSidewaysMaxLines();
                        break;
                    case PTR_RP_LEFT90 :
                        if (!serviceState.getCapRecLeft90())
                            throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation for receipt station.");
                        cellsPerLine = serviceState.getRecSidewaysMaxChars();
                        maxLines = serviceState.getRecSidewaysMaxLines();
                        break;
                    case PTR_RP_ROTATE180 :
                        if (!serviceState.getCapRecRotate180())
                            throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation for receipt station.");
                        cellsPerLine = serviceState.getRecLineChars();
                        maxLines = Integer.MAX_VALUE;
                        break;
                    default :
                        throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation.");
                }
                break;

            // The slip follows the same pattern as the receipt, using the slip capabilities and
            // widths.
            case PTR_S_SLIP :
                if (!serviceState.getCapSlpPresent())
                    throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Slip station not present.");
                switch (rotation) {
                    case PTR_RP_NORMAL :
                        cellsPerLine = serviceState.getSlpLineChars();
                        maxLines = Integer.MAX_VALUE;
                        break;
                    case PTR_RP_RIGHT90 :
                        if (!serviceState.getCapSlpRight90())
                            throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation for slip station.");
                        cellsPerLine = serviceState.getSlpSidewaysMaxChars();
                        maxLines = serviceState.getSlpSidewaysMaxLines();
                        break;
                    // length() - 1 is safe here because an empty source has already returned.
                    case PTR_RP_LEFT90 :
                        if (!serviceState.getCapSlpLeft90())
                            throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation for slip station.");
                        // Make sure the data ends with a line-feed.
                        if (sourceBuffer.charAt(sourceBuffer.length() - 1) != '\n')
                            sourceBuffer.append('\n');
                        cellsPerLine = serviceState.getSlpSidewaysMaxChars();
                        maxLines = serviceState.getSlpSidewaysMaxLines();
                        break;
                    case PTR_RP_ROTATE180 :
                        if (!serviceState.getCapSlpRotate180())
                            throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation for slip station.");
                        cellsPerLine = serviceState.getSlpLineChars();
                        maxLines = Integer.MAX_VALUE;
                        break;
                    default :
                        throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal rotation.");
                }
                break;

            // Any station other than journal, receipt or slip is rejected.
            default :
                throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Illegal station.");
        }

        // Stored after the possible '\n' was added, so the parser's indices and
        // processPrintableText refer to the same string.
        this.source = sourceBuffer.toString();
        reverseLines = false;
        reverseText = false;
        // Check if printer character set has changed.
        try {
            // Rebuilds the encoder only when the printer's character set differs from the
            // encoder's; on failure the old encoder stays and JPOS_E_FAILURE is thrown.
            if (byteEncoder.getCharacterSet() != serviceState.getCharacterSet())
                byteEncoder = new ByteEncoder(serviceState.getCharacterSet());
        }
        catch (UnsupportedEncodingException uex) {
            System.err.println(className + ": Internal Error: Unsupported Encoding: " + serviceState.getCharacterSet());
            throw new JposException(JPOS_E_FAILURE, "JPOS_E_FAILURE: Internal Error: Unsupported Encoding: " + serviceState.getCharacterSet(), uex);
        }
        // (Re)Initialize the logical segments; -1, -2 and -3 are left, center and right alignment.
        attributesSegment.reinit();
        printableSegment.reinit();
        leftAlignedSegment.reinit(-1);
        centerAlignedSegment.reinit(-2);
        rightAlignedSegment.reinit(-3);
        // Set current alignment to left.
        alignedSegment = leftAlignedSegment;
        // cellsPerByte starts at 1 and isHSChanged at true, so the first text run reads the
        // current horizontal scale from attributesSegment.
        cellsPerByte = 1;
        isHSChanged = true;
        /*
         * Determine if any previously buffered output has been maintained;
         * if it has carry the cells buffered count over to the new compile
         * operation. Free allocated line segments and initialize the 
         * lineSegments vector.
         */
        cellsBuffered = 0;
        // Example: a receipt compile whose last line kept 12 cells buffered lets the next receipt
        // compile start with 12 fewer free cells on its first line, while a slip compile starts at
        // 0; the old segments are freed in both cases.
        if (lineSegments.size() > 0) {
            TextSegment lastSeg = (TextSegment)lineSegments.lastElement();
            // Check if the last intermediate line segments has partially printed output.
            // If so, we need to carry the cells-buffered count over to next compile()
            if (station == lastSeg.getStation())
                cellsBuffered = lastSeg.getCellsBuffered();
            // Free the line segments we're about to throw away.
            for (int i = 0; i < lineSegments.size(); i++)
                ((TextSegment)lineSegments.elementAt(i)).free();
            // Emptied only after each element has been freed, so no stale segment is left in the
            // vector.
            lineSegments.removeAllElements();
        }
        // Ask parser to parse escape sequences; simultaneously appending parsed output to alignedSegment.
        parse(this.source, validate);

        // parse() has just run and filled lineSegments; when validating, only the line count is
        // compared with maxLines, so with a limit of 10 an eleventh line raises JPOS_E_ILLEGAL.
        if (validate) {
            if (lineSegments.size() > maxLines)
                throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: Too many lines.");
            }
        else {
            // Concatenate all logical lines into printableSegment
            if (lineSegments.size() > 0) {
                // The first line segment itself accumulates the others, so afterwards element 0
                // holds every line's bytes while the others stay in the vector.
                TextSegment mergedLineSegments = (TextSegment)lineSegments.elementAt(0);
                TextSegment nextLineSegment = null;
                trace(TL_DEBUG, "compile", "lineSegments[0]: " + getByteDump(((TextSegment)lineSegments.elementAt(0)).getBytes()));
                for (int i = 1; i < lineSegments.size(); i++) {
                    nextLineSegment = (TextSegment)lineSegments.elementAt(i);
                    trace(TL_DEBUG, "compile", "lineSegments[" + i + "]: " + getByteDump(((TextSegment)lineSegments.elementAt(i)).getBytes()));
                    mergedLineSegments.append(nextLineSegment.getBytes(),
                                        0, nextLineSegment.getByteCount(), nextLineSegment.getCellCount());
                    // The merged end attributes follow each newly added line, ending with those of
                    // the last one.
                    mergedLineSegments.getEndAttributes().reinit(nextLineSegment.getEndAttributes());
                }
                // printableSegment already starts with the prologue bytes from
                // processParsePrologue, and the epilogue was added to the last line, so the result
                // is prologue, lines, epilogue.
                printableSegment.append(mergedLineSegments.getBytes(),
                                        0, mergedLineSegments.getByteCount(),
                                        mergedLineSegments.getCellCount());
                // Copies exactly getByteCount() bytes into a new array of that size.
                compiledBytes = new byte[printableSegment.getByteCount()];
                System.arraycopy(printableSegment.getBytes(), 0, compiledBytes, 0, printableSegment.getByteCount());
            }
            // Saved so the next compile's prologue selects the same typeface again.
            fontTypeface = attributesSegment.getFontTypefaceSelection();
        }
        trace(TL_METHOD, "compile", "Exit \n" + getByteDump(compiledBytes));
        return compiledBytes;
    }

    /**
     * Prints 16 bytes per row as " x" plus hex digits; values 0x00 to 0x0f get a leading zero, so
     * 0x0a prints as x0a.
     */
    public static void printBytes(byte[] bytes) {
        if (bytes == null)
            System.out.println("<null>");
        else if (bytes.length == 0)
            System.out.println("<empty>");
        else {
            for (int i = 0; i < bytes.length; i++) {
                if (i % 16 == 0)
                    System.out.print("\n  ");
                System.out.print(" x" + (bytes[i] < 0x10 ? "0" : "") + Integer.toHexString(bytes[i] & 0xff));
            }
            System.out.print('\n');
        }
    }
    
    /**
     * Same layout as printBytes but returned as a string for traces; the mask test pads only
     * values 0 to 15, so 0x05 gives x05 and 0x1b gives x1b. The result always ends with a newline,
     * also for null and empty input.
     */
    public static String getByteDump(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        if (bytes == null)
            sb.append("<null>");
        else if (bytes.length == 0)
            sb.append("<empty>");
        else {
            for (int i = 0; i < bytes.length; i++) {
                if (i % 16 == 0)
                    sb.append("\n  ");
                sb.append(" x" + ((bytes[i] & ~0xf) == 0 ? "0" : "") + Integer.toHexString(bytes[i] & 0xff));
            }
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Prologue bytes go straight to printableSegment, ahead of every line; the attributes are then
     * reset to normal with the typeface saved by the last compile and written at the start of the
     * first line.
     */
    protected void processParsePrologue() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processParsePrologue", "Entry");
        printableSegment.append(getPrologueBytes());
        attributesSegment.setNormal(getNormalBytes());
        attributesSegment.setFontTypefaceSelection(fontTypeface, getFontTypefaceSelectionBytes(fontTypeface));
        alignedSegment.append(attributesSegment);
        trace(TL_METHOD, "processParsePrologue", "Exit");
    }

    /**
     * Flushes the last line even when the data did not end with a newline; such a line keeps its
     * cells buffered for the next compile.
     */
    protected void processParseComplete() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processParseComplete", "Entry");
        flushLine();
        trace(TL_METHOD, "processParseComplete", "Exit");
    }

    /**
     * Appended to the last element because that line is emitted last in the merge, also when
     * reverseLines puts newer lines at the front; with no lines the epilogue is dropped.
     */
    protected void processParseEpilogue() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processParseEpilogue", "Entry");
        byte[] bytes = getEpilogueBytes();
        if (bytes.length > 0
            && lineSegments.size() > 0)
            ((TextSegment)lineSegments.lastElement()).append(bytes);
        trace(TL_METHOD, "processParseEpilogue", "Exit");
    }

    /**
     * A newline ends the current line: newline bytes are added, then the line is flushed.
     */
    protected void processNewline() {
        trace(TL_METHOD, "processNewLine", "Entry");
        wrapLine();
        trace(TL_METHOD, "processNewLine", "Exit");
    }
    
    /**
     * Same as a newline but with getCRBytes(), which by default are also CR LF.
     */
    protected void processCR() throws JposException {
        trace(TL_METHOD, "processCR", "Entry");
        wrapCRLine();
        trace(TL_METHOD, "processCR", "Exit");
    }
    
  /**
   * Ends the line with getEmptyBytes(), empty by default; without a trailing line feed, flushLine
   * keeps the line's cells counted as buffered.
   */
  protected void processEmpty() throws JposException {
        trace(TL_METHOD, "processCR", "Entry");
        wrapEmptyLine();
        trace(TL_METHOD, "processCR", "Exit");
  }

    /**
     * A subclass can override this to change how text is turned into printer bytes.
     */
    protected byte[] getEncodedBytes(String t) {
        return byteEncoder.getBytes(t);
    }

    /**
     * Encodes source[beginIndex, endIndex) and places it on the current line, wrapping into new
     * lines when it does not fit. Free space is cellsPerLine minus the cells in all three
     * alignment segments minus cellsBuffered, and each byte costs cellsPerByte cells.
     */
    protected void processPrintableText(int beginIndex, int endIndex) {
        trace(TL_METHOD, "processPrintableText", "Entry");
        String text = source.substring(beginIndex, endIndex);
        trace(TL_DETAIL, "processPrintableText", "text: \"" + text + "\"");
        if (reverseText)
            text = new StringBuffer(text).reverse().toString();
        byte[] bytes = getEncodedBytes(text);
        // The scale is re-read only after an escape has marked it changed, not on every text run.
        if (isHSChanged) {
            cellsPerByte = attributesSegment.getHorizontalScale();
            isHSChanged = false;
        }
        trace(TL_DEBUG, "processPrintableText", "bytes.length     : " + bytes.length);
        trace(TL_DEBUG, "processPrintableText", "cellsPerByte     : " + cellsPerByte);
        trace(TL_DEBUG, "processPrintableText", "cellsPerLine     : " + cellsPerLine);
        trace(TL_DEBUG, "processPrintableText", "left cell count  : " + leftAlignedSegment.getCellCount());
        trace(TL_DEBUG, "processPrintableText", "center cell count: " + centerAlignedSegment.getCellCount());
        trace(TL_DEBUG, "processPrintableText", "right cell count : " + rightAlignedSegment.getCellCount());
        trace(TL_DEBUG,
            "processPrintableText",
            "l+c+r cell count : "
                + (leftAlignedSegment.getCellCount()
                    + centerAlignedSegment.getCellCount()
                    + rightAlignedSegment.getCellCount()));
        /*
         * If the compiled text will fit on the current line, then simply append
         * the pre-compiled text to the output buffer (alignedSegment).
         *
         * If the compiled text will not fit on the current line, move to the next
         * line and append the until the end of the line is reached. Repeat until
         * the text is exhausted.
         */
        if ((bytes.length * cellsPerByte)
            <= (cellsPerLine
                - (leftAlignedSegment.getCellCount()
                    + centerAlignedSegment.getCellCount()
                    + rightAlignedSegment.getCellCount()
                    + cellsBuffered))) {
            // The whole run fits, so it is appended with its cell count as one piece.
            trace(TL_DEBUG, "processPrintableText", "all text will fit on the line");
            alignedSegment.append(bytes, 0, bytes.length, bytes.length * cellsPerByte);
            }
        else {
            // Example: 42 cells per line, 30 used, scale 1, 15 bytes: 12 bytes fill the line, the
            // line is wrapped, and the last 3 bytes start the next one.
            trace(TL_DEBUG, "processPrintableText", "won't fit, need to insert newline(s)");
            // byteCount and cellCount describe the pending run not yet appended; it starts at
            // offset bytes.length - bytesRemaining - byteCount.
            int bytesRemaining = bytes.length;
            int byteCount = 0;
            int cellCount = 0;
            // In a single-byte code page every byte is measured on its own.
            if (!byteEncoder.isDBCSCodePage()) {

                // bytesRemaining equals bytes.length here, so the loop starts at index 0.
                for (int i = bytes.length - bytesRemaining; i < bytes.length; i++) {
                    // The integer division by cellsPerByte asks whether one whole character still
                    // fits; with a scale of 2 and 1 free cell the result is 0, which forces a
                    // wrap.
                    if ((cellsPerLine
                        - cellCount
                        - (leftAlignedSegment.getCellCount()
                            + centerAlignedSegment.getCellCount()
                            + rightAlignedSegment.getCellCount()
                            + cellsBuffered))
                        / cellsPerByte
                        >= 1) {
                        byteCount++;
                        cellCount += cellsPerByte;
                        bytesRemaining--;
                        }
                    else {
                        // Appends the pending run, ends the line, and makes the current byte the
                        // first of the new line's run; cellsBuffered is zeroed so the new line's
                        // free space counts from the left edge.
                        alignedSegment.append(bytes, bytes.length - bytesRemaining - byteCount, byteCount, cellCount);
                        wrapLine();
                        cellsBuffered = 0;
                        byteCount = 1;
                        cellCount = cellsPerByte;
                        bytesRemaining--;
                    }
                }
                // Appends whatever run is left after the last byte.
                if (byteCount > 0)
                    alignedSegment.append(bytes, bytes.length - bytesRemaining - byteCount, byteCount, cellCount);
            }
            else {
                // In a double-byte code page a lead byte and its trail byte are measured as one
                // two-byte character, so a pair is never split across lines.
                for (int i = bytes.length - bytesRemaining; i < bytes.length; i++) {
                    // A lead byte needs room for two bytes, i.e. at least 2 * cellsPerByte free
                    // cells.
                    if (byteEncoder.isDBCSLeadByte(bytes[i])) {

                        if ((cellsPerLine
                            - cellCount
                            - (leftAlignedSegment.getCellCount()
                                + centerAlignedSegment.getCellCount()
                                + rightAlignedSegment.getCellCount()
                                + cellsBuffered))
                            / cellsPerByte
                            >= 2) {

                            // Takes the lead and trail byte together.
                            byteCount += 2;
                            cellCount += 2 * cellsPerByte;
                            bytesRemaining -= 2;
                            }
                        else {
                            // Wraps before the pair, which then starts the new line's run with two
                            // bytes.
                            alignedSegment.append(bytes, bytes.length - bytesRemaining - byteCount, byteCount, cellCount);
                            wrapLine();
                            cellsBuffered = 0;
                            byteCount = 2;
                            cellCount = 2 * cellsPerByte;
                            bytesRemaining -= 2;
                        }
                        // Skips the trail byte, which has already been counted with its lead byte.
                        i++;
                        }
                    else if ((cellsPerLine
                        - cellCount
                        - (leftAlignedSegment.getCellCount()
                            + centerAlignedSegment.getCellCount()
                            + rightAlignedSegment.getCellCount()
                            + cellsBuffered))
                        / cellsPerByte
                        >= 1) {

                        byteCount++;
                        cellCount += cellsPerByte;
                        bytesRemaining--;
                        }
                    else {
                        alignedSegment.append(bytes, bytes.length - bytesRemaining - byteCount, byteCount, cellCount);
                        wrapLine();
                        cellsBuffered = 0;
                        byteCount = 1;
                        cellCount = cellsPerByte;
                        bytesRemaining--;
                    }
                }
                if (byteCount > 0)
                    alignedSegment.append(bytes, bytes.length - bytesRemaining - byteCount, byteCount, cellCount);
            }
        }
        trace(TL_METHOD, "processPrintableText", "Exit");
    }

    /**
     * The control character goes in as one byte taken from the character's low eight bits, without
     * the encoder and without cell width checks.
     */
    protected void processISOControl(int index) {
        trace(TL_METHOD, "processISOControl", "Entry: index == " + index);
        alignedSegment.append((byte)(source.charAt(index) & 0xff));
        trace(TL_METHOD, "processISOControl", "Exit");
    }

    /**
     * Appends the device bytes for the escape starting at beginIndex and returns how many were
     * appended; by default that is 0, and when validating the hook throws.
     */
    protected int processDeviceEscape(int beginIndex) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processDeviceEscape", "Entry: beginIndex == " + beginIndex);
        byte[] bytes = getDeviceEscapeSequenceBytes(source, beginIndex);
        alignedSegment.append(bytes);
        trace(TL_METHOD, "processDeviceEscape", "Exit (" + bytes.length + ")");
        return bytes.length;
    }

    /**
     * Copies source characters from beginIndex up to, not including, endIndex as raw bytes from
     * their low eight bits; an empty range appends an empty array.
     */
    protected void processDeviceEscape(int beginIndex, int endIndex) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processDeviceEscape", "Entry: beginIndex == " + beginIndex + ", endIndex == " + endIndex);
        byte[] bytes = new byte[endIndex - beginIndex];
        for (int i = beginIndex; i < endIndex; i++)
            bytes[i - beginIndex] = (byte)(source.charAt(i) & 0xff);
        alignedSegment.append(bytes);
        trace(TL_METHOD, "processDeviceEscape", "Exit");
    }

    /**
     * When validating, a paper cut needs the receipt station with paper cut support and a
     * percentage of at least 0; otherwise a negative percentage becomes 0. The bytes are always
     * requested, but only a cut above 0 appends them and ends the line.
     */
    protected void processPaperCutEscape(int cutPercentage) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processPaperCutEscape", "Entry");
        trace(TL_DETAIL, "processPaperCutEscape", "cut percentage: " + cutPercentage);
        if (station != POSPrinterConst.PTR_S_RECEIPT && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (!serviceState.getCapRecPapercut() && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (cutPercentage < 0) {
            if (isValidating())
                throw new JposException(JPOS_E_ILLEGAL);
            cutPercentage = 0;
        }
        byte[] paperCutBytes = null;
        try {
            paperCutBytes = getPaperCutBytes(cutPercentage);
        }
        catch (JposException je) {
            throw je;
        }
        if (cutPercentage > 0) {
            alignedSegment.append(paperCutBytes);
            wrapLine();
        }
        trace(TL_METHOD, "processPaperCutEscape", "Exit");
    }

    /**
     * Only an RGB value of 0 passes validation; no bytes are produced for any value.
     */
    protected void processRGBEscape(int rgb) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processRGBEscape(" + rgb + ")", "Entry");
        if (rgb != 0 && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        trace(TL_METHOD, "processRGBEscape", "Exit");
    }

    /**
     * Always fails validation and otherwise produces nothing.
     */
    protected void processSubAndSuperScriptEscape(boolean subScript) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processSubAndSuperScriptEscape(" + subScript + ")", "Entry");
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        trace(TL_METHOD, "processSubAndSuperScriptEscape", "Exit");
    }

    /**
     * Same checks as processPaperCutEscape, but the bytes are appended even for 0 and the line is
     * flushed without adding newline bytes.
     */
    protected void processFeedAndPaperCutEscape(int cutPercentage) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processFeedAndPaperCutEscape", "Entry");
        trace(TL_DETAIL, "processFeedAndPaperCutEscape", "cut percentage: " + cutPercentage);
        if (station != POSPrinterConst.PTR_S_RECEIPT && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (!serviceState.getCapRecPapercut() && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (cutPercentage < 0) {
            if (isValidating())
                throw new JposException(JPOS_E_ILLEGAL);
            cutPercentage = 0;
        }
        byte[] feedAndPaperCutBytes = null;
        try {
            feedAndPaperCutBytes = getFeedAndPaperCutBytes(cutPercentage);
        }
        catch (JposException je) {
            throw je;
        }
        alignedSegment.append(feedAndPaperCutBytes);
        flushLine();
        trace(TL_METHOD, "processFeedAndPaperCutEscape", "Exit");
    }

    /**
     * The stamp capability is checked after the cut bytes were requested, so when validating an
     * exception from the hook comes first.
     */
    protected void processFeedPaperCutAndStampEscape(int cutPercentage) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processFeedPaperCutAndStampEscape", "Entry");
        trace(TL_DETAIL, "processFeedPaperCutAndStampEscape", "cut percentage: " + cutPercentage);
        if (station != POSPrinterConst.PTR_S_RECEIPT && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (!serviceState.getCapRecPapercut() && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (cutPercentage < 0) {
            if (isValidating())
                throw new JposException(JPOS_E_ILLEGAL);
            cutPercentage = 0;
        }
        byte[] feedPaperCutAndStampBytes = null;
        try {
            feedPaperCutAndStampBytes = getFeedPaperCutAndStampBytes(cutPercentage);
        }
        catch (JposException je) {
            throw je;
        }
        if (!serviceState.getCapRecStamp() && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        alignedSegment.append(feedPaperCutAndStampBytes);
        flushLine();
        trace(TL_METHOD, "processFeedPaperCutAndStampEscape", "Exit");
    }

    /**
     * Receipt only and needs stamp support when validating; the line is flushed after the stamp
     * bytes.
     */
    protected void processFireStampEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processFireStampEscape", "Entry");
        if (station != POSPrinterConst.PTR_S_RECEIPT && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (!serviceState.getCapRecStamp() && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        alignedSegment.append(getFireStampBytes());
        flushLine();
        trace(TL_METHOD, "processFireStampEscape", "Exit");
    }

    /**
     * When validating, the journal is rejected and the receipt and slip need bitmap support. Text
     * already on the line is ended first, the bitmap bytes get the active alignment, and the flush
     * after them makes later text start a new line.
     */
    protected void processPrintBitmapEscape(int bitmapNumber) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processPrintBitmapEscape", "Entry: bitmap number == " + bitmapNumber);
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                case POSPrinterConst.PTR_S_RECEIPT :
            
                if (!serviceState.getCapRecBitmap() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (!serviceState.getCapSlpBitmap() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
        }
        wrapIncompleteLine();
        alignedSegment.append(getPrintBitmapBytes(bitmapNumber, alignedSegment.getAlignment()));
        flushLine();
        trace(TL_METHOD, "processPrintBitmapEscape", "Exit");
    }

    /**
     * Splices the top logo into the working source at offset and returns it; later text indices
     * then refer to the string with the logo. An empty logo leaves the source unchanged, and an
     * offset outside the string throws StringIndexOutOfBoundsException.
     */
    protected String includeTopLogoAt(int offset) {
        source = source.substring(0, offset) + topLogo + source.substring(offset);
        return source;
    }

    /**
     * Same as includeTopLogoAt, for the bottom logo.
     */
    protected String includeBottomLogoAt(int offset) {
        source = source.substring(0, offset) + bottomLogo + source.substring(offset);
        return source;
    } 

    /**
     * Each fed line is a full wrapLine, so pending text is ended by the first one; a count of 0 or
     * below feeds nothing when not validating.
     */
    protected void processFeedLinesEscape(int lineCount) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processFeedLinesEscape", "Entry: line count == " + lineCount);
        if (lineCount < 0 && isValidating())
            throw new JposException(JPOS_E_ILLEGAL);
        for (int i = 0; i < lineCount; i++)
            wrapLine();
        trace(TL_METHOD, "processFeedLinesEscape", "Exit");
    }

    /**
     * Feeds by device units through the hook's bytes, placed inside the current line without
     * ending it.
     */
    protected void processFeedUnitsEscape(int unitCount) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processFeedUnitsEscape", "Entry: unit count == " + unitCount);
        if (unitCount < 0 && isValidating())
            throw new JposException(JPOS_E_ILLEGAL);
        alignedSegment.append(getFeedUnitsBytes(unitCount));
        trace(TL_METHOD, "processFeedUnitsEscape", "Exit");
    }

    /**
     * When validating, reverse feed needs the slip station and a count of at least 0.
     */
    protected void processFeedReverseEscape(int lineCount) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processFeedReverseEscape", "Entry: line count == " + lineCount);
        if (station != POSPrinterConst.PTR_S_SLIP && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        if (lineCount < 0 && isValidating())
            throw new JposException(JPOS_E_ILLEGAL);
        alignedSegment.append(getFeedReverseBytes(lineCount));
        trace(TL_METHOD, "processFeedReverseEscape", "Exit");
    }

    /**
     * Counts the comma-separated names in the font list and, when validating, accepts numbers from
     * 0 up to that count; with two names, 0, 1 and 2 pass. The selection goes to the current
     * segment and to the attributes used for later lines.
     */
    protected void processFontTypefaceSelectionEscape(int typefaceNumber)
        throws PrintDataParseException, JposException {

        trace(TL_METHOD, "processFontTypefaceSelectionEscape", "Entry: typeface number == " + typefaceNumber);
        StringTokenizer st = new StringTokenizer(serviceState.getFontTypefaceList(), ",", false);
        int typefaceCount = st.countTokens();
        if ((typefaceNumber < 0 || typefaceNumber > typefaceCount) && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        byte[] bytes = getFontTypefaceSelectionBytes(typefaceNumber);
        alignedSegment.setFontTypefaceSelection(typefaceNumber, bytes);
        attributesSegment.setFontTypefaceSelection(typefaceNumber, bytes);
        trace(TL_METHOD, "processFontTypefaceSelectionEscape", "Exit");
    }

    /**
     * Each attribute handler sets the bytes both on alignedSegment, for text still to come on this
     * line, and on attributesSegment, which is written again at each new line and alignment
     * change.
     */
    protected void processBoldEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processBoldEscape", "Entry");
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (!serviceState.getCapJrnBold() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (!serviceState.getCapRecBold() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (!serviceState.getCapSlpBold() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
        }
        byte[] bytes = getBoldBytes();
        trace(TL_METHOD, "processBoldEscape", "bold bytes: " + getByteDump(bytes));
        alignedSegment.setBold(bytes);
        attributesSegment.setBold(bytes);
        trace(TL_METHOD, "processBoldEscape", "alignedSegment: " + getByteDump(alignedSegment.getBytes()));
        trace(TL_METHOD, "processBoldEscape", "attributesSegment: " + getByteDump(attributesSegment.getBytes()));
        trace(TL_METHOD, "processBoldEscape", "Exit");
    }

    /**
     * Underline with the device's default thickness; the station's underline capability is checked
     * only when validating.
     */
    protected void processUnderlineEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processUnderlineEscape", "Entry: thickness == default");
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (!serviceState.getCapJrnUnderline() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (!serviceState.getCapRecUnderline() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (!serviceState.getCapSlpUnderline() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
        }
        byte[] bytes = getUnderlineBytes();
        alignedSegment.setUnderline(bytes);
        attributesSegment.setUnderline(bytes);
        trace(TL_METHOD, "processUnderlineEscape", "Exit");
    }

    /**
     * As the default underline, but the thickness is passed to the hook and stored with the bytes.
     */
    protected void processUnderlineEscape(int thickness) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processUnderlineEscape", "Entry: thickness == " + thickness);
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (!serviceState.getCapJrnUnderline() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (!serviceState.getCapRecUnderline() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (!serviceState.getCapSlpUnderline() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
        }
        byte[] bytes = getUnderlineBytes(thickness);
        alignedSegment.setUnderline(thickness, bytes);
        attributesSegment.setUnderline(thickness, bytes);
        trace(TL_METHOD, "processUnderlineEscape", "Exit");
    }

    /**
     * Italic follows the same capability check and double update as bold.
     */
    protected void processItalicEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processItalicEscape", "Entry");
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (!serviceState.getCapJrnItalic() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (!serviceState.getCapRecItalic() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (!serviceState.getCapSlpItalic() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
        }
        byte[] bytes = getItalicBytes();
        alignedSegment.setItalic(bytes);
        attributesSegment.setItalic(bytes);
        trace(TL_METHOD, "processItalicEscape", "Exit");
    }

    /**
     * The requested color must share a bit with the station's color capability mask and be above
     * 0; otherwise validation throws JPOS_E_ILLEGAL and a normal compile falls back to
     * PTR_COLOR_PRIMARY.
     */
    protected void processAlternateColorEscape(int color) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processAlternateColorEscape(" + color + ")", "Entry");
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if ((serviceState.getCapJrnColor() & color) == 0) {
                    if (isValidating())
                        throw new JposException(JPOS_E_ILLEGAL);
                    else
                        color = POSPrinterConst.PTR_COLOR_PRIMARY;
                }
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if ((serviceState.getCapRecColor() & color) == 0) {
                    if (isValidating())
                        throw new JposException(JPOS_E_ILLEGAL);
                    else
                        color = POSPrinterConst.PTR_COLOR_PRIMARY;
                }
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if ((serviceState.getCapSlpColor() & color) == 0) {
                    if (isValidating())
                        throw new JposException(JPOS_E_ILLEGAL);
                    else
                        color = POSPrinterConst.PTR_COLOR_PRIMARY;
                }
                break;
        }
        // Applies to every station, including one not matched above.
        if (color <= 0) {
            if (isValidating())
                throw new JposException(JPOS_E_ILLEGAL);
            else
                color = POSPrinterConst.PTR_COLOR_PRIMARY;
        }

        byte[] bytes = getAlternateColorBytes(color);
        alignedSegment.setAlternateColor(bytes);
        attributesSegment.setAlternateColor(bytes);
        trace(TL_METHOD, "processAlternateColorEscape", "Exit");
    }

    /**
     * Starts from the fixed value 2 and, when the station has no two-color support, either fails
     * validation or uses PTR_COLOR_PRIMARY instead.
     */
    protected void processAlternateColorEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processAlternateColorEscape()", "Entry");
        int color = 2;
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (!serviceState.getCapJrn2Color()) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        color = POSPrinterConst.PTR_COLOR_PRIMARY;
                }
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (!serviceState.getCapRec2Color()) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        color = POSPrinterConst.PTR_COLOR_PRIMARY;
                }
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (!serviceState.getCapSlp2Color()) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        color = POSPrinterConst.PTR_COLOR_PRIMARY;
                }
                break;
        }
        byte[] bytes = getAlternateColorBytes(color);
        alignedSegment.setAlternateColor(bytes);
        attributesSegment.setAlternateColor(bytes);
        trace(TL_METHOD, "processAlternateColorEscape", "Exit");
    }

    /**
     * Reverse video passes validation only on the receipt station.
     */
    protected void processReverseVideoEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processReverseVideoEscape", "Entry");
        if (station != POSPrinterConst.PTR_S_RECEIPT && isValidating())
            throw new JposException(JPOS_E_FAILURE);
        byte[] bytes = getReverseVideoBytes();
        alignedSegment.setReverseVideo(bytes);
        attributesSegment.setReverseVideo(bytes);
        trace(TL_METHOD, "processReverseVideoEscape", "Exit");
    }

    /**
     * Shading with the device's default percentage.
     */
    protected void processShadingEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processShadingEscape", "Entry: percentage == default");
        byte[] bytes = getShadingBytes();
        alignedSegment.setShading(bytes);
        attributesSegment.setShading(bytes);
        trace(TL_METHOD, "processShadingEscape", "Exit");
    }

    /**
     * The bytes are fetched before the 0 to 100 range check, so when validating an exception from
     * getShadingBytes comes before the range error.
     */
    protected void processShadingEscape(int percentage) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processShadingEscape", "Entry: percentage == " + percentage);
        byte[] bytes = null;
        try {
            bytes = getShadingBytes(percentage);
        }
        catch (JposException je) {
            throw je;
        }
        if ((percentage < 0 || percentage > 100) && isValidating())
            throw new JposException(JPOS_E_ILLEGAL);
        alignedSegment.setShading(percentage, bytes);
        attributesSegment.setShading(percentage, bytes);
        trace(TL_METHOD, "processShadingEscape", "Exit");
    } 

    /**
     * Returns the horizontal scale to 1 and marks it changed, so the next text run is measured at
     * one cell per byte.
     */
    protected void processSingleWideSingleHighEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processSingleWideSingleHighEscape", "Entry");
        isHSChanged = true;
        byte[] bytes = getSingleWideSingleHighBytes();
        alignedSegment.setSingleWideSingleHigh(bytes);
        attributesSegment.setHorizontalScale(1, bytes);
        trace(TL_METHOD, "processSingleWideSingleHighEscape", "Exit");
    }

    /**
     * The station's double-wide capability doubles as isHSChanged, so cellsPerByte is re-read only
     * when double-wide is supported; without it a normal compile records a scale of 1 but still
     * appends the hook's bytes.
     */
    protected void processDoubleWideEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processDoubleWideEscape", "Entry");
        int factor = 2;
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                isHSChanged = serviceState.getCapJrnDwide();
                if (!isHSChanged) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        factor = 1;
                }
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                isHSChanged = serviceState.getCapRecDwide();
                if (!isHSChanged) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        factor = 1;
                }
                break;
            case POSPrinterConst.PTR_S_SLIP :
                isHSChanged = serviceState.getCapSlpDwide();
                if (!isHSChanged) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        factor = 1;
                }
                break;
        }
        byte[] bytes = getDoubleWideBytes();
        alignedSegment.setDoubleWide(bytes);
        attributesSegment.setHorizontalScale(factor, bytes);
        trace(TL_METHOD, "processDoubleWideEscape", "Exit");
    }

    /**
     * Double-high does not change the width, so isHSChanged and cellsPerByte are left alone.
     */
    protected void processDoubleHighEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processDoubleHighEscape", "Entry");
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (!serviceState.getCapJrnDhigh() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (!serviceState.getCapRecDhigh() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (!serviceState.getCapSlpDhigh() && isValidating())
                    throw new JposException(JPOS_E_FAILURE);
                break;
        }
        byte[] bytes = getDoubleHighBytes();
        alignedSegment.setDoubleHigh(bytes);
        attributesSegment.setDoubleHigh(bytes);
        trace(TL_METHOD, "processDoubleHighEscape", "Exit");
    }

    /**
     * Works like processDoubleWideEscape but with the double-wide-double-high capability and
     * bytes.
     */
    protected void processDoubleWideDoubleHighEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processDoubleWideDoubleHighEscape", "Entry");
        int factor = 2;
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                isHSChanged = serviceState.getCapJrnDwideDhigh();
                if (!isHSChanged) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        factor = 1;
                }
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                isHSChanged = serviceState.getCapRecDwideDhigh();
                if (!isHSChanged) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        factor = 1;
                }
                break;
            case POSPrinterConst.PTR_S_SLIP :
                isHSChanged = serviceState.getCapSlpDwideDhigh();
                if (!isHSChanged) {
                    if (isValidating())
                        throw new JposException(JPOS_E_FAILURE);
                    else
                        factor = 1;
                }
                break;
        }
        byte[] bytes = getDoubleWideDoubleHighBytes();
        alignedSegment.setDoubleWideDoubleHigh(bytes);
        attributesSegment.setHorizontalScale(factor, bytes);
        trace(TL_METHOD, "processDoubleWideDoubleHighEscape", "Exit");
    }

    /**
     * Journal and slip accept only factors 1 and 2 when validating; every station treats a factor
     * of 1 or below as single width. The receipt asks getActualHorizontalScaleFactor whether the
     * device can scale freely; a result of 1 falls back to double-wide.
     */
    protected void processScaleHorizontallyEscape(int factor) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processScaleHorizontallyEscape", "Entry: factor == " + factor);
        byte[] bytes = null;
        byte[] jdwbytes = null;
        byte[] rdwbytes = null;
        byte[] sdwbytes = null;
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (factor != 1
                    && factor != 2
                    && isValidating())
                    throw new JposException(JPOS_E_ILLEGAL);
                if (factor <= 1) {
                    processSingleWideSingleHighEscape();
                    break;
                }
                // Without double-wide support a normal compile falls back to single width; when
                // supported, the scale recorded is 2 whatever factor was asked for.
                isHSChanged = serviceState.getCapJrnDwide();
                if (!isHSChanged) {
                    if (isValidating())
                        throw new JposException(JPOS_E_ILLEGAL);
                    processSingleWideSingleHighEscape();
                }
                else {
                    jdwbytes = getDoubleWideBytes();
                    alignedSegment.setDoubleWide(jdwbytes);
                    attributesSegment.setHorizontalScale(2, jdwbytes);
                }
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (factor < 1 && isValidating())
                    throw new JposException(JPOS_E_ILLEGAL);
                if (factor <= 1) {
                    processSingleWideSingleHighEscape();
                    break;
                }
                // Example: factor 3 with the default actual factor 1 and double-wide support fails
                // validation and otherwise prints double-wide at 2 cells per byte.
                if (getActualHorizontalScaleFactor(factor) == 1) {
                    isHSChanged = serviceState.getCapRecDwide();
                    if (!isHSChanged) {
                        if (isValidating())
                            throw new JposException(JPOS_E_ILLEGAL);
                        processSingleWideSingleHighEscape();
                    }
                    else {
                        if (factor > 2 && isValidating())
                            throw new JposException(JPOS_E_ILLEGAL);
                        rdwbytes = getDoubleWideBytes();
                        alignedSegment.setDoubleWide(rdwbytes);
                        attributesSegment.setHorizontalScale(2, rdwbytes);
                    }
                }
                else {
                    // A device-specific scale is recorded with the factor the device reports, and
                    // isHSChanged makes the next text use it.
                    isHSChanged = true;
                    bytes = getScaleHorizontallyBytes(factor);
                    alignedSegment.setHorizontalScale(getActualHorizontalScaleFactor(factor), bytes);
                    attributesSegment.setHorizontalScale(getActualHorizontalScaleFactor(factor), bytes);
                }
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (factor != 1
                    && factor != 2
                    && isValidating())
                    throw new JposException(JPOS_E_ILLEGAL);
                if (factor <= 1) {
                    processSingleWideSingleHighEscape();
                    break;
                }
                else if (!serviceState.getCapSlpDwide()) {
                    if (isValidating())
                        throw new JposException(JPOS_E_ILLEGAL);
                    processSingleWideSingleHighEscape();
                }
                else {
                    isHSChanged = true;
                    sdwbytes = getDoubleWideBytes();
                    alignedSegment.setDoubleWide(sdwbytes);
                    attributesSegment.setHorizontalScale(2, sdwbytes);
                }
                break;
            default :
                break;
        }
        trace(TL_METHOD, "processScaleHorizontallyEscape", "Exit");
    }

    /**
     * Mirrors processScaleHorizontallyEscape for height; a factor of 1 or below calls
     * processSingleWideSingleHighEscape, so it also resets the width to single.
     */
    protected void processScaleVerticallyEscape(int factor) throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processScaleVerticallyEscape", "Entry: factor == " + factor);
        byte[] bytes = null;
        byte[] jdhbytes = null;
        byte[] rdhbytes = null;
        byte[] sdhbytes = null;
        switch (station) {
            case POSPrinterConst.PTR_S_JOURNAL :
                if (factor != 1
                    && factor != 2
                    && isValidating())
                    throw new JposException(JPOS_E_ILLEGAL);
                if (factor <= 1) {
                    processSingleWideSingleHighEscape();
                    break;
                }
                if (!serviceState.getCapJrnDhigh()) {
                    if (isValidating())
                        throw new JposException(JPOS_E_ILLEGAL);
                    processSingleWideSingleHighEscape();
                }
                else {
                    jdhbytes = getDoubleHighBytes();
                    alignedSegment.setDoubleHigh(jdhbytes);
                    attributesSegment.setDoubleHigh(jdhbytes);
                }
                break;
            case POSPrinterConst.PTR_S_RECEIPT :
                if (factor < 1 && isValidating())
                    throw new JposException(JPOS_E_ILLEGAL);
                if (factor <= 1) {
                    processSingleWideSingleHighEscape();
                    break;
                }
                // With the default actual factor of 1 the receipt uses double-high, and factors
                // above 2 fail validation.
                if (getActualVerticalScaleFactor(factor) == 1) {
                    if (!serviceState.getCapRecDhigh()) {
                        if (isValidating())
                            throw new JposException(JPOS_E_ILLEGAL);
                        processSingleWideSingleHighEscape();
                    }
                    else {
                        if (factor > 2 && isValidating())
                            throw new JposException(JPOS_E_ILLEGAL);
                        rdhbytes = getDoubleHighBytes();
                        alignedSegment.setDoubleHigh(rdhbytes);
                        attributesSegment.setDoubleHigh(rdhbytes);
                    }
                }
                else {
                    // A device-specific vertical scale is recorded with the factor the device
                    // reports.
                    bytes = getScaleVerticallyBytes(factor);
                    alignedSegment.setVerticalScale(getActualVerticalScaleFactor(factor), bytes);
                    attributesSegment.setVerticalScale(getActualVerticalScaleFactor(factor), bytes);
                }
                break;
            case POSPrinterConst.PTR_S_SLIP :
                if (factor != 1
                    && factor != 2
                    && isValidating())
                    throw new JposException(JPOS_E_ILLEGAL);
                if (factor <= 1) {
                    processSingleWideSingleHighEscape();
                    break;
                }
                if (!serviceState.getCapSlpDhigh()) {
                    if (isValidating())
                        throw new JposException(JPOS_E_ILLEGAL);
                    processSingleWideSingleHighEscape();
                }
                else {
                    sdhbytes = getDoubleHighBytes();
                    alignedSegment.setDoubleHigh(sdhbytes);
                    attributesSegment.setDoubleHigh(sdhbytes);
                }
                break;
            default :
                break;
        }
        trace(TL_METHOD, "processScaleVerticallyEscape", "Exit");
    }

    /*
     * Returns the device's horizontal scale factor for the requested factor;
     * 1 means only double-wide is available.
     */
    protected int getActualHorizontalScaleFactor(int factor) {
        // With this default every receipt factor above 1 takes the double-wide branch; a subclass
        // returning other values makes the compiler emit getScaleHorizontallyBytes and record that
        // factor.
        return 1;
    }

    /*
     * Returns the device's vertical scale factor for the requested factor;
     * 1 means only double-high is available.
     */
    protected int getActualVerticalScaleFactor(int factor) {
        // With this default every receipt factor above 1 takes the double-high branch.
        return 1;
    }

    /**
     * The center segment's begin attributes copy the end attributes of the segment left behind, so
     * flushLine can tell whether the centered text changes attributes; the current attributes are
     * then written at its start.
     */
    protected void processAlignCenterEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processAlignCenterEscape", "Entry");
        centerAlignedSegment.getBeginAttributes().reinit(alignedSegment.getEndAttributes());
        alignedSegment = centerAlignedSegment;
        alignedSegment.append(attributesSegment);
        trace(TL_METHOD, "processAlignCenterEscape", "Exit");
    }

    /**
     * Same switch for right alignment.
     */
    protected void processAlignRightEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processAlignRightEscape", "Entry");
        rightAlignedSegment.getBeginAttributes().reinit(alignedSegment.getEndAttributes());
        alignedSegment = rightAlignedSegment;
        alignedSegment.append(attributesSegment);
        trace(TL_METHOD, "processAlignRightEscape", "Exit");
    }

    /**
     * Returns to left alignment and resets every attribute except the typeface, which is kept and
     * selected again. An empty left segment gets the full attribute bytes; one holding text only
     * gets the normal bytes and, when it differs, the typeface.
     */
    protected void processNormalEscape() throws PrintDataParseException, JposException {
        trace(TL_METHOD, "processNormalEscape", "Entry");
        isHSChanged = true;
        alignedSegment = leftAlignedSegment;
        int typeface = attributesSegment.getFontTypefaceSelection();
        byte[] normalBytes = getNormalBytes();
        byte[] typefaceBytes = getFontTypefaceSelectionBytes(typeface);
        attributesSegment.reinit();
        attributesSegment.setNormal(normalBytes);
        attributesSegment.setFontTypefaceSelection(typeface, typefaceBytes);
        if (alignedSegment.getByteCount() == 0)
            alignedSegment.append(attributesSegment);
        else {
            alignedSegment.setNormal(normalBytes);
            if (typeface != alignedSegment.getFontTypefaceSelection())
                alignedSegment.setFontTypefaceSelection(typeface, typefaceBytes);
        }
    }

    /**
     * Default hooks: no prologue or epilogue bytes, and a newline of CR LF.
     */
    protected byte[] getPrologueBytes() throws PrintDataParseException, JposException {
        return new byte[0];
    }

    protected byte[] getEpilogueBytes() throws PrintDataParseException, JposException {
        return new byte[0];
    }

    protected byte[] getNewlineBytes() {
        return new byte[] { '\r', '\n' };
    }
    
    /**
     * CR ends a line with the same CR LF as a newline by default.
     */
    protected byte[] getCRBytes() throws JposException {
        return new byte[] { '\r', '\n' };
    }
    
    protected byte[] getEmptyBytes() throws JposException {
        return new byte[0];
    }

    /**
     * By default device escapes fail validation and are dropped in a normal compile; the same
     * pattern holds for the feature hooks below.
     */
    protected byte[] getDeviceEscapeSequenceBytes(String source, int beginIndex)
        throws PrintDataParseException, JposException {

        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getPaperCutBytes(int cutPercentage) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getFeedAndPaperCutBytes(int cutPercentage) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getFeedPaperCutAndStampBytes(int cutPercentage) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getFireStampBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getPrintBitmapBytes(int bitmapNumber, int alignment)
        throws PrintDataParseException, JposException {

        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getFeedUnitsBytes(int unitCount) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getFeedReverseBytes(int lineCount) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getNormalBytes() {
        return new byte[0];
    }

    /**
     * Typeface 0 always passes and adds no bytes; any other number fails validation by default.
     */
    protected byte[] getFontTypefaceSelectionBytes(int typefaceNumber)
        throws PrintDataParseException, JposException {

        if (typefaceNumber == 0)
            return new byte[0];
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getBoldBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getUnderlineBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getUnderlineBytes(int thickness) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getItalicBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    /**
     * Only the primary color passes validation by default.
     */
    protected byte[] getAlternateColorBytes(int color) throws PrintDataParseException, JposException {
        if (isValidating()
            && color != POSPrinterConst.PTR_COLOR_PRIMARY)
            throw new JposException(JPOS_E_ILLEGAL);
        return new byte[0];
    }

    protected byte[] getReverseVideoBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getShadingBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getShadingBytes(int percentage) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    /**
     * Single width is always accepted, so falling back to it never throws by default.
     */
    protected byte[] getSingleWideSingleHighBytes() throws PrintDataParseException, JposException {
        return new byte[0];
    }

    protected byte[] getDoubleWideBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getDoubleHighBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getDoubleWideDoubleHighBytes() throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getScaleHorizontallyBytes(int factor) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    }

    protected byte[] getScaleVerticallyBytes(int factor) throws PrintDataParseException, JposException {
        if (isValidating())
            throw new JposException(JPOS_E_FAILURE);
        return new byte[0];
    } 

    /**
     * Builds one printed line from the left, center and right segments, padding with spaces so
     * centered text sits in the middle and right text ends at the last cell. It then updates
     * cellsBuffered, stores the line and reinitializes the three segments with the current end
     * attributes.
     */
    private void flushLine() {
        trace(TL_METHOD, "flushLine", "Entry");
        // The line records its station, which the next compile compares before carrying over the
        // buffered cells.
        TextSegment lineSegment = TextSegment.alloc(leftAlignedSegment.getAlignment(), station);
        // Each pad space counts as one cell.
        int cellsPerPad = 1;
        int padCount = 0;
        int i = 0;
        // If text is reversed, reverse left and right aligned segments
        TextSegment leftSeg =  reverseText ? rightAlignedSegment : leftAlignedSegment;
        TextSegment rightSeg = reverseText ? leftAlignedSegment : rightAlignedSegment;
        // check if there are any attributes that need to span across line-segments for the same text.
        int tempLength = 0;
        int tempBeginIndex = 0;
        TextSegment tempSeg = TextSegment.alloc();
        //-----------------------------------------
        // Assume normal attributes.
        //-----------------------------------------
        boolean isNormal = true;
        //==========================================
        // Add left justified text.
        //   <begin-attributes><text><end-attributes>
        //==========================================
        if (leftSeg.getByteCount() > leftSeg.getBeginAttributesLength()) {
            /*
             * There are bytes beyond the begin-attributes bytes, which
             * implies that there is text present at the end of the
             * begin-attributes.
             */
            lineSegment.append(leftSeg);
            // Remembers whether the left text ended with normal attributes, which decides whether
            // padding must first switch back to normal.
            isNormal = leftSeg.getEndAttributes().isNormal();
        }
        //===============================================
        // Add center-aligned text.
        //   <begin-attributes><text><end-attributes>.
        //===============================================
        if (centerAlignedSegment.getByteCount() > centerAlignedSegment.getBeginAttributesLength()) {
            // Example: 40 cells, 10 cells of left text, none buffered and 8 cells centered give
            // (40 - 20 - 8) / 2 = 6 spaces, so the centered text starts at cell 16; with 20 cells
            // of left text the result is negative and no padding is added.
            if (centerAlignedSegment.getCellCount() > 0) {
                // Determine whether centering is required or not.
                padCount = (cellsPerLine - 2 * (lineSegment.getCellCount() + cellsBuffered) - centerAlignedSegment.getCellCount()) / (2 * cellsPerPad);
                if (padCount > 0) {
                    // Normal bytes go first when attributes are not normal or the line is still
                    // empty, so the spaces do not carry, for example, underline.
                    if (!isNormal || lineSegment.getByteCount() == 0) {
                        lineSegment.append(getNormalBytes());
                        lineSegment.getEndAttributes().setNormal();
                    }
                    for (i = 0; i < padCount; i++)
                        lineSegment.append((byte)' ', cellsPerPad);
                    // The text after the padding starts here.
                    tempBeginIndex = lineSegment.getByteCount();
                    // Repeat the begin-attributes after the padding when they are non-normal.
                    if (!isNormal) {
                        // Re-appends the line's own begin-attribute bytes after the padding with a
                        // cell count of 0, restoring the attributes for the centered text.
                        lineSegment.append(
                            lineSegment.getBytes(),
                            lineSegment.getBeginIndex(),
                            lineSegment.getBeginAttributesLength(),
                            0);
                        tempLength += lineSegment.getBeginAttributesLength();
                    }
                    lineSegment.setBeginIndex(tempBeginIndex);
                    // Copies the begin attributes of earlier line segments whose flag is set and
                    // whose end attributes are not normal, then clears the flag so each is copied
                    // once.
                    if (lineSegments.size() > 0) {
                        // Carry flagged non-normal attributes over from previous line segments.
                        for (i = 0; i < lineSegments.size(); i++) {
                            tempSeg = (TextSegment)lineSegments.elementAt(i);
                            if (tempSeg.getFlag() == true && !tempSeg.getEndAttributes().isNormal()) {
                                lineSegment.append(
                                    tempSeg.getBytes(),
                                    tempSeg.getBeginIndex(),
                                    tempSeg.getBeginAttributesLength(),
                                    0);
                                lineSegment.getEndAttributes().reinit(tempSeg.getEndAttributes());
                                isNormal = isNormal && tempSeg.getBeginAttributesLength() == 0;
                                tempLength += tempSeg.getBeginAttributesLength();
                                // Reset the flag that was set earlier to indicate "spanning" attributes.
                                tempSeg.setFlag(false);
                            }
                        }
                    }
                }
            }
            // Records how many attribute bytes now precede the centered text.
            lineSegment.setBeginAttributesLength(tempLength);
            // Append the centered text; its begin-attributes only when they differ from the current ones.
            if (!centerAlignedSegment
                .getBeginAttributes()
                .attributesEqual(lineSegment.getEndAttributes())) {
                lineSegment.append(centerAlignedSegment);
                lineSegment.setBeginAttributesLength(
                    centerAlignedSegment.getBeginAttributesLength()
                        + lineSegment.getBeginAttributesLength());
                isNormal = false;
            } else {
                // The attributes already match, so only the bytes after the center segment's begin
                // attributes are appended.
                lineSegment.append(
                    centerAlignedSegment.getBytes(),
                    centerAlignedSegment.getBeginIndex() + centerAlignedSegment.getBeginAttributesLength(),
                    centerAlignedSegment.getByteCount()
                        - (centerAlignedSegment.getBeginIndex()
                            + centerAlignedSegment.getBeginAttributesLength()),
                    0);
                lineSegment.getEndAttributes().reinit(centerAlignedSegment.getEndAttributes());
            }
        }
        //==============================================
        // Add Right justified text
        //   <begin-attributes><text><end-attributes>.
        //==============================================
        if (rightSeg.getByteCount() > rightSeg.getBeginAttributesLength()) {
            // Example: 40 cells, 18 cells already on the line, none buffered and 6 cells of right
            // text give 16 spaces, so the right text ends at cell 40.
            if (rightSeg.getCellCount() > 0) {
                padCount =
                    (cellsPerLine
                        - lineSegment.getCellCount()
                        - cellsBuffered
                        - rightSeg.getCellCount())
                        / cellsPerPad;
                if (padCount > 0) {
                    if (!isNormal || lineSegment.getByteCount() == 0) {
                        lineSegment.append(getNormalBytes());
                        lineSegment.getEndAttributes().setNormal();
                    }
                    for (i = 0; i < padCount; i++)
                        lineSegment.append((byte)' ', cellsPerPad);
                    // The right text counts its own leading attribute bytes from 0.
                    tempLength = 0;
                    // The text after the padding starts here.
                    tempBeginIndex = lineSegment.getByteCount();
                    if (!isNormal) {
                        lineSegment.append(
                            lineSegment.getBytes(),
                            lineSegment.getBeginIndex(),
                            lineSegment.getBeginAttributesLength(),
                            0);
                        tempLength += lineSegment.getBeginAttributesLength();
                    }
                    lineSegment.setBeginIndex(tempBeginIndex);
                    if (lineSegments.size() > 0) {
                        // Carry flagged non-normal attributes over from previous line segments.
                        for (i = 0; i < lineSegments.size(); i++) {
                            tempSeg = (TextSegment)lineSegments.elementAt(i);
                            if (tempSeg.getFlag() == true && !tempSeg.getEndAttributes().isNormal()) {
                                lineSegment.append(
                                    tempSeg.getBytes(),
                                    tempSeg.getBeginIndex(),
                                    tempSeg.getBeginAttributesLength(),
                                    0);
                                lineSegment.getEndAttributes().reinit(tempSeg.getEndAttributes());
                                tempLength += tempSeg.getBeginAttributesLength();
                                // Reset the flag that was set earlier to indicate "spanning" attributes.
                                tempSeg.setFlag(false);
                            }
                        }
                    }
                }
            }
            // Count the right segment's begin-attributes only when they differ from the current ones.
            if (!rightSeg.getBeginAttributes().attributesEqual(lineSegment.getEndAttributes())) {
                tempLength += rightSeg.getBeginAttributesLength();
            }
            // The whole right segment, begin attributes included, is appended either way; only the
            // recorded attribute length depends on the comparison above.
            lineSegment.append(rightSeg);
            lineSegment.setBeginAttributesLength(tempLength);
            trace(TL_DETAIL, "flushLine", "final lineSeg:\n "+ getByteDump(lineSegment.getBytes()));
            }
        //==================================================
        // Cell Count Computation
        //==================================================
        /*
         * Compute how many cells remain buffered when the line does not end
         * with a line-feed.
         */
        byte[] lineSegBytes = lineSegment.getBytes();
        // Example: 42 cells per line, none buffered, a 10-cell line without a line feed leaves 10
        // buffered; a following 40-cell line without one gives (10 + 40) % 42 = 8. A line ending
        // in a line feed resets the count, and an empty line leaves it as it was.
        if (lineSegBytes.length > 0) {
            if (lineSegBytes[lineSegBytes.length - 1] != '\n')
                cellsBuffered = (cellsBuffered + lineSegment.getCellCount()) % cellsPerLine;
            else
                cellsBuffered = 0;
            }
        /*
         * The next line needs to know how many of its cells are
         * occupied by the previously buffered text.
         */
        lineSegment.setCellsBuffered(cellsBuffered);
        /*
         * Add the line's output buffer to the linesegments vector
         */
        if (lineSegment.getByteCount() > lineSegment.getBeginAttributesLength()) {
            // Only lines holding bytes beyond their begin attributes are kept; with reverseLines
            // each new line goes to the front.
            if (reverseLines)
                lineSegments.insertElementAt(lineSegment, 0);
            else
                lineSegments.addElement(lineSegment);
        }
        // (Re)Initialize the segments for the next line.
        // Keep the current end attributes to start the next line with.
        TextSegment tmpSeg = TextSegment.alloc();
        // alignedSegment is one of the three segments reinitialized below, so its end attributes
        // are copied first to carry them into the next line.
        tmpSeg.getEndAttributes().reinit(alignedSegment.getEndAttributes());
        // reinit left-aligned segment
        leftAlignedSegment.reinit(-1);
        leftAlignedSegment.getBeginAttributes().reinit(tmpSeg.getEndAttributes());
        leftAlignedSegment.getEndAttributes().reinit(tmpSeg.getEndAttributes());
        // reinit center-aligned segment
        centerAlignedSegment.reinit(-2);
        centerAlignedSegment.getBeginAttributes().reinit(tmpSeg.getEndAttributes());
        centerAlignedSegment.getEndAttributes().reinit(tmpSeg.getEndAttributes());
        // reinit right-aligned segment
        rightAlignedSegment.reinit(-3);
        rightAlignedSegment.getBeginAttributes().reinit(tmpSeg.getEndAttributes());
        rightAlignedSegment.getEndAttributes().reinit(tmpSeg.getEndAttributes());
        // Re-apply the current attributes to the aligned segment.
        alignedSegment.append(attributesSegment);
    }  // end flushLine method

    /**
     * The newline goes to the rightmost segment holding text, so after flushLine joins left,
     * center and right it comes last; with left and right text it is appended to the right
     * segment.
     */
    private void wrapLine() {
        if (rightAlignedSegment.getByteCount() > rightAlignedSegment.getBeginAttributesLength()) 
            rightAlignedSegment.append(getNewlineBytes());
        else if (centerAlignedSegment.getByteCount() > centerAlignedSegment.getBeginAttributesLength())
            centerAlignedSegment.append(getNewlineBytes());
        else
            alignedSegment.append(getNewlineBytes());
        flushLine();
    }

    /**
     * Same choice of segment as wrapLine, using the CR bytes.
     */
    private void wrapCRLine() throws JposException {
        if (rightAlignedSegment.getByteCount() > rightAlignedSegment.getBeginAttributesLength()) 
            rightAlignedSegment.append(getCRBytes());
        else if (centerAlignedSegment.getByteCount() > centerAlignedSegment.getBeginAttributesLength())
            centerAlignedSegment.append(getCRBytes());
        else
            alignedSegment.append(getCRBytes());
        flushLine();
    }

  /**
   * Same choice of segment, using the bytes of getEmptyBytes().
   */
  private void wrapEmptyLine() throws JposException {
      if (rightAlignedSegment.getByteCount() > 
                      rightAlignedSegment.getBeginAttributesLength()) {
          rightAlignedSegment.append(getEmptyBytes());
      } else if (centerAlignedSegment.getByteCount() > 
                     centerAlignedSegment.getBeginAttributesLength()) {
          centerAlignedSegment.append(getEmptyBytes());
      } else {
          alignedSegment.append(getEmptyBytes());
      }
      flushLine();
  }
    
    /**
     * Wraps only when some segment holds text beyond its begin attributes, so a bitmap at the
     * start of a line adds no empty line.
     */
    private void wrapIncompleteLine() throws PrintDataParseException, JposException {
        if (leftAlignedSegment.getByteCount() > leftAlignedSegment.getBeginAttributesLength()
            || centerAlignedSegment.getByteCount() > centerAlignedSegment.getBeginAttributesLength()
            || rightAlignedSegment.getByteCount() > rightAlignedSegment.getBeginAttributesLength()) {
            wrapLine();
        }
    }  // end wrapIncompleteLine method

    //===================================================
    // Local utility methods
    //===================================================
    private static final void trace(int level, String methodName, String message) {
        // Every level defined above passes this check and goes to Tracer with the class and method
        // name.
        if (level <= TL_MAX)
            Tracer.trace(level, className, methodName, message);
        }

} // end PrintDataCompiler class
