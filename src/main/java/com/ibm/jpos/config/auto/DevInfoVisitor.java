package com.ibm.jpos.config.auto;

/**
 * A visitor that can, in various implementations, populate devInfo registries upon
 *  examination for each type
 */
public interface DevInfoVisitor {
   /**
    * Handle a DevInfo of the CASHDRAWER type
    * @param   cashDrawer  DevInfo object for a CASHDRAWER DevCat
    */
   public void visitCashDrawer(DevInfo cashDrawer);
   /**
    * Handle a DevInfo of the LINEDISPLAY type
    * @param   LineDisplay DevInfo object for a LINEDISPLAY DevCat
    */
   public void visitLineDisplay(DevInfo LineDisplay);
   /**
    * Handle a DevInfo of the POSKEYBOARD type
    * @param   POSKeyboard DevInfo object for a POSKEYBOARD DevCat
    */
   public void visitPOSKeyboard(DevInfo POSKeyboard);
   /**
    * Handle a DevInfo of the KEYLOCK type
    * @param   keylock     DevInfo object for a KEYLOCK DevCat
    */
   public void visitKeylock(DevInfo keylock);
   /**
    * Handle a DevInfo of the POSPRINTER type
    * @param   POSPrinter  DevInfo object for a POSPRINTER DevCat
    */
   public void visitPOSPrinter(DevInfo POSPrinter);
   /**
    * Handle a DevInfo of the MICR type
    * @param   micr        DevInfo object for a MICR DevCat
    */
   public void visitMICR(DevInfo micr);
   /**
    * Handle a DevInfo of the MSR type
    * @param   msr         DevInfo object for a MSR DevCat
    */
   public void visitMSR(DevInfo msr);
   /**
    * Handle a DevInfo of the SCANNER type
    * @param   Scanner     DevInfo object for a SCANNER DevCat
    */
   public void visitScanner(DevInfo Scanner);
   /**
    * Handle a DevInfo of the SCALE type
    * @param   scale       DevInfo object for a SCALE DevCat
    */
   public void visitScale(DevInfo scale);
/**
 * Handle a DevInfo of the HARDTOTALS type
 * @param   HardTotals  DevInfo object for a HARDTOTALS DevCat
 */
public void visitHardTotals(DevInfo HardTotals);
/**
 * Handle a DevInfo of the TONEINDICATOR type
 * @param   ToneIndicator DevInfo object for a TONEINDICATOR DevCat
 */
public void visitToneIndicator(DevInfo ToneIndicator);
}
