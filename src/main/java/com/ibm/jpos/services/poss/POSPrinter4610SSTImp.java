/*
 * Adapts the 4610E receipt printer service to a model whose paper width and dual-color mode are
 * detected at run time. processDynamicCapabilities reads the colorMode entry property and queries
 * the device over ioctl, then updates the service state's color capabilities and, on narrow paper,
 * its receipt line characters and width. It also sets narrowPaper, which getPrinterFonts reads to
 * pick a 400-wide or 576-wide font table, so narrow tables appear only after that detection has
 * run. The inherited serviceStateReset flag links the two: detection clears it, and the first
 * double-byte font lookup resets RecLineChars to its first font and sets it again.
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

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

public class POSPrinter4610SSTImp extends POSPrinter4610EImp implements PosDef, POSPrinterServiceImp, POSPrinterConst {

   private static final String className = "POSPrinter4610SSTImp";

   // Member variables
   private boolean narrowPaper = false;

   /**
    * Constructs a new POSPrinter4610SSTImp object.
    * @param dsA the device service abstraction.
    * @exception jpos.JposException.
    */
   protected POSPrinter4610SSTImp(DeviceServiceAbstraction dsA) throws JposException {
      super(dsA);
      Tracer.trace(4, className, "Constructor()", "Entry");

      Tracer.trace(4, className, "Constructor()", "Exit");
   }

   /**
    * Integer.decode accepts "2" as well as "0x2"; any other number turns color off, and a
    * non-numeric value raises an uncaught NumberFormatException.
    */
   public void processDynamicCapabilities() throws JposException {
      Tracer.trace(4, className, "processDynamicCapabilities()", "Entry");

      // Check for color mode
      boolean colorMode = false;
      JposEntryInfo jei = serviceState.getJposEntryInfo();

      if (jei != null) {
         String sColor = (String) jei.getPropertyValue("colorMode");

         if (sColor != null) {
            int iColor = Integer.decode(sColor).intValue();
            colorMode = (iColor == 2);
         }
      }

      Tracer.trace(4, className, "processDynamicCapabilities()",
         "colorMode = " + colorMode);

      // Set on every call, so a missing colorMode property clears an earlier true.
      serviceState.setCapRec2Color(colorMode);

      if (colorMode) {
         // Change the recColor
         serviceState.setCapRecColor(PTR_COLOR_PRIMARY | PTR_COLOR_CUSTOM1);

         // Turn on dual color mode
         try {
            PosArg[] args = new PosArg[]{new PosArg("printColorMode", 1)};
            // A PosException from the device is wrapped as JPOS_E_FAILURE with the original kept
            // as the cause.
            posDevice.ioctl(305, args);
         } catch (PosException px) {
            throw new JposException(JposConst.JPOS_E_FAILURE, px.getMessage(), px);
         }
      }

      // Check for paper width
      try {
         PosArg[] args = new PosArg[]{new PosArg("crWidth", 0)};
         // The device writes its answer into args[0]; only a value of 1 counts as narrow, and any
         // other value leaves narrowPaper and the line settings as they were.
         posDevice.ioctl(302, args);

         int width = ((Integer)args[0].getValue()).intValue();

         if (width == 1) {
            // It is a narrow printer
            narrowPaper = true;

            serviceState.setRecLineChars(30);
         
            // Update recLineWidth since recLineChars was reset
            serviceState.setRecLineWidth(400);

            // Clearing the flag lets getPrinterFonts reset RecLineChars once more; on the
            // double-byte code pages that replaces 30 with 26.
            serviceStateReset = false;
         }
      } catch(PosException px){
         throw new JposException(JposConst.JPOS_E_FAILURE,px.getMessage(), px);
      }


      Tracer.trace(4, className, "processDynamicCapabilities()", "Exit");
   }

   /**
    * Every font is for the receipt station only, so other stations get none from this table. The
    * first entry in each double-byte table is the one RecLineChars is reset to, so its order
    * matters. In the default tables no reset happens: a narrow printer keeps the 30 from
    * detection, which matches the first narrow font.
    */
   protected PrinterFont[] getPrinterFonts() throws JposException {
      Tracer.trace(4, className, "getPrinterFonts()", "Entry");
      PrinterFont[] printerFonts = null;

      try {
         // The fonts depend on the code page and the paper width
         int codePage = ByteEncoder.getCodePage(serviceState.getCharacterSet());

         switch (codePage) {
            // These code pages use fontType 5, which differs only in lineChars; each line is
            // either 400 or 576 wide.
            case 932:
            case 950:
            case 1381:
               if (narrowPaper) {
                  printerFonts = new PrinterFont[]{
                        // station, lineChars, lineWidth, fontType, upLeft, upRight
                        new PrinterFont(PTR_S_RECEIPT, 26, 400, 5, 0, 34),
                        new PrinterFont(PTR_S_RECEIPT, 30, 400, 5, 0, 34),
                        new PrinterFont(PTR_S_RECEIPT, 33, 400, 5, 0, 34),
   
                        };
   
                  // Reset recLineChars to the first font only once
                  if (serviceStateReset == false) {
                     // Setting the flag means later calls keep any RecLineChars the application
                     // chose, until detection clears it again.
                     serviceState.setRecLineChars(26);
                     serviceStateReset = true;
                  }
               } else {
               printerFonts = new PrinterFont[]{
                     // station, lineChars, lineWidth, fontType, upLeft, upRight
                     new PrinterFont(PTR_S_RECEIPT, 38, 576, 5, 0, 34),
                     new PrinterFont(PTR_S_RECEIPT, 44, 576, 5, 0, 34),
                     new PrinterFont(PTR_S_RECEIPT, 48, 576, 5, 0, 34),

                     };

               // Reset recLineChars to the first font only once
               if (serviceStateReset == false) {
                  serviceState.setRecLineChars(38);
                  serviceStateReset = true;
               }
               }
               break;

            // Only one font is offered here, so RecLineChars is reset to it and nothing else is
            // available.
            case 949:
            case 951:
            case 1088:
               if (narrowPaper) {
                  printerFonts = new PrinterFont[]{
                        // station, lineChars, lineWidth, fontType, upLeft, upRight
                        new PrinterFont(PTR_S_RECEIPT, 26, 400, 1, 0, 34),
                     };
   
                  // Reset recLineChars to the first font only once
                  if (serviceStateReset == false) {
                     serviceState.setRecLineChars(26);
                     serviceStateReset = true;
                  }
               } else {
               printerFonts = new PrinterFont[]{
                     // station, lineChars, lineWidth, fontType, upLeft, upRight
                     new PrinterFont(PTR_S_RECEIPT, 38, 576, 1, 0, 34),
                     };

               // Reset recLineChars to the first font only once
               if (serviceStateReset == false) {
                  serviceState.setRecLineChars(38);
                  serviceStateReset = true;
               }
               }
               break;

            default:
               if (narrowPaper) {
                  printerFonts = new PrinterFont[]{
                        // station, lineChars, lineWidth, fontType, upLeft, upRight
                        new PrinterFont(PTR_S_RECEIPT, 30, 400, 1, 0, 34),
                        new PrinterFont(PTR_S_RECEIPT, 23, 400, 2, 0, 34),
                        new PrinterFont(PTR_S_RECEIPT, 33, 400, 3, 0, 34),
                        new PrinterFont(PTR_S_RECEIPT, 40, 400, 4, 0, 34),
                        };
               } else {
               printerFonts = new PrinterFont[]{
                     // station, lineChars, lineWidth, fontType, upLeft, upRight
                     new PrinterFont(PTR_S_RECEIPT, 44, 576, 1, 0, 34),
                     new PrinterFont(PTR_S_RECEIPT, 34, 576, 2, 0, 34),
                     new PrinterFont(PTR_S_RECEIPT, 48, 576, 3, 0, 34),
                     new PrinterFont(PTR_S_RECEIPT, 57, 576, 4, 0, 34),
                     };
               }
               break;

         }
      } catch (Exception x) {
         checkPrinterErrorCause();
         throw createJposException(x);
      }

      Tracer.trace(4, className, "getPrinterFonts()", "Exit");
      return printerFonts;
   }

   /**
    * The slip values are written after the superclass call, so whatever that call leaves in them
    * is overwritten with false and zero.
    */
   public synchronized void setCharacterSet(int characterSet) throws JposException {
      Tracer.trace(4, className, "setCharacterSet(" + characterSet + ")", "Entry");

      super.setCharacterSet(characterSet);

      try {
         // Sideways slip printing is not available on this printer
         serviceState.setCapSlpLeft90(false);
         serviceState.setSlpSidewaysMaxChars(0);
         serviceState.setSlpSidewaysMaxLines(0);

      } catch (Exception x) {
         checkPrinterErrorCause();
         throw createJposException(x);
      }

      Tracer.trace(4, className, "setCharacterSet()", "Exit");
   }
}
