package com.ibm.jpos.services.poss;

import com.ibm.jpos.services.POSPrinterServiceState;
import com.ibm.jpos.services.ibmprinter.CacheVector;
import com.ibm.jpos.services.ibmprinter.PrintBitmapUtil;
import com.ibm.jpos.services.ibmprinter.PrintDataParseException;
import com.ibm.jpos.services.ibmprinter.PrinterFont;
import com.ibm.jpos.services.ibmprinter.SetBitmapData;
import com.ibm.jpos.util.ByteBuffer;
import com.ibm.jpos.util.Tracer;
import com.ibm.poss.Printer;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Compiles print data into 4610 printer escape sequences; the font chosen by the prologue stays in
 * selectedPrinterFont for callers to read after compile or validate.
 */
public class POSPrinter4610POSSPrintDataCompiler extends POSSPrintDataCompiler implements POSPrinterConst, Printer {

   private static final String className = "POSPrinter4610POSSPrintDataCompiler";

   /**
    * Stays null until getPrologueBytes picks a font, and keeps the last pick across later
    * compiles.
    */
   private PrinterFont selectedPrinterFont = null;

   //------ constructor -----------------------
   POSPrinter4610POSSPrintDataCompiler(POSPrinterServiceState serviceState) throws JposException {
      super(serviceState);
   }

   // API methods -----------------------
   public byte[] compile(int station, String source, int rotation,
      PrintBitmapUtil bitmapUtil, PrinterFont[] printerFonts) throws JposException {
      return super.compile(station, source, rotation, bitmapUtil, printerFonts);
   }

   public void validate(int station, String source, int rotation,
      PrintBitmapUtil bitmapUtil, PrinterFont[] printerFonts) throws JposException {
      super.validate(station, source, rotation, bitmapUtil, printerFonts);
   }

   /**
    * Null until a prologue has been built; a failed font search leaves the previous value in
    * place.
    */
   public PrinterFont getSelectedPrinterFont() {
      return selectedPrinterFont;
   }
   // End API methods -----------------------

