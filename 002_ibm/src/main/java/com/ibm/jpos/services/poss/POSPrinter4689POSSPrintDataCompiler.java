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
 * Compiles print data for the 4689, which has no slip station, no reverse feed and no reverse
 * video.
 */
public class POSPrinter4689POSSPrintDataCompiler extends POSSPrintDataCompiler implements POSPrinterConst {

   private static final String className = "POSPrinter4689POSSPrintDataCompiler";

   private PrinterFont selectedPrinterFont = null;

   //------ constructor -----------------------
   POSPrinter4689POSSPrintDataCompiler(POSPrinterServiceState serviceState) throws JposException {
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

      // Only journal and receipt are accepted; slip fails here.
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
         default:
         {
            throw new JposException(JposConst.JPOS_E_FAILURE);
         }
      }

      // Now choose the PrinterFont to be used
      // Logic: Use a font of this station that matches LineChars exactly
      //        If none found, choose the smallest one with more LineChars
      for (int i = 0; i < printerFonts.length; i++) {
         // See if the station matches
         if (printerFonts[i].station == getStation()) {
            // Same font search as the 4610: an exact LineChars match, else the smallest wider font
            // of this station.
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
         throw new JposException(JposConst.JPOS_E_FAILURE);
      }

      // Use the chosen font
      selectedPrinterFont = printerFonts[bestMatch];

      // Set the current font
      switch (printerFonts[bestMatch].fontType) {
         case 1:
            // NORMAL_FONT
            byteBuffer.append(0x1b).append(0x3b); // 1B 3B
            break;
         case 2:
            // SPREAD_FONT
            byteBuffer.append(0x1b).append(0x3a); // 1B 3A
            break;
         case 3:
            // SMALL_FONT
            byteBuffer.append(0x1b).append(0x3c); // 1B 3C
            break;
         default:
            break;
      }

      // Support for ROTATION
      switch (getRotation()) {
         // Both 90 degree rotations only send ESC ! 06; no text or lines are reordered on this
         // printer.
         case PTR_RT_RIGHT_90:

            byteBuffer.append(0x1b).append(0x21).append(0x06); // 1B 21 06
            break;

         case PTR_RT_LEFT_90:
            byteBuffer.append(0x1b).append(0x21).append(0x06);
            break;

         case PTR_RT_ROTATE_180:
            byteBuffer.append(0x1b).append(0x21).append(0x86); // 1B 21 86
            break;

         case PTR_RT_NORMAL:
         default:
            byteBuffer.append(0x1b).append(0x21).append(0x86); // 1B 21 86
            break;
      }

      Tracer.trace(4, className, "getPrologueBytes()", "Exit");
      return byteBuffer.getBytes();
   }

   protected byte[] getFeedPaperCutAndStampBytes(int cutPercentage) throws PrintDataParseException, JposException {
      // cutPercentage is ignored; the output is always a line feed then a cut.
      return new byte[] {
                        0x0a, // [0x0a] line feed
                        0x1b, 0x51, // [0x1b 0x51] cut
                        };
   }

   protected byte[] getFireStampBytes() throws PrintDataParseException, JposException {
      // Rejected while validating; when compiling the stamp is the same fixed feed and cut.
      if (isValidating()) {
         throw new JposException(JposConst.JPOS_E_ILLEGAL);
      }

      // 4689's stamp sequence is fixed, do a feed and cut percentage 100
      return getFeedPaperCutAndStampBytes(100);
   }

   protected byte[] getFeedReverseBytes(int lineCount) throws PrintDataParseException, JposException {
      if (isValidating()) {
         // Not supported: fail when validating, otherwise return empty
         throw new JposException(JposConst.JPOS_E_FAILURE);
      } else {
         return new byte[0];
      }
   }

   protected byte[] getNormalBytes() {
      // Unlike the 4610 version this also selects the normal font and resets fields 8 and A, which
      // the shading sequences use.
      return new byte[]{0x1b, 0x46, // Auto CR on LF
         0x1b, 0x3b, // normal font
         0x1b, 0x21, (byte) 0x81, // 1
         0x1b, 0x21, (byte) 0x82, // 2
         0x1b, 0x21, (byte) 0x83, // 3
         0x1b, 0x21, (byte) 0x88, // 8
         0x1b, 0x21, (byte) 0x8a }; // A
   }

   protected byte[] getReverseVideoBytes() throws PrintDataParseException, JposException {
      if (isValidating()) {
         // Not supported: fail when validating, otherwise return empty
         throw new JposException(JposConst.JPOS_E_FAILURE);
      } else {
         return new byte[0];
      }
   }

   protected byte[] getShadingBytes(int percentage) throws PrintDataParseException, JposException {
      byte[] bytes = new byte[0];

      if (isValidating()) {
         // Validation accepts only 0, 50 and 100, but compiling maps every value: 0 off, 1 to 50
         // one step, 51 to 100 two steps. For example, 75 gives ESC ! 0A then ESC ! 08.
         if ((percentage == 0) || (percentage == 50) || (percentage == 100)) {
            return bytes;
         } else {
            throw new JposException(JposConst.JPOS_E_ILLEGAL);
         }
      } else {
         // Use the 4689 esc sequences if percentage > 0
         if (percentage == 0) {
            // also reset the esc var
            bytes = new byte[] {0x1b, 0x21, (byte) 0x88, // [0x1b 0x21 0x88] e.s.v. for shading 0%
                                0x1b, 0x21, (byte) 0x8a, // [0x1b 0x21 0x8A] reset e.s.v. for shading 0%
                                };
         } else if (percentage <= 50) {
            // 1 - 50%
            bytes = new byte[] {0x1b, 0x21, 0x0a}; // [0x1b 0x21 0x0a]
         } else {
            // 51 - 100%
            bytes = new byte[] {0x1b, 0x21, 0x0a, // [0x1b 0x21 0x0a]
                                0x1b, 0x21, 0x08, // [0x1b 0x21 0x08]
                                };
         }
      }
      return bytes;
   }

}
