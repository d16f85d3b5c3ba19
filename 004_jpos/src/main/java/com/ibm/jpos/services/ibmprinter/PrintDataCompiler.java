/*
 * Compiles a JavaPOS print data string for one printer station into a device byte buffer. In
 * validating mode it only checks the string against the station's capabilities and throws
 * JposException on anything unsupported. compile picks the line width and line limit from the
 * station and rotation, resets the shared segments and runs the inherited parse. The process*
 * hooks below sort text, control bytes and escapes into left, center and right runs of the current
 * line, with attributesSegment mirroring the active attributes. Newlines, cuts, stamps and bitmaps
 * flush those runs into padded lines in lineSegments, which compile joins behind the prologue
 * bytes.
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
 * Abstract base for device-specific compilers. The process* hooks turn parser events into segment
 * bytes, and the get*Bytes hooks supply the printer commands. Those hooks return empty arrays
 * here, so a device compiler overrides them to emit real sequences.
 */
public abstract class PrintDataCompiler
   extends PrintDataParser
   implements JposConst, POSPrinterConst {

   /**
    * Source of station capabilities, line widths and the character set. It is read on every
    * compile and by most escape hooks to decide whether a feature is allowed.
    */
   private POSPrinterServiceState serviceState;
   /**
    * Station, rotation and validate are overwritten at the start of each compile, even when the
    * data is empty, so the getters report the arguments of the last call.
    */
   private int station;
   /**
    * Working copy of the print data. includeTopLogoAt and includeBottomLogoAt replace it with a
    * version that has a logo spliced in, so indexes handed to later hooks refer to this string,
    * not to the caller's.
    */
   private String source;
   private int rotation;
   private boolean validate;
   /**
    * Set only through reverseLines() and reverseText() and cleared by each compile. reverseLines
    * makes flushLine put each new line at the front of lineSegments. reverseText reverses each
    * text run and swaps the left and right runs in flushLine.
    */
   private boolean reverseLines;
   private boolean reverseText;
   /**
    * Converts text to device bytes in the service's character set. compile replaces it when the
    * character set reported by serviceState differs from the one it was built for.
    */
   protected ByteEncoder byteEncoder;
   /**
    * Mirror of the attributes now in force. Every attribute escape updates both it and the active
    * run. It is appended to the active run at the start of each line and on each alignment switch,
    * so new runs start with the same attributes.
    */
   private TextSegment attributesSegment;
   /**
    * Collects the prologue bytes and, at the end of a non-validating compile, the joined lines;
    * its content becomes the returned buffer.
    */
   private TextSegment printableSegment;
   /**
    * The three runs of the line being built. Their reinit calls tag them -1, -2 and -3, and
    * flushLine merges them into one padded line.
    */
   private TextSegment leftAlignedSegment;
   private TextSegment centerAlignedSegment;
   private TextSegment rightAlignedSegment;
   /**
    * Finished lines in output order, each allocated in flushLine. They are freed at the start of
    * the next compile, after the last one's buffered cell count has been read.
    */
   private Vector lineSegments;
   /**
    * Logo text stored by setLogo. It is empty until then, so splicing a logo that was never set
    * leaves source unchanged.
    */
   private String topLogo = "";
   private String bottomLogo = "";
   /**
    * The run that receives text right now. flushLine leaves it pointing at the same run; only
    * processNormalEscape and compile set it back to the left run.
    */
   private TextSegment alignedSegment;
   /**
    * Width of a line in print cells for the current station and rotation. maxLines is the line
    * limit enforced when validating.
    */
   private int cellsPerLine;
   private int maxLines;
   /**
    * Cells already used on the current physical line by output that ended without a line feed,
    * possibly carried over from the previous compile for the same station. It is subtracted from
    * the free space when wrapping and padding.
    */
   private int cellsBuffered;
   /**
    * Typeface in effect at the end of the last non-validating compile. processParsePrologue
    * selects it again, so a typeface carries over from one call to the next.
    */
   private int fontTypeface = 0;
   /**
    * When true, the next printable text reloads cellsPerByte from attributesSegment's horizontal
    * scale. compile and the width-changing escapes set it.
    */
   private boolean isHSChanged;
   /**
    * Cells each encoded byte occupies, for example 2 after a double-width escape. It decides how
    * many bytes still fit on the line.
    */
   private int cellsPerByte;

   private static final String className = "PrintDataCompiler";
   /**
    * Trace levels passed to Tracer; trace forwards only levels up to TL_MAX.
    */
   private static final int TL_OFF = 0;
   private static final int TL_WARNING = 1;
   private static final int TL_METHOD = 2;
   private static final int TL_DETAIL = 3;
   private static final int TL_DEBUG = 4;
   private static final int TL_MAX = 4;

   /**
    * Builds the encoder for the service's character set and allocates the working segments once;
    * each compile reinitializes them rather than allocating new ones. An unsupported character set
    * is printed on standard error and rethrown as JPOS_E_FAILURE with the cause attached.
    */
   public PrintDataCompiler(POSPrinterServiceState serviceState)
      throws JposException {

      super();
      try {
         this.serviceState = serviceState;
         byteEncoder = new ByteEncoder(serviceState.getCharacterSet());
         attributesSegment = TextSegment.alloc();
         printableSegment = TextSegment.alloc();
         leftAlignedSegment = TextSegment.alloc();
         centerAlignedSegment = TextSegment.alloc();
         rightAlignedSegment = TextSegment.alloc();
         lineSegments = new Vector();
      } catch (UnsupportedEncodingException ex) {
         System.err.println("PrintDataCompiler: Internal Error: Unsupported Encoding: "+serviceState.getCharacterSet());
         throw new JposException(
            JPOS_E_FAILURE,
            "JPOS_E_FAILURE: Internal Error: Unsupported Encoding: "+serviceState.getCharacterSet(),
            ex
         );
      }
   }

   /**
    * Returns the device bytes for data; null or empty data gives an empty array.
    */
   public byte[] compile(int station, String data, int rotation)
      throws JposException {

      return compile(station, data, rotation, false);
   }

   /**
    * Runs the same compilation in validating mode and discards the bytes. The hooks throw
    * JposException for any feature the station cannot print, and compile throws when there are too
    * many lines.
    */
   public void validate(
      int station,
      String data,
      int rotation)
      throws JposException {

      compile(station, data, rotation, true);
   }

   /**
    * Stores logo text for the top or bottom location. Null data and unknown locations are rejected
    * with JPOS_E_ILLEGAL.
    */
   public void setLogo(int location, String data)
      throws JposException {

      if (data == null) {
         throw new JposException(JPOS_E_ILLEGAL, "JPOS_E_ILLEGAL: data is null.");
      }

      // Data holding either the ESC|tL or the ESC|bL sequence anywhere in the string is refused
      // with a bare JPOS_E_ILLEGAL, before the location is even checked.
      if (
          data.indexOf("\u001b|tL") >= 0 ||
          data.indexOf("\u001b|bL") >= 0) {

          throw new JposException(JPOS_E_ILLEGAL);
      }
      
      switch (location) {
         case PTR_L_TOP:
            topLogo = data;
            break;
         case PTR_L_BOTTOM:
            bottomLogo = data;
            break;
         default:
            throw new JposException(
               JPOS_E_ILLEGAL,
               "JPOS_E_ILLEGAL: Illegal location: " + location);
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

   public boolean isValidating() {

      return validate;
   }

   /**
    * Reports the encoding of the current encoder, which compile may replace when the character set
    * changes.
    */
   public String getEncoding() {

      return byteEncoder.getEncoding();
   }

   /**
    * Protected switch for device compilers. It lasts only until the next compile clears it, as
    * does reverseText.
    */
   protected void reverseLines() {

      reverseLines = true;
   }

   public boolean hasReversedLines() {

      return reverseLines;
   }

   /**
    * Clears the buffered cell count stored on the last finished line. The next compile for the
    * same station then starts at the beginning of a line instead of after text left without a line
    * feed. It does nothing when no line is stored.
    */
   public void resetCellsBuffered() {

      if (lineSegments.size() > 0) {
         ((TextSegment)lineSegments.lastElement()).setCellsBuffered(0);
      }
   }

   protected void reverseText() {

      reverseText = true;
   }

   /**
    * Shared body of compile and validate, and the order of its steps matters. First the station
    * and rotation checks set cellsPerLine and maxLines. Next the encoder and segments are reset,
    * and the carried cell count is read from the old last line before the old lines are freed.
    * Only then does parse run. It is synchronized because every step works on fields of this
    * instance.
    */
   private synchronized byte[] compile(
      int station,
      String data,
      int rotation,
      boolean validate)
      throws JposException {

      trace(TL_METHOD, "compile", "Entry"); //$NON-NLS-1$

      byte[] buffer = new byte[0];
      // Null becomes an empty buffer here, so the early return below and the slip newline check
      // never dereference null.
      StringBuffer dataBuffer = new StringBuffer(data == null ? "" : data);

      this.station = station;
      this.rotation = rotation;
      this.validate = validate;

      // Returns before any station or rotation check, so validate accepts empty data even for an
      // absent station. The station, rotation and validate fields have already been updated.
      if (data == null || data.length() == 0) {
         return buffer;
      }

      // Chooses the line geometry. Journal allows only normal rotation. Receipt and slip take
      // normal and 180 degree rotation with the ordinary width and no line limit. The two 90
      // degree rotations are each gated by a capability and use the sideways width and line count.
      switch (station) {
         case PTR_S_JOURNAL:
            if (!serviceState.getCapJrnPresent()) {
               throw new JposException(
                  JPOS_E_ILLEGAL,
                  "JPOS_E_ILLEGAL: Journal station not present.");
            } else if (rotation != PTR_RP_NORMAL) {
               throw new JposException(
                  JPOS_E_ILLEGAL,
                  "JPOS_E_ILLEGAL: Illegal rotation for journal station.");
            }
            cellsPerLine = serviceState.getJrnLineChars();
            // No practical line limit for upright printing, so the maxLines test in validating
            // mode cannot fail here.
            maxLines = Integer.MAX_VALUE;
            break;
         case PTR_S_RECEIPT:
            if (!serviceState.getCapRecPresent()) {
               throw new JposException(
                  JPOS_E_ILLEGAL,
                  "JPOS_E_ILLEGAL: Receipt station not present.");
            }
            switch (rotation) {
               case PTR_RP_NORMAL:
                  cellsPerLine = serviceState.getRecLineChars();
                  maxLines = Integer.MAX_VALUE;
                  break;
               case PTR_RP_RIGHT90:
                  if (!serviceState.getCapRecRight90()) {
                     throw new JposException(
                        JPOS_E_ILLEGAL,
                        "JPOS_E_ILLEGAL: Illegal rotation for receipt station.");
                  }
                  // Sideways printing uses the sideways width and a finite line count, which
                  // validation later compares with the number of stored lines.
                  cellsPerLine = serviceState.getRecSidewaysMaxChars();
                  maxLines = serviceState.getRecSidewaysMaxLines();
                  break;
               case PTR_RP_LEFT90:
                  if (!serviceState.getCapRecLeft90()) {
                     throw new JposException(
                        JPOS_E_ILLEGAL,
                        "JPOS_E_ILLEGAL: Illegal rotation for receipt station.");
                  }
                  cellsPerLine = serviceState.getRecSidewaysMaxChars();
                  maxLines = serviceState.getRecSidewaysMaxLines();
                  break;
               case PTR_RP_ROTATE180:
                  if (!serviceState.getCapRecRotate180()) {
                     throw new JposException(
                        JPOS_E_ILLEGAL,
                        "JPOS_E_ILLEGAL: Illegal rotation for receipt station.");
                  }
                  cellsPerLine = serviceState.getRecLineChars();
                  maxLines = Integer.MAX_VALUE;
                  break;
               default:
                  throw new JposException(
                     JPOS_E_ILLEGAL,
                     "JPOS_E_ILLEGAL: Illegal rotation.");
            }
            break;
         case PTR_S_SLIP:
            if (!serviceState.getCapSlpPresent()) {
               throw new JposException(
                  JPOS_E_ILLEGAL,
                  "JPOS_E_ILLEGAL: Slip station not present.");
            }
            switch (rotation) {
               case PTR_RP_NORMAL:
                  cellsPerLine = serviceState.getSlpLineChars();
                  maxLines = Integer.MAX_VALUE;
                  break;
               case PTR_RP_RIGHT90:
                  if (!serviceState.getCapSlpRight90()) {
                     throw new JposException(
                        JPOS_E_ILLEGAL,
                        "JPOS_E_ILLEGAL: Illegal rotation for slip station.");
                  }
                  cellsPerLine = serviceState.getSlpSidewaysMaxChars();
                  maxLines = serviceState.getSlpSidewaysMaxLines();
                  break;
               case PTR_RP_LEFT90:
                  if (!serviceState.getCapSlpLeft90()) {
                     throw new JposException(
                        JPOS_E_ILLEGAL,
                        "JPOS_E_ILLEGAL: Illegal rotation for slip station.");
                  }

                  // left-rotated slip data must end in a newline
                  if (dataBuffer.charAt(dataBuffer.length() - 1) != '\n') {

                     // For example "A\nB" becomes "A\nB\n" while "A\n" is left alone. The
                     // emptiness return above guarantees there is a last character to read.
                     dataBuffer.append('\n');
                  }

                  cellsPerLine = serviceState.getSlpSidewaysMaxChars();
                  maxLines = serviceState.getSlpSidewaysMaxLines();
                  break;
               case PTR_RP_ROTATE180:
                  if (!serviceState.getCapSlpRotate180()) {
                     throw new JposException(
                        JPOS_E_ILLEGAL,
                        "JPOS_E_ILLEGAL: Illegal rotation for slip station.");
                  }
                  cellsPerLine = serviceState.getSlpLineChars();
                  maxLines = Integer.MAX_VALUE;
                  break;
               default:
                  throw new JposException(
                     JPOS_E_ILLEGAL,
                     "JPOS_E_ILLEGAL: Illegal rotation.");
            }
            break;
         default:
            throw new JposException(
               JPOS_E_ILLEGAL,
               "JPOS_E_ILLEGAL: Illegal station.");
      }

      // source is taken only after the slip newline may have been appended, so every hook sees the
      // adjusted text.
      source = dataBuffer.toString();

      reverseLines = false;
      reverseText = false;

      try {
         // Compares the character set the encoder was built for with the current setting. A
         // changed setting rebuilds the encoder, and an unsupported one fails with JPOS_E_FAILURE
         // before any segment is touched.
         if (byteEncoder.getCharacterSet() != serviceState.getCharacterSet()) {
            byteEncoder = new ByteEncoder(serviceState.getCharacterSet());
         }
      } catch (UnsupportedEncodingException ex) {
         System.err.println("PrintDataCompiler: Internal Error: Unsupported Encoding: "+serviceState.getCharacterSet());
         throw new JposException(
            JPOS_E_FAILURE,
            "JPOS_E_FAILURE: Internal Error: Unsupported Encoding: "+serviceState.getCharacterSet(),
            ex
         );
      }

      // Resets every working segment. The runs get their tags -1, -2 and -3, and text starts in
      // the left run with one cell per byte. isHSChanged forces the first text to read the real
      // horizontal scale.
      attributesSegment.reinit();
      printableSegment.reinit();
      leftAlignedSegment.reinit(-1);
      centerAlignedSegment.reinit(-2);
      rightAlignedSegment.reinit(-3);
      alignedSegment = leftAlignedSegment;
      cellsPerByte = 1;
      isHSChanged = true;
      // Starts from zero unless the previous compile left a partial line on this same station.
      cellsBuffered = 0;

      // The previous call's lines are freed here rather than at the end of that call, so they stay
      // readable between calls, for example by resetCellsBuffered.
      if (lineSegments.size() > 0) {
         TextSegment lastSegment = 
            (TextSegment)(lineSegments.lastElement());

         // Example: a receipt compile ended with 25 cells and no line feed on a 40-cell line, so
         // its last segment holds 25. A new receipt compile then starts with cellsBuffered 25 and
         // wraps after 15 cells, while a journal compile starts from 0.
         if (station == lastSegment.getStation()) {
            cellsBuffered = lastSegment.getCellsBuffered();
         }
         for (int i = 0; i < lineSegments.size(); i++) {
            ((TextSegment)lineSegments.elementAt(i)).free();
         }
         lineSegments.removeAllElements();
      }

      // The hooks below are the only code that fills lineSegments, so the result depends entirely
      // on what parse reports through them.
      parse(source, validate);

      // Validating mode produces no bytes. It only enforces maxLines, which is finite only for
      // sideways rotation.
      if (validate) {
         if (lineSegments.size() > maxLines) {
            throw new JposException(
               JPOS_E_ILLEGAL,
               "JPOS_E_ILLEGAL: Too many lines.");
         }
      } else {

         // Joins all lines into the first one, carrying each later line's end attributes forward.
         // The result is then appended after the prologue bytes already in printableSegment.
         if (lineSegments.size() > 0) {

            TextSegment lsTemp =
               (TextSegment)lineSegments.elementAt(0);

            TextSegment segment = null;

            trace(TL_DEBUG,
                  "compile",
                  "lineSegments[0]: " +
                     getByteDump(((TextSegment)lineSegments.elementAt(0)).getBytes())); //$NON-NLS-1$

            for (int i = 1; i < lineSegments.size(); i++) {

               segment = (TextSegment)lineSegments.elementAt(i);

               trace(TL_DEBUG,
                     "compile",
                     "lineSegments[" + i + "]: " +
                        getByteDump(((TextSegment)lineSegments.elementAt(i)).getBytes())); //$NON-NLS-1$

               // Each later line's bytes and cells are appended in list order, so the first
               // segment grows into the whole document.
               lsTemp.append(
                  segment.getBytes(),
                  0,
                  segment.getByteCount(),
                  segment.getCellCount());

               // pick up any end escape sequence attributes
               lsTemp.getEndAttributes().reinit(segment.getEndAttributes());
            }

            printableSegment.append(
               lsTemp.getBytes(),
               0,
               lsTemp.getByteCount(),
               lsTemp.getCellCount()
            );

            // Copies exactly getByteCount() bytes into a new array, so the caller gets a buffer
            // sized to the content and separate from the segment.
            buffer = new byte[printableSegment.getByteCount()];
            System.arraycopy(
               printableSegment.getBytes(),
               0,
               buffer,
               0,
               printableSegment.getByteCount()
            );
         }

         // Remembers the typeface in effect at the end, so the next compile's prologue selects it
         // again. Validating runs leave it unchanged.
         fontTypeface = attributesSegment.getFontTypefaceSelection();
      }

      trace(TL_METHOD, "compile", "Exit \n" +
         getByteDump(buffer)); //$NON-NLS-1$

      return buffer;
   }

   /**
    * Debug helper that prints the bytes in hex to standard output, sixteen per row, or a <null> or
    * <empty> marker.
    */
   public static void printBytes(byte[] bytes) {

      if (bytes == null) {
         System.out.println("<null>");
      } else if (bytes.length == 0) {
         System.out.println("<empty>");
      } else {
         for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
               System.out.print("\n  ");
            }
            System.out.print(" x"+(bytes[i] < 0x10 ? "0" : "")+Integer.toHexString(0xff & bytes[i]));
         }
         System.out.print('\n');
      }
   }


   /**
    * Same layout as printBytes, returned as a string for tracing. The high-nibble test pads values
    * below 0x10 with a zero, so every byte shows two hex digits. Example: {0x1B, 0x05} gives "\n
    * x1b x05\n". The trailing newline is added even after the null and empty markers.
    */
   public static String getByteDump(byte[] bytes) {

      StringBuffer dump = new StringBuffer();

      if (bytes == null) {
         dump.append("<null>");
      } else if (bytes.length == 0) {
         dump.append("<empty>");
      } else {
         for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
               dump.append("\n  ");
            }
            dump.append(" x"+((bytes[i] & 0xf0) == 0x00 ? "0" : "")+Integer.toHexString(0x00ff & bytes[i]));
         }
      }
      dump.append("\n");

      return dump.toString();
   }

   /**
    * Opens the document. Prologue bytes go straight into printableSegment, ahead of all lines.
    * attributesSegment is seeded with normal attributes plus the remembered typeface.
    */
   protected void processParsePrologue()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processParsePrologue", "Entry"); //$NON-NLS-1$

      printableSegment.append(getPrologueBytes());

      attributesSegment.setNormal(
         getNormalBytes());
      attributesSegment.setFontTypefaceSelection(
         fontTypeface,
         getFontTypefaceSelectionBytes(fontTypeface));

      // Copies the seeded attributes into the first run. Later lines get theirs from the last step
      // of flushLine, so without this the first line alone would start without the normal and
      // typeface bytes.
      alignedSegment.append(attributesSegment); // *** very important ***

      trace(TL_METHOD, "processParsePrologue", "Exit"); //$NON-NLS-1$
   }

   /**
    * Flushes whatever the last line holds, even when it has no trailing newline. flushLine stores
    * it only if it has content beyond its attribute prefix.
    */
   protected void processParseComplete()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processParseComplete", "Entry"); //$NON-NLS-1$

      flushLine();

      trace(TL_METHOD, "processParseComplete", "Exit"); //$NON-NLS-1$
   }

   /**
    * Epilogue bytes are attached to the last element of lineSegments, so they are dropped when no
    * line was stored. With reverseLines, that element is the line flushed first.
    */
   protected void processParseEpilogue()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processParseEpilogue", "Entry"); //$NON-NLS-1$

      byte[] epilogueBytes = getEpilogueBytes();
      if (epilogueBytes.length > 0 && lineSegments.size() > 0) {
         ((TextSegment)lineSegments.lastElement()).append(epilogueBytes);
      }

      trace(TL_METHOD, "processParseEpilogue", "Exit"); //$NON-NLS-1$
   }

   /**
    * A newline wraps the current line: newline bytes go to the rightmost run that has content, and
    * the line is flushed.
    */
   protected void processNewline() {

      trace(TL_METHOD, "processNewLine", "Entry"); //$NON-NLS-1$

      wrapLine();

      trace(TL_METHOD, "processNewLine", "Exit"); //$NON-NLS-1$
   }

   /**
    * A carriage return is handled like a newline but with getCRBytes, which also defaults to CR
    * LF.
    */
   protected void processCR()
      throws JposException {

      trace(TL_METHOD, "processCR", "Entry"); //$NON-NLS-1$

      wrapCRLine();

      trace(TL_METHOD, "processCR", "Exit"); //$NON-NLS-1$
   }

   /**
    * An empty-line event flushes the line with getEmptyBytes, which default to nothing, so any
    * partial content is still stored.
    */
   protected void processEmpty()
      throws JposException {

      trace(TL_METHOD, "processCR", "Entry"); //$NON-NLS-1$

      wrapEmptyLine();

      trace(TL_METHOD, "processCR", "Exit"); //$NON-NLS-1$
   }

   /**
    * Encodes through the current byteEncoder, so the bytes follow the character set checked at the
    * start of compile.
    */
   protected byte[] getEncodedBytes(String s) {

      return byteEncoder.getBytes(s);
   }

   /**
    * Appends source[beginIndex, endIndex) to the active run as encoded bytes, wrapping onto new
    * lines when the free cells run out. Free space is cellsPerLine minus the cells in all three
    * runs and cellsBuffered, and every byte costs cellsPerByte cells.
    */
   protected void processPrintableText(int beginIndex, int endIndex) {

      trace(TL_METHOD, "processPrintableText", "Entry"); //$NON-NLS-1$

      String text = source.substring(beginIndex, endIndex);

      trace(TL_DETAIL, "processPrintableText", "text: \"" + text + "\""); //$NON-NLS-1$

      // Reversal is done on characters before encoding, so a character's encoded bytes keep their
      // order.
      if (reverseText) {
         text = new StringBuffer(text).reverse().toString();
      }

      byte[] bytes = getEncodedBytes(text);

      // TODO: end of text segments may have different horizontal
      // scaling factor than other associated segments.
      if (isHSChanged) {
         cellsPerByte = attributesSegment.getHorizontalScale();
         isHSChanged = false;
      }

      trace(TL_DEBUG,
         "processPrintableText",
         "bytes.length     : " + bytes.length); //$NON-NLS-1$
      trace(TL_DEBUG,
         "processPrintableText",
         "cellsPerByte     : " + cellsPerByte); //$NON-NLS-1$
      trace(TL_DEBUG,
         "processPrintableText",
         "cellsPerLine     : " + cellsPerLine); //$NON-NLS-1$
      trace(TL_DEBUG,
         "processPrintableText",
         "left cell count  : " + leftAlignedSegment.getCellCount()); //$NON-NLS-1$
      trace(TL_DEBUG,
         "processPrintableText",
         "center cell count: " + centerAlignedSegment.getCellCount()); //$NON-NLS-1$
      trace(TL_DEBUG,
         "processPrintableText",
         "right cell count : " + rightAlignedSegment.getCellCount()); //$NON-NLS-1$
      trace(
         TL_DEBUG,
         "processPrintableText",
         "l+c+r cell count : "
            + (leftAlignedSegment.getCellCount()
               + centerAlignedSegment.getCellCount()
               + rightAlignedSegment.getCellCount())); //$NON-NLS-1$

      // If the text doesn't fit on the line, the bytes are
      // inserted in multiples of cellsPerByte on consecutive lines
      if (bytes.length * cellsPerByte
         > cellsPerLine
            - (leftAlignedSegment.getCellCount()
               + centerAlignedSegment.getCellCount()
               + rightAlignedSegment.getCellCount()
               + cellsBuffered)) {

         trace(TL_DEBUG,
               "processPrintableText",
               "won't fit, need to insert newline(s)"); //$NON-NLS-1$

         // startIndex counts bytes not yet placed. bytes.length - startIndex is the next byte, and
         // bytes.length - startIndex - currentByteCount is the start of the pending run.
         int startIndex = bytes.length;
         int currentByteCount = 0;
         int currentCellCount = 0;

         // Single-byte code page: each byte is taken while at least one cellsPerByte unit remains.
         // In the example, bytes 0 to 3 fill the four free cells. At byte 4 no space is left, so
         // bytes 0 to 3 are appended, the line is wrapped and byte 4 opens the next run. If the
         // new run starts with no cells, bytes 4 to 6 are appended after the loop.
         if (!byteEncoder.isDBCSCodePage()) {

            for (int i = bytes.length - startIndex;
               i < bytes.length;
               i++) {
               // The division rounds down, so with cellsPerByte 2 and 3 free cells only one more
               // byte fits.
               if ((
                  cellsPerLine
                     - currentCellCount
                     - (
                        leftAlignedSegment.getCellCount()
                           + centerAlignedSegment.getCellCount()
                           + rightAlignedSegment.getCellCount()
                           + cellsBuffered))
                  / cellsPerByte
                  >= 1) {
                  currentByteCount += 1;
                  currentCellCount += cellsPerByte;
                  startIndex -= 1;

                  continue;
               }
               // Flush point: the pending run goes to the active segment and the line is wrapped.
               // cellsBuffered is cleared because the new line starts empty, and the byte that did
               // not fit becomes the first of the next run.
               alignedSegment.append(
                  bytes,
                  bytes.length - startIndex - currentByteCount,
                  currentByteCount,
                  currentCellCount);
               wrapLine();
               cellsBuffered = 0;
               currentByteCount = 1;
               currentCellCount = cellsPerByte;
               startIndex -= 1;
            }

            // The final run is appended without newline bytes, so following text can continue on
            // the same line.
            if (currentByteCount > 0) {
               alignedSegment.append(
                  bytes,
                  bytes.length - startIndex - currentByteCount,
                  currentByteCount,
                  currentCellCount);
            }

         } else {

            // Double-byte code page: a lead byte and its trail byte are placed together and need
            // room for two bytes, so a character is never split across lines. The i++ steps over
            // the trail byte already counted.
            for (int i = bytes.length - startIndex;
               i < bytes.length;
               i++) {
               if (byteEncoder.isDBCSLeadByte(bytes[i])) {
                  if ((
                     cellsPerLine
                        - currentCellCount
                        - (
                           leftAlignedSegment.getCellCount()
                              + centerAlignedSegment.getCellCount()
                              + rightAlignedSegment.getCellCount()
                              + cellsBuffered))
                     / cellsPerByte
                     >= 2) {
                     // Example: with cellsPerByte 1, a double-byte character fits in 3 free cells,
                     // since 3 >= 2. With only 1 free cell it moves whole to the next line.
                     currentByteCount += 2;
                     currentCellCount += 2 * cellsPerByte;
                     startIndex -= 2;

                     i++;

                     continue;
                  }
                  alignedSegment.append(
                     bytes,
                     bytes.length - startIndex - currentByteCount,
                     currentByteCount,
                     currentCellCount);
                  wrapLine();
                  cellsBuffered = 0;
                  // The double-byte character that did not fit becomes the first two bytes of the
                  // next run.
                  currentByteCount = 2;
                  currentCellCount = 2 * cellsPerByte;
                  startIndex -= 2;

                  // skip the trail byte of the double-byte character
                  i++;
               } else if ((
                  cellsPerLine
                     - currentCellCount
                     - (leftAlignedSegment.getCellCount()
                        + centerAlignedSegment.getCellCount()
                        + rightAlignedSegment.getCellCount()
                        + cellsBuffered))
                  / cellsPerByte
                  >= 1) {
                  // Single-byte characters in a double-byte code page follow the same one-unit
                  // rule as the single-byte loop.
                  currentByteCount += 1;
                  currentCellCount += cellsPerByte;
                  startIndex -= 1;

                  continue;
               } else {
                  alignedSegment.append(
                     bytes,
                     bytes.length - startIndex - currentByteCount,
                     currentByteCount,
                     currentCellCount);
                  wrapLine();
                  cellsBuffered = 0;
                  currentByteCount = 1;
                  currentCellCount = cellsPerByte;
                  startIndex -= 1;
               }
            }
            if (currentByteCount > 0) {
               alignedSegment.append(
                  bytes,
                  bytes.length - startIndex - currentByteCount,
                  currentByteCount,
                  currentCellCount);
            }
         }

      } else {

         trace(TL_DEBUG,
               "processPrintableText",
               "all text will fit on the line"); //$NON-NLS-1$

         // Everything fits, so all bytes and bytes.length * cellsPerByte cells go to the active
         // run in one call.
         alignedSegment.append(bytes, 0, bytes.length, bytes.length * cellsPerByte);
      }

      trace(TL_METHOD, "processPrintableText", "Exit"); //$NON-NLS-1$
   }

   protected void processISOControl(int beginIndex) {

      trace(TL_METHOD, "processISOControl", "Entry: index == " + beginIndex); //$NON-NLS-1$
      // The control character becomes a single byte holding the low eight bits of its char value.
      alignedSegment.append((byte)(source.charAt(beginIndex) & 0x00FF));
      trace(TL_METHOD, "processISOControl", "Exit"); //$NON-NLS-1$
   }

   /**
    * Lets getDeviceEscapeSequenceBytes translate the escape at beginIndex and returns how many
    * bytes it produced. The default produces none and fails when validating.
    */
   protected int processDeviceEscape(int beginIndex)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processDeviceEscape", "Entry: beginIndex == " + beginIndex); //$NON-NLS-1$

      byte[] bytes = getDeviceEscapeSequenceBytes(source, beginIndex);

      alignedSegment.append(bytes);

      trace(TL_METHOD, "processDeviceEscape", "Exit (" + bytes.length + ")"); //$NON-NLS-1$

      return bytes.length;
   }

   /**
    * Copies source[beginIndex, endIndex) one char per byte, keeping only the low eight bits, so
    * raw device bytes carried as chars below 256 pass through unchanged.
    */
   protected void processDeviceEscape(int beginIndex, int endIndex)
      throws PrintDataParseException, JposException {

      trace(
         TL_METHOD,
         "processDeviceEscape",
         "Entry: beginIndex == " + beginIndex + ", " + "endIndex == " + endIndex); //$NON-NLS-1$

      byte[] bytes = new byte[endIndex - beginIndex];
      for (int i = beginIndex; i < endIndex; i++) {

         // retrieve unicode-escaped bytes
         bytes[i - beginIndex] = (byte)(0xFF & source.charAt(i));
      }

      alignedSegment.append(bytes);

      trace(TL_METHOD, "processDeviceEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * When validating, a cut is allowed only on the receipt station with paper cut capability. A
    * negative percentage fails validation with JPOS_E_ILLEGAL and otherwise becomes 0.
    */
   protected void processPaperCutEscape(int percent)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processPaperCutEscape", "Entry"); //$NON-NLS-1$

      trace(TL_DETAIL, "processPaperCutEscape", "cut percentage: " + percent); //$NON-NLS-1$

      if (station != PTR_S_RECEIPT && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      if (!serviceState.getCapRecPapercut() && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      if (percent < 0) {
         if (isValidating()) {
            throw new JposException(JPOS_E_ILLEGAL);
         } else {
            percent = 0;
         }
      }

      byte[] bytes;

      // getPaperCutBytes may throw itself, and the default does so whenever validating; the
      // exception passes up unchanged.
      try {
         bytes = getPaperCutBytes(percent);
      } catch (JposException e) {
         throw e;
      }

      // If the specified value is zero then
      // don't append the bytes and don't wrap the line.

      if (percent > 0) {
         // A cut above zero percent also ends the line, so text after the cut starts a new line.
         alignedSegment.append(bytes);
         wrapLine();
      }

      trace(TL_METHOD, "processPaperCutEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Only searchColor 0 passes validation; in every case nothing is emitted.
    */
   protected void processRGBEscape(int searchColor)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processRGBEscape("+searchColor+")", "Entry"); //$NON-NLS-1$

      if (searchColor != 0 && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }
      trace(TL_METHOD, "processRGBEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Subscript and superscript always fail validation, and compiling ignores the escape.
    */
   protected void processSubAndSuperScriptEscape(boolean subscript)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processSubAndSuperScriptEscape("+subscript+")", "Entry"); //$NON-NLS-1$

      if (isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      trace(TL_METHOD, "processSubAndSuperScriptEscape", "Exit"); //$NON-NLS-1$
   }


   /**
    * Same checks as processPaperCutEscape. Here the bytes are always appended, even for 0 percent,
    * and the line is flushed without adding newline bytes.
    */
   protected void processFeedAndPaperCutEscape(int percent)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processFeedAndPaperCutEscape", "Entry"); //$NON-NLS-1$

      trace(TL_DETAIL, "processFeedAndPaperCutEscape", "cut percentage: " + percent); //$NON-NLS-1$

      if (station != PTR_S_RECEIPT && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      if (!serviceState.getCapRecPapercut() && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      if (percent < 0) {
         if (isValidating()) {
            throw new JposException(JPOS_E_ILLEGAL);
         } else {
            percent = 0;
         }
      }

      byte[] bytes;

      try {
         bytes = getFeedAndPaperCutBytes(percent);
      } catch (JposException e) {
         throw e;
      }

      alignedSegment.append(bytes);
      flushLine();

      trace(TL_METHOD, "processFeedAndPaperCutEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Adds a stamp capability check to the cut checks. It runs after the bytes are fetched, so a
    * validating failure from getFeedPaperCutAndStampBytes is thrown first.
    */
   protected void processFeedPaperCutAndStampEscape(int percent)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processFeedPaperCutAndStampEscape", "Entry"); //$NON-NLS-1$

      trace(TL_DETAIL, "processFeedPaperCutAndStampEscape", "cut percentage: " + percent); //$NON-NLS-1$

      if (station != PTR_S_RECEIPT && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      if (!serviceState.getCapRecPapercut() && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      if (percent < 0) {
         if (isValidating()) {
            throw new JposException(JPOS_E_ILLEGAL);
         } else {
            percent = 0;
         }
      }

      byte[] bytes;

      try {
         bytes = getFeedPaperCutAndStampBytes(percent);
      } catch (JposException e) {
         throw e;
      }

      if (!serviceState.getCapRecStamp() && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      alignedSegment.append(bytes);
      flushLine();

      trace(TL_METHOD, "processFeedPaperCutAndStampEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Valid only on the receipt station with stamp capability. The stamp bytes close the current
    * line through flushLine.
    */
   protected void processFireStampEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processFireStampEscape", "Entry"); //$NON-NLS-1$

      if (station != PTR_S_RECEIPT && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      if (!serviceState.getCapRecStamp() && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      alignedSegment.append(getFireStampBytes());
      flushLine();

      trace(TL_METHOD, "processFireStampEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Journal bitmaps always fail validation; receipt and slip bitmaps need their station's bitmap
    * capability.
    */
   protected void processPrintBitmapEscape(int number)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processPrintBitmapEscape", "Entry: bitmap number == " + number); //$NON-NLS-1$

      switch (station) {
         case PTR_S_JOURNAL:
            if (isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            // intentional fall-through
         case PTR_S_RECEIPT:
            if (!serviceState.getCapRecBitmap() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_SLIP:
            if (!serviceState.getCapSlpBitmap() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
      }

      // finish any partially filled line before the bitmap
      wrapIncompleteLine();

      // The bitmap bytes are built with the active run's alignment value and flushed as a line of
      // their own, so following text starts on a new line.
      alignedSegment.append(getPrintBitmapBytes(number, alignedSegment.getAlignment()));
      flushLine();

      trace(TL_METHOD, "processPrintBitmapEscape", "Exit"); //$NON-NLS-1$
   }

/**
 * Splices the top logo into source just before startOfEscSeqIndex and returns the new source. Text
 * from that index on, including the escape itself, shifts right by the logo's length; for example,
 * "ABC" with index 1 and logo "L" becomes "ALBC".
 */
protected String includeTopLogoAt(int startOfEscSeqIndex) {

source =
      source.substring(0, startOfEscSeqIndex)
         + topLogo
         + source.substring(startOfEscSeqIndex);

      return source;
   }

   /**
    * Same splice for the bottom logo.
    */
   protected String includeBottomLogoAt(int startOfEscSeqIndex) {

source =
      source.substring(0, startOfEscSeqIndex)
         + bottomLogo
         + source.substring(startOfEscSeqIndex);

      return source;
   }

   /**
    * Each requested line is one wrapLine: the first ends the current text line and the rest add
    * empty lines. A count of 0, or a negative count when not validating, feeds nothing.
    */
   protected void processFeedLinesEscape(int lines)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processFeedLinesEscape", "Entry: line count == " + lines); //$NON-NLS-1$

      if (lines < 0 && isValidating()) {
         throw new JposException(JPOS_E_ILLEGAL);
      }

      for (int i = 0; i < lines; i++) {
         wrapLine();
      }

      trace(TL_METHOD, "processFeedLinesEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * A negative unit count fails validation with JPOS_E_ILLEGAL but is passed to getFeedUnitsBytes
    * when compiling; the bytes stay inside the current line.
    */
   protected void processFeedUnitsEscape(int units)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processFeedUnitsEscape", "Entry: unit count == " + units); //$NON-NLS-1$

      if (units < 0 && isValidating()) {
         throw new JposException(JPOS_E_ILLEGAL);
      }

      alignedSegment.append(getFeedUnitsBytes(units));

      trace(TL_METHOD, "processFeedUnitsEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Validation accepts reverse feed only on the slip station and only with a non-negative count;
    * both violations give JPOS_E_FAILURE.
    */
   protected void processFeedReverseEscape(int lines)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processFeedReverseEscape", "Entry: line count == " + lines); //$NON-NLS-1$

      if (station != PTR_S_SLIP && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }
      if (lines < 0 && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      alignedSegment.append(getFeedReverseBytes(lines));

      trace(TL_METHOD, "processFeedReverseEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Validation accepts typeface numbers from 0 up to the number of comma-separated entries in the
    * service's typeface list. For example, a list of two names accepts 0, 1 and 2 and rejects 3.
    * Compiling accepts any number.
    */
   protected void processFontTypefaceSelectionEscape(int typefaceNumber)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processFontTypefaceSelectionEscape", "Entry: typeface number == " + typefaceNumber); //$NON-NLS-1$

      StringTokenizer st =
         new StringTokenizer(serviceState.getFontTypefaceList(), ",", false);
      int typfaceCount = st.countTokens();

      if (
         !isValidating()
            || (typefaceNumber >= 0 && typefaceNumber <= typfaceCount)) {

         byte[] bytes;

         bytes = getFontTypefaceSelectionBytes(typefaceNumber);

         // Stored on both the active run and attributesSegment, so the typeface also applies to
         // later lines and alignment runs.
         alignedSegment.setFontTypefaceSelection(typefaceNumber, bytes);
         attributesSegment.setFontTypefaceSelection(typefaceNumber, bytes);
      } else {
         throw new JposException(JPOS_E_FAILURE);
      }

      trace(TL_METHOD, "processFontTypefaceSelectionEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Checks the station's bold capability only when validating. The bold bytes then go to the
    * active run and to attributesSegment, which carries them into following lines.
    */
   protected void processBoldEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processBoldEscape", "Entry"); //$NON-NLS-1$

      switch (station) {
         case PTR_S_JOURNAL:
            if (!serviceState.getCapJrnBold() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_RECEIPT:
            if (!serviceState.getCapRecBold() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_SLIP:
            if (!serviceState.getCapSlpBold() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
      }

      byte[] bytes = getBoldBytes();

      trace(TL_METHOD, "processBoldEscape", "bold bytes: " + getByteDump(bytes));

      alignedSegment.setBold(bytes);
      attributesSegment.setBold(bytes);

      trace(TL_METHOD, "processBoldEscape", "alignedSegment: " +
                 getByteDump(alignedSegment.getBytes()));

      trace(TL_METHOD, "processBoldEscape", "attributesSegment: " +
                 getByteDump(attributesSegment.getBytes()));

      trace(TL_METHOD, "processBoldEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Default-thickness underline, gated per station like bold and carried forward the same way.
    */
   protected void processUnderlineEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processUnderlineEscape", "Entry: thickness == default"); //$NON-NLS-1$

      switch (station) {
         case PTR_S_JOURNAL:
            if (!serviceState.getCapJrnUnderline() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_RECEIPT:
            if (!serviceState.getCapRecUnderline() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_SLIP:
            if (!serviceState.getCapSlpUnderline() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
      }

      byte[] bytes = getUnderlineBytes();

      alignedSegment.setUnderline(bytes);
      attributesSegment.setUnderline(bytes);

      trace(TL_METHOD, "processUnderlineEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Underline with an explicit thickness, recorded together with its bytes in both segments; the
    * thickness is not range-checked here.
    */
   protected void processUnderlineEscape(int thickness)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processUnderlineEscape", "Entry: thickness == " + thickness); //$NON-NLS-1$

      switch (station) {
         case PTR_S_JOURNAL:
            if (!serviceState.getCapJrnUnderline() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_RECEIPT:
            if (!serviceState.getCapRecUnderline() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_SLIP:
            if (!serviceState.getCapSlpUnderline() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
      }

      byte[] bytes = getUnderlineBytes(thickness);

      alignedSegment.setUnderline(thickness, bytes);
      attributesSegment.setUnderline(thickness, bytes);

      trace(TL_METHOD, "processUnderlineEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Italic follows the same per-station capability rule and goes to both segments.
    */
   protected void processItalicEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processItalicEscape", "Entry"); //$NON-NLS-1$

      switch (station) {
         case PTR_S_JOURNAL:
            if (!serviceState.getCapJrnItalic() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_RECEIPT:
            if (!serviceState.getCapRecItalic() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_SLIP:
            if (!serviceState.getCapSlpItalic() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
      }

      byte[] bytes = getItalicBytes();

      alignedSegment.setItalic(bytes);
      attributesSegment.setItalic(bytes);

      trace(TL_METHOD, "processItalicEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * The station's color capability is a bit mask, and a color is supported if it shares a bit
    * with it. Example: if the capability holds primary and custom 1, asking for custom 2 fails
    * validation with JPOS_E_ILLEGAL and otherwise falls back to primary.
    */
   protected void processAlternateColorEscape(int colorNumber)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processAlternateColorEscape("+colorNumber+")", "Entry"); //$NON-NLS-1$

      switch (station) {
         case PTR_S_JOURNAL:
            if ((serviceState.getCapJrnColor() & colorNumber) == 0) {
               if (isValidating()) {
                  throw new JposException(JPOS_E_ILLEGAL);
               }
               colorNumber = PTR_COLOR_PRIMARY;
            }
            break;
         case PTR_S_RECEIPT:
        if ((serviceState.getCapRecColor() & colorNumber) == 0) {
           if (isValidating()) {
              throw new JposException(JPOS_E_ILLEGAL);
           }
           colorNumber = PTR_COLOR_PRIMARY;
        }
        break;
         case PTR_S_SLIP:
            if ((serviceState.getCapSlpColor() & colorNumber) == 0) {
               if (isValidating()) {
                  throw new JposException(JPOS_E_ILLEGAL);
               }
               colorNumber = PTR_COLOR_PRIMARY;
            }
            break;
      }

      // Zero or negative numbers are refused when validating and replaced by primary otherwise,
      // for any station.
      if (colorNumber <= 0) {
         if (isValidating()) {
            throw new JposException(JPOS_E_ILLEGAL);
         }
         colorNumber = PTR_COLOR_PRIMARY;
      }

      byte[] bytes = getAlternateColorBytes(colorNumber);

      alignedSegment.setAlternateColor(bytes);
      attributesSegment.setAlternateColor(bytes);

      trace(TL_METHOD, "processAlternateColorEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Without a number the alternate color is custom 1. A station without two-color capability
    * fails validation and falls back to primary otherwise.
    */
   protected void processAlternateColorEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processAlternateColorEscape()", "Entry"); //$NON-NLS-1$

      int alternateColor = PTR_COLOR_CUSTOM1;

      switch (station) {
         case PTR_S_JOURNAL:
        if (!serviceState.getCapJrn2Color()) {
           if (isValidating()) {
            throw new JposException(JPOS_E_FAILURE);
        }
        alternateColor = PTR_COLOR_PRIMARY;
        }
        break;
         case PTR_S_RECEIPT:
        if (!serviceState.getCapRec2Color()) {
           if (isValidating()) {
            throw new JposException(JPOS_E_FAILURE);
        }
        alternateColor = PTR_COLOR_PRIMARY;
        }
        break;
         case PTR_S_SLIP:
        if (!serviceState.getCapSlp2Color()) {
           if (isValidating()) {
            throw new JposException(JPOS_E_FAILURE);
        }
        alternateColor = PTR_COLOR_PRIMARY;
        }
        break;
      }

      byte[] bytes = getAlternateColorBytes(alternateColor);

      alignedSegment.setAlternateColor(bytes);
      attributesSegment.setAlternateColor(bytes);

      trace(TL_METHOD, "processAlternateColorEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Reverse video passes this check only on the receipt station; getReverseVideoBytes then
    * decides whether the device supports it.
    */
   protected void processReverseVideoEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processReverseVideoEscape", "Entry"); //$NON-NLS-1$

      if (station != PTR_S_RECEIPT && isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      byte[] bytes = getReverseVideoBytes();

      alignedSegment.setReverseVideo(bytes);
      attributesSegment.setReverseVideo(bytes);

      trace(TL_METHOD, "processReverseVideoEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Default shading has no station check here, so support is decided entirely by getShadingBytes.
    */
   protected void processShadingEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processShadingEscape", "Entry: percentage == default"); //$NON-NLS-1$

      byte[] bytes = getShadingBytes();

      alignedSegment.setShading(bytes);
      attributesSegment.setShading(bytes);

      trace(TL_METHOD, "processShadingEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * The bytes are fetched before the range check, so a validating failure from getShadingBytes
    * wins over a range error. When validating, the percentage must be 0 to 100.
    */
   protected void processShadingEscape(int percentage)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processShadingEscape", "Entry: percentage == " + percentage); //$NON-NLS-1$

byte[] bytes;

    try {
        bytes = getShadingBytes(percentage);
    } catch (JposException e) {
        throw e;
    }

      if (percentage >= 0 && percentage <= 100 || !isValidating()) {

        alignedSegment.setShading(percentage, bytes);
        attributesSegment.setShading(percentage, bytes);
      } else {
        throw new JposException(JPOS_E_ILLEGAL);
      }

      trace(TL_METHOD, "processShadingEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Returns to single width and height. Horizontal scale 1 is recorded in attributesSegment, and
    * isHSChanged makes the next text use that scale. The scaling escapes also call this for
    * factors of 1 or less and as their non-validating fallback.
    */
   protected void processSingleWideSingleHighEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processSingleWideSingleHighEscape", "Entry"); //$NON-NLS-1$

      isHSChanged = true;
      byte[] bytes = getSingleWideSingleHighBytes();

      alignedSegment.setSingleWideSingleHigh(bytes);
      attributesSegment.setHorizontalScale(1, bytes);

      trace(TL_METHOD, "processSingleWideSingleHighEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Records horizontal scale 2 when the station supports double width. Without that capability
    * validation fails, and compiling records scale 1. isHSChanged takes the capability value in
    * either case.
    */
   protected void processDoubleWideEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processDoubleWideEscape", "Entry"); //$NON-NLS-1$

      int doubleWide = 2;

      switch (station) {
         case PTR_S_JOURNAL:
        isHSChanged =
           serviceState.getCapJrnDwide();
        if (!isHSChanged) {
                   if (isValidating()) {
                       throw new JposException(JPOS_E_FAILURE);
                   }
            doubleWide = 1;
        }
        break;
         case PTR_S_RECEIPT:
        isHSChanged =
           serviceState.getCapRecDwide();
        if (!isHSChanged) {
                   if (isValidating()) {
                       throw new JposException(JPOS_E_FAILURE);
                   }
            doubleWide = 1;
        }
        break;
         case PTR_S_SLIP:
        isHSChanged =
           serviceState.getCapSlpDwide();
        if (!isHSChanged) {
                   if (isValidating()) {
                       throw new JposException(JPOS_E_FAILURE);
                   }
            doubleWide = 1;
        }
        break;
      }

      byte[] bytes = getDoubleWideBytes();

      alignedSegment.setDoubleWide(bytes);
      attributesSegment.setHorizontalScale(doubleWide, bytes);

      trace(TL_METHOD, "processDoubleWideEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Double height is gated per station when validating and does not change the horizontal scale
    * or cell counting.
    */
   protected void processDoubleHighEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processDoubleHighEscape", "Entry"); //$NON-NLS-1$

      switch (station) {
         case PTR_S_JOURNAL:
            if (!serviceState.getCapJrnDhigh() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_RECEIPT:
            if (!serviceState.getCapRecDhigh() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
         case PTR_S_SLIP:
            if (!serviceState.getCapSlpDhigh() && isValidating()) {
               throw new JposException(JPOS_E_FAILURE);
            }
            break;
      }

      byte[] bytes = getDoubleHighBytes();

      alignedSegment.setDoubleHigh(bytes);
      attributesSegment.setDoubleHigh(bytes);

      trace(TL_METHOD, "processDoubleHighEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Like processDoubleWideEscape, but with the combined double-wide double-high capability and
    * bytes; only its horizontal scale affects line fitting.
    */
   protected void processDoubleWideDoubleHighEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processDoubleWideDoubleHighEscape", "Entry"); //$NON-NLS-1$

      int doubleWide = 2;

      switch (station) {
         case PTR_S_JOURNAL:
        isHSChanged =
           serviceState.getCapJrnDwideDhigh();
        if (!isHSChanged) {
                   if (isValidating()) {
                       throw new JposException(JPOS_E_FAILURE);
                   }
            doubleWide = 1;
        }
        break;
         case PTR_S_RECEIPT:
        isHSChanged =
           serviceState.getCapRecDwideDhigh();
        if (!isHSChanged) {
                   if (isValidating()) {
                       throw new JposException(JPOS_E_FAILURE);
                   }
            doubleWide = 1;
        }
        break;
         case PTR_S_SLIP:
        isHSChanged =
           serviceState.getCapSlpDwideDhigh();
        if (!isHSChanged) {
                   if (isValidating()) {
                       throw new JposException(JPOS_E_FAILURE);
                   }
            doubleWide = 1;
        }
        break;
      }

      byte[] bytes = getDoubleWideDoubleHighBytes();

      alignedSegment.setDoubleWideDoubleHigh(bytes);
      attributesSegment.setHorizontalScale(doubleWide, bytes);

      trace(TL_METHOD, "processDoubleWideDoubleHighEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Maps a horizontal scale factor to the device's options. Journal and slip accept only 1 or 2
    * when validating. Factors of 1 or less select single width, and larger ones select double
    * width if the station supports it.
    */
   protected void processScaleHorizontallyEscape(int factor)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processScaleHorizontallyEscape", "Entry: factor == " + factor); //$NON-NLS-1$

      byte[] bytes;
      switch (station) {
         case PTR_S_JOURNAL:

            if (factor != 1 && factor != 2 && isValidating()) {
               throw new JposException(JPOS_E_ILLEGAL);
            } else if (factor <= 1) {
               processSingleWideSingleHighEscape();
            } else {

               isHSChanged = serviceState.getCapJrnDwide();

               if (!isHSChanged) {
                  if (isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  } else {
                     processSingleWideSingleHighEscape();
                  }
               } else {

               bytes = getDoubleWideBytes();

               alignedSegment.setDoubleWide(bytes);
               attributesSegment.setHorizontalScale(
                  2,
                  bytes);
               }

            }

            break;

         case PTR_S_RECEIPT:

            // Receipt: factors below 1 fail validation. While getActualHorizontalScaleFactor
            // returns 1, every factor above 1 takes the double-width path, where factors above 2
            // fail validation. Example with the defaults: factor 3 with double-width capability is
            // refused when validating and printed double wide when compiling.
            if (factor < 1 && isValidating()) {
               throw new JposException(JPOS_E_ILLEGAL);
            } else if (factor <= 1) {
               processSingleWideSingleHighEscape();
            } else if (getActualHorizontalScaleFactor(factor) == 1) {

               isHSChanged = serviceState.getCapRecDwide();

               if (!isHSChanged) {
                  if (isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  } else {
                     processSingleWideSingleHighEscape();
                  }
               } else {

                  if (factor > 2 && isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  }

               bytes = getDoubleWideBytes();

               alignedSegment.setDoubleWide(bytes);
               attributesSegment.setHorizontalScale(
                  2,
                  bytes);
               }

            } else {

               // Arbitrary scaling records the actual factor rather than the requested one, so
               // cell counting follows the device's real width.
               isHSChanged = true;
               bytes = getScaleHorizontallyBytes(factor);

               alignedSegment.setHorizontalScale(
                  getActualHorizontalScaleFactor(factor),
                  bytes);
               attributesSegment.setHorizontalScale(
                  getActualHorizontalScaleFactor(factor),
                  bytes);
            }

            break;

         case PTR_S_SLIP:

            if (factor != 1 && factor != 2 && isValidating()) {
               throw new JposException(JPOS_E_ILLEGAL);
            } else if (factor <= 1) {
               processSingleWideSingleHighEscape();
            } else {

               if (!serviceState.getCapSlpDwide()) {
                  if (isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  } else {
                     processSingleWideSingleHighEscape();
                  }
               } else {

               // Slip sets isHSChanged directly because the capability was already checked just
               // above.
               isHSChanged = true;
               bytes = getDoubleWideBytes();

               alignedSegment.setDoubleWide(bytes);
               attributesSegment.setHorizontalScale(
                  2,
                  bytes);
               }

            }

            break;
      }

      trace(TL_METHOD, "processScaleHorizontallyEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Follows the same station rules as horizontal scaling but uses the double-high capability and
    * bytes. It changes cellsPerByte only through the single-size fallback.
    */
   protected void processScaleVerticallyEscape(int factor)
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processScaleVerticallyEscape", "Entry: factor == " + factor); //$NON-NLS-1$

      byte[] bytes;
      switch (station) {
         case PTR_S_JOURNAL:

            if (factor != 1 && factor != 2 && isValidating()) {
               throw new JposException(JPOS_E_ILLEGAL);
            } else if (factor <= 1) {
               processSingleWideSingleHighEscape();
            } else {

               if (!serviceState.getCapJrnDhigh()) {
                  if (isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  } else {
                     processSingleWideSingleHighEscape();
                  }
               } else {

               bytes = getDoubleHighBytes();

               alignedSegment.setDoubleHigh(bytes);
               attributesSegment.setDoubleHigh(bytes);
               }

            }

            break;

         case PTR_S_RECEIPT:

            if (factor < 1 && isValidating()) {
               throw new JposException(JPOS_E_ILLEGAL);
            } else if (factor <= 1) {
               processSingleWideSingleHighEscape();
            } else if (getActualVerticalScaleFactor(factor) == 1) {

               if (!serviceState.getCapRecDhigh()) {
                  if (isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  } else {
                     processSingleWideSingleHighEscape();
                  }
               } else {

                  if (factor > 2 && isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  }

               bytes = getDoubleHighBytes();

               alignedSegment.setDoubleHigh(bytes);
               attributesSegment.setDoubleHigh(bytes);
               }

            } else {

               bytes = getScaleVerticallyBytes(factor);

               alignedSegment.setVerticalScale(
                  getActualVerticalScaleFactor(factor),
                  bytes);
               attributesSegment.setVerticalScale(
                  getActualVerticalScaleFactor(factor),
                  bytes);
            }

            break;

         case PTR_S_SLIP:

            if (factor != 1 && factor != 2 && isValidating()) {
               throw new JposException(JPOS_E_ILLEGAL);
            } else if (factor <= 1) {
               processSingleWideSingleHighEscape();
            } else {

               if (!serviceState.getCapSlpDhigh()) {
                  if (isValidating()) {
                     throw new JposException(JPOS_E_ILLEGAL);
                  } else {
                     processSingleWideSingleHighEscape();
                  }
               } else {

               bytes = getDoubleHighBytes();

               alignedSegment.setDoubleHigh(bytes);
               attributesSegment.setDoubleHigh(bytes);
               }

            }

            break;
      }

      trace(TL_METHOD, "processScaleVerticallyEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Default of 1 sends every factor above 1 down the double-size path of the scaling escapes.
    */
   protected int getActualHorizontalScaleFactor(int factor) {

      // subclasses supporting arbitrary scaling override this

      return 1;
   }
   /**
    * Same default for vertical scaling.
    */
   protected int getActualVerticalScaleFactor(int factor) {

      // subclasses supporting arbitrary scaling override this

      return 1;
   }
   /**
    * Starts the center run. Its begin attributes are copied from the end attributes of the run it
    * follows, then attributesSegment is appended so the center text starts with the active
    * attributes.
    */
   protected void processAlignCenterEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processAlignCenterEscape", "Entry"); //$NON-NLS-1$

      centerAlignedSegment.getBeginAttributes().reinit(
         alignedSegment.getEndAttributes());

      alignedSegment = centerAlignedSegment;
      alignedSegment.append(attributesSegment);

      trace(TL_METHOD, "processAlignCenterEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Starts the right run the same way, inheriting the preceding run's end attributes.
    */
   protected void processAlignRightEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processAlignRightEscape", "Entry"); //$NON-NLS-1$

      rightAlignedSegment.getBeginAttributes().reinit(
         alignedSegment.getEndAttributes());

      alignedSegment = rightAlignedSegment;
      alignedSegment.append(attributesSegment);

      trace(TL_METHOD, "processAlignRightEscape", "Exit"); //$NON-NLS-1$
   }

   /**
    * Resets every attribute except the typeface and sends text back to the left run.
    * attributesSegment is rebuilt from normal bytes plus the kept typeface. An empty left run
    * receives it whole; otherwise only the normal bytes are set, plus typeface bytes if the
    * typeface differs.
    */
   protected void processNormalEscape()
      throws PrintDataParseException, JposException {

      trace(TL_METHOD, "processNormalEscape", "Entry"); //$NON-NLS-1$

      isHSChanged = true;

      // TODO: there should be no need for this change;
      //       aligned segment should be modified on final output,
      //       not here.
      alignedSegment = leftAlignedSegment;

      int fontTypeface = attributesSegment.getFontTypefaceSelection();
      byte[] normalBytes = getNormalBytes();
      byte[] fontTypefaceBytes = getFontTypefaceSelectionBytes(fontTypeface);

      attributesSegment.reinit();
      attributesSegment.setNormal(normalBytes);
      attributesSegment.setFontTypefaceSelection(
         fontTypeface,
         fontTypefaceBytes);

      if (alignedSegment.getByteCount() == 0) {
         alignedSegment.append(attributesSegment);
      } else {
         alignedSegment.setNormal(normalBytes);
         if (fontTypeface
            != alignedSegment.getFontTypefaceSelection()) {
            alignedSegment.setFontTypefaceSelection(
               fontTypeface,
               fontTypefaceBytes);
         }
      }
   }

   /**
    * Device hooks follow; these defaults emit nothing. Most of them throw JPOS_E_FAILURE when
    * validating, so validate rejects any feature a device compiler does not override. Prologue,
    * epilogue, newline, CR, empty, normal and single-size never fail here.
    */
   protected byte[] getPrologueBytes()
      throws PrintDataParseException, JposException {

      return new byte[0];
   }

   protected byte[] getEpilogueBytes()
      throws PrintDataParseException, JposException {

      return new byte[0];
   }

   protected byte[] getNewlineBytes() {

      // Both newline and carriage return default to CR LF. The final LF is what flushLine tests to
      // reset cellsBuffered.
      return new byte[] { '\r', '\n' };
   }

   protected byte[] getCRBytes()
      throws JposException { 

      return new byte[] { '\r', '\n' };
   }

   protected byte[] getEmptyBytes()
      throws JposException { 

      return new byte[0];
   }

   protected byte[] getDeviceEscapeSequenceBytes(String data, int beginIndex)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
         throw new JposException(JPOS_E_FAILURE);
      }

      return new byte[0];
   }

   protected byte[] getPaperCutBytes(int percent)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getFeedAndPaperCutBytes(int percent)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getFeedPaperCutAndStampBytes(int percent)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getFireStampBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getPrintBitmapBytes(int number, int alignment)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getFeedUnitsBytes(int units)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getFeedReverseBytes(int lines)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getNormalBytes() {

      return new byte[0];
   }

   /**
    * Typeface 0 always yields no bytes and never fails, which lets the prologue select the default
    * typeface even when validating.
    */
   protected byte[] getFontTypefaceSelectionBytes(int typefaceNumber)
      throws PrintDataParseException, JposException {

      if (typefaceNumber == 0) {
         return new byte[0];
      }
      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getBoldBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getUnderlineBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getUnderlineBytes(int thickness)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getItalicBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   /**
    * Only the primary color passes validation by default. Other colors get JPOS_E_ILLEGAL,
    * matching the fallback to primary in the color escapes.
    */
   protected byte[] getAlternateColorBytes(int colorNumber)
      throws PrintDataParseException, JposException {

      if (isValidating() && colorNumber != PTR_COLOR_PRIMARY) {
        throw new JposException(JPOS_E_ILLEGAL);
         }

      return new byte[0];
   }

   protected byte[] getReverseVideoBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getShadingBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getShadingBytes(int percentage)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getSingleWideSingleHighBytes()   
      throws PrintDataParseException, JposException {

      return new byte[0];
   }

   protected byte[] getDoubleWideBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getDoubleHighBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getDoubleWideDoubleHighBytes()
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getScaleHorizontallyBytes(int factor)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   protected byte[] getScaleVerticallyBytes(int factor)
      throws PrintDataParseException, JposException {

      if (isValidating()) {
        throw new JposException(JPOS_E_FAILURE);
         }

      return new byte[0];
   }

   /**
    * Merges the left, center and right runs into one line, with spaces padding the center text
    * toward the middle and the right text toward the edge. It stores the line if it holds more
    * than attributes, updates cellsBuffered, and resets the three runs with the current attributes
    * for the next line.
    */
   private void flushLine() {

      trace(TL_METHOD, "flushLine", "Entry"); //$NON-NLS-1$

      TextSegment lineSegment =
         TextSegment.alloc(leftAlignedSegment.getAlignment(), station);

      // Each padding space counts as spaceCount cells, and the divisions below rely on it being 1.
      int spaceCount = 1; /* ALWAYS = 1 */
      boolean isPlainText;
      int numSpacesCenter = 0;
      int numSpacesRight = 0;

      // swap segments if text is reversed since right text should be limited by
      // left text.
      TextSegment text1 =
         reverseText ? rightAlignedSegment : leftAlignedSegment;
      TextSegment text2 =
         reverseText ? leftAlignedSegment : rightAlignedSegment;

      int beginAttributesLength = 0;
      int length = 0; // used during center/right padding
      TextSegment temp = TextSegment.alloc();

      isPlainText = true;

      // Add the left text, if it is present
      if (text1.getByteCount() > text1.getBeginAttributesLength()) {
         lineSegment.append(text1);
         // isPlainText records whether the line ends in normal attributes, which decides whether
         // normal bytes must come before the padding.
         isPlainText = text1.getEndAttributes().isNormal();
      }

      // Center the center text, if it is present
      if (centerAlignedSegment.getByteCount()
         > centerAlignedSegment.getBeginAttributesLength()) {
         if (centerAlignedSegment.getCellCount() > 0) {
            // padding that places the center text in the middle of the line
            numSpacesCenter =
               (cellsPerLine
                  - 2 * (lineSegment.getCellCount() + cellsBuffered)
                  - centerAlignedSegment.getCellCount())
                  / (2 * spaceCount);

            // Example: cellsPerLine 40, left text of 10 cells, nothing buffered and center text of
            // 8 cells give (40 - 20 - 8) / 2 = 6 spaces. A result of zero or less adds no padding.
            if (numSpacesCenter > 0) {
               // Switches to normal attributes before padding when the line ends in other
               // attributes or is still empty, so the spaces print plain. The end attributes are
               // marked normal to match.
               if (!isPlainText || lineSegment.getByteCount() == 0) {
                  lineSegment.append(getNormalBytes());
                  lineSegment.getEndAttributes().setNormal();
               }

               for (int i = 0; i < numSpacesCenter; i++) {
                  lineSegment.append((byte) ' ', spaceCount);
               }

               // length marks the end of the padding; setBeginIndex below moves the line's begin
               // index there, onto the bytes appended next.
               length = lineSegment.getByteCount();

               if (!isPlainText) {
                  // reinsert the begin attributes when plain text is present
                  lineSegment.append(
                     lineSegment.getBytes(),
                     lineSegment.getBeginIndex(),
                     lineSegment.getBeginAttributesLength(),
                     0);

                  beginAttributesLength +=
                     lineSegment.getBeginAttributesLength();
               }

               lineSegment.setBeginIndex(length);

               // Copies the attribute prefix of earlier stored lines whose flag is set and whose
               // end attributes are not normal, then clears the flag, so each prefix is copied at
               // most once.
               if (lineSegments.size() > 0) {
                  for (int j = 0; j < lineSegments.size(); j++) {
                     temp = (TextSegment)lineSegments.elementAt(j);
                     if (temp.getFlag()) {

                        if (!temp.getEndAttributes().isNormal()) {
                           lineSegment.append(
                              temp.getBytes(),
                              temp.getBeginIndex(),
                              temp.getBeginAttributesLength(),
                              0);
                           lineSegment.getEndAttributes().reinit(
                              temp.getEndAttributes());
                           isPlainText =
                              isPlainText && (temp.getBeginAttributesLength() == 0);
                           beginAttributesLength +=
                              temp.getBeginAttributesLength();
                           temp.setFlag(false);
                        }
                     }
                  }
               }
            }
         }
         // Records the total attribute prefix length gathered above, so the content test before
         // storing the line ignores those bytes.
         lineSegment.setBeginAttributesLength(beginAttributesLength);

         // If the center run starts with the attributes the line already ends in, its own prefix
         // is skipped and only its content is copied. Otherwise the whole run is appended, its
         // prefix length is added to the line's, and the line no longer counts as plain.
         if (centerAlignedSegment.getBeginAttributes().attributesEqual(
            lineSegment.getEndAttributes())) {
            lineSegment.append(
               centerAlignedSegment.getBytes(),
               centerAlignedSegment.getBeginIndex()
                  + centerAlignedSegment.getBeginAttributesLength(),
               centerAlignedSegment.getByteCount()
                  - (centerAlignedSegment.getBeginIndex()
                     + centerAlignedSegment.getBeginAttributesLength()),
               0);
            lineSegment.getEndAttributes().reinit(
               centerAlignedSegment.getEndAttributes());
         } else {
            lineSegment.append(centerAlignedSegment);
            lineSegment.setBeginAttributesLength(
               centerAlignedSegment.getBeginAttributesLength()
                  + lineSegment.getBeginAttributesLength());
            isPlainText = false;
         }
      }

      // Append the right text, if it is present
      if (text2.getByteCount() > text2.getBeginAttributesLength()) {
         if (text2.getCellCount() > 0) {
            // padding that pushes the right text to the end of the line
            numSpacesRight =
               (cellsPerLine
                  - lineSegment.getCellCount()
                  - cellsBuffered
                  - text2.getCellCount())
                  / spaceCount;

            // Example: if the line now counts 24 of 40 cells and the right text has 6, then 40 -
            // 24 - 0 - 6 = 10 spaces fill the line exactly.
            if (numSpacesRight > 0) {
               if (!isPlainText || lineSegment.getByteCount() == 0) {
                  lineSegment.append(getNormalBytes());
                  lineSegment.getEndAttributes().setNormal();
               }

               for (int i = 0; i < numSpacesRight; i++) {
                  lineSegment.append((byte) ' ', spaceCount);
               }

               length = lineSegment.getByteCount();
               // The prefix length is counted again from zero for the right run.
               beginAttributesLength = 0;

               if (!isPlainText) {
                  // reinsert the begin attributes when plain text is present
                  lineSegment.append(
                     lineSegment.getBytes(),
                     lineSegment.getBeginIndex(),
                     lineSegment.getBeginAttributesLength(),
                     0);

                  beginAttributesLength +=
                     lineSegment.getBeginAttributesLength();
               }

               lineSegment.setBeginIndex(length);

               if (lineSegments.size() > 0) {
                  for (int j = 0; j < lineSegments.size(); j++) {
                     temp = (TextSegment)lineSegments.elementAt(j);
                     if (temp.getFlag()) {

                        if (!temp.getEndAttributes().isNormal()) {
                           lineSegment.append(
                              temp.getBytes(),
                              temp.getBeginIndex(),
                              temp.getBeginAttributesLength(),
                              0);
                           lineSegment.getEndAttributes().reinit(
                              temp.getEndAttributes());
                           beginAttributesLength +=
                              temp.getBeginAttributesLength();
                           temp.setFlag(false);
                        }
                     }
                  }
               }
            }
         }

         // The right run's attribute prefix counts toward the line's prefix only when it differs
         // from the attributes the line ends in.
         if (!text2.getBeginAttributes().attributesEqual(
            lineSegment.getEndAttributes())) {
            beginAttributesLength += text2.getBeginAttributesLength();
         }

         lineSegment.append(text2);

         lineSegment.setBeginAttributesLength(beginAttributesLength);

         trace(TL_DETAIL,
            "flushLine",
            "final lineSeg:\n " +
               getByteDump(lineSegment.getBytes()));
      }

      byte[] bytes = lineSegment.getBytes();

      // A line ending without LF leaves the print position mid-line, so its cells are added to
      // cellsBuffered modulo the line width. Example: 0 buffered plus 25 cells on a 40-cell line
      // gives 25, and a line ending in LF resets it to 0. An empty line keeps the old value.
      if (bytes.length > 0) {
         if (bytes[bytes.length - 1] != '\n') {
            cellsBuffered =
               (cellsBuffered + lineSegment.getCellCount()) % cellsPerLine;
         } else {
            cellsBuffered = 0;
         }
      }

      // Stored on the line, so the next compile for this station can continue from it.
      lineSegment.setCellsBuffered(cellsBuffered);

      // Lines holding only attribute bytes are dropped. With reverseLines each kept line goes to
      // the front, which reverses the line order.
      if (lineSegment.getByteCount() > lineSegment.getBeginAttributesLength()) {
         if (reverseLines) {
            lineSegments.insertElementAt(lineSegment, 0);
         } else {
            lineSegments.addElement(lineSegment);
         }
      }

      // save the end attributes from the alignedSegment
      TextSegment reinitSegment = TextSegment.alloc();

      // The snapshot is needed because alignedSegment is one of the three runs reinitialized next,
      // which would erase its end attributes before they could be copied.
      reinitSegment.getEndAttributes().reinit(
         alignedSegment.getEndAttributes());

      // Each run restarts with its tag and with begin and end attributes equal to the snapshot, so
      // attribute comparisons on the next line see what is in force.
      leftAlignedSegment.reinit(-1);
      leftAlignedSegment.getBeginAttributes().reinit(
         reinitSegment.getEndAttributes());
      leftAlignedSegment.getEndAttributes().reinit(
         reinitSegment.getEndAttributes());

      centerAlignedSegment.reinit(-2);
      centerAlignedSegment.getBeginAttributes().reinit(
         reinitSegment.getEndAttributes());
      centerAlignedSegment.getEndAttributes().reinit(
         reinitSegment.getEndAttributes());

      rightAlignedSegment.reinit(-3);
      rightAlignedSegment.getBeginAttributes().reinit(
         reinitSegment.getEndAttributes());
      rightAlignedSegment.getEndAttributes().reinit(
         reinitSegment.getEndAttributes());

      // The active segment starts the next line with the current attributes.
      alignedSegment.append(attributesSegment);
   }

   /**
    * The newline goes to the rightmost run that has content, checking right, then center, then the
    * active run. It therefore ends the printed line rather than landing inside it, and flushLine
    * then closes the line.
    */
   private void wrapLine() {

      if (rightAlignedSegment.getByteCount()
         > rightAlignedSegment.getBeginAttributesLength()) {
         rightAlignedSegment.append(getNewlineBytes());
      } else if (
         centerAlignedSegment.getByteCount()
            > centerAlignedSegment.getBeginAttributesLength()) {
         centerAlignedSegment.append(getNewlineBytes());
      } else {
         alignedSegment.append(getNewlineBytes());
      }

      flushLine();
   }

   /**
    * Same placement rule, using getCRBytes.
    */
   private void wrapCRLine()
      throws JposException {

      if (rightAlignedSegment.getByteCount()
         > rightAlignedSegment.getBeginAttributesLength()) {
         rightAlignedSegment.append(getCRBytes());
      } else if (
         centerAlignedSegment.getByteCount()
            > centerAlignedSegment.getBeginAttributesLength()) {
         centerAlignedSegment.append(getCRBytes());
      } else {
         alignedSegment.append(getCRBytes());
      }

      flushLine();
   }

   /**
    * Same placement rule, using getEmptyBytes.
    */
   private void wrapEmptyLine()
      throws JposException {

      if (rightAlignedSegment.getByteCount()
         > rightAlignedSegment.getBeginAttributesLength()) {
         rightAlignedSegment.append(getEmptyBytes());
      } else if (
         centerAlignedSegment.getByteCount()
            > centerAlignedSegment.getBeginAttributesLength()) {
         centerAlignedSegment.append(getEmptyBytes());
      } else {
         alignedSegment.append(getEmptyBytes());
      }

      flushLine();
   }

   /**
    * Wraps only if some run holds more than its attribute prefix, so a bitmap that follows a
    * completed line adds no empty line.
    */
   private void wrapIncompleteLine() throws PrintDataParseException, JposException {

      if (leftAlignedSegment.getByteCount()
         > leftAlignedSegment.getBeginAttributesLength()
         || centerAlignedSegment.getByteCount()
            > centerAlignedSegment.getBeginAttributesLength()
         || rightAlignedSegment.getByteCount()
            > rightAlignedSegment.getBeginAttributesLength()) {
         // feed to next line
         wrapLine();
      }
   }

   /**
    * Forwards to Tracer with this class's name. TL_MAX equals TL_DEBUG, so every level used in
    * this class passes the check.
    */
   private static final void trace(int level, String methodName, String s) {

      if (level <= TL_MAX) {
         Tracer.trace(level, className, methodName, s);
      }
   }
}