   protected byte[] getPrologueBytes() throws PrintDataParseException, JposException {
      Tracer.trace(4, className, "getPrologueBytes()", "Entry");
      PrinterFont[] printerFonts = getPrinterFonts();

      ByteBuffer byteBuffer = new ByteBuffer();

      String lineCharsPropertyName = "";
      int lineChars = 0;
      int bestMatch = -1;

      // The station decides which LineChars property the font must satisfy; any other station
      // fails before fonts are searched.
      switch (getStation()) {
         case PTR_S_JOURNAL:
         {
            lineCharsPropertyName = "JrnLineChars";
            lineChars = getServiceState().getJrnLineChars();
            break;
         }
         case PTR_S_RECEIPT:
         {
            lineCharsPropertyName = "RecLineChars";
            lineChars = getServiceState().getRecLineChars();
            break;
         }
         case PTR_S_SLIP:
         {
            lineCharsPropertyName = "SlpLineChars";
            lineChars = getServiceState().getSlpLineChars();
            break;
         }
         default:
         {
            throw new JposException(JposConst.JPOS_E_FAILURE);
         }
      }

      // The property name is only used for this trace line.
      Tracer.trace(4, className, "getPrologueBytes()", lineCharsPropertyName + " == " + lineChars);

      // Now choose the PrinterFont to be used
      // Logic: Use a font of this station that matches LineChars exactly
      //        If none found, choose the smallest one with more LineChars
      for (int i = 0; i < printerFonts.length; i++) {
         // See if the station matches
         if (printerFonts[i].station == getStation()) {
            // An exact match wins at once; otherwise the loop keeps the smallest font wider than
            // lineChars. For example, with 30, 23, 33 and 40 and lineChars 31, index 2 (33) is
            // chosen.
            if (printerFonts[i].lineChars == lineChars) {
               // We found an EXACT match, so we can just use this one
               bestMatch = i;
               break;
            } else if (printerFonts[i].lineChars > lineChars) {
               // Remember that this might be the smallest one
               if ((bestMatch == -1) ||
                  (printerFonts[bestMatch].lineChars > printerFonts[i].lineChars)) {
                  bestMatch = i;
               }
            }
         }
      }

      // If bestMatch == -1
      // JPOS_E_FAILURE No such font available
      // If lineChars requires a larger font than any of the fonts
      // then this exception is thrown
      if (bestMatch == -1) {
         // Reached when no font of this station has lineChars at least as large as requested,
         // including an empty font array.
         throw new JposException(JposConst.JPOS_E_FAILURE);
      }

      // Use the chosen font
      selectedPrinterFont = printerFonts[bestMatch];

      // Set the current font
      switch (printerFonts[bestMatch].fontType) {
         // Font types 1, 2, 3 and 5 each select a printer font; any other type, such as 4, sends
         // no font command and leaves the printer font unchanged.
         case 1:
            // NORMAL_FONT
            byteBuffer.append(0x1b).append(0x3b); // 1B 3B
            Tracer.trace(4, className, "getPrologueBytes()",
               "using normal font");
            break;
         case 2:
            // SPREAD_FONT
            byteBuffer.append(0x1b).append(0x3a); // 1B 3A
            Tracer.trace(4, className, "getPrologueBytes()",
               "using spread font");
            break;
         case 3:
            // SMALL_FONT
            byteBuffer.append(0x1b).append(0x3c); // 1B 3C
            Tracer.trace(4, className, "getPrologueBytes()",
               "using small font");
            break;
         case 5:
            // DBCS_FONT
            byteBuffer.append(0x1b).append(0x3d).append((byte) lineChars); // 1B 3D [nn]
            Tracer.trace(4, className, "getPrologueBytes()",
               "using dbcs font");
            break;
         default:
            break;
      }

      // Support for ROTATION
      switch (getRotation()) {
         // Rotation is partly done in software: reverseText and reverseLines reorder the data and
         // setInverted records the state, while the two ESC ! commands set the matching printer
         // flags.
         case PTR_RP_RIGHT90:
            reverseText();
            setInverted(true);
            byteBuffer.append(0x1b).append(0x21).append(0x05); // 1B 21 05
            byteBuffer.append(0x1b).append(0x21).append(0x06); // 1B 21 06

            break;

         case PTR_RP_LEFT90:
            reverseLines();
            setInverted(false);
            byteBuffer.append(0x1b).append(0x21).append(0x85); // 1B 21 85
            byteBuffer.append(0x1b).append(0x21).append(0x06); // 1B 21 06
            break;

         case PTR_RP_ROTATE180:
            reverseText();
            reverseLines();
            setInverted(true);
            byteBuffer.append(0x1b).append(0x21).append(0x05); // 1B 21 05
            byteBuffer.append(0x1b).append(0x21).append(0x86); // 1B 21 86
            break;

         case PTR_RP_NORMAL:
         default:
            // Normal and unknown rotations share this path, clearing inversion left from an
            // earlier compile.
            setInverted(false);
            byteBuffer.append(0x1b).append(0x21).append(0x85); // 1B 21 85
            byteBuffer.append(0x1b).append(0x21).append(0x86); // 1B 21 86
            break;
      }

      Tracer.trace(4, className, "getPrologueBytes()", "Exit");
      return byteBuffer.getBytes();
   }

   protected byte[] getNewlineBytes() {
      return new byte[]{0x0a}; // 0A
   }

   /**
    * A carriage return emits the same LF byte as a newline.
    */
   protected byte[] getCRBytes() throws JposException {
      // For the 4610, a CR is just like a newline
      return new byte[]{0x0a}; // 0A
   }

   protected byte[] getEmptyBytes() throws JposException {
      // On the receipt station a line ending with nothing is rejected rather than printed as an
      // empty line.
      if (getStation() == PTR_S_RECEIPT) {
         throw new JposException(JposConst.JPOS_E_ILLEGAL, "partial line end with nothing!");
      }

      // For the 4610, an empty line is just like a newline
      return new byte[]{0x0a};               // 0A
   }


   /**
    * The stamp bytes always follow the feed and cut bytes, so the stamp prints after the cut.
    */
   protected byte[] getFeedPaperCutAndStampBytes(int cutPercentage) throws PrintDataParseException, JposException {
      byte[] feedAndCut = getFeedAndPaperCutBytes(cutPercentage);
      byte[] stamp = getFireStampBytes();

      int totalLength = feedAndCut.length + stamp.length;
      byte[] both = new byte[totalLength];

      for (int i = 0; i < totalLength; i++) {
         if (i < feedAndCut.length) {
            both[i] = feedAndCut[i];
         } else {
            both[i] = stamp[i - feedAndCut.length];
         }
      }

      return both;
   }

   protected byte[] getFireStampBytes() throws PrintDataParseException, JposException {
      // The stamp is printed as bitmap number 1
      return getPrintBitmapBytes(1, -1);
   }

   protected byte[] getPrintBitmapBytes(int bitmapNumber, int alignment)
      throws PrintDataParseException, JposException {

      byte[] bytes = new byte[0];

      // Locate the appropriate SetBitmapData segment
      SetBitmapData data = this.getSetBitmapData(getStation(), bitmapNumber);

      // A missing bitmap is an error only while validating; when compiling it prints nothing.
      if (data == null) {
         if (isValidating()) {
            throw new JposException(JposConst.JPOS_E_FAILURE);
         } else {
            return bytes;
         }
      }

      // Obtain the alignment
      byte posNprintAlignment;
      // Maps the JavaPOS alignment to 0 left, 1 center, 2 right; unknown values print left.
      switch (data.getAlignment()) {
         case PTR_BM_CENTER:
            posNprintAlignment = 1;
            break;
         case PTR_BM_RIGHT:
            posNprintAlignment = 2;
            break;
         case PTR_BM_LEFT:
         default:
            posNprintAlignment = 0;
            break;
      }

      try {
         if (posNprintAlignment != 0) {
            // Non-left alignment is set before the image and put back to left after it, so
            // following text is not shifted.
            bytes = new byte[]{0x1b, 'C', 0x1b, 0x1b, 'C', 'a', // set mode
               0x1b, 'C', posNprintAlignment, // set alignment
               0x1b, 'p', 0x0, // print 0'th image (from home position)
               (byte) getPrintBitmapUtil().cacheVector.get(CacheVector.BITMAP, getStation(), bitmapNumber).index,
               0x0a, // newline right after image print
               0x1b, 'C', 0x1b, 0x1b, 'C', 'a', // set mode
               0x1b, 'C', 0, // set alignment left
            };
         } else { // alignment is left
            bytes = new byte[]{
               0x1b, 'p', 0x0, // print 0'th image (from home position)
               (byte) getPrintBitmapUtil().cacheVector.get(CacheVector.BITMAP, getStation(), bitmapNumber).index,
               0x0a, // newline right after image print
            };
         }
      } catch (Exception x) {
         // Any failure looking up the cached bitmap index, including a missing entry, is reported
         // as a plain failure.
         throw new JposException(JposConst.JPOS_E_FAILURE);
      }

      return bytes;
   }

   /**
    * Shading prints nothing; only validation reports it as unsupported.
    */
   protected byte[] getShadingBytes() throws PrintDataParseException, JposException {
      // If we're not validating, then just return empty
      // since the 4610 doesn't support it.  But, if we're validating
      // then we should produce an error
      if (isValidating()) {
         throw new JposException(JposConst.JPOS_E_FAILURE);
      } else {
         return new byte[0];
      }
   }

   protected byte[] getShadingBytes(int percentage) throws PrintDataParseException, JposException {
      // If we're not validating, then just return empty
      // since the 4610 doesn't support it.  But, if we're validating
      // then we should produce an error
      if (isValidating()) {
         throw new JposException(JposConst.JPOS_E_FAILURE);
      } else {
         return new byte[0];
      }
   }

   /**
    * Auto CR on LF, then ESC ! 81 to 85 put each size field back to normal.
    */
   protected byte[] getNormalBytes() {
      // Returns a series of vertical and horizontal size field changing
      // commands, all set to normal
      return new byte[]{0x1b, 0x46, // Auto CR on LF
         0x1b, 0x21, (byte) 0x81, // 1
         0x1b, 0x21, (byte) 0x82, // 2
         0x1b, 0x21, (byte) 0x83, // 3
         0x1b, 0x21, (byte) 0x84, // 4
         0x1b, 0x21, (byte) 0x85}; // 5
   }
}
